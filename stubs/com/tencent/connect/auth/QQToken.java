/* Stand-in for the Tencent QQ SDK (not served by any registry): the signed-in QQ user; nobody signs
 * in here, so there is no open id. */
package com.tencent.connect.auth;

public class QQToken {
	String openId;

	public String getOpenId() {
		return openId;
	}
}

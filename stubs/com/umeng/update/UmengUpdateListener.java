/* Stand-in for the Umeng update SDK (not served by any registry): the callback of UmengUpdateAgent.update.
 * Status 0 = update available, 1 = no update, 2 = no wifi, 3 = time out. */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}

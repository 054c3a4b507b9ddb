/* Stand-in for the Tencent QQ SDK (not served by any registry): a failed QQ request. The stand-in
 * never fails, it cancels, so no instance is made. */
package com.tencent.tauth;

public class UiError {
}

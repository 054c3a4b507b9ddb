/* Stand-in for the Crashlytics kit (not served by any registry): crashes are left to the host's
 * default handler. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}

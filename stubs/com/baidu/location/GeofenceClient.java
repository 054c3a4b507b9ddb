/* Stand-in for the Baidu location SDK (not served by any registry): the app creates a geofence
 * client but sets no fence, so it holds nothing. */
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {
	public GeofenceClient(Context context) {
	}
}

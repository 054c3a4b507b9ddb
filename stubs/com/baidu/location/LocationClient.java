/* Stand-in for the Baidu location SDK (not served by any registry): start() reports one network fix
 * to the registered listeners on the main thread. The fix is read from Java system properties:
 * baidu.location.lat and baidu.location.lng (degrees), and, when the option asks for an address,
 * baidu.location.province, .city, .district, .street and .addr. Without baidu.location.lat no fix is
 * reported, as on a device that cannot locate itself. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	final Handler mHandler = new Handler(Looper.getMainLooper());
	LocationClientOption mOption = new LocationClientOption();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		String lat = System.getProperty("baidu.location.lat");
		if (lat == null) {
			return;
		}
		final BDLocation location = new BDLocation();
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		location.locType = BDLocation.TypeNetWorkLocation;
		location.latitude = Double.parseDouble(lat);
		location.longitude = Double.parseDouble(System.getProperty("baidu.location.lng", "0"));
		if (mOption.isNeedAddress) {
			location.province = System.getProperty("baidu.location.province");
			location.city = System.getProperty("baidu.location.city");
			location.district = System.getProperty("baidu.location.district");
			location.street = System.getProperty("baidu.location.street");
			location.addrStr = System.getProperty("baidu.location.addr");
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/** A fix that has not been delivered yet is dropped. */
	public void stop() {
		mHandler.removeCallbacksAndMessages(null);
	}
}

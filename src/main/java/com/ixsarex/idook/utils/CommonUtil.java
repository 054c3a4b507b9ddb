package com.ixsarex.idook.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.CONSTANT;
import com.ixsarex.idook.mode.response.BaseResponse;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通用工具类: 字符串、日期、路径、图片和接口返回的判断
 */
public class CommonUtil {

	private static final AtomicInteger sImageIndex = new AtomicInteger();

	private CommonUtil() {
	}

	/** Cuts str to at most len characters; null stays null. */
	public static String subStr(String str, int len) {
		if (str != null && str.length() > len) {
			return str.substring(0, len);
		}
		return str;
	}

	/** True for null or "". */
	public static boolean checkNull(String str) {
		return TextUtils.isEmpty(str);
	}

	public static boolean checkEmail(String email) {
		return email != null && email.trim().matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** True once the given moment (ms) has passed. */
	public static boolean checkExpried(long expires) {
		return System.currentTimeMillis() > expires;
	}

	/**
	 * "2026-12-10T08:30:00.000Z" or "2026-12-10T08:30:00Z" (UTC) to ms; 0 when it cannot be read.
	 */
	public static long parseUTCDate(String date) {
		if (TextUtils.isEmpty(date)) {
			return 0;
		}
		String[] patterns = { "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'" };
		for (String pattern : patterns) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				return format.parse(date).getTime();
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return 0;
	}

	/**
	 * Under a minute "刚刚", under an hour "N分钟前", earlier today "N小时前", yesterday "昨天 HH:mm",
	 * this year "MM-dd HH:mm", otherwise "yyyy-MM-dd".
	 */
	public static String timelineDateStr(long time) {
		long now = System.currentTimeMillis();
		long diff = now - time;
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar today = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		if (sameDay(today, then)) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		today.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(today, then)) {
			return "昨天 " + getDateStr(then.getTime(), "HH:mm");
		}
		if (today.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return getDateStr(then.getTime(), "MM-dd HH:mm");
		}
		return getDateStr(then.getTime(), "yyyy-MM-dd");
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	public static String getDateStr(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** The date moved by the given number of days (negative goes back). */
	public static Date getDateAfter(Date date, int day) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_YEAR, day);
		return cal.getTime();
	}

	/** Days in the month (1-12) of the year. */
	public static int getDayCount(int year, int month) {
		switch (month) {
		case 2:
			boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
			return leap ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/** from..to inclusive, e.g. (1, 3) gives {1, 2, 3}. */
	public static int[] buildData(int from, int to) {
		int[] data = new int[to - from + 1];
		for (int i = 0; i < data.length; i++) {
			data[i] = from + i;
		}
		return data;
	}

	public static int dip2px(float dpValue) {
		float scale = BaseApplication.mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** Crop suffix appended to an image url. */
	public static String buildCropUrl(int width, int height) {
		return "?imageView2/1/w/" + width + "/h/" + height;
	}

	/** Directory the recorder writes to, under the app's files dir. */
	public static String buildAudioDir() {
		File dir = new File(BaseApplication.mContext.getFilesDir(), "audio");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	private static String buildDir(String name) {
		File root = BaseApplication.mContext.getExternalFilesDir(null);
		if (root == null) {
			root = BaseApplication.mContext.getFilesDir();
		}
		File dir = new File(root, name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getUploadPicturePath() {
		return buildDir("upload");
	}

	public static String getTakePhotoSavePath() {
		return buildDir("photo");
	}

	/** Path of the saved logo image, or "" when it has not been saved yet. */
	public static String getLogoImagePath() {
		File file = new File(buildDir("logo"), "logo.jpg");
		return file.exists() ? file.getAbsolutePath() : "";
	}

	/** Saves the app logo as a file and returns its path (null on failure). */
	public static String saveLogoImagePath() {
		Bitmap logo = BitmapFactory.decodeResource(BaseApplication.mContext.getResources(), R.drawable.logo);
		return saveImage(buildDir("logo"), "logo.jpg", logo);
	}

	/** Saves under a new unique name; returns the path or null. */
	public static String saveImage(String dir, Bitmap bitmap) {
		String name = "IMG_" + System.currentTimeMillis() + "_" + sImageIndex.incrementAndGet() + ".jpg";
		return saveImage(dir, name, bitmap);
	}

	/** Saves as JPEG at dir/fileName; returns the path or null. */
	public static String saveImage(String dir, String fileName, Bitmap bitmap) {
		File file = new File(dir, fileName);
		FileOutputStream out = null;
		try {
			new File(dir).mkdirs();
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			LogUtil.d("saveImage failed: " + e.getMessage());
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

	/** Decodes data subsampled (power of two) so it is not much larger than reqWidth x reqHeight. */
	public static Bitmap resizeImage(byte[] data, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public static void recycleBm(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
	}

	public static byte[] readStream(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	/** Exif rotation in degrees of a file or content uri; 0 when unknown. */
	public static int getAlbumOrientation(Uri uri) {
		InputStream in = null;
		try {
			in = BaseApplication.mContext.getContentResolver().openInputStream(uri);
			ExifInterface exif = new ExifInterface(in);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

	/** Adds the saved picture to the system gallery. */
	public static void inserMideaLibrary(Context context, String path) {
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(), path, new File(path).getName(), null);
		} catch (Exception e) {
			LogUtil.d("inserMideaLibrary failed: " + e.getMessage());
		}
	}

	/** Lines of an asset file; what was read so far if reading fails. */
	public static List<String> readFileToList(Context context, String assetName) {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (Exception e) {
			LogUtil.d("readFileToList failed: " + e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
		return lines;
	}

	public static String getVersion() {
		try {
			Context context = BaseApplication.mContext;
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The manifest meta-data UMENG_CHANNEL, or "". */
	public static String getChannelValue() {
		try {
			Context context = BaseApplication.mContext;
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** True when one of the app's activities is open and its process is in the foreground. */
	public static boolean isRunningForeground(Context context) {
		if (BaseApplication.getTopActivity() == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (context.getPackageName().equals(info.processName)) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/** True when the server says the session is no longer valid. */
	public static boolean checkUser(BaseResponse response) {
		return response != null && response.getErr() == CONSTANT.ERR_USER_INVALID;
	}

	public static boolean responseSuccess(BaseResponse response) {
		return response != null && response.getErr() == 0;
	}

	public static boolean responseSuccess(JSONObject response) {
		return response != null && response.optInt("err", -1) == 0;
	}
}

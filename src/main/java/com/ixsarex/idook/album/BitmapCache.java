/*
 * Decodes downsampled thumbnails on the AsyncTask thread pool, keeps them in a memory LRU cache
 * keyed by the decoded path, and hands each bitmap to the callback on the main thread. The view is
 * tagged with the source path, so the callback can check whether the view still wants this image.
 */
package com.ixsarex.idook.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 相册缩略图缓存: 在后台解码小图, 缓存在内存中, 回到主线程回调
 */
public class BitmapCache {

	/** Longest side of a decoded thumbnail, in px. */
	private static final int THUMB_SIZE = 200;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * The budget is one eighth of the heap limit in bytes, measured by each bitmap's byte count;
	 * with a 256 MB limit that is 32 MB.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public BitmapCache() {
	}

	/**
	 * Tags the view with sourcePath and calls back on the main thread with params[0] =
	 * sourcePath. The thumbnail path is decoded when given, the source path otherwise.
	 */
	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
			final ImageCallback callback) {
		final String path = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
		if (TextUtils.isEmpty(path)) {
			return;
		}
		iv.setTag(sourcePath);
		Bitmap cached = mCache.get(path);
		if (cached != null) {
			// A cache hit calls back at once, on the calling thread.
			callback.imageLoad(iv, cached, sourcePath);
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeThumb(path);
				// A file that cannot be decoded gives no callback at all, so the view keeps
				// whatever it showed.
				if (bitmap == null) {
					return;
				}
				mCache.put(path, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoad(iv, bitmap, sourcePath);
					}
				});
			}
		});
	}

	private static Bitmap decodeThumb(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Doubles while both sides stay at least THUMB_SIZE after halving again: a 1000x800 image
		// gives sample 2, then 4 (250x200), and stops before 8.
		int sample = 1;
		while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}
}

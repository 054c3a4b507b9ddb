/*
 * Reads every image row from the external media store, keeps them in one flat list and in groups
 * by bucket id, and serves copies of that cache until a caller asks for a refresh. The shared
 * instance from getHelper needs init with a Context before the first read, because the query uses
 * its ContentResolver and the bucket list reads its "all images" label from it. Both getters
 * rebuild through buildImages, so a refresh through either one replaces what the other returns.
 */
package com.ixsarex.idook.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ixsarex.idook.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取系统媒体库中的图片, 按所在相册(bucket)分组。
 * 相册列表第一项是"全部图片"。
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private Context context;
	private ContentResolver cr;

	private final List<ImageItem> allList = new ArrayList<ImageItem>();
	/**
	 * Keyed by bucket id; the linked map keeps albums in the order their first image came out of
	 * the cursor.
	 */
	private final Map<String, ImageBucket> bucketMap = new LinkedHashMap<String, ImageBucket>();
	/**
	 * Set even when the query gave no cursor, so an empty result is not queried again until
	 * refresh is true.
	 */
	private boolean hasBuilt = false;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		this.cr = context.getContentResolver();
	}

	/** Reads every image of the media store; the thumbnail is the image itself. */
	private void buildImages() {
		// Clearing first keeps a rebuild from adding every image a second time.
		allList.clear();
		bucketMap.clear();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		if (cursor != null) {
			int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
			int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(idIndex);
				item.imagePath = cursor.getString(pathIndex);
				item.thumbnailPath = item.imagePath;
				allList.add(item);

				String bucketId = cursor.getString(bucketIdIndex);
				// The first row seen for a bucket supplies its display name; later rows only add
				// images and count.
				ImageBucket bucket = bucketMap.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(bucketNameIndex);
					bucket.imageList = new ArrayList<ImageItem>();
					bucketMap.put(bucketId, bucket);
				}
				bucket.imageList.add(item);
				bucket.count++;
			}
			cursor.close();
		}
		hasBuilt = true;
	}

	/** All images; re-read from the media store when refresh is true or nothing was read yet. */
	public List<ImageItem> getImagesAllList(boolean refresh) {
		if (refresh || !hasBuilt) {
			buildImages();
		}
		// A new list, but the ImageItem objects inside are the cached ones.
		return new ArrayList<ImageItem>(allList);
	}

	/**
	 * "All images" first, then one bucket per album; the bucket at selectedIndex is marked
	 * selected. Empty when there are no images.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh, int selectedIndex) {
		if (refresh || !hasBuilt) {
			buildImages();
		}
		List<ImageBucket> list = new ArrayList<ImageBucket>();
		if (!allList.isEmpty()) {
			ImageBucket all = new ImageBucket();
			all.bucketName = context.getString(R.string.album_all_image);
			all.imageList = new ArrayList<ImageItem>(allList);
			all.count = allList.size();
			list.add(all);
			// These are the map's own bucket objects, so the isSelected flags set below stay on
			// them for later calls.
			list.addAll(bucketMap.values());
		}
		// Example: selectedIndex 0 marks the "all images" entry; an index outside the list leaves
		// every entry unselected.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).isSelected = i == selectedIndex;
		}
		return list;
	}
}

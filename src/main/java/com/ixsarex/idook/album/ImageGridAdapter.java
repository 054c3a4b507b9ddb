/*
 * Grid adapter for picking album images: each cell shows a thumbnail through its own BitmapCache
 * and toggles a tick when clicked. tickedPaths decides the ticks and is reapplied to each item as
 * its cell is bound, so setData can switch albums without losing picks. The cap counts images
 * picked earlier (alreadySelected) plus those ticked here; a tap past it sends a message to the
 * handler instead, and each change reports the ticked count through TextCallback.
 */
package com.ixsarex.idook.album;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixsarex.idook.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册图片网格: 点击格子选中或取消, 已有的加上选中的最多 9 张。
 * 选中的图片路径保存在 tickedPaths 中(key 和 value 都是路径)。
 */
public class ImageGridAdapter extends BaseAdapter {

	/**
	 * Upper limit for mAlreadySelected plus tickedPaths.size().
	 */
	public static final int MAX_COUNT = 9;

	private final LayoutInflater mInflater;
	private List<ImageItem> dataList;
	private final int mAlreadySelected;
	private final Handler mHandler;
	private TextCallback textcallback;
	private final BitmapCache cache = new BitmapCache();

	/**
	 * Iteration order is the order images were ticked; key and value are both the image path.
	 */
	public Map<String, String> tickedPaths = new LinkedHashMap<String, String>();

	public ImageGridAdapter(LayoutInflater inflater, List<ImageItem> list, int alreadySelected, Handler handler) {
		mInflater = inflater;
		dataList = list;
		mAlreadySelected = alreadySelected;
		mHandler = handler;
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	public void setData(List<ImageItem> list) {
		dataList = list;
		notifyDataSetChanged();
	}

	/** Unticks everything. */
	public void clearSelect() {
		// Reports 0 through the callback so a count display resets along with the ticks.
		tickedPaths.clear();
		if (dataList != null) {
			for (ImageItem item : dataList) {
				item.isSelected = false;
			}
		}
		notifyDataSetChanged();
		if (textcallback != null) {
			textcallback.onListen(0);
		}
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_image_grid, parent, false);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.cover = convertView.findViewById(R.id.item_image_grid_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		// tickedPaths decides, so a picture stays ticked when it shows up in another album
		item.isSelected = tickedPaths.containsKey(item.imagePath);
		showSelected(holder, item.isSelected);

		// Cleared first so a recycled cell does not show its previous picture while the new one
		// loads.
		holder.image.setImageBitmap(null);
		cache.displayBmp(holder.image, item.thumbnailPath, item.imagePath, callback);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unticking is always allowed; ticking is refused once the sum reaches the cap,
				// e.g. 3 already selected plus 6 ticked here gives 9, so a tenth tap only sends a
				// message with arg1 0.
				if (!item.isSelected && mAlreadySelected + tickedPaths.size() >= MAX_COUNT) {
					Message message = Message.obtain(mHandler);
					message.arg1 = 0;
					message.sendToTarget();
					return;
				}
				item.isSelected = !item.isSelected;
				if (item.isSelected) {
					tickedPaths.put(item.imagePath, item.imagePath);
				} else {
					tickedPaths.remove(item.imagePath);
				}
				showSelected(holder, item.isSelected);
				if (textcallback != null) {
					textcallback.onListen(tickedPaths.size());
				}
			}
		});
		return convertView;
	}

	private void showSelected(Holder holder, boolean selected) {
		int visibility = selected ? View.VISIBLE : View.GONE;
		holder.selected.setVisibility(visibility);
		holder.cover.setVisibility(visibility);
	}

	private final BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			// a recycled cell may show another picture by now
			if (imageView != null && bitmap != null && params[0] != null && params[0].equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	};

	static class Holder {
		ImageView image;
		ImageView selected;
		View cover;
	}

	public interface TextCallback {
		void onListen(int count);
	}
}

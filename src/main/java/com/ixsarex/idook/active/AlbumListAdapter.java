/*
 * Lists the album buckets in the album-choice dialog. Each row shows the bucket name, its count
 * followed by 张, a select icon when isSelected is true, and a cover loaded through the shared
 * BitmapCache from the bucket's first image. Rows are recycled through a ViewHolder kept in the
 * view's tag, and a tap hands the bucket and its position to the registered AdapterCallBack.
 */
package com.ixsarex.idook.active;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarex.idook.R;
import com.ixsarex.idook.album.BitmapCache;
import com.ixsarex.idook.album.ImageBucket;
import com.ixsarex.idook.base.BaseApplication;

import java.util.List;

public class AlbumListAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	
	private List<ImageBucket> mItems;
	
	AdapterCallBack mActionCallBack;
	
	BitmapCache cache;
	
	public AlbumListAdapter(BitmapCache cache) {
		this.cache = cache;
		mInflater = LayoutInflater.from(BaseApplication.mContext);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested before setData.
		return mItems == null ? 0 : mItems.size();
	}
	
	public void setData(List<ImageBucket> items){
		setData(items,true);
	}
	
	/**
	 * With isRefresh false the list is stored but the view is not told, so the caller must call
	 * notifyDataSetChanged itself.
	 */
	public void setData(List<ImageBucket> items,boolean isRefresh){
		this.mItems = items;
		if(isRefresh){
			notifyDataSetChanged();
		}
	}
	
	public List<ImageBucket> getData(){
		return mItems;
	}

	@Override
	public Object getItem(int position) {
		return mItems == null ? null : mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated only when there is none to recycle. Its child views are looked up once
		// and kept in the tag for later binds.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.album_pop_item, null);
			viewHolder.cover = (ImageView) convertView.findViewById(R.id.album_pop_item_cover);
			viewHolder.name = (TextView) convertView.findViewById(R.id.album_pop_item_name);
			viewHolder.count = (TextView) convertView.findViewById(R.id.album_pop_item_count);
			viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.album_pop_item_select_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (viewHolder != null) {
			setConvertView(viewHolder, position,convertView);
		}

		return convertView;
	}
	
	public void setConvertView(ViewHolder viewHolder,final int position,View view){
		// Each bucket needs at least one image, because its first entry supplies the cover paths.
		final ImageBucket bucket = (ImageBucket) getItem(position);
		viewHolder.name.setText(bucket.bucketName);
		viewHolder.count.setText(bucket.count+"张");
		viewHolder.selectIcon.setVisibility(bucket.isSelected ? View.VISIBLE : View.GONE);
		cache.displayBmp(viewHolder.cover,bucket.imageList.get(0).thumbnailPath, bucket.imageList.get(0).imagePath, callback);
		// The listener is replaced on every bind, so a recycled row reports its current bucket and
		// position.
		view.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mActionCallBack != null){
					mActionCallBack.onItemClick(bucket,position);
				}
			}});
	}

	public void setAdatperCallBack(AdapterCallBack actionCallBack) {
		this.mActionCallBack = actionCallBack;
	}

	static class ViewHolder {
		ImageView cover,selectIcon;
		TextView count,name;
	}

	public interface AdapterCallBack {
		public void onItemClick(ImageBucket bucket,int position);
	}
	
	/**
	 * A loaded bitmap is set only when the first extra param equals the view's current tag. If the
	 * row has since been bound to another cover, the late bitmap is dropped.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} 
			}
		}
	};

}

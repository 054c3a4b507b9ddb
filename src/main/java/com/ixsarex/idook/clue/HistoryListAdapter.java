/*
 * Shows the history records addressed to the user as list rows, each with the sender's avatar, a
 * title, a timeline time, and an icon or comment text chosen by the record's md code. The list is
 * handed in through setData and held by reference, and getView recycles rows through a ViewHolder
 * stored in the row's tag before setConvertView fills them. Taps on an avatar reach the host
 * through AdapterCallBack with the sender's user id.
 */
package com.ixsarex.idook.clue;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.HttpManager;
import com.ixsarex.idook.mode.History;
import com.ixsarex.idook.utils.CommonUtil;

import java.util.List;

public class HistoryListAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}
	
	/**
	 * Null until setData is called; getCount then reports zero rows.
	 */
	private List<History> mItems;
	
	int lineHeight = CommonUtil.dip2px(1);

	LayoutInflater mInflater;
	
	public HistoryListAdapter() {
		mInflater = LayoutInflater.from(BaseApplication.mContext);
	}
	
	public void setData( List<History> list) {
		
		setData(list,true);
	}
	
	public void setData( List<History> list, boolean isRefresh) {
		
		mItems = list;
		if(isRefresh){
			notifyDataSetChanged();
		}
		
	}
	
	public List<History> getData(){
		
		return mItems;
	}

	@Override
	public Object getItem(int position) {

		// Returns null only when no list has been set; a position past the end still throws.
		return mItems == null ? null : mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	

	static class ViewHolder {  
		ImageView pic;
		TextView title;
		TextView content;
		TextView time;
		ImageView mdIcon;
		TextView sp;
    } 
	

	
	@SuppressLint("InflateParams") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if (convertView == null) { 
			viewHolder = new ViewHolder();  
			// Inflated without a parent, so the root layout params of history_list_item are
			// ignored.
			convertView = mInflater.inflate(R.layout.history_list_item, null);  
			viewHolder.pic = (ImageView) convertView.findViewById(R.id.history_list_item_pic);
			viewHolder.title = (TextView) convertView.findViewById(R.id.history_list_item_name); 
			viewHolder.content = (TextView) convertView.findViewById(R.id.history_list_item_content); 
			viewHolder.time = (TextView) convertView.findViewById(R.id.history_list_item_time); 
			viewHolder.mdIcon = (ImageView) convertView.findViewById(R.id.history_list_item_type); 
			viewHolder.sp = (TextView) convertView.findViewById(R.id.history_list_item_sp); 
			
			convertView.setTag(viewHolder);  
        }else{  
        	viewHolder = (ViewHolder) convertView.getTag();
        }  
		
        if(viewHolder != null){
        	setConvertView(viewHolder, position, convertView);
        }

		return convertView;
	}
	/**
	 * createTime is parsed as a UTC date into a timestamp before being formatted for the timeline,
	 * and the avatar loads from the sender's headimgurl with a default placeholder.
	 */
	public void setConvertView(ViewHolder viewHolder, final int position,View convertView) {

		final History history = (History) getItem(position);
		viewHolder.title.setText(history.activeTitle);
		
		long time = CommonUtil.parseUTCDate(history.createTime);
		
		viewHolder.time.setText(CommonUtil.timelineDateStr( time));
		
		HttpManager.getInstance().loadEditAvatar(viewHolder.pic, history.fromUser.entity.headimgurl, R.drawable.profile_avatar_default);
		
		// Recycled rows are reset to the no-comment layout first: content hidden and the separator
		// placed below the avatar; only the comment case below changes this.
		viewHolder.content.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams spLp = (RelativeLayout.LayoutParams) viewHolder.sp.getLayoutParams();
		spLp.addRule(RelativeLayout.BELOW, viewHolder.pic.getId());
		
		// 1000 raise, 1001 comment, 1002 share, 1003 read
		switch (history.md) {
		case 1000:
			viewHolder.mdIcon.setImageResource(R.drawable.history_raise);
			break;
		case 1001:
			viewHolder.content.setVisibility(View.VISIBLE);
			viewHolder.content.setText(history.content);
			viewHolder.mdIcon.setImageResource(0);
			// For a comment the separator moves below the shown text, so a long comment pushes the
			// separator down instead of overlapping it.
			spLp.addRule(RelativeLayout.BELOW, viewHolder.content.getId());
			
			break;
		case 1002:
			viewHolder.mdIcon.setImageResource(R.drawable.history_share);
			break;
		case 1003:
			viewHolder.mdIcon.setImageResource(R.drawable.history_read);
			break;
		default:
			break;
		}
		
		// Only the avatar is clickable, and the listener is rebuilt on each bind so it carries
		// this row's sender id and position.
		viewHolder.pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mActionCallBack != null){
					
					mActionCallBack.onAvatorClick(history.fromUser._id,position);
				}
			}
		});
		
	}

	AdapterCallBack mActionCallBack;

	/**
	 * Without a callback, avatar taps are ignored.
	 */
	public void setAdatperCallBack(AdapterCallBack actionCallBack) {
		
		mActionCallBack = actionCallBack;
	}
	
	public interface AdapterCallBack {
		
		public void onAvatorClick(String userId, int position);
		
	}

}

/*
 * Binds a list of Dictionary entries to rows of a dropdown list and reports taps through an
 * ActionCallBack. setData stores the caller's list and, by default, refreshes the view. getView
 * reuses recycled rows through a ViewHolder kept in the row's tag, then setConvertView sets the
 * row's text, background, alignment, separator height and click listener from the entry at that
 * position.
 */
package com.ixsarex.idook.clue;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.mode.Dictionary;
import com.ixsarex.idook.utils.CommonUtil;

import java.util.List;

@SuppressLint("RtlHardcoded") 
public class DictionaryAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		// A null list is shown as empty, so getView and setConvertView are only called while
		// mItems is non-null.
		return mItems == null ? 0 : mItems.size();
	}
	
	private List<Dictionary> mItems;
	
	/**
	 * Full separator height in pixels; the last row's separator shrinks to 1 px instead.
	 */
	int spHeight = CommonUtil.dip2px(1);
	
	int mSelectColor = BaseApplication.getResColor(R.color.common_bg);
	int mUnselectColor = BaseApplication.getResColor(R.color.whiteColor);

	LayoutInflater mInflater;
	
	public DictionaryAdapter() {
		mInflater = LayoutInflater.from(BaseApplication.mContext);
	}
	
	public void setData( List<Dictionary> list) {
		
		setData(list,true);
	}
	
	/**
	 * Keeps the reference rather than a copy, so later changes to the caller's list show up on the
	 * next redraw; pass isRefresh false to defer notifyDataSetChanged.
	 */
	public void setData( List<Dictionary> list, boolean isRefresh) {
		
		mItems = list;
		if(isRefresh){
			notifyDataSetChanged();
		}
		
	}
	
	public List<Dictionary> getData(){
		
		return mItems;
	}

	@Override
	public Object getItem(int position) {

		// Still throws for a position outside the list; only a null list yields null.
		return mItems == null ? null : mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	static class ViewHolder {  
		TextView name;
		View sp;  
    } 
	

	
	@SuppressLint("InflateParams") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if (convertView == null) { 
			viewHolder = new ViewHolder();  
			// Inflated with no parent, so the root layout params of dictionary_item are not
			// applied.
			convertView = mInflater.inflate(R.layout.dictionary_item, null);  
			viewHolder.name = (TextView) convertView.findViewById(R.id.dictionary_item_name); 
			viewHolder.sp = convertView.findViewById(R.id.dictionary_item_sp);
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
	 * Every property is set on both branches because rows are recycled and would otherwise keep
	 * the previous entry's colour, gravity, padding or separator height.
	 */
	public void setConvertView(ViewHolder viewHolder, final int position,View convertView) {

		final Dictionary dictionary = (Dictionary) getItem(position);

		viewHolder.name.setText(dictionary.name);
		
		if(dictionary.isSelected){
			viewHolder.name.setBackgroundColor(mSelectColor);
		}else{
			viewHolder.name.setBackgroundColor(mUnselectColor);
		}
		// Entries of type city or school are left-aligned with 10 dp start padding; all other
		// types are centred with no padding.
		if("city".equals(dictionary.type) || "school".equals(dictionary.type)){
			
			viewHolder.name.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			viewHolder.name.setPadding(CommonUtil.dip2px(10), 0, 0, 0);
		}else{
			viewHolder.name.setGravity(Gravity.CENTER);
			viewHolder.name.setPadding(0, 0, 0, 0);
		}
		if(position ==  mItems.size()-1){
			viewHolder.sp.getLayoutParams().height = 1;
		}else{
			viewHolder.sp.getLayoutParams().height = spHeight;
		}
		
		// The listener is replaced on every bind so it holds the entry and position now shown, not
		// those of the row's earlier use.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mActionCallBack != null){
					
					mActionCallBack.onItemClick(dictionary,position);
				}
			}
		});
		
		
	}

	ActionCallBack mActionCallBack;

	public void setActionCallBack(ActionCallBack actionCallBack) {
		
		mActionCallBack = actionCallBack;
	}
	
	public interface ActionCallBack {
		
		public void onItemClick(Dictionary dictionary, int position);
		
	}

}

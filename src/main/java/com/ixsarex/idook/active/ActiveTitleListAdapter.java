/*
 * Feeds a list of entries into rows that show only the title and a divider, for picking one entry
 * by its title. Data comes in through setData. A row tap reports the entry's id, title and
 * position to the callback set by setAdatperCallBack.
 */
package com.ixsarex.idook.active;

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
import com.ixsarex.idook.mode.Active;
import com.ixsarex.idook.utils.CommonUtil;

import java.util.List;

public class ActiveTitleListAdapter extends BaseAdapter {

    LayoutInflater mInflater;
    private List<Active> mItems;
    int lineHeight = CommonUtil.dip2px(1);
    int redTextColor = BaseApplication.getResColor(R.color.theme_red);
    int grayTextColor = BaseApplication.getResColor(R.color.text_color_gray);
    
    public ActiveTitleListAdapter() {
        mInflater = LayoutInflater.from(BaseApplication.mContext);
    }

    @Override
    public int getCount() {
        // Null data counts as empty, so the adapter can be attached before setData is called.
        return mItems == null ? 0 : mItems.size();
    }

    public interface AdapterCallBack{
        public void onViewClick(String activeId, String title, int position);
    }
    
    public void setData(List<Active> items) {
        setData(items, true);
    }

    /**
     * Stores the caller's list object itself; with isRefresh false the list view is not told to
     * redraw until a later notify.
     */
    public void setData(List<Active> items, boolean isRefresh) {
        mItems = items;
        if (isRefresh) {
            notifyDataSetChanged();
        }
    }

    public List<Active> getData() {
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

    	ViewHolder viewHolder;
        // Rows are recycled: a new row is inflated, and its views cached in a ViewHolder tag, only
        // when no row is given for reuse.
        if (convertView == null) {
        	viewHolder = new ViewHolder();
            convertView=mInflater.inflate(R.layout.active_dialog_item, null);
            
            viewHolder.title = (TextView) convertView.findViewById(R.id.active_dialog_item_title);
            viewHolder.sp = convertView.findViewById(R.id.active_dialog_item_sp);
            
            convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        }

        if(viewHolder != null){
            setConvertView(viewHolder, position, convertView);
        }

        return convertView;
    }

    public void setConvertView(ViewHolder viewHolder, final int position, View convertView) {

        final Active active = (Active) getItem(position);

        viewHolder.title.setText(active.title);
       
        // The listener is set again on every bind, so a recycled row reports the entry it now
        // shows rather than the one it was built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mActionCallBack != null){
                    mActionCallBack.onViewClick(active._id, active.title, position);
                }
            }
        });

        /**
		 * 设置分割线高度
		 */
		RelativeLayout.LayoutParams spLp = (RelativeLayout.LayoutParams) viewHolder.sp.getLayoutParams();
		// The last row's divider is 1 pixel and the others are 1 dp. With 3 items, position 2 gets
		// height 1, while positions 0 and 1 get lineHeight.
		if(position == mItems.size() - 1){
			spLp.height = 1;
		}else{
			spLp.height = lineHeight;
		}
		
    }
    
    static class ViewHolder{
    	TextView title;
    	View sp;
    	ImageView reportAction;
    	ImageView shareAction;
    	ImageView editAction;
    	ImageView pic;
    	TextView	createTime;
    	TextView	readCount;
    	TextView	shareCount;
    }

    /**
     * Optional; row taps do nothing while it is null.
     */
    AdapterCallBack mActionCallBack;
    public void setAdatperCallBack(AdapterCallBack actionCallBack){
        mActionCallBack = actionCallBack;
    }
}

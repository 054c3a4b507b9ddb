/*
 * Lists search history entries, one text row each. An entry whose name equals the clear-history
 * string is drawn as a centered button and, when tapped, empties both the shown list and the
 * stored history of that entry's type. A tap on any other entry passes its name to the
 * AdapterCallBack, if one is set. The icon drawables are loaded once and shared by every row.
 */
package com.ixsarex.idook.clue;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.manager.SearchHistoryManager;
import com.ixsarex.idook.mode.SearchHistory;
import com.ixsarex.idook.utils.CommonUtil;

import java.util.List;

@SuppressLint("RtlHardcoded")
public class SearchHistoryAdapter extends BaseAdapter {

    private List<SearchHistory> mItems;
    AdapterCallBack mActionCallBack;
    int mDrawablePadding = CommonUtil.dip2px(10);
    String clearSearchStr = BaseApplication.getResString(R.string.search_history_clear);
    /**
     * These Drawable instances are reused by all rows, so their bounds are set again on each bind.
     */
    Drawable itemLeftIcon = BaseApplication.mContext.getResources().getDrawable(R.drawable.icon_search_lit);
    Drawable itemRightIcon = BaseApplication.mContext.getResources().getDrawable(R.drawable.go_topleft);
    Drawable clearLeftIcon = BaseApplication.mContext.getResources().getDrawable(R.drawable.icon_empty);
    LayoutInflater mInflater = LayoutInflater.from(BaseApplication.mContext);

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public void setData(List<SearchHistory> items) {
        setData(items, true);
    }

    public void setData(List<SearchHistory> items, boolean isRefresh) {
        mItems = items;
        if (isRefresh)
            notifyDataSetChanged();
    }

    public List<SearchHistory> getData() {
        return mItems;
    }

    @Override
    public Object getItem(int pos) {
        // pos must be in range; only a null list is handled.
        return mItems == null ? null : mItems.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.search_history_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.search_history_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder != null) {
            setConvertView(holder, pos, convertView);
        }
        return convertView;
    }

    public void setConvertView(ViewHolder holder, int pos, View convertView) {
        final SearchHistory searchHistory = (SearchHistory) getItem(pos);
        holder.name.setText(searchHistory.name);
        // Both branches set width, drawables and gravity, because a recycled row may have shown
        // the other kind of entry.
        RelativeLayout.LayoutParams nameLp = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
        // the "clear history" entry is shown centered, normal entries fill the row
        if (clearSearchStr.equals(searchHistory.name)) {
            nameLp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first.
            clearLeftIcon.setBounds(0, 0, clearLeftIcon.getMinimumWidth(), clearLeftIcon.getMinimumHeight());
            holder.name.setCompoundDrawables(clearLeftIcon, null, null, null);
            holder.name.setGravity(Gravity.CENTER);
        } else {
            itemLeftIcon.setBounds(0, 0, itemLeftIcon.getMinimumWidth(), itemLeftIcon.getMinimumHeight());
            itemRightIcon.setBounds(0, 0, itemRightIcon.getMinimumWidth(), itemRightIcon.getMinimumHeight());
            holder.name.setCompoundDrawables(itemLeftIcon, null, itemRightIcon, null);

            nameLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            holder.name.setCompoundDrawablePadding(mDrawablePadding);
            holder.name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        // A new listener replaces the old one on each bind, so it always refers to this row's
        // current entry.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clearSearchStr.equals(searchHistory.name)) {
                    // Clears the list held by reference since setData, so the caller's list is
                    // emptied too; setData then redraws the now empty list.
                    mItems.clear();
                    setData(mItems);
                    // Removes the stored history records of this entry's type.
                    SearchHistoryManager.getInstance().clearByType(SearchHistory.class, searchHistory.type);
                } else if (mActionCallBack != null) {
                    mActionCallBack.onViewClick(searchHistory.name);
                }
            }
        });
    }

    public void setAdatperCallBack(AdapterCallBack actionCallBack) {
        this.mActionCallBack = actionCallBack;
    }

    /**
     * Implemented by the hosting screen to receive the name of a tapped history entry.
     */
    public interface AdapterCallBack {
        public void onViewClick(String name);
    }

    static class ViewHolder {
        TextView name;
    }
}

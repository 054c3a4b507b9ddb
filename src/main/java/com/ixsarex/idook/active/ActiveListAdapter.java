/*
 * Feeds a list of flyers to a list view, one row per flyer. The caller hands over the list with
 * setData and registers an AdapterCallBack. getView inflates or recycles a row, and setConvertView
 * fills in the title, a cover cropped to the computed size, the time and the counts. It then
 * points each button, a tap and a long press at the callback with the row's flyer or id and its
 * position. While no callback is set, row actions do nothing.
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
import com.ixsarex.idook.base.HttpManager;
import com.ixsarex.idook.mode.Active;
import com.ixsarex.idook.utils.CommonUtil;

import java.util.List;

public class ActiveListAdapter extends BaseAdapter {
    int lineHeight = CommonUtil.dip2px(1);
    private List<Active> mItems;
    int redTextColor = BaseApplication.getResColor(R.color.theme_red);
    int grayTextColor = BaseApplication.getResColor(R.color.text_color_gray);
    /**
     * These sizes read BaseApplication statics when the adapter is built, so those statics must be
     * set first. Example: a 1080 px screen at density 3 gives 20dp = 60 px, a width of 1020 and a
     * height of 1020 * 7 / 10 = 714 after integer division.
     */
    int pictureWidth = BaseApplication.mScreenWidth - CommonUtil.dip2px(20);
    int pictureHeight = pictureWidth * 7 / 10;
    /**
     * Labels placed before the counts, so a row shows the view label, a space and then a number
     * such as 12.
     */
    String shareStr = BaseApplication.getResString(R.string.active_item_share);
    String viewStr = BaseApplication.getResString(R.string.active_item_view);

    LayoutInflater mInflater;
    AdapterCallBack mActionCallBack;

    public ActiveListAdapter() {
        super();
        // Uses the application context, so inflated rows take the app's theme rather than an
        // activity's.
        mInflater = LayoutInflater.from(BaseApplication.mContext);
    }


    @Override
    public int getCount() {
        // With no list set, the view shows no rows.
        return mItems == null ? 0 : mItems.size();
    }

    public void setData(List<Active> items) {
        setData(items, true);
    }

    /**
     * The list is kept by reference, not copied, so the caller's later edits appear on the next
     * refresh; with isRefresh false the caller must call notifyDataSetChanged itself.
     */
    public void setData(List<Active> items, boolean isRefresh) {
        this.mItems = items;
        if (isRefresh) {
            notifyDataSetChanged();
        }
    }

    public List<Active> getData() {
        return mItems;
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws from the list's get.
        return mItems == null ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder itemViewholder;
        if (convertView == null) {
            itemViewholder = new ViewHolder();
            // Child views are looked up once here and kept in the holder, which is stored as the
            // row's tag so a recycled row skips the lookups.
            convertView = mInflater.inflate(R.layout.active_list_item, null);
            itemViewholder.pic = (ImageView) convertView.findViewById(R.id.active_list_item_pic);
            itemViewholder.title = (TextView) convertView.findViewById(R.id.active_list_item_title);
            itemViewholder.createTime = (TextView) convertView.findViewById(R.id.active_list_item_time);
            itemViewholder.readCount = (TextView) convertView.findViewById(R.id.active_list_item_read_count);
            itemViewholder.shareCount = (TextView) convertView.findViewById(R.id.active_list_item_share_count);
            itemViewholder.reportAction = (ImageView) convertView.findViewById(R.id.active_list_item_action_report);
            itemViewholder.editAction = (ImageView) convertView.findViewById(R.id.active_list_item_action_edit);
            itemViewholder.shareAction = (ImageView) convertView.findViewById(R.id.active_list_item_action_share);
            convertView.setTag(itemViewholder);
        } else {
            itemViewholder = (ViewHolder) convertView.getTag();
        }
        // Guards against a recycled view whose tag was never set.
        if (itemViewholder != null) {
            setConvertView(itemViewholder, position, convertView);
        }
        return convertView;
    }

    /**
     * Every field and listener is set again on each call because the row may be recycled from
     * another position; the listeners capture this row's flyer and position. mItems must hold an
     * item at position, or the title line throws.
     */
    public void setConvertView(final ViewHolder vh, final int position, View convertView) {
        final Active active = (Active) getItem(position);
        vh.title.setText(active.title);
        RelativeLayout.LayoutParams pLp = (RelativeLayout.LayoutParams) vh.pic.getLayoutParams();
        // Only the height is overridden; the width comes from the row layout.
        pLp.height = pictureHeight;
        if (active.cover != null && active.cover.size() > 0) {
            // Appends a suffix built from the computed picture width and height to the first
            // cover's address.
            HttpManager.getInstance().loadCommonImage(vh.pic, active.cover.get(0).url + CommonUtil.buildCropUrl(pictureWidth, pictureHeight));
        } else {
            // No address clears the picture a recycled row showed and stops its load.
            HttpManager.getInstance().loadCommonImage(vh.pic, null);
        }
        // createTime is parsed as a UTC date and then formatted for display.
        vh.createTime.setText(CommonUtil.timelineDateStr(CommonUtil.parseUTCDate(active.createTime)));
        vh.readCount.setText(viewStr + " " + active.readCount);
        vh.shareCount.setText(shareStr + " " + active.shareCount);

        // Report, tap and long press pass only the flyer id; edit and share pass the whole flyer,
        // and share also passes the row's picture view.
        vh.reportAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionCallBack != null) {
                    mActionCallBack.onReportClick(active._id, position);
                }
            }
        });
        vh.editAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionCallBack != null) {
                    mActionCallBack.onEditClick(active, position);
                }
            }
        });
        vh.shareAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionCallBack != null) {
                    mActionCallBack.onShareClick(active, position, vh.pic);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionCallBack != null) {
                    mActionCallBack.onViewClick(active._id, position);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mActionCallBack != null) {
                    mActionCallBack.onDeleteClick(active._id, position);
                }
                // Consumed, so releasing the press does not also open the detail page.
                return true;
            }
        });

    }


    /**
     * Holds a row's child views so they are found only once per inflated row.
     */
    static class ViewHolder {
        ImageView pic;
        ImageView reportAction;
        ImageView editAction;
        ImageView shareAction;
        TextView title;
        TextView createTime;
        TextView readCount;
        TextView shareCount;
        View sp;
    }

    /**
     * Passing null turns off every row action.
     */
    public void setAdatperCallBack(AdapterCallBack actionCallBack) {
        this.mActionCallBack = actionCallBack;
    }

    /**
     * Receives row actions; position is the index the row was bound with.
     */
    public interface AdapterCallBack {
        public void onReportClick(String id, int position);

        public void onViewClick(String id, int position);

        public void onEditClick(Active active, int position);

        public void onDeleteClick(String id, int position);

        public void onShareClick(Active active, int position, ImageView pic);

    }
}

/*
 * Binds a list of Relation items to rows, each showing the item's title and a stack of chains
 * built at bind time. fillViewSource inflates one row per ViewSource, and fillUserLayout lays that
 * source's users out left to right as avatars joined by arrow icons. Sizes, colors and the
 * distance text are resolved once from BaseApplication when the adapter is created. Taps on an
 * avatar go to the AdapterCallBack set through setAdatperCallBack, with the user's id and index in
 * the chain; with no callback set, taps do nothing.
 */
package com.ixsarex.idook.clue;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.HttpManager;
import com.ixsarex.idook.custom.RoundImageView;
import com.ixsarex.idook.mode.Relation;
import com.ixsarex.idook.mode.User;
import com.ixsarex.idook.mode.ViewSource;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;

import java.util.List;

public class RelationAdapter extends BaseAdapter {

    private List<Relation> mItems;
    AdapterCallBack mActionCallBack;
    int lineHeight = CommonUtil.dip2px(1);
    int redTextColor = BaseApplication.getResColor(R.color.theme_red);
    int grayTextColor = BaseApplication.getResColor(R.color.text_color_gray);
    int distanceColor = BaseApplication.getResColor(R.color.relation_list_item_distance_color);
    String distanceStr = BaseApplication.getResString(R.string.relation_item_distance);
    int relationMargin = CommonUtil.dip2px(10);
    int iconWidth = CommonUtil.dip2px(15);
    int relationMarginTop = CommonUtil.dip2px(5);
    int imagePadding = CommonUtil.dip2px(5);
    /**
     * Splits the screen width, less both side margins, among six avatars and the five arrows
     * between them, using integer division; with a 1080 px screen, iconWidth 45 and relationMargin
     * 30 this gives (1080 - 225 - 60) / 6 = 132.
     */
    int avatarWidth = (BaseApplication.mScreenWidth - iconWidth * 5 - relationMargin * 2) / 6;
    LayoutInflater mInflater = LayoutInflater.from(BaseApplication.mContext);

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view can hold this adapter before any data is
        // set.
        return mItems == null ? 0 : mItems.size();
    }

    public void setData(List<Relation> items) {
        setData(items, true);
    }

    /**
     * Keeps the list reference as given; passing false lets the caller change the data without a
     * redraw until it calls notifyDataSetChanged itself.
     */
    public void setData(List<Relation> items, boolean isRefresh) {
        mItems = items;
        if (isRefresh)
            notifyDataSetChanged();
    }

    public List<Relation> getData() {
        return mItems;
    }

    @Override
    public Object getItem(int pos) {
        return mItems == null ? null : mItems.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Holder pattern: a new row is inflated and its views looked up once, then recycled rows
        // fetch them back from the tag.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.relation_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.relation_item_time);
            holder.value = (TextView) convertView.findViewById(R.id.relation_item_value);
            holder.clueLayout = (LinearLayout) convertView.findViewById(R.id.relation_item_clue_layout);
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
        final Relation relation = (Relation) getItem(pos);
        holder.value.setText(relation.activeTitle);
        if (relation.viewSources != null) {
            fillViewSource(holder.clueLayout, relation.viewSources);
        } else {
            // A recycled row drops the chains of the item it showed before.
            holder.clueLayout.removeAllViews();
        }
    }

    @SuppressLint("InflateParams")
    public void fillViewSource(LinearLayout root, List<ViewSource> sources) {
        // Clears the rows of the previous bind first, because a recycled layout would otherwise
        // keep them and add the new ones after.
        root.removeAllViews();
        int sourceCount = sources.size();
        for (int i = 0; i < sourceCount; i++) {
            final ViewSource source = sources.get(i);
            RelativeLayout sourceLayout = (RelativeLayout) mInflater.inflate(R.layout.view_source_item, null);
            TextView timeTxt = (TextView) sourceLayout.findViewById(R.id.view_source_item_time);
            TextView distanceTxt = (TextView) sourceLayout.findViewById(R.id.view_source_item_distance);
            RelativeLayout userLayout = (RelativeLayout) sourceLayout.findViewById(R.id.view_source_item_user_layout);
            fillUserLayout(userLayout, source.viewUser);
            // createTime is parsed as a UTC string into epoch milliseconds, which timelineDateStr
            // turns into the shown label.
            long milliseconds = CommonUtil.parseUTCDate(source.createTime);
            timeTxt.setText(CommonUtil.timelineDateStr(milliseconds));
            distanceTxt.setMovementMethod(LinkMovementMethod.getInstance());
            // The label is the distance resource formatted with the number of users in this chain,
            // then colored by spannableDesc.
            distanceTxt.setText(spannableDesc(String.format(distanceStr, source.viewUser.size())));
            root.addView(sourceLayout);
        }
    }

    public void fillUserLayout(RelativeLayout root, List<User> userList) {
        // Rebuilt from scratch on each call; the views are made in code rather than inflated, so a
        // chain can hold any number of users.
        root.removeAllViews();
        int userCount = userList.size();
        LogUtil.d("--relation users.size==" + userList.size());
        for (int i = 0; i < userCount; i++) {
            final User user = userList.get(i);
            final int position = i;
            RelativeLayout.LayoutParams relationLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout itemLayout = new LinearLayout(BaseApplication.mContext);
            LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(avatarWidth, avatarWidth);
            LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(iconWidth, avatarWidth);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            RoundImageView img = new RoundImageView(BaseApplication.mContext);
            ImageView icon = new ImageView(BaseApplication.mContext);
            icon.setImageResource(R.drawable.relationship_arrow);
            // ids start at 1 so each item can be placed to the right of the previous one
            itemLayout.setId(i + 1);
            // Each item after the first is anchored right of the item whose id is i, the previous
            // one; for three users the ids are 1, 2, 3, item 2 sits right of 1, item 3 right of 2,
            // and the first keeps the default left position.
            if (i > 0)
                relationLp.addRule(RelativeLayout.RIGHT_OF, i);
            itemLayout.addView(img, imgLp);
            // The arrow goes after every avatar but the last, so n users get n - 1 arrows.
            if (i != userCount - 1)
                itemLayout.addView(icon, iconLp);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            icon.setScaleType(ImageView.ScaleType.CENTER);
            // Loads the user's head image into the avatar, passing the default profile drawable as
            // its placeholder.
            HttpManager.getInstance().loadEditAvatar(img, user.entity.headimgurl, R.drawable.profile_avatar_default);
            relationLp.setMargins(0, relationMargin, 0, 0);
            LogUtil.d("--relation users.add itemLayout==" + avatarWidth);
            root.addView(itemLayout, relationLp);
            // The listener captures this iteration's user and position, so the callback gets the
            // id and index of the tapped item rather than the loop's final values.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionCallBack != null)
                        mActionCallBack.onAvatorClick(user._id, position);
                }
            });
        }
    }

    /**
     * Colors the characters at indexes 3 and 4 (end index 5 is exclusive); the formatted text must
     * be at least five characters long, or setSpan throws.
     */
    public SpannableStringBuilder spannableDesc(String value) {
        SpannableStringBuilder builder = new SpannableStringBuilder(value);
        builder.setSpan(new ForegroundColorSpan(distanceColor), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public void setAdatperCallBack(AdapterCallBack actionCallBack) {
        this.mActionCallBack = actionCallBack;
    }

    /**
     * Implemented by the hosting screen to react to a tapped avatar in any chain.
     */
    public interface AdapterCallBack {
        public void onAvatorClick(String uId, int pos);
    }

    static class ViewHolder {
        TextView title;
        TextView value;
        TextView sp;
        LinearLayout clueLayout;
    }
}

/*
 * Binds a list of Clue records to clue_list_item rows. getView inflates or reuses a row and its
 * ViewHolder, and setConvertView fills avatar, nickname, sex, a distance icon and an activity
 * sentence, then forwards row taps to the AdapterCallBack. The list comes from setData, which
 * stores the given list and by default refreshes the view; a null list shows zero rows.
 */
package com.ixsarex.idook.clue;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.CONSTANT;
import com.ixsarex.idook.base.HttpManager;
import com.ixsarex.idook.mode.Clue;
import com.ixsarex.idook.utils.CommonUtil;

import java.util.List;

public class ClueListAdapter extends BaseAdapter {
	private List<Clue> mItems;
	int lineHeight = CommonUtil.dip2px(1);
	int oneDistanceColor = BaseApplication.getResColor(R.color.one_distance_color);
	int manyDistanceColor = BaseApplication.getResColor(R.color.many_distance_color);
	AdapterCallBack mActionCallBack;

	public interface AdapterCallBack {
		public void onViewClick(Clue clue, int position);
	}

	LayoutInflater mInflater;

	public ClueListAdapter() {
		mInflater = LayoutInflater.from(BaseApplication.mContext);
	}


	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	public void setData(List<Clue> items) {
		setData(items, true);
	}

	/**
	 * Stores the given list itself. With isRefresh false, list views are not notified by this
	 * call.
	 */
	public void setData(List<Clue> items, boolean isRefresh) {
		mItems = items;
		if (isRefresh)
			notifyDataSetChanged();
	}

	public List<Clue> getData() {
		return mItems;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list is set; otherwise the lookup goes straight to List.get.
		return mItems == null ? null : mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow an item when the list changes.
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its child views are cached in a ViewHolder tag. A recycled row
		// reuses that tag, so the findViewById lookups run once per row view.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.clue_list_item, null);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.clue_list_item_avatar);
			viewHolder.name = (TextView) convertView.findViewById(R.id.clue_list_item_name);
			viewHolder.sex = (ImageView) convertView.findViewById(R.id.clue_list_item_sex);
			viewHolder.content = (TextView) convertView.findViewById(R.id.clue_list_item_content);
			viewHolder.distance = (ImageView) convertView.findViewById(R.id.clue_list_item_distance);
			viewHolder.sp = convertView.findViewById(R.id.clue_list_item_sp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (viewHolder != null)
			setConvertView(viewHolder, position, convertView);
		return convertView;
	}

	static class ViewHolder {
		ImageView avatar;
		TextView name;
		ImageView sex;
		TextView content;
		ImageView distance;
		View sp;
	}

	public void setConvertView(ViewHolder viewHolder, final int position, View view) {
		final Clue clue = (Clue) getItem(position);
		// With no user on the clue, name, avatar and sex are cleared, so a recycled row does not
		// keep the previous clue's.
		if (clue.user != null) {
			viewHolder.name.setText(clue.user.nickname);
			HttpManager.getInstance().loadCommonImage(viewHolder.avatar, clue.user.headimgurl);
			viewHolder.sex.setImageResource(clue.user.sex == CONSTANT.SEX_MALE ? R.drawable.sex_male : R.drawable.sex_female);
		} else {
			viewHolder.name.setText("");
			HttpManager.getInstance().loadCommonImage(viewHolder.avatar, null);
			viewHolder.sex.setImageDrawable(null);
		}
		// Distances 0 to 6 pick weidu_00 to weidu_06. Any other value, negative or above 6, picks
		// weidu_xx; for example, 9 shows weidu_xx.
		switch (clue.distance) {
		case 0:
			viewHolder.distance.setImageResource(R.drawable.weidu_00);
			break;
		case 1:
			viewHolder.distance.setImageResource(R.drawable.weidu_01);
			break;
		case 2:
			viewHolder.distance.setImageResource(R.drawable.weidu_02);
			break;
		case 3:
			viewHolder.distance.setImageResource(R.drawable.weidu_03);
			break;
		case 4:
			viewHolder.distance.setImageResource(R.drawable.weidu_04);
			break;
		case 5:
			viewHolder.distance.setImageResource(R.drawable.weidu_05);
			break;
		case 6:
			viewHolder.distance.setImageResource(R.drawable.weidu_06);
			break;
		default:
			viewHolder.distance.setImageResource(R.drawable.weidu_xx);
			break;
		}
		StringBuffer contentStr = new StringBuffer();
		// The sentence starts with the timeline form of the parsed creation time, followed by a
		// verb chosen from activeMd and then a suffix.
		long time = CommonUtil.parseUTCDate(clue.createTime);
		contentStr.append(CommonUtil.timelineDateStr(time));
		// activeMd: 1000 like, 1001 comment, 1002 share, 1003 view
		if (clue.uq) {
			// uq picks the "your" suffix 了你的e传单。 over the "his" one. An unknown activeMd appends
			// no verb but still appends the suffix. For example, uq with 1001 gives the date
			// followed by 评论了你的e传单。
			switch (clue.activeMd) {
			case 1000:
				contentStr.append("赞");
				break;
			case 1001:
				contentStr.append("评论");
				break;
			case 1002:
				contentStr.append("分享");
				break;
			case 1003:
				contentStr.append("看");
				break;
			default:
				break;
			}
			contentStr.append("了你的e传单。");
		}else{
			switch (clue.activeMd) {
			case 1000:
				contentStr.append("赞");
				break;
			case 1001:
				contentStr.append("评论");
				break;
			case 1002:
				contentStr.append("分享");
				break;
			case 1003:
				contentStr.append("看");
				break;
			default:
				break;
			}
			contentStr.append("了他的e传单。");
		}
		viewHolder.content.setText(contentStr.toString());
		// The listener is set on every bind, so a recycled row reports the clue and position it
		// now shows. With no callback set, taps do nothing.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActionCallBack != null)
					mActionCallBack.onViewClick(clue, position);
			}
		});
	}

	/**
	 * Only one callback is kept: a later call replaces it, and null turns off tap forwarding.
	 */
	public void setAdatperCallBack(AdapterCallBack actionCallBack) {
		this.mActionCallBack = actionCallBack;
	}

}

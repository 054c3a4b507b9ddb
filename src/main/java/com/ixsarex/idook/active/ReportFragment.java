/*
 * Shows read, like, comment and share statistics for one activity over a date range, as four
 * totals and four line charts. The first view creation chains up to three requests: the activity
 * title list, fetched only when no id was passed in; then the report detail, which fills mReport;
 * then the report counts, which are merged into that same mReport before the views are filled.
 * mDycId, mStTime and mEdTime are shared state. The title dialog and the two date pickers change
 * that state and then restart the chain at getReportDetail. A fragment whose view already exists
 * reuses it without reloading.
 */
package com.ixsarex.idook.active;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.BaseFragment;
import com.ixsarex.idook.base.CONSTANT;
import com.ixsarex.idook.base.HttpManager;
import com.ixsarex.idook.custom.BirthdaySelectView;
import com.ixsarex.idook.mode.Active;
import com.ixsarex.idook.mode.Report;
import com.ixsarex.idook.mode.response.ActiveListResponse;
import com.ixsarex.idook.mode.response.ActiveParser;
import com.ixsarex.idook.mode.response.ReportParser;
import com.ixsarex.idook.utils.AChartUtil;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("InflateParams")
@EFragment(R.layout.report)
public class ReportFragment extends BaseFragment {

	/**
	 * Tag under which add registers the fragment with the activity.
	 */
	final static String TAG = "report";
	@ViewById(R.id.report_root)
	RelativeLayout mRootLayout;
	@ViewById(R.id.report_title)
	TextView mTitleTxt;
	@ViewById(R.id.report_time_start)
	TextView mStartTxt;
	@ViewById(R.id.report_time_end)
	TextView mEndTxt;

	/**
	 * True only when onCreateView finds no existing root view; initView loads data and fills the
	 * header texts only in that case.
	 */
	boolean mIsFirstLoad = true;

	RelativeLayout.LayoutParams headerLp;

	Handler mHandler;
	LayoutInflater mInflater;

	@ViewById(R.id.report_reply_title)
	TextView replyTitle;

	@ViewById(R.id.report_raise_title)
	TextView raiseTitle;

	@ViewById(R.id.report_share_title)
	TextView shareTitle;

	@ViewById(R.id.report_read_title)
	TextView readTitle;

	/**
	 * Selected activity id; when empty at first load, getActiveList picks one before any report
	 * request is sent.
	 */
	public String mDycId;
	public String mTitle;
	public String mStTime;
	public String mEdTime;

	/**
	 * Built by getReportDetail and completed in place by getReportNum; the number and chart
	 * methods read it.
	 */
	Report mReport;

	CONSTANT.LoadType mLoadType = CONSTANT.LoadType.load_first;
	/**
	 * Backing list for the title dialog; getActiveList refills it, and the adapter below is handed
	 * this same list.
	 */
	List<Active> mActiveList = new ArrayList<Active>();
	/**
	 * Created once and reused by every title dialog, so a list loaded earlier is still shown when
	 * the dialog is reopened.
	 */
	ActiveTitleListAdapter mActiveTitleListAdapter = new ActiveTitleListAdapter();

	/**
	 * Held so a second tap cannot open another picker while this one is showing.
	 */
	Dialog mTimePicker;
	Dialog mActiveDialog;

	/**
	 * Title given to the extra entry that getActiveList places at the head of the list.
	 */
	@StringRes(R.string.title_all)
	String mAllStr;

	// 打开场景
	public static void add(int fragmentId, String active_id, String title) {
		// Packs exactly the three keys initArgs reads back, then adds the generated subclass to
		// the current activity. That activity must be a BaseActivity or the cast fails.
		Bundle args = new Bundle();
		args.putInt("fragment_id", fragmentId);
		args.putString("active_id", active_id);
		args.putString("title", title);

		Fragment fragment = Fragment.instantiate(BaseApplication.mContext,
				ReportFragment_.class.getName(), args);
		((BaseActivity) BaseApplication.mCurrentActivity).add(fragmentId,
				fragment, TAG);
	}

	/**
	 * A null bundle leaves the id, title and fragment id at their defaults.
	 */
	@Override
	public void initArgs(Bundle arguments) {
		if (arguments != null) {
			mFragmentId = arguments.getInt("fragment_id");
			mDycId = arguments.getString("active_id");
			mTitle = arguments.getString("title");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler();
		// The default range ends today and starts at the day CommonUtil.getDateAfter returns for
		// an offset of -6. Both ends use the same yyyy-MM-dd text the date picker later writes.
		mEdTime = CommonUtil.getDateStr(new Date(System.currentTimeMillis()),
				"yyyy-MM-dd");
		mStTime = CommonUtil.getDateStr(
				CommonUtil.getDateAfter(new Date(System.currentTimeMillis()),
						-6), "yyyy-MM-dd");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so each visible stretch is counted as one page view.
		MobclickAgent.onPageStart("报表");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("报表");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		super.onCreateView(inflater, container, savedInstanceState);
		LogUtil.d("--mBaseLayout==" + mRootLayout);
		// A non-null root means this fragment's view survived, for example when it returns from
		// the back stack. Reusing it keeps the loaded charts and skips the reload in initView.
		mIsFirstLoad = mRootLayout == null;
		if (null != mRootLayout) {
			// The old view still has its previous parent, and a view with a parent cannot be
			// attached again. It is detached here before it is returned.
			ViewGroup parent = (ViewGroup) mRootLayout.getParent();
			parent.removeAllViews();
		}
		return mRootLayout;
	}

	@AfterViews
	public void initView() {
		if (mIsFirstLoad) {
			// Posting runs the request in a later main-thread message, after the view setup that
			// called this method has finished.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// With no id given, the title list is loaded first, and its success handler
					// then picks the first entry and calls getReportDetail itself.
					if (TextUtils.isEmpty(mDycId)) {
						getActiveList();
					} else {
						getReportDetail();
					}
				}
			});
			mStartTxt.setText(mStTime);
			mEndTxt.setText(mEdTime);
			mTitleTxt.setText(mTitle);
		}
	}

	@Override
	public void clear() {

	}

	/**
	 * One handler for four views: back, the title (activity chooser), and the start and end dates.
	 */
	@Click({ R.id.report_back, R.id.report_title, R.id.report_time_start,
			R.id.report_time_end })
	public void actionClick(View v) {
		switch (v.getId()) {
		case R.id.report_back:
			backAction(mFragmentId);
			break;
		case R.id.report_title:
			showActiveDialog();
			break;
		case R.id.report_time_start:
			showDatePicker(true);
			break;
		case R.id.report_time_end:
			showDatePicker(false);
			break;
		default:
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void getReportDetail() {
		JsonHttpResponseHandler response = new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (CommonUtil.responseSuccess(response)) {
					try {
						JSONObject data = response.optJSONObject("data");
						// Replaces any earlier report. getReportNum below needs this object, so it
						// is only started after a successful parse.
						mReport = ReportParser.getInstance().parse(data);
						LogUtil.d("execute mReport===" + mReport.lbl);
						getReportNum();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs even when parsing throws, so the loading dialog is hidden after any
						// successful HTTP response that passes the check above.
						afterLoading();
					}
				}

			};

			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				afterLoading();
				super.onFailure(statusCode, headers, responseString, throwable);
			};

		};
		HttpManager.getInstance().getActiveReport(BaseApplication.mUid, mDycId,
				mStTime, mEdTime, response);
	}

	/**
	 * Must follow getReportDetail: parseNum writes into the existing mReport, and with mReport
	 * null the counts are dropped and no views change.
	 */
	public void getReportNum() {
		JsonHttpResponseHandler response = new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (CommonUtil.responseSuccess(response)) {
					try {
						JSONObject data = response.optJSONObject("data");
						if (null != mReport) {
							ReportParser.getInstance().parseNum(mReport, data);
							setNumber();
							// Totals go first, then the charts; both read the fields parseNum has
							// just filled.
							setCharView();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						afterLoading();
					}
				}

			};

			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				afterLoading();
				super.onFailure(statusCode, headers, responseString, throwable);
			};

		};
		HttpManager.getInstance().getReportNum(BaseApplication.mUid, mDycId,
				mStTime, mEdTime, response);
	}

	private void getActiveList() {
		// Ignored while another load is running; afterLoading clears the flag when the response
		// arrives.
		if (!mIsLoading) {
			mIsLoading = true;
			BaseListJsonHandler<ActiveListResponse> response = new BaseListJsonHandler<ActiveListResponse>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, ActiveListResponse response) {
					super.onSuccess(statusCode, headers, rawJsonResponse,
							response);
					if (CommonUtil.responseSuccess(response)) {
						if (mLoadType == CONSTANT.LoadType.load_more) {
							if (mActiveList.size() < response.getData()
									.getCount()) {

							}
						} else {
							// A first or refresh load replaces the list instead of appending to
							// it.
							mActiveList.clear();
						}
						if (response.getData() != null) {
							List<Active> activeList = response.getData()
									.getList();
							if (activeList != null) {
								// Counts are read from the raw JSON text and stored into the
								// parsed Active objects.
								ActiveParser.getInstance().parseNums(
										activeList, rawJsonResponse);
								// A synthetic entry with only a title, inserted at position 0. For
								// example, a response with activities A and B yields [all, A, B].
								Active allActive = new Active();
								allActive.title = mAllStr;
								activeList.add(0, allActive);
								mActiveList.addAll(activeList);
							}
						}
						if (mActiveTitleListAdapter != null) {
							mActiveTitleListAdapter.setData(mActiveList);
						}
						// Auto-selection happens only when no activity was chosen yet, so a reload
						// after a pick keeps the chosen id. The first entry is the synthetic one
						// added above.
						if (TextUtils.isEmpty(mDycId)) {
							if (null != mActiveList && mActiveList.size() > 0) {
								mDycId = mActiveList.get(0)._id;
								mTitle = mActiveList.get(0).title;
								mTitleTxt.setText(mTitle);
								getReportDetail();
							}
						}
					}
					afterLoading();

				}

				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						ActiveListResponse errorResponse) {
					afterLoading();
					super.onFailure(statusCode, headers, throwable,
							rawJsonData, errorResponse);
				};

				@Override
				protected ActiveListResponse parseResponse(String rawJsonData,
						boolean isFailure) throws Throwable {
					// The whole body, error or not, is mapped to ActiveListResponse with the
					// shared Gson instance.
					return mGson.fromJson(rawJsonData, ActiveListResponse.class);
				}

			};
			if (mLoadType == CONSTANT.LoadType.load_more) {
				start += pageSize;
			} else {
				start = 0;
				limit = pageSize;
			}
			// The request asks for offset 0 and up to 1000 titles in one page.
			HttpManager.getInstance().activeTitleList(BaseApplication.mUid,
					0, 1000, response);
		}
	}

	/**
	 * Each label shows one of the four totals followed by a fixed unit word; nothing changes while
	 * mReport is null.
	 */
	public void setNumber() {
		if (null != mReport) {
			readCount.setText("合计" + mReport.readTotalCount + "次");
			raiseCount.setText("合计" + mReport.raiseTotalCount + "次");
			replyCount.setText("合计" + mReport.replyTotalCount + "次");
			shareCount.setText("合计" + mReport.shareTotalCount + "次");
		}
	}

	@ViewById(R.id.report_read_title_count)
	TextView readCount;

	@ViewById(R.id.report_raise_title_count)
	TextView raiseCount;

	@ViewById(R.id.report_reply_title_count)
	TextView replyCount;

	@ViewById(R.id.report_share_title_count)
	TextView shareCount;

	/**
	 * Converts each count to its decimal text. For example, {3, 0, 5} becomes ["3", "0", "5"], and
	 * a null array gives an empty list.
	 */
	public List<String> buildList(int[] datas) {
		List<String> dataList = null;
		if (datas == null) {
			dataList = Collections.emptyList();
		} else {
			dataList = new ArrayList<String>();
			int length = datas.length;
			LogUtil.d("execute buildList==" + length);
			for (int i = 0; i < length; i++) {
				dataList.add(datas[i] + "");
			}
		}
		return dataList;
	}

	@ViewById(R.id.report_chart_reply)
	LinearLayout mChartReplyLayout;

	@ViewById(R.id.report_chart_raise)
	LinearLayout mChartRaiseLayout;

	@ViewById(R.id.report_chart_read)
	LinearLayout mChartReadLayout;

	@ViewById(R.id.report_chart_share)
	LinearLayout mChartShareLayout;

	public void setCharView() {
		// The containers are emptied first so each reload replaces the charts instead of stacking
		// new ones under the old.
		mChartRaiseLayout.removeAllViews();
		mChartReplyLayout.removeAllViews();
		mChartReadLayout.removeAllViews();
		mChartShareLayout.removeAllViews();
		// Without labels no titles or charts are drawn, so the containers stay empty.
		if (null != mReport.labels) {
			int length = mReport.labels.length;
			List<String> xLabels = new ArrayList<String>();

			for (int i = 0; i < length; i++) {
				xLabels.add(mReport.labels[i]);
				LogUtil.d("execute setCharView===" + mReport.labels[i]);
			}
			String unit = null;
			// lbl picks the x-axis unit word shown in the titles; any other value leaves unit null.
			if (mReport.lbl.equals("day")) {
				unit = "天";
			} else if (mReport.lbl.equals("week")) {
				unit = "星期";
			} else if (mReport.lbl.equals("month")) {
				unit = "月份";
			}

			// These are the TextView fields. From the array declarations below to the end of the
			// method, same-named local arrays hide them, so title text must be set before that
			// point.
			readTitle.setText("浏览累计折线图(" + unit + ")");
			raiseTitle.setText("点赞累计折线图(" + unit + ")");
			replyTitle.setText("评论累计折线图(" + unit + ")");
			shareTitle.setText("分享累计折线图(" + unit + ")");

			int raiseColor = BaseApplication
					.getResColor(R.color.chart_raise_color);
			int replyColor = BaseApplication
					.getResColor(R.color.chart_reply_color);
			int readColor = BaseApplication
					.getResColor(R.color.chart_read_color);
			int shareColor = BaseApplication
					.getResColor(R.color.chart_share_color);

			// Each chart is a single series with one color and the shared x labels. Its caption
			// shows the series total, for example a like total of 12 appears after the like label.
			String[] raiseTitle = { "点赞数" };
			int[] raiseLineColor = { raiseColor };
			List<String> raiseData = buildList(mReport.raiseCount);
			AChartUtil.setchart(getActivity(), mChartRaiseLayout, raiseTitle,
					raiseLineColor, xLabels, raiseData, unit, "点赞数"
							+ mReport.raiseTotalCount + "次");

			String[] replyTitle = { "评论数" };
			int[] replyLineColor = { replyColor };
			List<String> replyData = buildList(mReport.replyCount);
			AChartUtil.setchart(getActivity(), mChartReplyLayout, replyTitle,
					replyLineColor, xLabels, replyData, unit, "评论数"
							+ mReport.replyTotalCount + "次");

			String[] readTitle = { "浏览数" };
			int[] readLineColor = { readColor };
			List<String> readData = buildList(mReport.readCount);
			AChartUtil.setchart(getActivity(), mChartReadLayout, readTitle,
					readLineColor, xLabels, readData, unit, "浏览数"
							+ mReport.readTotalCount + "次");

			String[] shareTitle = { "分享数" };
			int[] shareLineColor = { shareColor };
			List<String> shareData = buildList(mReport.shareCount);
			AChartUtil.setchart(getActivity(), mChartShareLayout, shareTitle,
					shareLineColor, xLabels, shareData, unit, "分享数"
							+ mReport.shareTotalCount + "次");
		}
	}

	/**
	 * Builds a new wheel dialog on each open. Confirming writes the chosen date to the start or
	 * end field and reloads, so the report always reflects both fields.
	 */
	@SuppressLint("InflateParams")
	public void showDatePicker(final boolean isStart) {
		RelativeLayout timeLayout = (RelativeLayout) mInflater.inflate(
				R.layout.date_select_dialog, null);
		// A dialog already showing blocks a second one; the layout inflated above is then not
		// used.
		if (mTimePicker == null || !mTimePicker.isShowing()) {
			mTimePicker = new Dialog(BaseApplication.mCurrentActivity,
					R.style.fullscreendialog);
			mTimePicker.setCanceledOnTouchOutside(true);
			mTimePicker.setContentView(timeLayout);
			final BirthdaySelectView wheelMain = new BirthdaySelectView(
					timeLayout);
			wheelMain.initDate();

			TextView confirm = (TextView) timeLayout
					.findViewById(R.id.date_select_dialog_confirm);
			TextView cancel = (TextView) timeLayout
					.findViewById(R.id.date_select_dialog_cancel);
			confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.d(wheelMain.getTime());
					String time = wheelMain.getTime();
					mTimePicker.dismiss();
					if (isStart) {
						mStartTxt.setText(time);
						mStTime = time;
					} else {
						mEndTxt.setText(time);
						mEdTime = time;
					}
					// Only getReportDetail is called; it chains into getReportNum, so totals and
					// charts refresh too.
					getReportDetail();
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.d(wheelMain.getTime());
					mTimePicker.dismiss();
				}
			});

			Window dialogWindow = mTimePicker.getWindow();
			// A transparent background lets the layout draw its own frame. The width is the screen
			// width minus 40 dp, and the height wraps the wheels.
			dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
			dialogWindow.setLayout(BaseApplication.mScreenWidth
					- CommonUtil.dip2px(40), ViewGroup.LayoutParams.WRAP_CONTENT); // 设置生效
			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.setWindowAnimations(R.style.look_share_show); // 添加动画
			dialogWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			mTimePicker.show();
		}

	}

	/**
	 * Opens the activity chooser. A pick updates mDycId and the title text, reloads the report and
	 * closes the dialog.
	 */
	@SuppressLint("InflateParams")
	public void showActiveDialog() {
		RelativeLayout attrLayout = (RelativeLayout) mInflater.inflate(
				R.layout.active_dialog, null);
		if (mActiveDialog == null || !mActiveDialog.isShowing()) {
			mActiveDialog = new Dialog(BaseApplication.mCurrentActivity,
					R.style.fullscreendialog);
			mActiveDialog.setCanceledOnTouchOutside(true);
			mActiveDialog.setContentView(attrLayout);

			ListView listView = (ListView) attrLayout
					.findViewById(R.id.active_dialog_list);
			listView.setAdapter(mActiveTitleListAdapter);
			// The callback is set again on each open, so it always refers to the dialog currently
			// shown.
			mActiveTitleListAdapter
					.setAdatperCallBack(new ActiveTitleListAdapter.AdapterCallBack() {

						@Override
						public void onViewClick(String activeId, String title,
								int position) {
							LogUtil.d("--activeId==" + activeId + ",title=="
									+ title);
							mDycId = activeId;
							mTitleTxt.setText(title);
							getReportDetail();
							mActiveDialog.dismiss();
						}
					});

			// An empty list triggers a fetch; the adapter receives the data when that response
			// arrives.
			if (null != mActiveList && mActiveList.size() > 0) {
				mActiveTitleListAdapter.setData(mActiveList);
			} else {
				getActiveList();
			}

			Window dialogWindow = mActiveDialog.getWindow();
			dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
			// Same width rule as the date picker, but with a fixed 300 dp height so a long list
			// scrolls inside it.
			dialogWindow.setLayout(BaseApplication.mScreenWidth
					- CommonUtil.dip2px(40), CommonUtil.dip2px(300)); // 设置生效
			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.setWindowAnimations(R.style.dialog_from_bottom); // 添加动画
			dialogWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			mActiveDialog.show();
		}
	}

	/**
	 * Clears the busy flag that getActiveList checks and hides the progress dialog. The request
	 * handlers call it from their success and failure paths.
	 */
	public void afterLoading() {
		mIsLoading = false;
		hideLoadingProgressDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}

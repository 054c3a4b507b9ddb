/*
 * Shows one person's card, keyed by the id in mFmId. add places it in a container and initArgs
 * reads the id back. initView shows a progress view and fetches the detail after a short delay,
 * and setView fills name, avatar, address, mobile, email and the relation chain from the parsed
 * Clue. Taps open edit, relation and history screens in the same container, and EventBus events
 * update the new-message badge and edited fields. Cards stack: tapping a person in the relation
 * chain adds another CardFragment over this one. mIsLoading keeps one detail request in flight.
 */
package com.ixsarex.idook.clue;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.sina.weibo.sdk.component.view.CommentComponentView;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.BaseFragment;
import com.ixsarex.idook.base.BaseOnScrollListener;
import com.ixsarex.idook.base.CONSTANT;
import com.ixsarex.idook.base.HttpManager;
import com.ixsarex.idook.custom.CircleView;
import com.ixsarex.idook.custom.RoundImageView;
import com.ixsarex.idook.event.UpdateContactEvent;
import com.ixsarex.idook.manager.IdookMessageManager;
import com.ixsarex.idook.mode.Clue;
import com.ixsarex.idook.mode.Dictionary;
import com.ixsarex.idook.mode.IdookMessage;
import com.ixsarex.idook.mode.User;
import com.ixsarex.idook.mode.response.BaseResponse;
import com.ixsarex.idook.mode.response.ClueParser;
import com.ixsarex.idook.profile.UpdateUserFragment;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.Contact;
import com.ixsarex.idook.utils.ContactUtil;
import com.ixsarex.idook.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams") @EFragment(R.layout.card) public class CardFragment extends BaseFragment {
	static String TAG = "card";
	BaseOnScrollListener mBaseOnScrollListener;
	@ViewById(R.id.card_root)
	RelativeLayout mRootLayout;
	@ViewById(R.id.card_title_layout)
	RelativeLayout mTitleLayout;
	@ViewById(R.id.card_avatar)
	ImageView mCardAvatar;
	@ViewById(R.id.card_name)
	TextView mCardName;
	@ViewById(R.id.card_sex)
	ImageView mCardSex;
	@ViewById(R.id.card_address)
	TextView mCardAddress;
	@ViewById(R.id.card_relation_distance)
	TextView mCardDistance;
	@ViewById(R.id.card_message_icon)
	CircleView mNewMessageIcon;
	@ViewById(R.id.card_add_contact)
	TextView mContactAction;
	@ViewById(R.id.card_relation_image_layout)
	RelativeLayout mRelationLayout;
	@ViewById(R.id.card_mobile_value)
	TextView mMobileTxt;
	@ViewById(R.id.card_email_value)
	TextView mEmailTxt;
	@ViewById(R.id.card_relation_more)
	ImageView mRelationMore;
	@ViewById(R.id.card_history_record)
	TextView mHistoryRecord;
	@ViewById(R.id.card_progress)
	RelativeLayout mProgressLayout;
	Bitmap mPhotoBitmap;
	CONSTANT.LoadType mLoadType;
	ClueListAdapter mClueListAdapter;
	public Clue mClue;
	RelativeLayout mEmptyLayout;
	ImageView mEmptyView;
	Handler mHandler;
	boolean mIsFirstLoad = true;
	int mCurrentPosition = 0;
	Dictionary mSelectPrice;
	Dictionary mSelectProvince;
	CommentComponentView.Category mSelectCategory;
	LayoutInflater mInflater;
	public static final int BANNER_DURATION = 3000;
	String mFmId;
	ContactUtil mContactUtil;
	/**
	 * Shared between the avatar loader in setView, which stores the bitmap, and addContact, which
	 * fills the text fields and saves it to the phone's contacts.
	 */
	Contact contact = new Contact();
	int relationMargin = CommonUtil.dip2px(15);
	int relationMarginTop = CommonUtil.dip2px(5);
	int iconWidth = CommonUtil.dip2px(15);
	int imagePadding = CommonUtil.dip2px(5);
	/**
	 * Sized so six avatars and six arrow icons fit across the screen less two side margins. For
	 * example, if dip2px(15) gives 45 px on a 1080 px screen, (1080 - 45*6 - 45*2) / 6 = 120 px.
	 */
	int avatarWidth = (BaseApplication.mScreenWidth - iconWidth * 6 - relationMargin * 2) / 6;
	public static void add(int containerViewId, String fmId) {
		Bundle args = new Bundle();
		args.putInt("fragment_id", containerViewId);
		args.putString("clue_id", fmId);
		Fragment fragment = Fragment.instantiate(BaseApplication.mContext,
				CardFragment_.class.getName(), args);
		((BaseActivity) BaseApplication.mCurrentActivity).add(containerViewId,
				fragment, TAG);
	}

	/**
	 * Registers with EventBus before super.onCreate; onDestroy unregisters, so the registration
	 * lasts as long as this fragment.
	 */
	public void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler();
		EventBus.getDefault().register(this);
		mContactUtil = new ContactUtil(BaseApplication.mContext.getContentResolver());
		super.onCreate(savedInstanceState);

	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("名片");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("名片");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		super.onCreateView(inflater, container, savedInstanceState);
		LogUtil.d("--mBaseLayout==" + mRootLayout);
		// mRootLayout is null only before the first view binding. When it already exists the view
		// is being recreated and is reused, so initView skips the reload.
		mIsFirstLoad = mRootLayout == null;
		// A view that still has a parent cannot be added again, so it is detached from its old
		// parent first. On first creation null is returned, which leaves inflating R.layout.card
		// to the AndroidAnnotations subclass.
		if (mRootLayout != null) {
			((ViewGroup) mRootLayout.getParent()).removeAllViews();
		}
		return mRootLayout;
	}
	@AfterViews public void initView(){
		if (mIsFirstLoad) {
			// A null listener still makes the root clickable. Taps are therefore consumed here and
			// do not reach a card stacked beneath in the same container.
			mRootLayout.setOnClickListener(null);
			showProgressBar(mProgressLayout);
			// The detail request is posted 300 ms later, while pushAction shows any stored unread
			// messages at once.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getClueDetail();
				}
			}, 300L);
			pushAction(mFmId);
		}
	}
	/**
	 * Sends one edited field to the server for this person. A reply with err 0 shows the
	 * save-success toast, any other parsed reply shows its error message, and a null reply shows
	 * nothing.
	 */
	public void updateContactInfo(String key, String value,final int type){
		ResponseHandlerInterface response =new BaseJsonHandler<BaseResponse>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BaseResponse response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				if (response!=null && response.getErr()==0) {
					BaseApplication.showToast(R.string.common_save_success);
				}else if (response != null) {
					BaseApplication.showToast(response.getErrMsg());
				}
			}
			@Override
			protected BaseResponse parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				return mGson.fromJson(rawJsonData, BaseResponse.class);
			}
		};

		JSONObject entity = new JSONObject();
		try {
			entity.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpManager.getInstance().updateContactInfo(BaseApplication.mUid, mFmId, key, value, response);
	}
	@Click(R.id.card_add_contact)
    public void addContact() {
    	// Name, email and mobile must all be non-empty. The contact is written keyed by the shown
    	// name, and a true result switches the label to the update text. The avatar bitmap is
    	// present only if setView's image load has completed.
    	if (!TextUtils.isEmpty(mCardName.getText())&&!TextUtils.isEmpty(mEmailTxt.getText())&&!TextUtils.isEmpty(mMobileTxt.getText())) {
    		contact.setName(mCardName.getText().toString());
    		contact.setEmail(mEmailTxt.getText().toString());
    		contact.setNumber(mMobileTxt.getText().toString());
    		boolean result = mContactUtil.updateContact(contact.getName(),contact);
    		if (result) {
    			mContactAction.setText(R.string.card_update_contact);
			}
		}else{
			BaseApplication.showToast("名字，手机号，邮箱不能为空");
		}
    }
	/**
	 * Receives every posted event type because the parameter is Object. Only IdookMessage with mod
	 * "new" and UpdateContactEvent for this card's fmId change anything.
	 */
	public void onEventMainThread(Object object) {
		if (object instanceof IdookMessage) {
			IdookMessage idookMessage = (IdookMessage) object;
			if (idookMessage != null && "new".equals(idookMessage.mod) && TextUtils.equals(mFmId, idookMessage.fm_id)) {
				// A message for another person leaves this card's badge alone.
				pushAction(idookMessage.fm_id);
			}
		}else if (object instanceof UpdateContactEvent && TextUtils.equals(mFmId, ((UpdateContactEvent) object).fmId)) {
			// Stacked cards all get the event; only the edited person's card takes the value.
			UpdateContactEvent updateContactEvent = (UpdateContactEvent)object;
			// The names mobile, email and name match the keys actionClick passes to
			// UpdateUserFragment; any other name is ignored.
			if ("mobile".equals(updateContactEvent.name)) {
				mMobileTxt.setText(updateContactEvent.value);
			}else if ("email".equals(updateContactEvent.name)) {
				mEmailTxt.setText(updateContactEvent.value);
			}else if ("name".equals(updateContactEvent.name)) {
				mCardName.setText(updateContactEvent.value);
			}
		}
	}

	public void pushAction(String fmId) {
		LogUtil.d("getui fm_id ==" + fmId);
		// Counts stored messages whose fm_id matches. With none, the badge is left as it is rather
		// than hidden.
		List<IdookMessage> list = IdookMessageManager.getInstance().queryByField("fm_id", fmId);
		if (list != null && list.size() > 0) {
			showMessageIcon(list.size());
		}

	}

	/**
	 * Visibility changes only on a transition: a positive count shows a hidden badge and zero
	 * hides a shown one. Text and the red background are set every time. For example, a count of 3
	 * shows "3", and showMessageIcon(0) from the history tap hides it.
	 */
	public void showMessageIcon(int count) {
		if (count > 0 && mNewMessageIcon.getVisibility() == View.INVISIBLE) {
			mNewMessageIcon.setVisibility(View.VISIBLE);
		}
		if (count == 0 && mNewMessageIcon.getVisibility() == View.VISIBLE) {
			mNewMessageIcon.setVisibility(View.INVISIBLE);
		}
		LogUtil.d("getui count ==" + count);
		mNewMessageIcon.setNotifiText(count);
		mNewMessageIcon.setBackgroundColor(BaseApplication.getResColor(R.color.theme_red));
	}
	@Click({R.id.card_title_back,R.id.card_avatar_layout, R.id.card_email_layout, R.id.card_mobile_layout, R.id.card_relation_layout,R.id.card_history_record})
	public void actionClick(View view){
		switch (view.getId()) {
		case R.id.card_title_back:
			// Goes back using the container id this card was added to.
			backAction(mFragmentId);
			break;
		case R.id.card_avatar_layout:
			String titleName = BaseApplication.getResString(R.string.user_info_name);
			String valueName = "";
			// Name editing opens only once the detail has a user. It is seeded with the server
			// name rather than the shown text, which may be the nickname fallback.
			if (mClue != null && mClue.user!=null) {
				valueName = mClue.user.name;
				UpdateUserFragment.add(mFmId,"name",valueName,titleName,mFragmentId);
			}
			break;
		case R.id.card_mobile_layout:
			String titleMobile = BaseApplication.getResString(R.string.user_info_mobile);
			// Mobile and email editors are seeded from the shown text, or "" when it is empty, so
			// they open even before the detail arrives.
			String valueMobile = TextUtils.isEmpty(mMobileTxt.getText()) ? "" : mMobileTxt.getText().toString();
			UpdateUserFragment.add(mFmId,"mobile",valueMobile,titleMobile,mFragmentId);
			break;
		case R.id.card_email_layout:
			String titleEmail = BaseApplication.getResString(R.string.user_info_email);
			String valueEmail = TextUtils.isEmpty(mEmailTxt.getText()) ? "" : mEmailTxt.getText().toString();
			UpdateUserFragment.add(mFmId,"email",valueEmail,titleEmail,mFragmentId);
			break;
		case R.id.card_relation_layout:
			// Before the detail has loaded, or when it failed, the taps that need it do nothing.
			if (mClue != null) {
				RelationListFragment.add(mFragmentId,mFmId,mClue.uqId);
			}
			break;
		case R.id.card_history_record:
			// Opening history hides the badge through showMessageIcon(0); this code does not
			// change the stored messages.
			if (mClue != null && mClue.user!=null) {
				HistoryListFragment.add(mClue.user.nickname,mFmId,"",mFragmentId);
				if (mNewMessageIcon.getVisibility() == View.VISIBLE) {
					showMessageIcon(0);
				}
			}
			break;

		default:
			break;
		}
	}
	private void getClueDetail() {
		// mIsLoading blocks a second request while one is in flight. Each handler overridden below
		// calls afterLoading, which clears the flag again.
		if (!mIsLoading) {
			mIsLoading = true;
			JsonHttpResponseHandler response = new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					LogUtil.d("get clue detail response==" + response);
					if (CommonUtil.responseSuccess(response)) {
						try {
							JSONObject dataObj = response.optJSONObject("data");
							// A parse or view error is caught and printed. finally still hides the
							// progress view, and the card keeps whatever it showed before.
							mClue = ClueParser.getInstance().parse(dataObj);
							setView();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							afterLoading();
						}
					} else {
						afterLoading();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// The string-body failure path also clears the loading state before the
					// default handling runs.
					afterLoading();
					super.onFailure(statusCode, headers, responseString,
							throwable);
				}

				// A network error (no body) or a JSON error body arrives here.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					afterLoading();
					super.onFailure(statusCode, headers, throwable,
							errorResponse);
				}
			};
			HttpManager.getInstance().getClueDetail(BaseApplication.mUid,
					mFmId, response);
		}
	}
	public void setView() {
		// Nothing is filled until the parsed clue has a user.
		if (mClue != null&&mClue.user!=null) {
			mCardName.setText(mClue.user.name);
			// An empty name falls back to the nickname, and addContact later saves under that
			// shown text.
			if (TextUtils.isEmpty(mClue.user.name)) {
				mCardName.setText(mClue.user.nickname);
			}
			// Distance is shown as a number only when positive; 0 or a negative value shows "-".
			if (mClue.distance>0) {
				mCardDistance.setText(mClue.distance+"");
			}else{
				mCardDistance.setText("-");
			}
			HttpManager.getInstance().loadCommonImage(mCardAvatar, mClue.user.headimgurl, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Kept for addContact so a saved contact gets the avatar. If the load fails or
					// is cancelled, the previous value stays.
					contact.bitmap = loadedImage;
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			// The address joins province and city with one space.
			mCardAddress.setText(mClue.user.province+" "+mClue.user.city);
			// Any sex value other than SEX_MALE shows the female icon.
			mCardSex.setImageResource(mClue.user.sex==CONSTANT.SEX_MALE?R.drawable.sex_male:R.drawable.sex_female);
			mMobileTxt.setText(mClue.user.mobile);
			mEmailTxt.setText(mClue.user.email);
			// An empty or missing viewSource leaves the relation layout's existing children
			// untouched.
			if (mClue.viewSource != null&&mClue.viewSource.size()>0) {
				fillRelationLayout(mRelationLayout);
			}
			// Looked up by the name shown, which addContact saves under. A result of "0" selects the
			// add label, and any other id the update label.
			if ("0".equals(mContactUtil.getContactID(mCardName.getText().toString()))) {
				mContactAction.setText(R.string.card_add_contact);
			}else{
				mContactAction.setText(R.string.card_update_contact);
			}
			
		}
	}
	
	/**
	 * Requires mClue with a non-empty viewSource, as setView checks before calling. Each person
	 * becomes a horizontal item: a round avatar plus an arrow, except after the last person. The
	 * items are chained left to right in one row.
	 */
	public void fillRelationLayout(RelativeLayout relationLayout){
		relationLayout.removeAllViews();
		int size = mClue.viewSource.size();
		for (int i = 0; i < size; i++) {
			final User user = mClue.viewSource.get(i);
			RelativeLayout.LayoutParams layoutLp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			LinearLayout itemLayout = new LinearLayout(BaseApplication.mContext);
			LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(avatarWidth, avatarWidth);
			// The arrow is iconWidth wide and as tall as the avatar, so with CENTER scaling and
			// padding it sits vertically centred beside the avatar.
			LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(iconWidth, avatarWidth);
			itemLayout.setOrientation(LinearLayout.HORIZONTAL);
			RoundImageView img = new RoundImageView(BaseApplication.mContext);
			ImageView icon = new ImageView(BaseApplication.mContext);
			icon.setImageResource(R.drawable.relationship_arrow);
			// Ids start at 1 so that item i (i > 0) can be placed right of id i, the item before
			// it. For example, the third item gets id 3 and sits right of id 2.
			itemLayout.setId(i+1);
			if (i>0) {
				layoutLp.addRule(RelativeLayout.RIGHT_OF, i);
			}
			itemLayout.addView(img, imgLp);
			if (i!=size-1) {
				itemLayout.addView(icon,iconLp);
			}
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			icon.setScaleType(ImageView.ScaleType.CENTER);
			icon.setPadding(imagePadding, imagePadding, imagePadding,imagePadding);
			HttpManager.getInstance().loadEditAvatar(img, user.entity.headimgurl, R.drawable.profile_avatar_default);
			layoutLp.setMargins(0, relationMargin, 0, 0);
			relationLayout.addView(itemLayout,layoutLp);
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a person adds that person's card over this one in the same
					// container, keyed by user._id.
					CardFragment.add(mFragmentId, user._id);
				}
			});
		}
	}
	public void afterLoading() {
		// Clears the in-flight flag so getClueDetail can run again, and hides the progress view
		// shown in initView.
		mIsLoading = false;
		hideProgressBar(mProgressLayout);
	}

	@Override
	public void clear() {
	}

	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	};

	@Override
	public void initArgs(Bundle args) {
		// Reads the keys written by add. With no args, mFragmentId and mFmId keep their defaults.
		if (args != null) {
			mFragmentId = args.getInt("fragment_id");
			mFmId = args.getString("clue_id");
		}

	}

}

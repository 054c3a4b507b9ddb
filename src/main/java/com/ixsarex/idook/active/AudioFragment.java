/*
 * Runs a hold-to-record voice screen. Pressing inside the bottom strip starts the Mp3Recorder and
 * a once-a-second timer. Moving the finger up marks the recording for cancel, and releasing either
 * cancels it or finishes it. Finishing posts a SelectPictureEvent of type voice with a fixed mp3
 * path and the counted seconds, then leaves through backAction. While recording, the recorder
 * reports volume through mHandler, which swaps the volume image.
 */
package com.ixsarex.idook.active;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.buihha.audiorecorder.Mp3Recorder;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.BaseFragment;
import com.ixsarex.idook.event.SelectPictureEvent;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.audio)
@SuppressLint({ "InflateParams", "HandlerLeak", "ClickableViewAccessibility" })
public class AudioFragment extends BaseFragment implements View.OnTouchListener {

	static final String TAG = "audio";

	@ViewById(R.id.audio_root)
	RelativeLayout mRootLayout;

	@ViewById(R.id.audio_nostart_img)
	ImageView mNostartImg;

	@ViewById(R.id.audio_pop_layout)
	RelativeLayout mPopLayout;

	@ViewById(R.id.audio_pop_icon)
	ImageView mPopIcon;

	@ViewById(R.id.audio_pop_desc)
	TextView mPopDesc;
	
	@ViewById(R.id.audio_pop_time)
	TextView mPopTime;

	LayoutInflater mInflater;

	RelativeLayout.LayoutParams headerLp;

	boolean mIsFirstLoad = true;

	@ViewById(R.id.audio_bottom_action)
	TextView mAudioAction;

	@ViewById(R.id.audio_pop_volume)
	ImageView mVolumView;

	GestureDetector mGesture;

	boolean mIsLongClick;

	boolean mIsLocation = false;

	int mCurrentPosition = 0;

	Handler mHandler;

	Mp3Recorder recorder;
	
	List<String> filePathList = new ArrayList<String>();
	
	List<String> fileThumePathList = new ArrayList<String>();

	boolean mkeyBordShow;

	String mUpToken;

	String[] qnIds;

	int successSize;

	double mTouchY, mSrcY, mSrcX;

	int audioSecond;

	boolean isAdd = false;
	
	long lastTime = 0;

	boolean mCancelStatus;

	int moveScale = CommonUtil.dip2px(5);

	public static void add(int containerViewId) {
		Bundle args = new Bundle();
		args.putInt("fragment_id", containerViewId);
		Fragment fragment = Fragment.instantiate(BaseApplication.mContext,
				AudioFragment_.class.getName(), args);
		((BaseActivity) BaseApplication.mCurrentActivity).add(containerViewId,
				fragment, TAG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Volume arrives as an Integer in msg.obj and is used only once the timer has counted a
		// second. The level is volume / 1000, raised by one on every other message, and the image
		// changes at most once per 200 ms. A volume of 3500 gives level 3, or 4 on the alternate
		// message. Levels outside 1 to 7 fall back to the first image.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Object object = msg.obj;
				if (object instanceof Integer) {
					Integer volume = (Integer) object;
					if(audioSecond > 0){
						int level = volume / 1000;
						if(isAdd){
							level = level + 1;
							isAdd = false;
						}else{
							isAdd = true;
						}
						
						long currentTime = System.currentTimeMillis();
						if(currentTime - lastTime > 200){
							switch (level) {
							case 1:
								mVolumView.setImageResource(R.drawable.volume_01);
								break;
							case 2:
								mVolumView.setImageResource(R.drawable.volume_02);
								break;
							case 3:
								mVolumView.setImageResource(R.drawable.volume_03);
								break;
							case 4:
								mVolumView.setImageResource(R.drawable.volume_04);
								break;
							case 5:
								mVolumView.setImageResource(R.drawable.volume_05);
								break;
							case 6:
								mVolumView.setImageResource(R.drawable.volume_06);
								break;
							case 7:
								mVolumView.setImageResource(R.drawable.volume_07);
								break;
							default:
								mVolumView.setImageResource(R.drawable.volume_01);
								break;
							}
							lastTime = currentTime;
						}
					}
				}
				
				super.handleMessage(msg);
			}
		};

		// The recorder gets mHandler before any touch can start it, so its volume messages reach
		// the handler above.
		recorder = new Mp3Recorder();
		recorder.setHandler(mHandler);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("录音");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("录音");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		super.onCreateView(inflater, container, savedInstanceState);
		LogUtil.d("--mBaseLayout==" + mRootLayout);
		mIsFirstLoad = mRootLayout == null;
		if (mRootLayout != null) {
			((ViewGroup) mRootLayout.getParent()).removeAllViews();
		}
		return mRootLayout;
	}

	int mHeightDifference;

	int mBottomHeight = BaseApplication.getResDimen(R.dimen.audio_bottom_height);

	// Top edge of the bottom action strip in raw screen pixels. With a 1920 px screen and a 150 px
	// strip it is 1770, and only a press below it starts recording.
	int mBottomTop = BaseApplication.mScreenHeight - mBottomHeight;

	@AfterViews
	public void initView() {
		if (mIsFirstLoad) {
			// The touch listener is set only on first creation. A reused root keeps the listener
			// already attached.
			mAudioAction.setOnTouchListener(this);
		}
	}

	int totalSecond = 60;

	public void startAudio() {
		try {
			LogUtil.d("--execute startAudio()");
			mPopLayout.setVisibility(View.VISIBLE);
			mNostartImg.setVisibility(View.GONE);
			// The timer is posted before the recorder starts, so the catch below must remove it
			// again through cancelAudio and clear.
			mHandler.postDelayed(updateTimeTask, 0);
			recorder.startRecording();
		} catch (IOException e) {
			e.printStackTrace();
			// Nothing is recording: the timer stops, and the release cancels instead of sending.
			mIsLongClick = false;
			mCancelStatus = true;
			cancelAudio();
		}
	}

	// Hides the pop-up, stops the recorder, resets the seconds and removes the pending tick
	// through clear, so nothing is posted.
	public void cancelAudio() {
		try {
			mPopLayout.setVisibility(View.GONE);
			mNostartImg.setVisibility(View.VISIBLE);
			recorder.stopRecording();
			audioSecond = 0;
			clear();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void doneAudio() {
		try {
			mPopLayout.setVisibility(View.GONE);
			mNostartImg.setVisibility(View.VISIBLE);
			recorder.stopRecording();
			SelectPictureEvent event = new SelectPictureEvent();
			// The event names a fixed file in the audio directory, not a path returned by the
			// recorder, and carries the seconds counted by the timer.
			event.audioPath = CommonUtil.buildAudioDir() + File.separator + "idook_recorder.mp3";
			LogUtil.d("--audioPath=="+event.audioPath+",audioSecond=="+audioSecond);
			event.type = "voice";
			event.record_len = audioSecond;
			EventBus.getDefault().post(event);
			audioSecond = 0;
			// The tick loop is stopped before leaving, so no tick runs against the closed screen.
			mHandler.removeCallbacks(updateTimeTask);
			backAction(mFragmentId);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Both states show the same icon and differ only in the prompt. A marked cancel shows
	// audio_action_release, and otherwise audio_action_up is shown.
	public void changeStatus(boolean status) {
		if (status) {
			mPopDesc.setText(R.string.audio_action_release);
			mPopIcon.setImageResource(R.drawable.recording_ing);
		} else {
			mPopDesc.setText(R.string.audio_action_up);
			mPopIcon.setImageResource(R.drawable.recording_ing);
		}
	}
	
	public void changeActionBg(boolean click){
		if(click){
			mAudioAction.setText(R.string.audio_up_action);
		}else{
			mAudioAction.setText(R.string.audio_action);
		}
	}

	Runnable updateTimeTask = new Runnable() {

		@Override
		public void run() {
			// Each run counts one second and reschedules itself 1000 ms later. When the count
			// reaches totalCount, the recording is finished as if released.
			audioSecond = audioSecond + 1;
			mPopTime.setText(audioSecond + "\'");
			if (audioSecond == totalCount) {
				doneAudio();
			} else {
				mHandler.postDelayed(updateTimeTask, 1000);
			}
		}
	};

	int cancelDistance = CommonUtil.dip2px(30);

	@Click({ R.id.audio_back, R.id.audio_root })
	public void actionClick(View view) {
		switch (view.getId()) {
		case R.id.audio_back:
			backAction(mFragmentId);
			break;
		default:
			break;
		}
	}

	public void afterLoading() {
		mIsLoading = false;
		hideLoadingProgressDialog();
	}

	@Override
	public void clear() {
		// mHandler stays null until onCreate, so clear can run earlier without failing.
		if (null != mHandler && null != updateTimeTask) {
			mHandler.removeCallbacks(updateTimeTask);
		}
	}

	@Override
	public void initArgs(Bundle arguments) {
		if (arguments != null) {
			mFragmentId = arguments.getInt("fragment_id");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Raw Y is measured from the screen top, the same frame as mBottomTop, so the thresholds
		// do not depend on where the button sits.
		mTouchY = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mTouchY > mBottomTop) {
				mIsLongClick = true;
				changeActionBg(true);
				changeStatus(false);
				startAudio();
			}
			break;
		case MotionEvent.ACTION_MOVE:// 移动
			if (mIsLongClick) {
				// With mBottomTop 1770 and cancelDistance 90, a finger above 1680 px marks cancel.
				// Moving back down clears the mark.
				mCancelStatus = mBottomTop - mTouchY > cancelDistance;
				changeStatus(mCancelStatus);
			}
			break;
		case MotionEvent.ACTION_UP:// 离开
			LogUtil.d("--mTouchY==" + mTouchY+",status=="+mCancelStatus);
			changeActionBg(false);
			// On release, the mark from the last move decides between cancel and send. The flags
			// and the seconds are then reset for the next press.
			if (mCancelStatus) {
				cancelAudio();
				mCancelStatus = false;
			} else {
				doneAudio();
				mCancelStatus = false;
			}
			mIsLongClick = false;
			audioSecond = 0;
			break;
		}

		return false;
	}
}

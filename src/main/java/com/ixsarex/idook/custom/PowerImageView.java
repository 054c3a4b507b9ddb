/*
 * Makes an image blink while playing: begin posts a runnable on the main looper that flips the
 * alpha between 80 and 255 every 300 ms and reposts itself, and stop removes it and restores full
 * opacity. The auto_play attribute starts it from the constructor.
 */
package com.ixsarex.idook.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixsarex.idook.R;

/**
 * 播放状态图: begin() 后图片明暗交替闪动, stop() 停止并恢复
 */
public class PowerImageView extends ImageView {

	private static final int FRAME_DELAY = 300;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mPlaying;
	private boolean mDim;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			mDim = !mDim;
			setImageAlpha(mDim ? 80 : 255);
			mHandler.postDelayed(this, FRAME_DELAY);
		}
	};

	public PowerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PowerImageView);
		boolean autoPlay = a.getBoolean(R.styleable.PowerImageView_auto_play, false);
		a.recycle();
		if (autoPlay) {
			begin();
		}
	}

	public void begin() {
		// The guard keeps a second begin from posting another copy of the runnable, which would
		// double the blink rate.
		if (!mPlaying) {
			mPlaying = true;
			mHandler.post(mFrame);
		}
	}

	public void stop() {
		mPlaying = false;
		mHandler.removeCallbacks(mFrame);
		mDim = false;
		setImageAlpha(255);
	}
}

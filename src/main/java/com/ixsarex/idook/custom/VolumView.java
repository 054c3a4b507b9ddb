/*
 * Shows a stack of filled bars, one per whole unit of the latest volume rate, while recording. The
 * bars are placed using the screen size and status bar height stored in BaseApplication, not this
 * view's own size. updateVolumRate stores a rate and redraws. clear hides the bars until the next
 * update. toggleRecord switches drawing on and off.
 */
package com.ixsarex.idook.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;

/**
 * 录音中的音量波动控件
 */
public class VolumView extends View {

	private double volumRate = 0f;
	private boolean isRecording = true;

	/**
	 * Bar width 16dp, vertical step 6dp, bar height 3dp, and an offset of 8dp below the screen's
	 * middle.
	 */
	int width = CommonUtil.dip2px(16);
	int height = CommonUtil.dip2px(6);
	int scale = CommonUtil.dip2px(3);
	int offset = CommonUtil.dip2px(7+1);
	
	private int recordingColor = BaseApplication.getResColor(R.color.text_color_theme);

	public VolumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VolumView(Context context) {
		this(context, null);
	}

	public VolumView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void updateVolumRate(double newrate) {
		volumRate = newrate;
		isClear = false;
		invalidate(); // 更新界面
	}
	
	boolean isClear = false;

	public void clear() {
		isClear = true;
		invalidate();
	}
	
	public void toggleRecord() {
		isRecording = !isRecording;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		LogUtil.d("--start onDraw " + isRecording);
		// Nothing is drawn once recording is toggled off, nor after clear until the next volume.
		if (isRecording && !isClear) {
			Paint mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setColor(recordingColor);
			mPaint.setStyle(Paint.Style.FILL);

			// The cast truncates: 3.8 draws 3 bars, and any rate below 1 draws none.
			int size = (int) volumRate; // 计算应该画的长方形块数

			// Centers the bars on the screen width; this matches the view only if it spans the
			// full screen from x 0.
			int left = (BaseApplication.mScreenWidth - width)/2;  //控件两边的x坐标，相对整个屏幕的位置
			int right = left + width;
			LogUtil.d("---Volum left=="+left+",size=="+size);
			LogUtil.d("---Volum right=="+right);
			int bottom = (BaseApplication.mScreenHeight - BaseApplication.mStatusBarHeight)/2 + offset; //长方形块底部的y坐标
			int top = bottom - scale;  //长方形块顶部y的坐标

			// Each bar moves up one step before it is drawn. With 1dp as 1px and start bottom B,
			// the first bar spans B-9 to B-6 and the second spans B-15 to B-12, leaving 3px gaps.
			for (int i = 0; i < size; i++) {
				top -= height;
				bottom -= height;
				LogUtil.d("-- Volum left =="+left+",top =="+top+",right =="+right+ "bottom =="+bottom);
				canvas.drawRect(left, top, right, bottom, mPaint);

			}
		}
	}
}

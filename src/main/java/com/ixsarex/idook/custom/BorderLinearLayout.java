package com.ixsarex.idook.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixsarex.idook.R;


@SuppressLint({ "Recycle", "DrawAllocation" })
public class BorderLinearLayout extends LinearLayout {

	int mBorderColor;
	boolean mBorderLeft;
	boolean mBorderTop;
	boolean mBorderRight;
	boolean mBorderBottom;
	int mBorderWidth;
	
	// Built without attributes, all sides are off and the width is 0, so no border is drawn.
	public BorderLinearLayout(Context context) {
		super(context);
	}

	public BorderLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Indexes 0 to 3 are the side flags and default to on. Index 4 is the width and 5 the
		// color, both defaulting to 0, so nothing shows unless both are set.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderTextView);
		mBorderColor = mTypedArray.getColor(5, 0);
		mBorderLeft = mTypedArray.getBoolean(0, true);
		mBorderTop = mTypedArray.getBoolean(1, true);
		mBorderRight = mTypedArray.getBoolean(2, true);
		mBorderBottom = mTypedArray.getBoolean(3, true);
		mBorderWidth = (int) mTypedArray.getDimension(4, 0);
		mTypedArray.recycle();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		
		// Children draw first so the border lies over them.
		super.dispatchDraw(canvas);
		
		Paint mPaint = new Paint();
		mPaint.setColor(mBorderColor);
		if(mBorderLeft)
			canvas.drawRect(0, 0, mBorderWidth, getHeight(), mPaint);
		if(mBorderTop)
			canvas.drawRect(0, 0, getWidth(), mBorderWidth, mPaint);
		if(mBorderRight)
			canvas.drawRect(getWidth() - mBorderWidth, 0, getWidth(), getHeight(), mPaint);
		if(mBorderBottom)
			canvas.drawRect(0, getHeight() - mBorderWidth, getWidth(), getHeight(), mPaint);
	}
	
}

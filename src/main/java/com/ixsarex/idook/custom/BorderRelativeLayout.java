package com.ixsarex.idook.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixsarex.idook.R;

@SuppressLint({ "Recycle", "DrawAllocation" })
public class BorderRelativeLayout extends RelativeLayout {

	int mBorderColor;
	boolean mBorderLeft;
	boolean mBorderTop;
	boolean mBorderRight;
	boolean mBorderBottom;
	int mBorderWidth;
	
	public BorderRelativeLayout(Context context) {
		super(context);
	}

	// Same attribute indexes as BorderTextView: 0 to 3 are side flags defaulting to on, 4 is the
	// width and 5 the color, both defaulting to 0.
	public BorderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderTextView);
		mBorderColor = mTypedArray.getColor(5, 0);
		mBorderLeft = mTypedArray.getBoolean(0, true);
		mBorderTop = mTypedArray.getBoolean(1, true);
		mBorderRight = mTypedArray.getBoolean(2, true);
		mBorderBottom = mTypedArray.getBoolean(3, true);
		mBorderWidth = (int) mTypedArray.getDimension(4, 0);
		mTypedArray.recycle();
	}
	
	// The setters only store values and request no redraw, so the change appears on the next draw.
	public void setBorder(boolean left, boolean top, boolean right, boolean bottom) {
		mBorderLeft = left;
		mBorderTop = top;
		mBorderRight = right;
		mBorderBottom = bottom;
	}
	
	public void setBorderWidth(int width) {
		mBorderWidth = width;
	}
	
	public void setBorderColor(int color) {
		mBorderColor = color;
	}

	// Reads no attributes, so all sides stay off and the width stays 0 until setBorder and
	// setBorderWidth are called.
	public BorderRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		
		// The border is drawn after the children so it stays on top.
		super.dispatchDraw(canvas);
		
		Paint mPaint = new Paint();
		mPaint.setColor(mBorderColor);
		if(mBorderLeft)
			canvas.drawRect(0, 0, mBorderWidth, getHeight(), mPaint);
		if(mBorderTop)
			canvas.drawRect(0, 0, getWidth(), mBorderWidth, mPaint);
		// The right edge fills the last mBorderWidth pixels: width 100 with border 2 fills x 98 to
		// 100.
		if(mBorderRight)
			canvas.drawRect(getWidth() - mBorderWidth, 0, getWidth(), getHeight(), mPaint);
		if(mBorderBottom)
			canvas.drawRect(0, getHeight() - mBorderWidth, getWidth(), getHeight(), mPaint);
	}
}

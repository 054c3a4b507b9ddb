/*
 * Adds a border to a LinearLayout. A solid rectangle is painted along each enabled edge after the
 * children are drawn. Color, width and side flags come from the BorderTextView styleable
 * attributes.
 */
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

	// Only set by the attribute constructor; there are no setters on this class.
	int mBorderColor;
	boolean mBorderLeft;
	boolean mBorderTop;
	boolean mBorderRight;
	boolean mBorderBottom;
	int mBorderWidth;
	
	// Without attributes the flags stay false and the width and color stay 0, so no border is
	// drawn.
	public BorderLinearLayout(Context context) {
		super(context);
	}

	public BorderLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The side flags default to on. The width and the color both default to 0, so nothing
		// shows unless both are set.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderTextView);
		mBorderColor = mTypedArray.getColor(R.styleable.BorderTextView_borderColor, 0);
		mBorderLeft = mTypedArray.getBoolean(R.styleable.BorderTextView_borderLeft, true);
		mBorderTop = mTypedArray.getBoolean(R.styleable.BorderTextView_borderTop, true);
		mBorderRight = mTypedArray.getBoolean(R.styleable.BorderTextView_borderRight, true);
		mBorderBottom = mTypedArray.getBoolean(R.styleable.BorderTextView_borderBottom, true);
		// getDimension returns pixels as a float; the cast drops the fraction.
		mBorderWidth = (int) mTypedArray.getDimension(R.styleable.BorderTextView_borderWidth, 0);
		mTypedArray.recycle();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		
		// Children draw first, so the border paints over them.
		super.dispatchDraw(canvas);
		
		Paint mPaint = new Paint();
		mPaint.setColor(mBorderColor);
		// Each rectangle lies inside the view's bounds; on a 100x50 view with width 2, the left
		// edge covers x 0 to 2 and the right edge covers x 98 to 100, and they overlap the top and
		// bottom strips at the corners.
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

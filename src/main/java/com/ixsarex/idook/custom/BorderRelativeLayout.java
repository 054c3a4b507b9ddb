/*
 * Adds a border to a RelativeLayout. A filled rectangle is painted along each enabled edge on top
 * of the children. Unlike BorderLinearLayout, sides, width and color can also be changed through
 * setters after construction. The setters only store values and do not call invalidate, so a
 * change shows at the next redraw.
 */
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
	
	// Flags start false and width and color start 0, so nothing shows until the setters are
	// called.
	public BorderRelativeLayout(Context context) {
		super(context);
	}

	// Same attributes as BorderTextView: the side flags default to on, the width and the color
	// to 0.
	public BorderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderTextView);
		mBorderColor = mTypedArray.getColor(R.styleable.BorderTextView_borderColor, 0);
		mBorderLeft = mTypedArray.getBoolean(R.styleable.BorderTextView_borderLeft, true);
		mBorderTop = mTypedArray.getBoolean(R.styleable.BorderTextView_borderTop, true);
		mBorderRight = mTypedArray.getBoolean(R.styleable.BorderTextView_borderRight, true);
		mBorderBottom = mTypedArray.getBoolean(R.styleable.BorderTextView_borderBottom, true);
		mBorderWidth = (int) mTypedArray.getDimension(R.styleable.BorderTextView_borderWidth, 0);
		mTypedArray.recycle();
	}
	
	// Sets all four sides at once; call invalidate afterwards to see the change at once.
	public void setBorder(boolean left, boolean top, boolean right, boolean bottom) {
		mBorderLeft = left;
		mBorderTop = top;
		mBorderRight = right;
		mBorderBottom = bottom;
	}
	
	// Width in pixels, drawn inward from each enabled edge.
	public void setBorderWidth(int width) {
		mBorderWidth = width;
	}
	
	// A color int, not a resource id.
	public void setBorderColor(int color) {
		mBorderColor = color;
	}

	// Skips the styled attributes, so the border starts off just as in the one-argument
	// constructor.
	public BorderRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		
		// Drawing after the children keeps the border above them.
		super.dispatchDraw(canvas);
		
		Paint mPaint = new Paint();
		mPaint.setColor(mBorderColor);
		// With width w on an H-tall view, the bottom strip spans y from H-w to H.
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

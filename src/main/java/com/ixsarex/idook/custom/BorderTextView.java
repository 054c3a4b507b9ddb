/*
 * TextView that paints a solid border on its enabled edges over its text. It can also record a
 * width computed from its text plus a gap. The border values come either from a color resource
 * (all four sides, 1dp) or from XML attributes. The recorded width is only stored for callers
 * through getViewWidth; it does not set the view's layout size.
 */
package com.ixsarex.idook.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.utils.CommonUtil;

@SuppressLint({ "Recycle", "DrawAllocation" })
public class BorderTextView extends TextView {
	
	// Public, so callers can change color and width directly; the change shows on the next draw.
	public int mBorderColor;
	boolean mBorderLeft;
	boolean mBorderTop;
	boolean mBorderRight;
	boolean mBorderBottom;
	public int mBorderWidth;
	
	// Set only by setCustomText and setViewWidth, and read back through getViewWidth.
	int width;
	
	/**
	 * 四边带边框的控件
	 * @param context
	 * @param colorRes 边框颜色资源
	 */
	public BorderTextView(Context context, int colorRes) {
		
		// Borders on all four sides, 1dp wide, in the given resource's color, with the text
		// centered.
		super(context);
		mBorderColor = BaseApplication.getResColor(colorRes);
		mBorderLeft = true;
		mBorderTop = true;
		mBorderRight = true;
		mBorderBottom = true;
		mBorderWidth = CommonUtil.dip2px(1);
		setGravity(Gravity.CENTER);
	}
	
	
	public BorderTextView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
		// The side flags default to on. Width and color default to 0, so no border shows unless
		// both are set.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderTextView);
		mBorderColor = mTypedArray.getColor(R.styleable.BorderTextView_borderColor, 0);
		mBorderLeft = mTypedArray.getBoolean(R.styleable.BorderTextView_borderLeft, true);
		mBorderTop = mTypedArray.getBoolean(R.styleable.BorderTextView_borderTop, true);
		mBorderRight = mTypedArray.getBoolean(R.styleable.BorderTextView_borderRight, true);
		mBorderBottom = mTypedArray.getBoolean(R.styleable.BorderTextView_borderBottom, true);
		mBorderWidth = (int) mTypedArray.getDimension(R.styleable.BorderTextView_borderWidth, 0);
		mTypedArray.recycle();
	}

	// Reads no attributes, so the flags stay false and no border is drawn.
	public BorderTextView(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// The text draws first, so the border lies over it at the edges.
		super.onDraw(canvas);
		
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
	
	/**
	 * 设置文字，并且设置宽度
	 * @param text
	 * @param gap 在文字宽度之外增加的宽度
	 */
	public void setCustomText(CharSequence text, int gap) {
		// Measures with the view's own paint, so the text size and typeface currently set apply.
		TextPaint paint = this.getPaint();

		// Null or empty text gives width 0, and the gap is ignored.
		if (text == null || text.length() <= 0) {
			width = 0;
		} else {
			// A text measured at 40.7px with gap 20 gives 40 + 20 = 60.
			width = (int) Layout.getDesiredWidth(text, paint) + gap;// 测量text文字长度
		}
		setText(text);
	}


	public int getViewWidth() {
		return width;
	}

	// Overrides the stored number only; the layout is unchanged.
	public void setViewWidth(int width) {
		this.width = width;
	}

}

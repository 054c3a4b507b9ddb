/*
 * Draws a filled circle as large as the view's shorter side allows and centres a number inside it;
 * the circle colour comes from the bgColor attribute, red by default, or from setBackgroundColor.
 */
package com.ixsarex.idook.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixsarex.idook.R;

/**
 * 圆形消息数角标: 实心圆中间显示数字
 */
public class CircleView extends View {

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mText = "";

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mCirclePaint.setColor(a.getColor(R.styleable.CircleImageView_bgColor, Color.RED));
		a.recycle();
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Shows the number inside the circle. */
	public void setNotifiText(int count) {
		mText = String.valueOf(count);
		invalidate();
	}

	/** Colours the circle (the area around it stays transparent). */
	@Override
	public void setBackgroundColor(int color) {
		// Overridden so the colour goes to the circle paint rather than the view background.
		mCirclePaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		canvas.drawCircle(cx, cy, radius, mCirclePaint);
		// Text shrinks for three or more characters: with radius 20, "5" is drawn at size 24 and
		// "100" at 18.
		mTextPaint.setTextSize(radius * (mText.length() > 2 ? 0.9f : 1.2f));
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Ascent is negative, so subtracting half of ascent plus descent puts the middle of the
		// glyphs on cy.
		canvas.drawText(mText, cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
	}
}

/*
 * Single-line, centered, white TextView with a half-transparent dark shadow. setCustomText records
 * the text's measured width plus a gap (0 for null or empty text), which callers read through
 * getViewWidth.
 */
package com.ixsarex.idook.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.TextView;

public class CustomTextView extends TextView {

	private int width;

	public CustomTextView(Context context) {
		super(context);
		setSingleLine(true);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);

		// Blur radius 2, shifted 1px up, black at alpha 128 of 255.
		setShadowLayer(2f, 0f, -1f, Color.argb(128, 0, 0, 0));

	}

	public void setCustomText(CharSequence text, int gap) {

		TextPaint paint = this.getPaint();

		if (text == null || text.length() <= 0) {
			width = 0;
		} else {
			width = (int) Layout.getDesiredWidth(text, paint) + gap;// 测量text文字长度
		}
		setText(text);
	}

	public int getViewWidth() {
		return width;
	}

}

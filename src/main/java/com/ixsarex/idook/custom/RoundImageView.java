/*
 * Clips the image drawing to the largest circle centred in the view, rebuilding the path on every
 * draw so size changes are followed.
 */
package com.ixsarex.idook.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: 图片按控件内切圆裁剪
 */
public class RoundImageView extends ImageView {

	private final Path mClip = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mClip.reset();
		mClip.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
		// save and restore keep the clip from outlasting the image's own drawing.
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}

/* Stand-in for the app's fork of the edmodo cropper library (not served by any registry). A view
 * that shows a bitmap fitted inside it (setImageBitmap(bitmap, degrees) shows it turned clockwise by
 * degrees) under a crop window of a fixed aspect ratio. The window starts centred and as large as
 * fits, can be dragged by touch, and getCroppedImage() returns the image pixels under it.
 * Guidelines: 0 never, 1 while touching, 2 always. */
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
	Bitmap mBitmap;
	int mAspectRatioX = 1;
	int mAspectRatioY = 1;
	int mGuidelines = 1;
	// The crop window in image pixels.
	final RectF mCrop = new RectF();
	boolean mDragging;
	float mLastX, mLastY;
	final Paint mBorderPaint = new Paint();
	final Paint mGuidePaint = new Paint();
	final Paint mShadePaint = new Paint();

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2 * density);
		mGuidePaint.setColor(0x88FFFFFF);
		mGuidePaint.setStrokeWidth(density);
		mShadePaint.setColor(0xB0000000);
	}

	public void setImageBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap, 0);
	}

	public void setImageBitmap(Bitmap bitmap, int degrees) {
		if (bitmap != null && degrees % 360 != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		mBitmap = bitmap;
		resetCropWindow();
	}

	/** The bitmap as shown, i.e. after its rotation. */
	public Bitmap getImageBitMap() {
		return mBitmap;
	}

	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		mAspectRatioX = aspectRatioX;
		mAspectRatioY = aspectRatioY;
		resetCropWindow();
	}

	public void setGuidelines(int guidelines) {
		mGuidelines = guidelines;
		invalidate();
	}

	public Bitmap getCroppedImage() {
		if (mBitmap == null) {
			return null;
		}
		Rect r = new Rect();
		mCrop.round(r);
		r.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		return Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
	}

	void resetCropWindow() {
		if (mBitmap != null) {
			int w = mBitmap.getWidth(), h = mBitmap.getHeight();
			float cw = Math.min(w, h * (float) mAspectRatioX / mAspectRatioY);
			float ch = cw * mAspectRatioY / mAspectRatioX;
			mCrop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
		}
		invalidate();
	}

	/** Where the image is drawn: fitted and centred in the view. */
	RectF imageRect() {
		float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
		float w = mBitmap.getWidth() * scale, h = mBitmap.getHeight() * scale;
		float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
		return new RectF(left, top, left + w, top + h);
	}

	/** The crop window in view coordinates. */
	RectF windowRect(RectF image) {
		float scale = image.width() / mBitmap.getWidth();
		return new RectF(image.left + mCrop.left * scale, image.top + mCrop.top * scale,
				image.left + mCrop.right * scale, image.top + mCrop.bottom * scale);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		RectF image = imageRect();
		canvas.drawBitmap(mBitmap, null, image, null);
		RectF win = windowRect(image);
		canvas.drawRect(image.left, image.top, image.right, win.top, mShadePaint);
		canvas.drawRect(image.left, win.bottom, image.right, image.bottom, mShadePaint);
		canvas.drawRect(image.left, win.top, win.left, win.bottom, mShadePaint);
		canvas.drawRect(win.right, win.top, image.right, win.bottom, mShadePaint);
		if (mGuidelines == 2 || mGuidelines == 1 && mDragging) {
			for (int i = 1; i < 3; i++) {
				float x = win.left + win.width() * i / 3, y = win.top + win.height() * i / 3;
				canvas.drawLine(x, win.top, x, win.bottom, mGuidePaint);
				canvas.drawLine(win.left, y, win.right, y, mGuidePaint);
			}
		}
		canvas.drawRect(win, mBorderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		RectF image = imageRect();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDragging = windowRect(image).contains(event.getX(), event.getY());
			mLastX = event.getX();
			mLastY = event.getY();
			invalidate();
			return mDragging;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				float scale = image.width() / mBitmap.getWidth();
				float dx = (event.getX() - mLastX) / scale, dy = (event.getY() - mLastY) / scale;
				// Keep the window inside the image.
				dx = Math.max(-mCrop.left, Math.min(dx, mBitmap.getWidth() - mCrop.right));
				dy = Math.max(-mCrop.top, Math.min(dy, mBitmap.getHeight() - mCrop.bottom));
				mCrop.offset(dx, dy);
				mLastX = event.getX();
				mLastY = event.getY();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			invalidate();
			return true;
		}
		return false;
	}
}

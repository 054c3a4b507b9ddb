package com.ixsarex.idook.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: 上下拖动选择 WheelAdapter 中的一项, 每拖过一项的高度移动一项。
 * 当前项大字居中(后接 label), 上下各两项小字显示。
 */
public class WheelView extends View {

	/** Items shown above and below the current one. */
	private static final int SIDE_ITEMS = 2;

	/** Text size of the current item in px; neighbours are drawn smaller. */
	public int TEXT_SIZE = 30;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean isCyclic;
	private String label;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private float lastY;
	private float scrollingOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index past either end is clamped to the first or last item. Listeners hear (old, new)
	 * when the item changes.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		// also redraws an unchanged item whose adapter changed (the day wheel after a month change)
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	/** The item text at index, wrapping when cyclic; null outside the items. */
	private String itemAt(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (isCyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	/** Moves by delta items: wraps when cyclic, stops at the ends otherwise. */
	private void moveBy(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int index = currentItem + delta;
		if (isCyclic) {
			index = ((index % count) + count) % count;
		}
		setCurrentItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null || adapter.getMaximumLength() < 0 ? 4 : adapter.getMaximumLength();
		int width = (length + (label == null ? 0 : label.length()) + 1) * TEXT_SIZE;
		int height = getItemHeight() * (SIDE_ITEMS * 2 + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f + scrollingOffset;

		canvas.drawLine(0, getHeight() / 2f - itemHeight / 2f, getWidth(), getHeight() / 2f - itemHeight / 2f, linePaint);
		canvas.drawLine(0, getHeight() / 2f + itemHeight / 2f, getWidth(), getHeight() / 2f + itemHeight / 2f, linePaint);

		for (int i = -SIDE_ITEMS - 1; i <= SIDE_ITEMS + 1; i++) {
			String text = itemAt(currentItem + i);
			if (text == null) {
				continue;
			}
			if (i == 0) {
				itemPaint.setTextSize(TEXT_SIZE);
				itemPaint.setColor(Color.BLACK);
				if (label != null) {
					text = text + label;
				}
			} else {
				itemPaint.setTextSize(TEXT_SIZE * (Math.abs(i) == 1 ? 0.8f : 0.65f));
				itemPaint.setColor(Color.GRAY);
			}
			Paint.FontMetrics fm = itemPaint.getFontMetrics();
			float y = centerY + i * itemHeight - (fm.ascent + fm.descent) / 2;
			canvas.drawText(text, centerX, y, itemPaint);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return false;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollingOffset += event.getY() - lastY;
			lastY = event.getY();
			// dragging down brings the previous items into the centre
			while (scrollingOffset >= itemHeight) {
				scrollingOffset -= itemHeight;
				moveBy(-1);
			}
			while (scrollingOffset <= -itemHeight) {
				scrollingOffset += itemHeight;
				moveBy(1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// a drag past half an item snaps to the next one
			if (scrollingOffset > itemHeight / 2f) {
				moveBy(-1);
			} else if (scrollingOffset < -itemHeight / 2f) {
				moveBy(1);
			}
			scrollingOffset = 0;
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
}

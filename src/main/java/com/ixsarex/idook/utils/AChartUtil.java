/*
 * Builds a single-series line chart without a charting library. setchart parses the value strings
 * into floats and puts a LineChartView, full width and 200 dp high, into the cleared container.
 * The view sizes its plot area from the text size and the widest x label, scales values from 0 to
 * their maximum, and draws a line with a dot and a value at each point.
 */
package com.ixsarex.idook.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 折线图: 在容器里放一个自己绘制的单线折线图
 */
public class AChartUtil {

	/**
	 * Replaces the container's content with a line chart of values (y from 0 to the largest
	 * value), xLabels under the axis, xTitle under them, chartTitle on top and titles[0] as the
	 * legend, drawn in colors[0].
	 */
	public static void setchart(Context context, LinearLayout layout, String[] titles, int[] colors,
			List<String> xLabels, List<String> values, String xTitle, String chartTitle) {
		layout.removeAllViews();
		// A value that is not a number is plotted as 0; for example "3.5" parses to 3.5 and "n/a"
		// gives 0.
		float[] data = new float[values.size()];
		for (int i = 0; i < data.length; i++) {
			try {
				data[i] = Float.parseFloat(values.get(i));
			} catch (NumberFormatException e) {
				data[i] = 0;
			}
		}
		// Only the first title and colour are used; colors must have at least one entry.
		LineChartView chart = new LineChartView(context, titles.length > 0 ? titles[0] : null, colors[0], xLabels,
				data, xTitle, chartTitle);
		layout.addView(chart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				CommonUtil.dip2px(200)));
	}

	static class LineChartView extends View {
		private final String mSeries;
		private final List<String> mXLabels;
		private final float[] mValues;
		private final String mXTitle;
		private final String mTitle;
		private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path mPath = new Path();

		LineChartView(Context context, String series, int color, List<String> xLabels, float[] values,
				String xTitle, String title) {
			super(context);
			mSeries = series;
			mXLabels = xLabels;
			mValues = values;
			mXTitle = xTitle;
			mTitle = title;
			mTextPaint.setColor(Color.DKGRAY);
			mTextPaint.setTextSize(CommonUtil.dip2px(10));
			mAxisPaint.setColor(Color.LTGRAY);
			mAxisPaint.setStrokeWidth(1);
			mLinePaint.setColor(color);
			mLinePaint.setStrokeWidth(CommonUtil.dip2px(2));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float text = mTextPaint.getTextSize();
			int count = mValues.length;
			// Only indices that have both a value and a label get a label drawn.
			int labels = Math.min(count, mXLabels.size());
			float widest = 0;
			for (int i = 0; i < labels; i++) {
				widest = Math.max(widest, mTextPaint.measureText(mXLabels.get(i)));
			}
			// The left margin fits the y scale text and half of the first label, which is centred
			// on the axis.
			float left = Math.max(text * 3, widest / 2);
			// the last label is centred on the right end: leave room for its half
			float right = getWidth() - Math.max(text, widest / 2);
			float top = text * 3;
			float bottom = getHeight() - text * 3.5f;

			// title at the top, legend at the top right
			mTextPaint.setTextAlign(Paint.Align.LEFT);
			if (mTitle != null) {
				canvas.drawText(mTitle, left, text * 1.5f, mTextPaint);
			}
			if (mSeries != null) {
				float legendX = right - mTextPaint.measureText(mSeries);
				canvas.drawText(mSeries, legendX, text * 1.5f, mTextPaint);
				canvas.drawLine(legendX - text * 2, text * 1.2f, legendX - text * 0.5f, text * 1.2f, mLinePaint);
			}

			float max = 0;
			for (float v : mValues) {
				max = Math.max(max, v);
			}
			// An all-zero or negative set scales against 1, so the division below never uses 0;
			// negative values then fall below the x axis.
			if (max <= 0) {
				max = 1;
			}

			// axes, the top grid line and the y scale 0 .. max
			canvas.drawLine(left, top, left, bottom, mAxisPaint);
			canvas.drawLine(left, bottom, right, bottom, mAxisPaint);
			canvas.drawLine(left, top, right, top, mAxisPaint);
			mTextPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText("0", left - text * 0.3f, bottom, mTextPaint);
			canvas.drawText(formatValue(max), left - text * 0.3f, top + text * 0.4f, mTextPaint);

			// With one value, step is 0 and the point is centred; with more values, step spaces
			// them so the last one lands on right.
			float step = count > 1 ? (right - left) / (count - 1) : 0;

			// x labels under the axis, skipping some when they would overlap
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			// every is the label stride: with widest 40, text 10 and step 20, it is ceil(50 / 20)
			// = 3, so only labels 0, 3 and 6 are drawn.
			int every = step > 0 ? Math.max(1, (int) Math.ceil((widest + text) / step)) : 1;
			for (int i = 0; i < labels; i += every) {
				float x = count > 1 ? left + i * step : (left + right) / 2;
				canvas.drawText(mXLabels.get(i), x, bottom + text * 1.4f, mTextPaint);
			}
			if (mXTitle != null) {
				canvas.drawText(mXTitle, (left + right) / 2, bottom + text * 3f, mTextPaint);
			}

			// the line with a dot and its value on each point
			mPath.reset();
			// The same paint strokes the line and then fills the dots, so its style is switched
			// between the two passes.
			mLinePaint.setStyle(Paint.Style.STROKE);
			for (int i = 0; i < count; i++) {
				float x = count > 1 ? left + i * step : (left + right) / 2;
				// y maps 0 to bottom and max to top: with top 30, bottom 165 and max 10, a value
				// of 4 lands at 165 - 135 * 4 / 10 = 111.
				float y = bottom - (bottom - top) * mValues[i] / max;
				if (i == 0) {
					mPath.moveTo(x, y);
				} else {
					mPath.lineTo(x, y);
				}
			}
			canvas.drawPath(mPath, mLinePaint);
			mLinePaint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < count; i++) {
				float x = count > 1 ? left + i * step : (left + right) / 2;
				float y = bottom - (bottom - top) * mValues[i] / max;
				canvas.drawCircle(x, y, mLinePaint.getStrokeWidth() * 1.5f, mLinePaint);
				canvas.drawText(formatValue(mValues[i]), x, y - text * 0.6f, mTextPaint);
			}
		}

		private static String formatValue(float value) {
			// Whole numbers drop the fraction: 5.0 shows as "5" and 2.5 as "2.5".
			return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
		}
	}
}

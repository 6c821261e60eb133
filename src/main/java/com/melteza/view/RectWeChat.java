/*
 * Draws a traffic bar chart: grid lines at a quarter, half and three quarters of the height,
 * labelled with the full scale, half of it and 0, date ticks 14, 9 and 4 days before lastDate, and
 * up to 15 overlaid bar pairs running right to left. Each bar steps textWidth further left from
 * the same start the ticks use, so bar j lines up with the day j days before lastDate. sysTraffic
 * drives the scale and the bar count, and appTraffic must hold at least as many entries as are
 * drawn.
 */
package com.melteza.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;

import com.melteza.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RectWeChat extends View {
	private int bottomY;
	private Context context;
	private long lastDate = System.currentTimeMillis();
	private final static long MEGABYTE = 1048576L;
	/**
	 * Upper bound of the scale in bytes; it persists between draws and returns to 60 MB only when
	 * sysTraffic is null or empty.
	 */
	private long maxTraffic = 60 * MEGABYTE;
	private int middleY;
	private List<Long> appTraffic;
	private List<Long> sysTraffic;
	private int topY;

	public RectWeChat(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private static String formatDate(long time) {
		return new SimpleDateFormat("MM月d日").format(new Date(time));
	}

	/**
	 * Returns the top y of a bar, not a height. Zero or negative traffic gives bottomY, an empty
	 * bar, and a ratio above 1.1 gives 25. Otherwise y = bottomY + 1 - (bottomY - topY) * ratio,
	 * floored at 25: with bottomY 300, topY 100 and 30 MB of a 60 MB scale, y is 201.
	 */
	private int getBarHeight(long traffic) {
		int barHeight;
		if (traffic <= 0L) {
			barHeight = this.bottomY;
		} else {
			barHeight = 25;
			int i = this.bottomY - this.topY;
			float per = (float) traffic / this.maxTraffic;
			if (per > 1.1D) {
				return barHeight;
			}
			per = (this.bottomY + 1 - i * per);
			barHeight = (int) per;
			if (barHeight <= 25) {
				barHeight = 25;
			}
			return barHeight;
		}
		return barHeight;
	}

	private long getPerDayLong() {
		return 24 * (1000L * 60 * 60);
	}


	/**
	 * Clears only sysTraffic; appTraffic is kept.
	 */
	public final void reset() {
		setSysTraffic(null);
		invalidate();
	}

	@SuppressLint("DrawAllocation") @Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		int leftPadding = getPaddingLeft();
		int rightPadding = getPaddingRight();
		int width = getWidth();
		int height = getHeight();
		// With height 400, bias is 100, giving bottomY 300, middleY 200 and topY 100.
		int bias = height / 4;
		int textWidth = NetworkUtil.toPixels(context, NetworkUtil.getDefaultTextSize() + 2);
		int barWidth = NetworkUtil.toPixels(context, 8);
		this.bottomY = (height - bias);
		this.middleY = (this.bottomY - bias);
		this.topY = (this.middleY - bias);

		int firstLeftX = width - rightPadding * 6;
		int secondLeftX = firstLeftX - textWidth * 14;
		int thirdLeftX = firstLeftX - textWidth * 9;
		int fourthLeftX = firstLeftX - textWidth * 4;

		paint.setColor(Color.BLACK);
		canvas.drawLine(0 + leftPadding, this.bottomY, width - rightPadding * 4, this.bottomY, paint);
		canvas.drawLine(0 + leftPadding, this.middleY, width - rightPadding * 4, this.middleY, paint);
		canvas.drawLine(0 + leftPadding, this.topY, width - rightPadding * 4, this.topY, paint);

		// This local shadows the field. An empty sysTraffic is treated as no data.
		Long maxTraffic = 0L;
		if ((this.sysTraffic == null) || this.sysTraffic.isEmpty()) {
			this.maxTraffic = (60 * MEGABYTE);
		} else {
			maxTraffic = Collections.max(sysTraffic);
		}
		// The scale grows by 40 MB per whole multiple once the peak reaches twice it: a 150 MB
		// peak on 60 MB gives 2 and a 140 MB scale; a 100 MB peak gives 1, leaves the scale, and
		// its bars are capped at y 25.
		int i = (int) (maxTraffic / this.maxTraffic);
		if (i > 1) {
			this.maxTraffic += i * 40 * MEGABYTE;
		}

		paint.setTextSize(NetworkUtil.getDefaultTextSize());
		canvas.drawText("0.00MB", width - rightPadding * 3, 2 + this.bottomY, paint);
		canvas.drawText(Formatter.formatFileSize(context, this.maxTraffic / 2L), width - rightPadding * 3, 2 + this.middleY, paint);
		canvas.drawText(Formatter.formatFileSize(context, this.maxTraffic), width - rightPadding * 3, 2 + this.topY, paint);

		paint.setTextSize(NetworkUtil.getDefaultTextSize() + 10);
		paint.setFakeBoldText(true);
		paint.setColor(Color.BLACK);
		canvas.drawRect(secondLeftX, this.bottomY, secondLeftX + 1, this.bottomY + 8, paint);
		canvas.drawRect(thirdLeftX, this.bottomY, thirdLeftX + 1, this.bottomY + 8, paint);
		canvas.drawRect(fourthLeftX, this.bottomY, fourthLeftX + 1, this.bottomY + 8, paint);

		canvas.drawText(formatDate(this.lastDate - getPerDayLong() * 14L), secondLeftX, this.bottomY + 28, paint);
		canvas.drawText(formatDate(this.lastDate - getPerDayLong() * 9L), thirdLeftX, this.bottomY + 28, paint);
		canvas.drawText(formatDate(this.lastDate - getPerDayLong() * 4L), fourthLeftX, this.bottomY + 28, paint);
		if ((this.sysTraffic == null) || (this.sysTraffic.size() == 0)) {
			return;
		}

		int j = 0;
		for (;;) {
			if ((j >= this.sysTraffic.size()) || (j > 14)) {
				break;
			}

			paint.setColor(Color.GRAY);
			canvas.drawRect(firstLeftX, getBarHeight(sysTraffic.get(j)), firstLeftX + barWidth, this.bottomY, paint);
			paint.setColor(Color.GREEN);
			canvas.drawRect(firstLeftX, getBarHeight(appTraffic.get(j)), firstLeftX + barWidth, this.bottomY, paint);

			firstLeftX -= textWidth;
			j++;
		}
	}

	public void setAppTraffic(List<Long> appTraffic) {
		this.appTraffic = appTraffic;
	}

	public void setLastDate(long lastDate) {
		this.lastDate = lastDate;
	}

	public void setSysTraffic(List<Long> sysTraffic) {
		this.sysTraffic = sysTraffic;
	}
}

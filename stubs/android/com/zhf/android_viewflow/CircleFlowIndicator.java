// Stand-in for android-viewflow's circle indicator: one dot a page, the current one filled.
package com.zhf.android_viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for android-viewflow's circle indicator: one dot a page, the current one filled.
 */
public class CircleFlowIndicator extends View {
	private int count;
	private int current;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setCount(int count) {
		this.count = count;
		invalidate();
	}

	void onSwitched(int position) {
		current = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float radius = 4 * getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (radius * 4 * Math.max(count, 1)), widthMeasureSpec),
				resolveSize((int) (radius * 3), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = 4 * getResources().getDisplayMetrics().density;
		float left = (getWidth() - radius * 4 * count) / 2 + radius * 2;
		for (int i = 0; i < count; i++) {
			paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(0xff1ea883);
			canvas.drawCircle(left + i * radius * 4, getHeight() / 2f, radius, paint);
		}
	}
}

/*
 * Draws a pill-shaped track and a round knob from one boolean. Clicks flip the boolean through
 * onClick, while setSwitchStatus sets it quietly from code.
 */
package com.brivovo.weimiaolife;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap turns it over and tells the listener.
 */
public class SwitchView extends View implements View.OnClickListener {
	private boolean open = false;
	private OnSwitchChangeListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public interface OnSwitchChangeListener {
		void onSwitchChanged(boolean open);
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		this.listener = listener;
	}

	/** Sets the state without telling the listener. */
	public void setSwitchStatus(boolean open) {
		this.open = open;
		invalidate();
	}

	@Override
	public void onClick(View v) {
		// The state flips first, so the listener receives the new value.
		setSwitchStatus(!open);
		if (listener != null) {
			listener.onSwitchChanged(open);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 52×30 dp unless the parent fixes or caps a size; at density 2 that is 104×60
		// px.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		rect.set(0, 0, w, h);
		paint.setColor(open ? 0xff1ea883 : 0xffcccccc);
		// A radius of h/2 rounds both ends of the track into half circles.
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(0xffffffff);
		// The knob's centre sits one radius in from the left or right end, and the knob is 3 px
		// smaller than that radius. With w 104 and h 60, the centre is at x 30 or 74 and the
		// radius is 27.
		canvas.drawCircle(open ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
	}
}

/*
 * Draws a circular progress indicator: a background ring, a progress arc that starts at the top
 * and sweeps clockwise, and an optional centred percentage. The look is read once from XML
 * attributes in the constructor and kept in final fields. Only progress changes afterwards,
 * through setProgress, which clamps the value and schedules a redraw.
 */
package com.alviro.xui_1.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alviro.xui_1.R;

/** A ring filled clockwise with the progress (0..max), with the percent inside; setProgress works from any thread. */
public class RoundProgressBar extends View {
	/**
	 * The style attribute value that switches to a filled pie sector with no text. Any other value
	 * draws a stroked ring.
	 */
	private static final int FILL = 1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final int roundColor, roundProgressColor, textColor, max, style;
	private final float roundWidth, textSize;
	private final boolean textIsDisplayable;
	/**
	 * volatile because setProgress may run on a background thread while onDraw reads the value on
	 * the UI thread.
	 */
	private volatile int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		float dp = getResources().getDisplayMetrics().density;
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.rgb(0x33, 0x99, 0x33));
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 3 * dp);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.DKGRAY);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 9 * dp);
		// Clamped to at least 1, so the divisions by max in onDraw never divide by zero.
		max = Math.max(1, a.getInteger(R.styleable.RoundProgressBar_max, 100));
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, 0);
		// The TypedArray is recycled only after every attribute has been read, since it must not
		// be used after recycling.
		a.recycle();
	}

	public void setProgress(int progress) {
		// Keeps progress within 0..max. For example, with max 100, an input of 130 becomes 100 and
		// -5 becomes 0.
		this.progress = Math.max(0, Math.min(max, progress));
		// Uses postInvalidate rather than invalidate, so calls from non-UI threads are allowed.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is inset by half the stroke width so the ring's outer edge touches the view's
		// shorter side. For example, a 100x80 view with a 6px stroke gives r = 40 - 3 = 37.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - roundWidth / 2;
		paint.setStrokeWidth(roundWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, r, paint);
		oval.set(cx - r, cy - r, cx + r, cy + r);
		paint.setColor(roundProgressColor);
		paint.setStyle(style == FILL ? Paint.Style.FILL : Paint.Style.STROKE);
		// The sweep is proportional and starts at -90 degrees, which is 12 o'clock. For example,
		// progress 25 of max 100 gives 90 degrees. useCenter is true only in fill style, which
		// makes a pie slice.
		canvas.drawArc(oval, -90, 360f * progress / max, style == FILL, paint);
		if (textIsDisplayable && style != FILL) {
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			// Shows an integer percent, computed as progress * 100 / max. For example, 7 of 30
			// gives 700/30 = 23%. Subtracting half of ascent plus descent centres the glyphs
			// vertically on cy.
			canvas.drawText(progress * 100 / max + "%", cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}
}

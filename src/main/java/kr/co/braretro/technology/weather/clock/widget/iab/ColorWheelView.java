/*
 * Draws a hue ring around a center disc in a fixed 400-pixel square and picks colors by touch.
 * Pressing or dragging anywhere outside the disc sets the disc to the ring color at that angle via
 * colorAt. A press that starts on the disc instead arms a confirm gesture, and lifting inside the
 * disc reports the disc's color to the listener.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

class ColorWheelView extends View {
	private Paint ringPaint;
	private Paint centerPaint;
	private final int[] hueColors;
	private boolean touchingCenter;
	private boolean centerActive;
	private ColorSelectionListener listener;

	ColorWheelView(Context context, ColorSelectionListener listener, int initialColor) {

		super(context);
		this.listener = listener;
		// The first and last stops match, so the sweep closes without a seam at angle 0; colorAt
		// samples this same array, which keeps the picked color in line with the drawn ring.
		hueColors = new int[] {0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};
		SweepGradient sweepGradient = new SweepGradient(0, 0, hueColors, null);
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setShader(sweepGradient);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(32);
		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		centerPaint.setColor(initialColor);
		centerPaint.setStrokeWidth(5);
	}

	/**
	 * Linear blend of one channel, rounded: from 0 to 255 at 0.5 gives round(127.5) = 128.
	 */
	private int interpolate(int color0, int color1, float alpha) {
		return Math.round(color0 + (color1 - color0) * alpha);
	}

	private int colorAt(final int colors[], final float fraction) {
		if(fraction <= 0) {
			return colors[0];
		}
		if(fraction >= 1) {
			return colors[colors.length - 1];
		}

		// Spreads the fraction over colors.length - 1 segments; with 7 stops, 0.25 scales to 1.5,
		// so idx is 1 and each channel lies halfway between stops 1 and 2.
		float scaledFraction = fraction * (colors.length - 1);
		int idx = (int) scaledFraction;
		scaledFraction -= idx;
		final int color0 = colors[idx];
		final int color1 = colors[idx + 1];
		return Color.argb(interpolate(Color.alpha(color0), Color.alpha(color1), scaledFraction),
				interpolate(Color.red(color0), Color.red(color1), scaledFraction),
				interpolate(Color.green(color0), Color.green(color1), scaledFraction),
				interpolate(Color.blue(color0), Color.blue(color1), scaledFraction));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Radius inset by half the 32-pixel stroke, 200 - 16 = 184, so the ring spans radii 168 to
		// 200 and reaches the edge of the 400-pixel view.
		float r = 200 - ringPaint.getStrokeWidth() * 0.5f;
		canvas.translate(200, 200);
		canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);
		canvas.drawCircle(0, 0, 32, centerPaint);

		// Halo around the disc while a press that began there is held: full opacity with the
		// finger inside, half when dragged out. Style and color are restored afterwards so the
		// dimmed alpha never reaches the reported color.
		if (touchingCenter) {
			final int color = centerPaint.getColor();
			centerPaint.setStyle(Paint.Style.STROKE);
			if (centerActive)
				centerPaint.setAlpha(0xFF);
			else
				centerPaint.setAlpha(0x80);
			canvas.drawCircle(0, 0, 32 + centerPaint.getStrokeWidth(), centerPaint);
			centerPaint.setStyle(Paint.Style.FILL);
			centerPaint.setColor(color);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(400, 400);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		float x = event.getX() - 200;
		float y = event.getY() - 200;

		boolean inCenter = Math.sqrt(x * x + y * y) <= 32;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchingCenter = inCenter;
			if (inCenter) {
				centerActive = true;
				invalidate();
				break;
			}
			// a press on the ring picks a color like a move does
		case MotionEvent.ACTION_MOVE:
			if (touchingCenter) {
				if (centerActive != inCenter) {
					centerActive = inCenter;
					invalidate();
				}
			} else {
				// atan2 gives -π to π; dividing by 2π yields -0.5 to 0.5, and negatives shift up
				// by one, so -π/2 becomes 0.75.
				float angle = (float) Math.atan2(y, x);
				float unit = (float) (angle / (2 * Math.PI));
				if (unit < 0) {
					unit += 1;
				}
				centerPaint.setColor(colorAt(hueColors, unit));
				invalidate();
			}
			break;
		// Reports only when the press both began and ended on the disc; releasing anywhere else
		// just clears the halo.
		case MotionEvent.ACTION_UP:
			if (touchingCenter) {
				if (inCenter) {
					listener.onColorPicked(centerPaint.getColor());
				}
				touchingCenter = false;
				invalidate();
			}
			break;
		}
		// Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
		// coming to this view.
		return true;
	}
}

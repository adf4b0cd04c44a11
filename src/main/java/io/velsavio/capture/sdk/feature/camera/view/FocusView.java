package io.velsavio.capture.sdk.feature.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import io.velsavio.capture.sdk.R;

/**
 * Focus view component.
 */
public class FocusView extends View {
	private static final String TAG = FocusView.class.getSimpleName();
	
	/** Touch point coordinates */
	private float						touchX;
	private float						touchY;

	/** Bounds of the rotating arcs */
	private RectF						focusRect;
	private int							halfSize;
	int									radius;
	int									radiusUpperLimit;
	int									radiusLowerLimit;
	private int							arcStart1;
	private int							arcStart2;
	private int							arcStart3;

	/** Whether to draw the focus indicator or not */
	boolean								drawEnabled	= false;
	
	boolean								indicatorEnabled = true;

	/** Drawing paint color of close circle (thick) */
	Paint								thickPaint	= new Paint();

	/** Drawing paint color of animated arcs (thin) */
	final Paint							thinPaint;

	/**
	 * Public constructor with default attribute set.
	 */
	public FocusView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		thickPaint.setStyle(Paint.Style.STROKE);
		thickPaint.setStrokeWidth(6.0f);
		thickPaint.setColor(getResources().getColor(R.color.com_velsavio_camera_focus_area_indicator));

		thinPaint = new Paint();
		thinPaint.setStyle(Paint.Style.STROKE);
		thinPaint.setStrokeWidth(2.0f);
		thinPaint.setColor(getResources().getColor(R.color.com_velsavio_camera_focus_area_indicator));
	}

	/**
	 * Sets the touch point and the indicator geometry used by
	 * {@link #onDraw(Canvas)}.
	 * 
	 * @param enableDraw whether the indicator is drawn
	 * @param touchAreaX touch point X
	 * @param touchAreaY touch point Y
	 */
	public final void setTouchCoordinates( final boolean enableDraw, final float touchAreaX, final float touchAreaY) {
		new StringBuilder(".setTouchCoordinates() - setting touch coordinates as x: ").append(touchAreaX).append(", y: ").append(touchAreaY);

		touchX = touchAreaX;
		touchY = touchAreaY;
		drawEnabled = enableDraw;
		// getDimension already returns pixels, so it is used as is. For
		// example, 40 px at density 2.0 gives a radius of 40.
		radius = (int) getResources().getDimension(R.dimen.velsavio_focus_radius);
		// A radius above 30 uses a 60 px arc square with lower limit radius - 30. Otherwise it
		// uses a 30 px square, lower limit 5 and a thick stroke of 3. The stroke is not restored
		// on later calls.
		if (radius > 30) {
			halfSize = 30;
			radiusLowerLimit = radius - 30;
		} else {
			halfSize = 15;
			radiusLowerLimit = 5;
			thickPaint.setStrokeWidth(1.0f);
			thickPaint.setStrokeWidth(3.0f);
		}
		// The arc square is centred on the touch point. For example, touch (100, 200) with half
		// size 30 gives (70, 170)-(130, 230).
		focusRect = new RectF(touchX - halfSize, touchY - halfSize, touchX + halfSize, touchY + halfSize);

		new StringBuilder("Radius set to ").append(radius);
		// The upper limit is always 20 px above the radius.
		radiusUpperLimit = radius + 20;

		new StringBuilder("mRadiusUpperLimit set to ").append(radiusUpperLimit);
		new StringBuilder("mRadiusLowerLimit set to ").append(radiusLowerLimit);

		// Three arcs start 120° apart and each spans 60°, covering half the ring with equal gaps.
		arcStart1 = 0;
		arcStart2 = 120;
		arcStart3 = 240;
		getResources().getDisplayMetrics();
	}

	/**
	 * Draws the focus circle and three rotating arcs around the touch point.
	 * 
	 * @param canvas the canvas instance for animated drawing operations
	 */
	@Override
	public void onDraw(final Canvas canvas) {
		// Each draw turns the arcs by 1°. onDraw never invalidates itself, so rotation needs
		// redraws triggered elsewhere.
		if (drawEnabled) {
			canvas.drawCircle(touchX, touchY, radius, thickPaint);
			arcStart1++;
			arcStart2++;
			arcStart3++;
			canvas.drawArc(focusRect, arcStart1, 60, false, thinPaint);
			canvas.drawArc(focusRect, arcStart2, 60, false, thinPaint);
			canvas.drawArc(focusRect, arcStart3, 60, false, thinPaint);
		}

	}
}

/*
 * Stacks the camera tab views vertically and draws a selection bar along the right edge beside the
 * selected child, plus a full-height divider bar at the same x. CameraNavigationTabBarLayout sets
 * the package-visible fields selectedIndex, previousIndex, selectionOffset and animating, then
 * invalidates. onDraw reads those fields and invalidates itself again for a few frames so the bar
 * slides from the previous tab. Indicator colors come from a TabColorizer when one is set,
 * otherwise from the ColorHolder arrays. Before accessibility events go out, each tab's content
 * description is set from its tag and activated state.
 */
package io.velsavio.capture.sdk.feature.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.feature.camera.view.CameraNavigationTabBarLayout.TabColorizer;

/**
 * Vertical strip of camera tabs with a selection indicator on its right edge.
 */
public class TabStrip extends LinearLayout {
	private static final String TAG = TabStrip.class.getSimpleName();
	private final int	indicatorWidth;
	private final Paint	indicatorPaint;
	private final Paint	dividerPaint;
	private final int	dividerWidth;
	private final int	dividerColor;
	private final ColorHolder	colorHolder;
	private TabColorizer		colorizer;
	int selectedIndex;
	int previousIndex;
	int animationStep = 0;
	boolean animating;
	
	float selectionOffset;
	
	/**
	 * Creates the tab strip.
	 */
	TabStrip(final Context context) {
		this(context, (byte) 0);
	}

	private TabStrip(final Context context, final byte x) {
		super(context, null);
		setWillNotDraw(false);
		setOrientation(LinearLayout.VERTICAL);
		final float density = getResources().getDisplayMetrics().density;
		final TypedValue outValue = new TypedValue();
		// The theme's colorForeground is the base color of the divider, drawn at alpha 38 by
		// dividerPaint.
		context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
		final int bgColor = outValue.data;

		/** Set colors */
		dividerColor = withAlpha(bgColor, (byte) 38);

		/** Color holder */
		colorHolder = new ColorHolder();
		// Default white indicator; the CameraNavigationTabBarLayout constructor replaces it
		// through setSelectedIndicatorColors.
		colorHolder.indicatorColors = new int[] { Color.WHITE };
		colorHolder.dividerColors = new int[] { withAlpha(bgColor, (byte) 32) };

		/** Init geometry attributes */
		int SELECTED_INDICATOR_THICKNESS_DIPS = 2;
		// Dips are converted to pixels, so 2 dips at density 3.0 gives 6 px; onDraw sizes both
		// bars by indicatorWidth.
		indicatorWidth = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
		int DIVIDER_THICKNESS_DIPS = 2;
		dividerWidth = (int) (DIVIDER_THICKNESS_DIPS * density);

		/** Init paints */
		dividerPaint = new Paint();
		dividerPaint.setColor(dividerColor);
		indicatorPaint = new Paint();

	}

	/**
	 * Specify the color to be drawn in the indicator. A TabColorizer
	 * allows you to create more advanced behavior.
	 *
	 * @see #setSelectedIndicatorColors
	 */
	void setCustomTabColorizer(final TabColorizer tabColorizer) {
		this.colorizer = tabColorizer;
		invalidate();
	}

	/**
	 * Set the colors of the indicator, picked by tab position.
	 *
	 * @see #setCustomTabColorizer(TabColorizer)
	 */
	void setSelectedIndicatorColors(final int... colors) {
		// Clearing colorizer makes onDraw fall back to colorHolder, so these colors take effect.
		this.colorizer = null;
		this.colorHolder.indicatorColors = colors;
		invalidate();
	}
	 

	/**
	 * Set the divider colors.
	 *
	 * @see #setCustomTabColorizer(TabColorizer)
	 */
	void setDividerColors(final int... colors) {
		this.colorizer = null;
		this.colorHolder.dividerColors = colors;
		invalidate();
	}

	/**
	 * Does not set animating, so onDraw places the bar at the tab's own bounds.
	 */
	void setDefaultSelection(final int selectionIndex){
		this.selectedIndex = selectionIndex;
		invalidate();
	}

	/**
	 * Render the indicator and the divider region.
	 */
	@Override
	protected void onDraw(final Canvas canvas) {
		int mWidth = getWidth();
		final int childCount = getChildCount();
		final TabColorizer tabColorizer = colorizer != null ? colorizer : colorHolder;
		if (childCount > 0) {
			// selectedIndex and previousIndex must be valid child indexes here.
			View mTabSelectedRef = getChildAt(selectedIndex);
			View mTabPosRef = getChildAt(previousIndex);
			int mSelectedTop = mTabSelectedRef.getTop();
			int mSelectedBottom = mTabSelectedRef.getBottom();
			final int indH = mTabSelectedRef.getHeight();
			
			int	indicatorColor = tabColorizer.getIndicatorColor(selectedIndex);
			// Counts the frames of one pass. With animating set and selectionOffset 0.33, tab
			// height 100 and previous top 0, moving down gives tops 33, 66 and 99 on steps 1 to 3.
			// Step 4 skips this block, draws at the selected tab's own bounds and resets.
			animationStep++;
			
			if (selectionOffset > 0f && animationStep<4) {
				// With a single indicator color, ColorHolder returns the same color for every
				// position, so no blending happens.
				int nextColor = tabColorizer.getIndicatorColor(selectedIndex + 1);
				if (indicatorColor != nextColor) {
					final float selectionCoeff = selectionOffset;
					final float inverse = 1.0f - selectionCoeff;
					float r = (Color.red(nextColor) * selectionCoeff) + (Color.red(indicatorColor) * inverse);
					float g = (Color.green(nextColor) * selectionCoeff) + (Color.green(indicatorColor) * inverse);
					float b = (Color.blue(nextColor) * selectionCoeff) + (Color.blue(indicatorColor) * inverse);
					indicatorColor = Color.rgb((int) r, (int) g, (int) b);
				}
				if (animating) {
					int scrollOffsetUnderFly = 0;
					if (previousIndex < selectedIndex)
						scrollOffsetUnderFly = (int) (mTabPosRef.getTop() + (selectionOffset * animationStep * indH));
					else
						scrollOffsetUnderFly = (int) (mTabPosRef.getTop() - (selectionOffset * animationStep * indH));
				mSelectedTop = scrollOffsetUnderFly;
				mSelectedBottom = scrollOffsetUnderFly + indH;
				} else animationStep = 4;
			}
			indicatorPaint.setColor(indicatorColor);
			canvas.drawRect((mWidth - indicatorWidth), mSelectedTop, mWidth, mSelectedBottom, indicatorPaint);
			
			// Without this reset, animationStep would keep growing and the next click would not
			// animate.
			if (animationStep == 4) {
				animationStep = 0;
				animating = false;
			} else if (animationStep!=0) {
				invalidate();
			}
		}
		// Draw right divider line
		canvas.drawRect((mWidth - indicatorWidth), 0, mWidth, getHeight(), dividerPaint);
	}


	/**
	 * @return a color with the given {@code alpha} as well as the base color defined in {@code color}.
	 */
	private static int withAlpha(int color, byte alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}


	private static final class ColorHolder implements CameraNavigationTabBarLayout.TabColorizer {
		int[] indicatorColors;
		int[] dividerColors;

		@Override
		public final int getIndicatorColor(final int position) {
			// Positions wrap around the array; with 3 colors, position 4 uses index 1.
			return indicatorColors[position % indicatorColors.length];
		}
	}

	@Override
	public boolean onRequestSendAccessibilityEvent(View child, AccessibilityEvent event) {
		// The child's first view carries the activated state that CameraNavigationTabBarLayout
		// sets on the selected tab.
		boolean isActivated = ((RelativeLayout)child).getChildAt(0).isActivated();
		new StringBuilder(".onRequestSendAccessibilityEvent() - entered - ").append(event.getEventType());
		CharSequence contentDescription;
		String videoTab = getContext().getString(R.string.accessibility_camera_nav_video);
		if (isActivated){
			videoTab = getContext().getString(R.string.accessibility_camera_nav_video_selected);
		}
    	// Tag 2 is gallery, tag 0 is photo, and any other tag is read as video.
    	if (((Integer) child.getTag()).intValue() == 2){
    		contentDescription = getContext().getString(R.string.accessibility_camera_nav_gallery);
    		if (isActivated){
    			contentDescription = getContext().getString(R.string.accessibility_camera_nav_gallery_selected);
    		}
    	} else if (((Integer) child.getTag()).intValue() == 0) {
			contentDescription = getContext().getString(R.string.accessibility_camera_nav_photo);
			if (isActivated){
				contentDescription = getContext().getString(R.string.accessibility_camera_nav_photo_selected);
			}
    	} else {
    		contentDescription = videoTab;
    	}
		child.setContentDescription(contentDescription);
		return super.onRequestSendAccessibilityEvent(child, event);
	}
}

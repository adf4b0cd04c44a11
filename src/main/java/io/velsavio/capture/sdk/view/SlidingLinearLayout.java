/*
 * Linear layout whose x position is read and set as a fraction of its own width.
 */
package io.velsavio.capture.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SlidingLinearLayout extends LinearLayout {

    public SlidingLinearLayout(Context context) {
        super(context);
    }

    public SlidingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getXFraction() {
        final int width = getWidth();
        // Zero width returns raw x pixels instead of a fraction.
        return width == 0 ? getX() : getX() / width;
    }

    public void setXFraction(float xFraction) {
        final int width = getWidth();
        // Zero width parks x at -9999; otherwise 0.5 at width 400 gives x 200.
        setX((int) (width > 0 ? xFraction * width : -9999));
    }
}

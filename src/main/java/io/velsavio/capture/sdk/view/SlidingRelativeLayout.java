/*
 * Relative layout whose x position is read and set as a fraction of its own width.
 */
package io.velsavio.capture.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SlidingRelativeLayout extends RelativeLayout {

    public SlidingRelativeLayout(Context context) {
        super(context);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getXFraction() {
        final float width = getWidth();
        // Zero width returns raw x pixels instead of a fraction.
        return width == 0 ? getX() : getX() / width;
    }

    public void setXFraction(float xFraction) {
        final float width = getWidth();
        // The int cast truncates, so 0.25 at width 301 gives x 75; zero width parks x at -9999.
        setX((int) (width > 0 ? xFraction * width : -9999));
    }
}

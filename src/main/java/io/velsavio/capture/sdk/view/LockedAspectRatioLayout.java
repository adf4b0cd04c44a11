/*
 * Frame layout that keeps its content box at a fixed width-to-height ratio. The ratio comes from
 * the aspectWidth and aspectHeight attributes, each defaulting to 1, or from setAspectRatio.
 * onMeasure fits the largest box of that ratio within the offered width and, when it is positive,
 * the offered height. It then adds the padding back and measures with exact specs.
 */
package io.velsavio.capture.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.velsavio.capture.sdk.R;

public class LockedAspectRatioLayout extends FrameLayout {

    private double aspectRatio = 0.0d;

    public LockedAspectRatioLayout(Context context) {
        this(context, null);
    }

    public LockedAspectRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockedAspectRatioLayout);

        float width = a.getFloat(R.styleable.LockedAspectRatioLayout_aspectWidth, 1.0f);
        float height = a.getFloat(R.styleable.LockedAspectRatioLayout_aspectHeight, 1.0f);

        // For example aspectWidth 16 and aspectHeight 9 give a ratio of about 1.78.
        aspectRatio = width / height;

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int containerWidth = MeasureSpec.getSize(widthMeasureSpec);
        int containerHeight = MeasureSpec.getSize(heightMeasureSpec);

        final int paddingWidth = getPaddingLeft() + getPaddingRight();
        final int paddingHeight = getPaddingTop() + getPaddingBottom();

        containerWidth -= paddingWidth;
        containerHeight -= paddingHeight;

        int width = containerWidth;
        int height;

        // With ratio 2.0 and a 1000 by 400 content box, 1000 exceeds 800, so the box becomes 800
        // by 400. A 600 by 400 box takes the else branch and becomes 600 by 300. A content height
        // of 0 or less always derives the height from the width.
        if (containerHeight > 0 && (containerWidth > containerHeight * aspectRatio)) {
            // Too wide for the available height: fit the width to the height
            width = (int) (containerHeight * aspectRatio);
            height = containerHeight;
        } else {
            // Otherwise derive the height from the width and the aspect ratio
            height = (int) (width / aspectRatio);
        }

        height += paddingHeight;
        width += paddingWidth;

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setAspectRatio(double aspectRatio) {
        if (aspectRatio <= 0) {
            throw new IllegalArgumentException("aspect ratio must be positive");
        }
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }
}

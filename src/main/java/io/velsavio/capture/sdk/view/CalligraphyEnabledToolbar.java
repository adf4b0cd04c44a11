/*
 * Toolbar that reads a Calligraphy font path from its XML attribute at inflation and applies it to
 * its direct TextView children each time it is attached to a window.
 */
package io.velsavio.capture.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import io.velsavio.capture.sdk.R;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class CalligraphyEnabledToolbar extends Toolbar {

    private static final String TAG = CalligraphyEnabledToolbar.class.getCanonicalName();
    /**
     * Stays null with the one-argument constructor, which skips the attribute read; attaching then
     * only logs an error and leaves fonts unchanged.
     */
    private String fontPath;

    public CalligraphyEnabledToolbar(Context context) {
        super(context);
    }

    public CalligraphyEnabledToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontAttributes(context, attrs);
    }

    public CalligraphyEnabledToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFontAttributes(context, attrs);
    }

    private void applyFontAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CalligraphyEnabledToolbar);
        fontPath = array.getString(R.styleable.CalligraphyEnabledToolbar_fontPath);
        // The string is read before recycle, since a recycled TypedArray must not be used.
        array.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final Context context = getContext();
        if (fontPath == null) {
            Log.e(TAG, ".applyFontStyle() - font path not set - returning");
            return;
        }
        // Only direct children present at attach time are restyled; TextViews nested deeper or
        // added later keep their font.
        for (int i = 0; i < getChildCount(); i++) {
            final View v = getChildAt(i);
            if (v instanceof TextView) {
                CalligraphyUtils.applyFontToTextView(context, (TextView) v, fontPath);
            }
        }
    }
}

/*
 * Text input layout that takes its typeface from a Calligraphy font path stored in its hint text
 * appearance style. The constructors ask the global Calligraphy config for the font attribute id.
 * loadFontPath resolves the hintTextAppearance style from the XML attributes and reads that
 * attribute from it. When an EditText child is added, the path is loaded as a Typeface and applied
 * to the layout.
 */
package io.velsavio.capture.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class CalligraphyTextInputLayout extends TextInputLayout {

    private String fontPath;

    /**
     * Skips the lookup, so fontPath stays null.
     */
    public CalligraphyTextInputLayout(Context context) {
        super(context);
    }

    public CalligraphyTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFontPath(attrs);
    }

    public CalligraphyTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFontPath(attrs);
    }

    private void setFontPath(AttributeSet attrs) {
        CalligraphyConfig config = CalligraphyConfig.get();
        int attrId = config.getAttrId();
        fontPath = loadFontPath(getContext(), attrs, attrId);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (!(child instanceof EditText)) {
            return;
        }
        // Reloaded for each EditText added, and applied through the layout's own setTypeface
        // rather than to the child.
        Typeface tf = TypefaceUtils.load(getResources().getAssets(), fontPath);
        setTypeface(tf);
    }

    private static String loadFontPath(Context context, AttributeSet attrs, int attrId) {
        String fontPath = null;
        // An attribute id of -1, or no XML attributes, returns null without reading any style.
        if (attrId != -1 && attrs != null) {

            // Resolve the hint text appearance, then read the font path attribute from it
            TypedArray groupStyle = context.obtainStyledAttributes(attrs, new int[]{android.support.design.R.attr.hintTextAppearance});
            int textAppearance = -1;
            if (groupStyle != null) {
                try {
                    textAppearance = groupStyle.getResourceId(0, -1);
                } catch (Exception ignored) {
                    // A failed read returns null; finally still recycles the array before the
                    // method exits.
                    return null;
                } finally {
                    groupStyle.recycle();
                }
            }

            TypedArray textAppearanceStyle = context.obtainStyledAttributes(textAppearance, new int[]{attrId});
            if (textAppearanceStyle != null) {
                try {
                    fontPath = textAppearanceStyle.getString(0);
                } catch (Exception ignored) {
                    return null;
                } finally {
                    textAppearanceStyle.recycle();
                }
            }
        }
        return fontPath;
    }

}

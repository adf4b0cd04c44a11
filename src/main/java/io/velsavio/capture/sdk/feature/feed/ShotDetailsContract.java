/*
 * Defines the exchange between the shot details presenter and its view. The presenter binds a
 * ShotListItem and truncates text to fit. The view sets texts and visibility and reports text
 * widths and line counts back to it. View2 is a ValueCallback of Presenter, which lets the
 * presenter hand itself to the view.
 */
package io.velsavio.capture.sdk.feature.feed;

import android.graphics.Paint;
import android.widget.TextView;

import io.velsavio.capture.sdk.base2.ValueCallback;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;

public interface ShotDetailsContract
{
	interface Presenter
    {
        void bindShot(ShotListItem shot);

        /**
         * Returns s, shortened at a word break where needed, so that s plus spannableSuffix fits
         * in numOfLines lines of widthPerLine. The suffix is always appended.
         */
        String truncateWithSuffix(String s, Paint paint, double widthPerLine, String spannableSuffix, int numOfLines);
    }

    interface View2 extends ValueCallback<Presenter>
    {
        void setTitle(String title);

        void setDescriptionVisible(boolean visible);

        void setSampleVisible(boolean visible);

        void bindText(String title, TextView view, int maxLinesAllowed);

        double measureWidth(String s, int i);

        boolean isMeasured();

        void resetLayout();

        void setDetailsVisible(boolean visible);

        void setSampleText(String sample);

        void showTitleOnly();

        void showMoreHint();

        int getLineCount();

        TextView getDescriptionView();

        TextView getSampleView();

        int measureTextLength(Paint paint, String text, int suffixWidth);
    }
}

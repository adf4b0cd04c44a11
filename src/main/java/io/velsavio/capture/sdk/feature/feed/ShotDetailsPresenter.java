/*
 * Lays out a shot's description and sample text in a details area limited to two lines. bindShot
 * first shows both texts, then takes one of two paths. On an already-measured view it rebinds
 * them. Otherwise it uses the view's width measurements, counted in lines, to choose between
 * showing both, truncating the description, or truncating the sample. truncateWithSuffix, with
 * fitCharCount and findWordBreak, cuts text at a word boundary so that the text and a suffix fit a
 * given number of lines.
 */
package io.velsavio.capture.sdk.feature.feed;

import android.graphics.Paint;

import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.log.Logger;

import java.util.Locale;
import java.util.Objects;

public class ShotDetailsPresenter implements ShotDetailsContract.Presenter
{
    private static final String TAG = ShotDetailsPresenter.class.getCanonicalName();

    private final ShotDetailsContract.View2 view;
    private final Logger logger;

    public ShotDetailsPresenter(ShotDetailsContract.View2 view, Logger logger)
    {
        this.view = view;
        this.logger = logger;
        // The presenter registers itself with the view during construction, so the view already
        // holds it before any bindShot call.
        view.onValue(this);
    }

    @Override
    public final void bindShot(ShotListItem shot)
    {
        // A null shot leaves the view unchanged.
        if (shot != null)
        {
            // Objects.toString turns a null description or sample into an empty string.
            String title = Objects.toString(shot.getDescription(Locale.getDefault()), "");
            String sampleText = Objects.toString(shot.getSample(Locale.getDefault()), "");
            view.setTitle(title);
            view.setDetailsVisible(true);
            view.setDescriptionVisible(true);
            view.setSampleText(sampleText);
            view.setSampleVisible(true);
            // A measured view is reset and given the texts again. The details area is hidden only
            // when both texts are empty.
            if (view.isMeasured())
            {
                view.resetLayout();
                view.setTitle(title);
                view.setDescriptionVisible(true);
                view.setSampleText(sampleText);
                view.setSampleVisible(true);
                if (title.length() == 0
                        && sampleText.length() == 0)
                    view.setDetailsVisible(false);
            }
            else
            {
                // Both texts together may take at most two lines
                double descWidth = view.measureWidth(title, title.length());
                double sampleWidth = 0.0;
                // Widths are compared against 2.0 as lines. Example: a description of 1.5 and a
                // sample of 0.4 fit together, since 0.4 <= 0.5, but a sample of 0.7 would not.
                boolean fitsInOne = descWidth <= 2.0;
                if (fitsInOne)
                {
                    sampleWidth = view.measureWidth(sampleText, sampleText.length());
                    // A description filling exactly two lines leaves no room for a non-empty
                    // sample.
                    if (sampleText.length() != 0
                            && descWidth == 2.0)
                        fitsInOne = false;
                    else
                    {
                        if (sampleText.length() != 0
                                && descWidth < 2.0)
                        {
                            fitsInOne = sampleWidth <= 2.0 - descWidth;
                        }
                    }
                }
                try
                {
                    // If the description is over two lines, or exactly two with a measured sample,
                    // it is truncated to two lines and the sample is hidden. Otherwise, when the
                    // texts do not fit, the sample is truncated to one line if the description
                    // takes exactly 1.0, and to two lines if not.
                    if (!fitsInOne && descWidth > 2.0
                        || !fitsInOne && descWidth == 2.0
                        && sampleWidth > 0.0)
                    {
                        view.bindText(title, view.getDescriptionView(), 2);
                        view.setSampleVisible(false);
                    }
                    else
                    {
                        if (!fitsInOne)
                        {
                            view.bindText(sampleText, view.getSampleView(), descWidth == 1.0 ? 1 : 2);
                        }
                    }
                }
                catch (IllegalArgumentException ie)
                {
                    // An IllegalArgumentException while binding is logged and ends binding here,
                    // skipping the visibility and hint steps below.
                    logger.error(TAG, "IllegalArgumentException caught while binding the shot details");
                    return;
                }

                // When the texts did not fit together, the view shows the title only. When they
                // did, each text is shown only if it is non-empty.
                if (!fitsInOne)
                    view.showTitleOnly();
                else
                {
                    view.setDescriptionVisible(title.length() > 0);
                    view.setSampleVisible(sampleText.length() > 0);
                }

                // A line count of 0 makes the view show its more hint.
                if (view.getLineCount() == 0)
                    view.showMoreHint();
            }
        }
    }

    @Override
    public final String truncateWithSuffix(String s, Paint paint, double widthPerLine, String suffix, int numOfLines) {
        // Blank text and a null suffix are rejected with IllegalArgumentException.
        if (CaptureUtils.isBlank(s))
            throw new IllegalArgumentException("s cannot be null or empty");

        if (suffix == null)
            throw new IllegalArgumentException("spannableSuffix cannot be null");

        // The suffix's length is passed as the third argument, so the whole suffix is measured.
        int suffixWidth = view.measureTextLength(paint, suffix, suffix.length());
        int fitsInNumOfChars = fitCharCount(s, paint, widthPerLine, numOfLines, suffixWidth);
        boolean fitsInNumOfLines;
        // The full text plus suffix is measured against numOfLines * widthPerLine only when every
        // character fits in the space left after the suffix. Otherwise truncation is certain.
        if (fitsInNumOfChars == s.length())
        {
            String withSuffix = s + suffix;
            fitsInNumOfLines = view.measureTextLength(paint, withSuffix, withSuffix.length()) <= numOfLines * widthPerLine;
        }
        else
            fitsInNumOfLines = false;

        // Truncation cuts at the index from findWordBreak, trims the result and appends the
        // suffix.
        return !fitsInNumOfLines
                ? s.substring(0, findWordBreak(s, suffix, fitsInNumOfChars)).trim() + suffix
                : s + suffix;
    }

    // Last space that leaves room for the suffix, otherwise a hard cut
    private static int findWordBreak(String t, String spannableSuffix, int numOfChars)
    {
        // Null text or a null suffix is rejected with IllegalArgumentException.
        if (t == null)
            throw new IllegalArgumentException("text cannot be null");

        if (spannableSuffix == null)
            throw new IllegalArgumentException("suffix cannot be null");

        int seek;
            // Scans back for a space (char 32). numOfChars minus the suffix length, when not negative,
            // must be a valid index into t. Example: numOfChars 20 with a suffix of length 3 starts at index 17;
            // with no space found, the cut falls at 17.
            for(seek = numOfChars - spannableSuffix.length(); seek >= 0 && t.charAt(seek) != 32; --seek) {
                ;
            }

        // If no space is found, the cut falls at numOfChars minus the suffix length, but not below
        // 0. Example: numOfChars 2 with a suffix of length 3 gives 0, so the caller returns the
        // suffix alone.
        if (seek < 0)
            seek = Math.max(0, numOfChars - spannableSuffix.length());

        // The index is used as an exclusive end by the caller, so a space found here is itself
        // dropped.
        return seek;
    }

    private int fitCharCount(String s, Paint p, double widthPerLine, int lines, float suffixWidth)
    {
        if (s == null)
            throw new IllegalArgumentException("text cannot be null");

        // The room for text is the full width of all lines minus the suffix width, truncated to
        // int. Example: 2 lines of 100.5 with a suffix width of 20 gives 181.
        int maxPossible = (int)((double)lines * widthPerLine - (double)suffixWidth);

        int charCount;
        // Grows the prefix one character at a time and stops at the first one that overflows. The
        // result is the longest fitting prefix: 0 if even one character is too wide, or s.length()
        // if all fit.
        for(charCount = 1; charCount <= s.length() && view.measureTextLength(p, s, charCount) <= maxPossible; ++charCount) {
            ;
        }

        return charCount - 1;
    }
}

package com.gartezo.velsavio.feature.link;

import android.content.ActivityNotFoundException;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Opens tapped links like LinkMovementMethod. A link that no installed app can open is reported to
 * the listener instead of crashing the screen.
 */
public class SafeLinkMovementMethod extends LinkMovementMethod {
    private final OnLinkErrorListener listener;

    public SafeLinkMovementMethod(final OnLinkErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event) {
        try {
            return super.onTouchEvent(widget, buffer, event);
        } catch (ActivityNotFoundException e) {
            listener.onLinkError();
            return true;
        }
    }

    /**
     * Told when a tapped link could not be opened.
     */
    public interface OnLinkErrorListener {
        void onLinkError();
    }
}

/*
 * Sends a spoken accessibility announcement for a view, but only while the system accessibility
 * service is enabled. The constructor looks up the AccessibilityManager once, and each announce
 * call reuses it to build and send one event.
 */
package io.velsavio.capture.sdk.util.accessibility;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.accessibility.AccessibilityRecordCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

public final class AccessibilityHelper {
    private final Context context;
    private final AccessibilityManager accessibilityManager;


    public AccessibilityHelper(Context context) {
        this.context = context;
        accessibilityManager = (AccessibilityManager)
                context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }


    public final void announce(CharSequence announcement, View view) {
        if (accessibilityManager.isEnabled()) {
            // Before Jelly Bean there is no announcement event type, so a focus event carries the
            // text instead; from API 16 on, TYPE_ANNOUNCEMENT is used.
            final AccessibilityEvent event = AccessibilityEvent.obtain(
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ?
                    AccessibilityEvent.TYPE_VIEW_FOCUSED :
                    AccessibilityEvent.TYPE_ANNOUNCEMENT
            );
            event.getText().add(announcement);
            event.setEnabled(true);
            event.setClassName(getClass().getName());
            event.setPackageName(context.getPackageName());
            // The compat wrapper sets the source on the wrapped event itself, so the event sent
            // below refers to view.
            AccessibilityRecordCompat record = new AccessibilityRecordCompat(event);
            record.setSource(view);
            accessibilityManager.sendAccessibilityEvent(event);
        }
    }

}

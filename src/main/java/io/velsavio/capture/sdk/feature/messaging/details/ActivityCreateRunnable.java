/*
 * Wraps a MessagingDetailsActivity so that, when run, its presenter loads the activity's message;
 * both fields are read at run time, not at creation.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

final class ActivityCreateRunnable implements Runnable {

    private final MessagingDetailsActivity activity;

    private ActivityCreateRunnable(MessagingDetailsActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(MessagingDetailsActivity activity) {
        return new ActivityCreateRunnable(activity);
    }

    @Override
    public final void run() {
        activity.presenter.loadMessage(activity.message);
    }

}

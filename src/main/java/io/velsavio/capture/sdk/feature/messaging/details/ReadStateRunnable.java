/*
 * Delays a read-state recalculation: showMessages posts it to a main-looper Handler after one
 * second, and run calls the fragment's refreshReadState.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

final class ReadStateRunnable implements Runnable {

    private final MessagingDetailsFragment fragment;

    private ReadStateRunnable(MessagingDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable of(MessagingDetailsFragment fragment) {
        return new ReadStateRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.refreshReadState();
    }
}

/*
 * Runnable that fades a VideoPlayerLayout's controls to alpha 0 over 300 ms, but only while
 * playWhenReady is true and the user is not dragging the seek bar. The fade uses the layout's
 * hideAnimationListener, which then makes the controls invisible and stops progress updates.
 */
package io.velsavio.capture.sdk.feature.videoplayer.view;

final class HideControlsTask implements Runnable {
    private final VideoPlayerLayout listener;

    public static Runnable create(VideoPlayerLayout listener) {
        return new HideControlsTask(listener);
    }

    private HideControlsTask(VideoPlayerLayout listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.playWhenReady && !listener.seeking) {
            listener.controls.animate().alpha(0).setDuration(300).setListener(listener.hideAnimationListener).start();
        }
    }
}

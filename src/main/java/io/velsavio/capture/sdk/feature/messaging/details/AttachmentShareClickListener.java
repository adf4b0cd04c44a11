/*
 * Forwards clicks on the share button's wrapper view to an OnControlClickListener with a null
 * player layout; MessagesAdapter.onControlClick then reads the wrapper's TimeRange tag and takes
 * the share branch.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import android.view.View;

import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;

final class AttachmentShareClickListener implements View.OnClickListener {

    private final VideoPlayerLayout.OnControlClickListener listener;

    private AttachmentShareClickListener(VideoPlayerLayout.OnControlClickListener listener) {
        this.listener = listener;
    }

    public static View.OnClickListener of(VideoPlayerLayout.OnControlClickListener listener) {
        return new AttachmentShareClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Passing null steers the adapter away from playback, which needs a layout.
        listener.onControlClick(v, null);
    }
}

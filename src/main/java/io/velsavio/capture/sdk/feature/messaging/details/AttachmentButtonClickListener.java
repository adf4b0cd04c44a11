/*
 * Turns a click on the attachment share button into an OnControlClickListener call with a null
 * player layout, so MessagesAdapter.onControlClick reads the view's TimeRange tag and takes its
 * share branch.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import android.view.View;

import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;

final class AttachmentButtonClickListener implements View.OnClickListener {

    private final VideoPlayerLayout.OnControlClickListener listener;

    private AttachmentButtonClickListener(VideoPlayerLayout.OnControlClickListener listener) {
        this.listener = listener;
    }

    public static View.OnClickListener of(VideoPlayerLayout.OnControlClickListener listener) {
        return new AttachmentButtonClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // The layout is always null here, because this click never comes from a video player
        // control.
        listener.onControlClick(v, null);
    }
}

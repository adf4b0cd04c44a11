/*
 * Binds a row's VideoPlayerLayout to the shared player and decides what a play request does.
 * onPreviewRequested and playVideo both try togglePlayback first, and they start playback of the
 * given URL only when the layout is not already set to play.
 */
package io.velsavio.capture.sdk.feature.feed2;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.feature.videoplayer.player.ControllablePlayer;
import io.velsavio.capture.sdk.feature.videoplayer.view.LayoutCallback;
import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;

public class VideoViewHolder extends RecyclerView.ViewHolder implements LayoutCallback {

    public final VideoPlayerLayout videoPlayer;

    public VideoViewHolder(final View itemView, final VideoPlayerLayout.OnControlClickListener listener,
                           final ControllablePlayer player) {
        super(itemView);

        this.videoPlayer = itemView.findViewById(R.id.feed_item_video_player);
        videoPlayer.setControllablePlayer(player);
        // This holder is passed as the layout's LayoutCallback, which it implements through
        // onPreviewRequested.
        videoPlayer.setControlListener(listener, this);
    }

    @Override
    public final void onPreviewRequested(String videoUrl, VideoPlayerLayout layout, boolean isUserEvent) {
        if (!togglePlayback(isUserEvent)) {
            videoPlayer.startPlayback(Uri.parse(videoUrl));
        }
    }

    public final void playVideo(final Uri videoUrl, boolean isUserEvent) {
        if (!togglePlayback(isUserEvent)) {
            videoPlayer.startPlayback(videoUrl);
        }
    }

    /**
     * True means the request was handled: with playWhenReady set, a non-user event only shows the
     * controls and a user event pauses; false means playback should start.
     */
    private boolean togglePlayback(boolean isUserEvent) {
        if (videoPlayer.playWhenReady && !isUserEvent) {
            videoPlayer.showControls();
            return true;
        } else if (videoPlayer.playWhenReady) {
            videoPlayer.pausePlayback();
            return true;
        }

        return false;
    }
}

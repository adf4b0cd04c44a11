/*
 * Shared base for feed adapters. Static helpers classify a clicked view by its resource id and a
 * feed item by its type string. The detach hook stops the subclass's player when a video row
 * leaves the window, and subclasses supply that player through getCurrentPosition.
 */
package io.velsavio.capture.sdk.feature.feed2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.feature.messaging.details.MessagesAdapter;
import io.velsavio.capture.sdk.feature.videoplayer.player.ControllablePlayer;
import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;

public abstract class BaseFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = BaseFeedAdapter.class.getSimpleName();

    protected static boolean isFullscreenControl(View v) {
        return v.getId() == R.id.velsavio_media_item_open_fullscreen_button ||
                v.getId() == R.id.velsavio_media_item_open_fullscreen_wrapper;
    }

    protected static boolean isPreviewControl(View v) {
        return v.getId() == R.id.velsavio_media_item_preview_button ||
                v.getId() == R.id.velsavio_media_item_thumbnail ||
                v.getId() == R.id.velsavio_media_item_preview_controls_wrapper;
    }

    protected static boolean isPreviewButton(View v) {
        return v.getId() == R.id.velsavio_media_item_preview_button;
    }

    /**
     * Null-safe, so an item with no type counts as not a video.
     */
    protected static boolean isVideoItem(VelsavioFeedItem item) {
        return item.getItemType() != null && item.getItemType().equals("video");
    }

    /**
     * Unlike isVideoItem, this needs a non-null itemType.
     */
    protected static boolean isNotJpeg(final String itemType) {
        return !itemType.equals("image/jpeg");
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The player is stopped when the leaving row was set to play, or when the player is not
        // playing anyway; a paused row leaving while the player is playing leaves it running.
        if (holder instanceof VideoViewHolder) {
            if (((VideoViewHolder) holder).videoPlayer.playWhenReady ||
                    !getCurrentPosition().isPlaying()) {
                getCurrentPosition().stop();
            }
        } else if (holder instanceof MessagesAdapter.IncomingViewHolder) {
            // Message rows apply the same test to each video layout in order and return at the
            // first match, so stop runs at most once; an empty list stops nothing.
            if (((MessagesAdapter.IncomingViewHolder)holder).videoLayouts.size() > 0) {
                for (VideoPlayerLayout layout : ((MessagesAdapter.IncomingViewHolder)holder).videoLayouts) {
                    if (layout.playWhenReady || !getCurrentPosition().isPlaying()) {
                        getCurrentPosition().stop();
                        return;
                    }
                }
            }
        }
    }

    public abstract ControllablePlayer getCurrentPosition();
}

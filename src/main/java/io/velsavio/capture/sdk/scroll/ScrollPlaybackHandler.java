/*
 * Pauses videos that have scrolled out of a RecyclerView, and rewinds and stops the object
 * returned by adapter.getCurrentPosition(). Only the first and last visible rows are checked. For
 * a VideoViewHolder it checks the holder's single player; for a MessagesAdapter.IncomingViewHolder
 * it checks the playing layouts through ScrollVisibleFilter and ScrollOverlayChecker. Both paths
 * compare the overlay's window y with the bottom of the RecyclerView's drawing rect.
 */
package io.velsavio.capture.sdk.scroll;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.velsavio.capture.sdk.feature.feed2.BaseFeedAdapter;
import io.velsavio.capture.sdk.feature.feed2.VideoViewHolder;
import io.velsavio.capture.sdk.feature.messaging.details.MessagesAdapter;

public final class ScrollPlaybackHandler implements ScrollVisibilityListener {

    @Override
    public final void pauseOffscreenVideos(BaseFeedAdapter adapter, LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        if (adapter.getItemCount() != 0) {
            // Proceeds if any of the four visible-position queries is not -1, the value the layout
            // manager returns when no item is visible.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() != -1 || layoutManager.findLastCompletelyVisibleItemPosition() != -1 || layoutManager.findFirstVisibleItemPosition() != -1 || layoutManager.findLastVisibleItemPosition() != -1) {
                // When one row fills the view, both entries hold the same position and that row is
                // checked twice.
                int[] listOfFirstAndLast = {
                        layoutManager.findFirstVisibleItemPosition(),
                        layoutManager.findLastVisibleItemPosition()
                };
                Rect drawingRect = new Rect();
                recyclerView.getDrawingRect(drawingRect);

                // One buffer is reused for every holder and layout, so each getLocationInWindow
                // call overwrites the previous position.
                int[] location = new int[2];
                RecyclerView.ViewHolder holder;
                for (int position : listOfFirstAndLast) {
                    holder = recyclerView.getChildViewHolder(layoutManager.findViewByPosition(position));
                    if (holder instanceof VideoViewHolder && ((VideoViewHolder)holder).videoPlayer.playWhenReady) {
                        ((VideoViewHolder)holder).videoPlayer.getThumbnailOverlay().getLocationInWindow(location);
                        if (location[1] < 0 || location[1] > drawingRect.bottom) {
                            ((VideoViewHolder)holder).videoPlayer.pausePlayback();
                        }
                    } else if (holder instanceof MessagesAdapter.IncomingViewHolder) {
                        ((MessagesAdapter.IncomingViewHolder)holder).videoLayouts.stream()
                                .filter(ScrollVisibleFilter.getInstance())
                                .forEach(ScrollOverlayChecker.create(location, drawingRect));
                    }
                }
            }
        }
    }

    @Override
    public final void stopPlayback(BaseFeedAdapter adapter) {
        // Seeks to 0 before stop(), leaving the player at the start.
        if (adapter.getCurrentPosition() != null) {
            adapter.getCurrentPosition().seekTo(0);
            adapter.getCurrentPosition().stop();
        }
    }
}

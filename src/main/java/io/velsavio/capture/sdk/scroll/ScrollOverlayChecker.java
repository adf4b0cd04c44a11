/*
 * Per-layout check used while scrolling: it pauses a video when the top of its thumbnail overlay
 * lies above the window or below the given bounds.
 */
package io.velsavio.capture.sdk.scroll;

import android.graphics.Rect;

import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;

import java.util.function.Consumer;

final class ScrollOverlayChecker implements Consumer<VideoPlayerLayout> {
    private final int[] location;
    private final Rect bounds;

    private ScrollOverlayChecker(int[] location, Rect bounds) {
        this.location = location;
        this.bounds = bounds;
    }

    @Override
    public final void accept(VideoPlayerLayout videoPlayerLayout) {
        // Overwrites the caller's shared location array, where index 1 is the window y. With
        // bounds.bottom 1600, a y of -40 or 1700 pauses the video and 800 does not.
        videoPlayerLayout.getThumbnailOverlay().getLocationInWindow(location);
        if (location[1] < 0 || location[1] > bounds.bottom) {
            videoPlayerLayout.pausePlayback();
        }
    }

    public static Consumer<VideoPlayerLayout> create(int[] location, Rect bounds) {
        return new ScrollOverlayChecker(location, bounds);
    }
}

/*
 * Public, stateless predicate kept as one shared instance. Like ScrollVisibleFilter, it passes
 * only video layouts whose playWhenReady flag is set.
 */
package io.velsavio.capture.sdk.toolbar;

import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;

import java.util.function.Predicate;

public final class VideoVisibleFilter implements Predicate<VideoPlayerLayout> {
    private static final VideoVisibleFilter INSTANCE = new VideoVisibleFilter();

    private VideoVisibleFilter() {
    }

    @Override
    public final boolean test(VideoPlayerLayout videoLayout) {
        return videoLayout.playWhenReady;
    }

    public static Predicate<VideoPlayerLayout> getInstance() {
        return INSTANCE;
    }
}

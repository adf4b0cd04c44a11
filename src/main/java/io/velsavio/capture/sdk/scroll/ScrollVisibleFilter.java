/*
 * Stateless predicate, shared as one instance, that keeps only video layouts whose playWhenReady
 * flag is set, so scroll checks skip players that are not set to play.
 */
package io.velsavio.capture.sdk.scroll;

import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;

import java.util.function.Predicate;

final class ScrollVisibleFilter implements Predicate<VideoPlayerLayout> {
    private static final ScrollVisibleFilter INSTANCE = new ScrollVisibleFilter();

    private ScrollVisibleFilter() {
    }

    @Override
    public final boolean test(VideoPlayerLayout videoLayout) {
        return videoLayout.playWhenReady;
    }

    public static Predicate<VideoPlayerLayout> getInstance() {
        return INSTANCE;
    }
}

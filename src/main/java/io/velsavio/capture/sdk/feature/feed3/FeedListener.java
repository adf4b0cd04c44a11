package io.velsavio.capture.sdk.feature.feed3;

import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;

/**
 * Navigation callbacks the host context must implement; FeedFragment casts the context to it in
 * onAttach and forwards clicks here.
 */
public interface FeedListener {
    void openAuthorProfile(String profilePath);

    void openClip(VelsavioFeedItem item);

    void openPhoto(VelsavioFeedItem item);

    void openVideoPlayer(String videoUrl, String thumbnailUrl, long playbackPosition);
}

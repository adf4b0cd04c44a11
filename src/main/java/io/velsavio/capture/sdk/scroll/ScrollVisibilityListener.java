/*
 * Contract for reacting to feed scrolling: pause videos that have left the visible area and stop
 * the adapter's current playback.
 */
package io.velsavio.capture.sdk.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.velsavio.capture.sdk.feature.feed2.BaseFeedAdapter;

public interface ScrollVisibilityListener {
    void pauseOffscreenVideos(BaseFeedAdapter adapter, LinearLayoutManager layoutManager, RecyclerView recyclerView);

    void stopPlayback(BaseFeedAdapter adapter);
}

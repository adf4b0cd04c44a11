/*
 * Holds a fixed start and end, stored as given with no check on their order.
 */
package io.velsavio.capture.sdk.feature.messaging;

import io.velsavio.capture.sdk.feature.videoplayer.VideoPlayerLayoutHandler;

public final class TimeRange extends VideoPlayerLayoutHandler {

    public final int start;
    public final int end;

    public TimeRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}

/*
 * Callback asking a host to preview a media URI shown in a layout.
 */
package io.velsavio.capture.sdk.feature.videoplayer.view;

public interface LayoutCallback {
    void onPreviewRequested(String videoUri, VideoPlayerLayout layout, boolean isVideo);
}

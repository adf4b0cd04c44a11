/*
 * An abstract LayoutCallback base whose final onPreviewRequested sets the same tap behaviour for
 * every subclass.
 */
package io.velsavio.capture.sdk.feature.videoplayer;

import android.net.Uri;

import io.velsavio.capture.sdk.feature.videoplayer.view.LayoutCallback;
import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;

public abstract class VideoPlayerLayoutHandler implements LayoutCallback {

	@Override
	public final void onPreviewRequested(String stringUrl, VideoPlayerLayout videoItemLayout, boolean fullScreen) {
		// While playing and not full screen, a tap shows the controls; while playing in full
		// screen, it pauses; otherwise the URL string is parsed and playback starts.
		boolean clickHandled = true;
		if (videoItemLayout.playWhenReady && (!fullScreen)) {
			videoItemLayout.showControls();
		} else if (videoItemLayout.playWhenReady) {
			videoItemLayout.pausePlayback();
		} else {
			clickHandled = false;
		}

		if (!clickHandled) {
			videoItemLayout.startPlayback(Uri.parse(stringUrl));
		}
	}
	
}

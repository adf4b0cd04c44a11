/*
 * Carries an attachment's pager position along with a video player layout's control clicks.
 */
package com.gartezo.velsavio.feature.intro;

import io.velsavio.capture.sdk.feature.videoplayer.VideoPlayerLayoutHandler;

public final class AttachmentItemTag extends VideoPlayerLayoutHandler {
  final int position;

  public AttachmentItemTag(int position) {
    this.position = position;
  }
}

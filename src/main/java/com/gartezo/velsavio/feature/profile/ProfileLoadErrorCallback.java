/*
 * Error handler for the isShared check in ProfilePresenter.openUpload. It ignores the error and
 * plays the upload's local copy instead. Its fixed values are no view holder, not playing, start
 * position -1 and no back navigation, and these send playVideo to the host's share dialog.
 */
package com.gartezo.velsavio.feature.profile;

import io.reactivex.functions.Consumer;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.feature.feed2.VideoViewHolder;

final class ProfileLoadErrorCallback implements Consumer {
    private final long startPosition;
    private final ProfilePresenter presenter;
    private final boolean isPlaying;
    private final boolean afterPlay;
    private final UploadRecord upload;
    private final VideoViewHolder videoHolder;

    ProfileLoadErrorCallback(ProfilePresenter ownerProfilePresenter, UploadRecord upload) {
        this.presenter = ownerProfilePresenter;
        videoHolder = null;
        this.upload = upload;
        isPlaying = false;
        startPosition = -1L;
        afterPlay = false;
    }

    @Override
    public final void accept(Object obj) {
        ProfilePresenter.playLocalCopy(presenter, videoHolder, upload, isPlaying, startPosition, afterPlay);
    }
}

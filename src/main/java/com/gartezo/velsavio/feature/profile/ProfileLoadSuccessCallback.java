/*
 * Result handler for the isShared check in ProfilePresenter.openUpload. The Boolean it receives
 * picks the remote url when true and the upload's local copy when false. Its fixed values are no
 * view holder, not playing, start position -1 and no back navigation, so playVideo opens the
 * host's share dialog.
 */
package com.gartezo.velsavio.feature.profile;

import io.reactivex.functions.Consumer;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.feature.feed2.VideoViewHolder;

final class ProfileLoadSuccessCallback implements Consumer {
    private final long startPosition;
    private final ProfilePresenter presenter;
    private final boolean isPlaying;
    private final boolean afterPlay;
    private final UploadRecord upload;
    private final String url;
    private final VideoViewHolder videoHolder;

    ProfileLoadSuccessCallback(ProfilePresenter ownerProfilePresenter, String url, UploadRecord upload) {
        this.presenter = ownerProfilePresenter;
        videoHolder = null;
        this.url = url;
        this.upload = upload;
        isPlaying = false;
        startPosition = -1L;
        afterPlay = false;
    }

    @Override
    public final void accept(Object obj) {
        ProfilePresenter.playCheckedUrl(presenter, videoHolder, url, upload, isPlaying, startPosition, afterPlay, (Boolean) obj);
    }
}

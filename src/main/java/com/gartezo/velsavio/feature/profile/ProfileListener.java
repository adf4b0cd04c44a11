package com.gartezo.velsavio.feature.profile;

import io.velsavio.capture.sdk.data.local.row.UploadRecord;

/**
 * Implemented by the activity hosting ProfileFragment. The profile screen hands editing, playback,
 * sharing and failed authentication to it.
 */
public interface ProfileListener {

    /**
     * Opens the screen for changing the profile picture.
     */
    void editAvatar();

    /**
     * Opens the edit profile screen.
     */
    void editProfile();

    /**
     * The user's session is no longer valid.
     *
     * @param username the user name carried by the failure
     */
    void onAuthenticationFailed(String username);

    /**
     * The upload was fetched from the server and can be shared.
     *
     * @param upload the upload with its remote urls
     */
    void onUploadSelected(UploadRecord upload);

    /**
     * Plays the upload.
     *
     * @param upload the upload
     */
    void playUpload(UploadRecord upload);

    /**
     * Shows the share dialog for a media url.
     *
     * @param url           the media url
     * @param thumbnailUri  the thumbnail
     * @param startPosition the playback position to start from, -1 for the start
     */
    void showShareDialog(String url, String thumbnailUri, long startPosition);
}

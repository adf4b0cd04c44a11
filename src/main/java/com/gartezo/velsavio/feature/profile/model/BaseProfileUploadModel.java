/*
 * Binds an UploadRecord into a ProfileUpload row. The full bind sets title, subtitle,
 * selectability and state, and the diff bind reruns only the state part when status alone changed.
 * The state part switches on status: 0 hides progress and sets the delete, cancel and share
 * actions, -1 shows an uploading bar and -2 a retry. Any other value leaves the state views as
 * they were.
 */
package com.gartezo.velsavio.feature.profile.model;

import android.view.View;

import java.util.Objects;

import com.airbnb.epoxy.EpoxyModel;
import com.gartezo.velsavio.feature.profile.contract.ProfileItemContract;
import com.gartezo.velsavio.feature.profile.view.ProfileUpload;

import io.velsavio.capture.sdk.data.local.row.UploadRecord;

public abstract class BaseProfileUploadModel extends EpoxyModel<Object> {

    View.OnClickListener clickListener;
    public UploadRecord upload;

    @Override
    public final void bind(Object object) {
        ProfileUpload view = (ProfileUpload) object;
        view.setOnClickListener(clickListener);
        bindUploadView(view, upload);
    }

    @Override
    public final void bind(Object object, EpoxyModel<?> previouslyBoundModel) {
        ProfileUpload uploadView = (ProfileUpload) object;
        uploadView.setOnClickListener(clickListener);
        UploadRecord olderUpload = ((BaseProfileUploadModel) previouslyBoundModel).upload;
        // Example: old status -1 and new status 0 with the same title and thumbnailUri take the
        // state-only path; equal statuses or any title or thumbnail change rebind everything.
        if (olderUpload.status != upload.status
                && Objects.equals(olderUpload.title, upload.title)
                && Objects.equals(olderUpload.thumbnailUri, upload.thumbnailUri)) {
            bindUploadState(uploadView, upload);
        } else {
            bindUploadView(uploadView, upload);
        }
    }

    private static void bindUploadView(ProfileItemContract.ProfileItemView view, UploadRecord upload) {
        view.onAvatarLoaded();
        view.setTitle(upload.title);
        bindUploadState(view, upload);
        view.setSubtitle(upload.thumbnailUri);
        view.setSelectable(upload.isVideo());
    }

    private static void bindUploadState(ProfileItemContract.ProfileItemView view, UploadRecord upload) {
        switch (upload.status) {
            case 0:
                // Passes the negation of allowedInFeed.
                view.setDeletable(!upload.allowedInFeed);
                view.setProgressVisible(false);
                view.hideActions();
                view.setCancelable(true);
                view.setShareable(true);
                break;
            case -1:
                // still uploading
                view.setStatus(upload.status);
                view.showUploading();
                view.setProgressVisible(true);
                setProgressMode(view, true);
                break;
            case -2:
                // failed, retry is offered
                view.setStatus(upload.status);
                view.showRetry();
                view.setProgressVisible(true);
                setProgressMode(view, false);
                break;
            // Other statuses leave whatever state an earlier bind set on the recycled view.
            default:
                break;
        }
    }

    /**
     * Shared by both progress states: share, cancel and delete are all turned off; indeterminate
     * is true for status -1 and false for -2.
     */
    private static void setProgressMode(ProfileItemContract.ProfileItemView view, boolean indeterminate) {
        view.setProgressBarType(indeterminate);
        view.setShareable(false);
        view.setCancelable(false);
        view.setDeletable(false);
    }

    @Override
    public void unbind(Object object) {
        clearUpload((ProfileUpload) object);
    }

    public void clearUpload(ProfileUpload uploadView) {
        uploadView.setOnClickListener(null);
    }
}

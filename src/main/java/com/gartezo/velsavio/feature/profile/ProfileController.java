package com.gartezo.velsavio.feature.profile;

import android.view.View;

import com.airbnb.epoxy.TypedEpoxyController;
import com.gartezo.velsavio.feature.profile.contract.ProfileItemContract;
import com.gartezo.velsavio.feature.profile.model.ProfileHeaderModel;
import com.gartezo.velsavio.feature.profile.model.ProfileUploadModel;
import com.gartezo.velsavio.feature.profile.view.ProfileUpload;
import com.velsavio.hsbcnow.R;

import io.velsavio.capture.sdk.data.api.json.user.UserProfile;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.util.CaptureUtils;

/**
 * Builds the profile grid: a header row across the whole width, then one tile per upload. Clicks
 * on the header and the tiles go to the {@link Callbacks}.
 */
public class ProfileController extends TypedEpoxyController<UserProfile> {

    private final Callbacks callbacks;

    /**
     * True for an anonymous account (the value of Velsavio.isAuthenticated()), which gets no edit
     * button.
     */
    private final boolean anonymous;

    public ProfileController(Callbacks callbacks, boolean anonymous) {
        this.callbacks = CaptureUtils.requireNonNullWithMessage(callbacks, "callbacks cannot be null");
        this.anonymous = anonymous;
    }

    /**
     * The header fills the whole row.
     */
    static int spanSizeFor(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    protected void buildModels(UserProfile profile) {
        new ProfileHeaderModel()
                .withId("profile_header")
                .withSpanSizeOverride(ProfileSpanSizeLambda.getInstance())
                .setUserProfile(profile)
                .setAnonymous(anonymous)
                .setClickListener((model, parentView, clickedView, position) -> {
                    if (clickedView.getId() == R.id.profile_edit) {
                        callbacks.onEditClicked();
                    } else {
                        callbacks.onAvatarClicked();
                    }
                })
                .addTo(this);

        if (profile == null || CaptureUtils.isCollectionEmpty(profile.getUploadsList())) {
            return;
        }
        for (final UploadRecord upload : profile.getUploadsList()) {
            new ProfileUploadModel()
                    .withId(upload.uploadId != null ? upload.uploadId : String.valueOf(upload.rowId))
                    .setUpload(upload)
                    .setClickListener((model, parentView, clickedView, position) ->
                            onUploadClicked(parentView, clickedView, model.upload))
                    .addTo(this);
        }
    }

    /**
     * The more button opens the tile's menu, the preview button opens the upload, and the
     * background plays it.
     */
    private void onUploadClicked(ProfileUpload tile, View clickedView, UploadRecord upload) {
        final int id = clickedView.getId();
        if (id == R.id.upload_item_more) {
            callbacks.onUploadMoreClicked(tile, upload);
        } else if (id == R.id.upload_item_preview_button) {
            callbacks.onUploadPreviewClicked(upload);
        } else {
            callbacks.onUploadBackgroundClicked(upload);
        }
    }

    /**
     * Implemented by the profile screen.
     */
    public interface Callbacks {

        void onAvatarClicked();

        void onEditClicked();

        void onUploadBackgroundClicked(UploadRecord upload);

        void onUploadMoreClicked(ProfileItemContract.ProfileItemView profileItemView, UploadRecord upload);

        void onUploadPreviewClicked(UploadRecord upload);
    }
}

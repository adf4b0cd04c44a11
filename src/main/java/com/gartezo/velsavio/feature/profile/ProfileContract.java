package com.gartezo.velsavio.feature.profile;

import com.gartezo.velsavio.feature.profile.contract.ProfileItemContract;
import io.velsavio.capture.sdk.data.api.json.user.UserProfile;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.feature.login.AuthContract;

/**
 * The interface Profile contract.
 */
public interface ProfileContract {

    /**
     * The interface Profile presenter view.
     */
    interface ProfilePresenterView extends AuthContract.AuthPresenterContract<ProfileView> {
        /**
         * On more clicked.
         *
         * @param profileItemView the profile item view
         * @param item            the item
         */
        void onMoreClicked(ProfileItemContract.ProfileItemView profileItemView, UploadRecord item);

        /**
         * Opens the upload for playback.
         *
         * @param item the item
         */
        void openUpload(UploadRecord item);


    }


    /**
     * The interface Profile view.
     */
    interface ProfileView extends AuthContract.AuthViewContract<ProfilePresenterView> {
        /**
         * Gets listener.
         *
         * @return the listener
         */
        ProfileListener getListener();

        /**
         * Show profile.
         *
         * @param profile the profile
         */
        void showProfile(UserProfile profile);

        /**
         * Show empty state.
         *
         * @param profile the profile
         */
        void showEmptyState(UserProfile profile);




        /**
         * On feed toggle.
         *
         * @param item        the item
         * @param allowInFeed the allow in feed
         */
        void onFeedToggle(UploadRecord item, boolean allowInFeed);

        /**
         * On share clicked.
         *
         * @param upload the upload
         */
        void onShareClicked(UploadRecord upload);
    }
}

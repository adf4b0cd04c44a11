/*
 * Declares the row-view interface that the upload models bind an UploadRecord into.
 * BaseProfileUploadModel calls these setters from its full bind and its status-driven state bind.
 */
package com.gartezo.velsavio.feature.profile.contract;

import com.gartezo.velsavio.feature.profile.ProfilePresenter;

public interface ProfileItemContract {

    interface ProfileItemView {
        void onAvatarLoaded();
        void setStatus(int status);
        void setSelectable(boolean selectable);
        void setActionMenu(boolean allowedInFeed, ProfilePresenter.ProfileActionListener actionListener);
        void showRetry();
        void setDeletable(boolean allowedInFeed);
        void showUploading();
        void setCancelable(boolean allowedInFeed);
        void hideActions();
        void setShareable(boolean allowedInFeed);
        void setProgressVisible(boolean visible);
        /**
         * Receives true while an upload is in progress and false after it failed, as passed by
         * setProgressMode.
         */
        void setProgressBarType(boolean b);
        void setTitle(String title);
        void setSubtitle(String thumbnailUri);
    }

}

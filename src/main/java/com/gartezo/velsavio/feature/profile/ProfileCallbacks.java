package com.gartezo.velsavio.feature.profile;

import io.velsavio.capture.sdk.toolbar.CollapseListener;

/**
 * The interface Profile callbacks.
 */
public interface ProfileCallbacks {

    /**
     * The interface Profile callback listener.
     */
    interface ProfileCallbackListener {
        /**
         * Sets loading.
         *
         * @param loading   the loading
         */
        void setLoading(boolean loading);


        /**
         * Show profile loaded.
         *
         * @param errorMessage  the error message
         * @param listener      the listener
         */
        void showProfileLoaded(String errorMessage, CollapseListener listener);


        /**
         * Show error.
         *
         * @param errorMessage  the error message
         */
        void showError(String errorMessage);


        /**
         * On retry.
         */
        void onRetry();

        /**
         * On dismiss.
         */
        void onDismiss();

        /**
         * Show message.
         *
         * @param messageTitle  the message title
         */
        void showMessage(String messageTitle);

        /**
         * Show username.
         *
         * @param username the username
         */
        void showUsername(String username);


        /**
         * Show avatar.
         *
         * @param avatar the avatar
         */
        void showAvatar(String avatar);
    }
}

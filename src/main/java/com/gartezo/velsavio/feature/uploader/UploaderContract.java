/*
 * Declares what the uploader screen and its presenter expect of each other. View2 holds the
 * display operations the presenter drives from upload service callbacks, plus the two click
 * streams it subscribes to. Presenter only ties the base presenter type to View2. UploaderFragment
 * implements the view side and UploaderPresenter the presenter side.
 */
package com.gartezo.velsavio.feature.uploader;

import android.annotation.SuppressLint;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.base2.ScreenView;

public interface UploaderContract {

    interface View2 extends ScreenView<Presenter> {

        void showError(String error);

        /**
         * Fades out the progress text and separator; the flag then decides whether the queued
         * count is shown once the fade ends.
         */
        void fadeOutMeta(boolean expand);

        @SuppressLint("SetTextI18n")
        void showProgress(float percentage);

        void updatePauseResumeButton(boolean pause);

        void showQueuedCount(int count);

        void showWifiRequiredMessage();

        void setQueuedCountVisible(boolean isVisible);

        void setSeparatorVisible(boolean isVisible);

        void setMetaVisible(boolean isVisible);

        void setStatusWrapperVisible(boolean isVisible);

        /**
         * Click streams for the button and for its wrapper; the presenter subscribes to both and
         * handles them the same way.
         */
        Observable<Object> pauseResumeClicks();

        Observable<Object> pauseResumeWrapperClicks();

        void resetProgressMode();

        void showFinished();

        void showIdleStatus();

        void hideStatusInfo();

        void showSuspendedStatus();

        void showPausedStatus();

        void showUploadingStatus();

        void announceStatus();

        void showMessage(String message);
    }

    interface Presenter extends io.velsavio.capture.sdk.base2.Presenter<View2> {

    }
}

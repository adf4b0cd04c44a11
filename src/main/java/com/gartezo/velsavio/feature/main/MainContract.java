/*
 * Declares the two sides of the main screen, View2 and Presenter, each bound to the other through
 * the login contracts they extend. The view side offers display commands, drawer and overlay state
 * queries, and click sources as Observables. The presenter side offers a readiness hook, project
 * selection, refresh and handlers for items picked in the view. Implementations must be paired,
 * because each contract names the other as its type argument.
 */
package com.gartezo.velsavio.feature.main;

import android.view.View;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.feature.login.LoginContract;

import com.gartezo.velsavio.feature.project.RecentProject;

import java.util.List;
import java.util.Map;

public interface MainContract {
    /**
     * Extends the login view contract typed with Presenter, so every View2 also carries the login
     * view methods.
     */
    interface View2 extends LoginContract.LoginViewContract<Presenter> {
        void selectCameraTab(int cameraTabId);

        void openWithAuthToken(String authToken);

        void showProjects(Map<String, UserProject> projects, List<String> cipherKeys);

        void showFeedItem(VelsavioFeedItem clipBuilder);

        void showUploadRecord(UploadRecord manualUploadMessage);

        void showContributor(String projectId, String contributorName);

        void showProjectDetails(ProjectDetails projectDetails);

        void showInterstitial(boolean show);

        void showSignupPrompt(boolean show);

        void applyDominantColor(int dominantColor);

        void refreshWithAuthToken(String authToken);

        void showCaptureButton(boolean show);

        void openProject(String projectId);

        void applyVibrantColor(int vibrantSwatch);

        void showFooter(boolean show);

        void openDrawer();

        void closeDrawer();

        void showLoading();

        void hideLoading();

        void finishView();

        void showSettings();

        boolean isDrawerOpen();

        boolean isInterstitialShowing();

        void showAllProjects();

        void showJoinProject();

        void showProjectIntro();

        /**
         * Each click source is exposed as an Observable of Object, so subscribers receive no typed payload.
         */
        Observable<Object> captureClicks();

        Observable<Object> allProjectsClicks();

        Observable<Object> supportClicks();

        Observable<Object> settingsClicks();

        Observable<Object> joinProjectClicks();

        Observable<Object> introProjectClicks();
    }

    /**
     * Typed with View2, which closes the loop with the view's type argument. An implementation
     * therefore also fulfils the login presenter contract.
     */
    interface Presenter extends LoginContract.LoginPresenterContract<View2> {
        void onViewReady();

        ProjectDetails getProjectDetails();

        void refresh();

        String getProjectId();

        int[] getRevealPosition(View rootView);

        void onUploadRecordSelected(UploadRecord manualUploadMessage);

        void openRecentProject(RecentProject recentProject);

        void onFeedItemSelected(VelsavioFeedItem clipBuilder);

        void selectProject(String projectId);

        void onCaptureClicked();
    }
}

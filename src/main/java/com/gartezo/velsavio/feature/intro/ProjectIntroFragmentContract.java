/*
 * Defines the two sides of the intro fragment's screen. The presenter receives the project to load
 * and the user's interactions. The view offers show and hide operations for each header and body
 * element, click streams for the terms, privacy and action buttons, and requests for dialogs, URLs
 * and full-screen video that its host carries out. ProjectIntroFragment implements View and calls
 * loadProject once its views are bound.
 */
package com.gartezo.velsavio.feature.intro;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.base2.ScreenView;
import io.velsavio.capture.sdk.data.api.json.Attachment;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.feature.videoplayer.view.LayoutCallback;
import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;

import java.util.List;

public interface ProjectIntroFragmentContract {
    interface Presenter extends io.velsavio.capture.sdk.base2.Presenter<View> {
        void loadProject(final ProjectDetails projectDetails);

        /**
         * The three booleans report which part of the attachment item was tapped: the full-screen
         * control, the preview area or the preview button.
         */
        void onAttachmentClicked(final LayoutCallback layoutCallback, final VideoPlayerLayout callingView,
                final Attachment attachment, final boolean isFullscreenView, final boolean isPreviewView,
                final boolean isPreviewButton);

        void onPageChanged(final int position);

        /**
         * ProjectIntroFragment supplies the app bar's total scroll range, its current offset, and
         * dpToPx(40) cast to int as maxScrollOffset.
         */
        void onAppBarScrolled(final int totalScrollRange, final int verticalOffset, final int maxScrollOffset);

        void onPageSettled();
    }

    interface View extends ScreenView<Presenter> {
        /**
         * Positions passed to onPageSelected and onPageDeselected are pager positions and also
         * index the page indicator dots.
         */
        void onPageSelected(final int position);

        void onPageDeselected(final int position);

        void enableCollapsingToolbar();

        void showProjectTitle(final String title);

        void showProjectOwner(final String accountName);

        void hideProjectOwner();

        void showPageIndicators(final List<Attachment> attachments);

        void showDescription(final String description);

        void hideDescription();

        void showAttachments(final List<Attachment> attachments);

        void hideAttachments();

        void showContributorsCount(final int count);

        void showDefaultContributors();

        void logTermsEvent(final String guid);

        void logPrivacyEvent(final String guid);

        void showTermsReadDialog(final String terms, final String projectId);

        void setPrivacyPolicyVisible(final boolean show);

        void openUrl(final String url);

        void onVideoFullScreenClicked(final String uri, final String posterUri, long currentPosition);

        Observable<Object> termsClicks();

        Observable<Object> privacyPolicyClicks();

        Observable<Object> actionButtonClicks();

        /**
         * The implementation throws IllegalStateException when no attachment adapter has been set
         * yet.
         */
        VideoPlayerLayout getVideoPlayer();
    }
}

/*
 * Contract between the feed presenter and its views, made of three nested interfaces.
 * FeedItemPresenter is implemented by FeedBasePresenter and called by FeedFragment; FeedView is
 * the screen the presenter drives, implemented by FeedFragment; FeedItemView is one row, filled by
 * bindItem and the static bind helpers. The generic bounds tie each presenter to a FeedView and
 * each FeedView back to a presenter type.
 */
package io.velsavio.capture.sdk.feature.feed3;

import io.velsavio.capture.sdk.base2.Presenter;
import io.velsavio.capture.sdk.base2.ScreenView;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.feature.feedresult.FlaggedResult;
import io.velsavio.capture.sdk.toolbar.CollapseListener;

import java.util.List;

public interface FeedContract {

    /**
     * Row and screen actions plus loading; bindItem receives headerCount so a row's spacing can
     * depend on where the headers end.
     */
    interface FeedItemPresenter<V extends FeedView> extends Presenter<V> {
        void submitReport(VelsavioFeedItem item);

        void onPhotoClicked(VelsavioFeedItem item);

        void loadFeed();

        void onStarClicked(FeedItemView view, VelsavioFeedItem item);

        void onVideoClicked(String videoUrl, String thumbnailUrl, long playbackPosition);

        void bindItem(FeedItemView view, VelsavioFeedItem item, int position, int headerCount);

        void onClipClicked(VelsavioFeedItem item);

        String getProjectId();

        void onReportClicked(VelsavioFeedItem item);
    }

    /**
     * Setter-only row surface; bindItem calls setupInListControls first and bindComplete last.
     */
    interface FeedItemView {
        void showAuthorAvatar();

        void setupInListControls(boolean isVideo);

        void setBottomPadding(int feedItemSpacing);

        void setShareable(boolean isShareable);

        void setAvatarImage(String initials);

        /**
         * The listener is called with a boolean, and the presenter shows the author avatar only
         * when it is true.
         */
        void loadAvatar(String avatarUrl, CollapseListener listener);

        void setThumbnail(String thumbnailUrl);

        void bindComplete();

        void hideAuthorName();

        void clearAvatar();

        void setStarred(boolean isStarred);

        void hideExtras();

        void setFavouriteCount(int favouriteCount);

        void setReportVisible(boolean reportVisible);

        void setAuthorName(String username);

        void setFirstItemHeaderVisible(boolean shouldShow);

        void setAvatarInitials(String initials);

        void setTitle(String title);
    }

    /**
     * The presenter also calls showLoading and onError on this view; those come through
     * ScreenView.
     */
    interface FeedView<P extends FeedItemPresenter> extends ScreenView<P> {
        void showSignupPrompt();

        void showReportDialog(VelsavioFeedItem feedItem);

        void showError(String message);

        void onClipClicked(VelsavioFeedItem item);

        void showEmptyState();

        void showFeedItems(List<VelsavioFeedItem> items);

        void playVideo(String videoUrl, String thumbnailUrl, long resumePosition);

        void onPhotoClicked(VelsavioFeedItem item);

        void showReportResult(FlaggedResult result);
    }
}

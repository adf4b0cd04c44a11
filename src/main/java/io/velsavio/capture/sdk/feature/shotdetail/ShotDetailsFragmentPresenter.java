/*
 * Drives the shot detail feed. It keeps the shot list item, its position and localized title from
 * loadShotListItem, sends the title to the view on subscribe, and sends the item to the view
 * before each feed result is handled. It also turns app bar scroll offsets into title state, and
 * binds each feed item's view in bindFeedItem.
 */
package io.velsavio.capture.sdk.feature.shotdetail;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.feature.feedresult.FeedLoadResult;
import io.velsavio.capture.sdk.feature.feed3.FeedBasePresenter;
import io.velsavio.capture.sdk.feature.feed3.FeedContract;
import io.velsavio.capture.sdk.feed.FeedRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;

import java.util.Locale;

public final class ShotDetailsFragmentPresenter extends FeedBasePresenter<ShotDetailsFragmentContract.View2>
                                        implements ShotDetailsFragmentContract.Presenter {

    private ShotListItem shotListItem;
    private String title;
    /**
     * Stays -1 until loadShotListItem runs.
     */
    private int position = -1;
    /**
     * True while the app bar is scrolled at least 30% of its range; isTitleShown reports it, and
     * the fragment reads it when picking its toolbar colors.
     */
    private boolean titleShown;
    /**
     * Set on the first full collapse and never cleared, so showTitle fires once per presenter.
     */
    private boolean fullyCollapsed;

    public ShotDetailsFragmentPresenter(final ShotDetailsFragmentContract.View2 view,
                                        final AuthService authService,
                                        final FeedRepository feedRepository,
                                        final UserSessionStore userSessionStore) {
        super(view, authService, feedRepository, userSessionStore);
    }

    @Override
    protected final String getUserId() {
        return title;
    }

    @Override
    protected final void setProjectId(final String projectId) {
        getView().showSignupPrompt();
    }

    @Override
    public final void subscribe() {
        getView().setTitle(title);
        // The title reaches the view before the base subscription runs.
        super.subscribe();
    }

    @Override
    public final void loadShotListItem(final ShotListItem shotListItem, final int position) {
        this.shotListItem = shotListItem;
        this.position = position;
        // The title in the device's current locale.
        title = shotListItem.getTitle(Locale.getDefault());
    }

    @Override
    public final void onFeedLoaded(final FeedLoadResult result) {
        // The shot list item is set on the view before the base class processes the result.
        getView().setShotListItem(shotListItem);
        super.onFeedLoaded(result);
    }

    public final void bindFeedItem(final FeedContract.FeedItemView itemView,
                                   final VelsavioFeedItem feedItem,
                                   final int position,
                                   final int size) {

        // True only at position 1, where 1 - 1 == 0.
        final boolean isFirst = position - 1 == 0;
        itemView.setFirstItemHeaderVisible(isFirst);
        itemView.setupInListControls(isVideo(feedItem.getItemType()));
        bindShareable(itemView, feedItem);
        // The avatar and thumbnail are cleared before binding, so a value left from a previous
        // bind does not show until the new data is set; apply() runs last.
        itemView.clearAvatar();
        itemView.setThumbnail(null);
        bindThumbnail(itemView, feedItem);
        bindAuthor(itemView, feedItem);
        bindFavouriteCount(itemView, feedItem);
        bindTitle(itemView, feedItem);
        bindStarState(itemView, feedItem);
        bindUploaderState(itemView, feedItem);
        // The spacing below the item is computed from its position and the list size.
        itemView.setBottomPadding(calculateFeedItemSpacing(position, size));
        itemView.bindComplete();
    }

    @Override
    public final void onOffsetChanged(final int totalScrollRange, final int verticalOffset) {

        // Fraction of the app bar that has been scrolled away
        float offset = (float) Math.abs(verticalOffset) / totalScrollRange;

        // Example: with a range of 300 and an offset of -90 the fraction is 0.3, so the title
        // animates in; at -300 it is 1.0 and showTitle runs once. Below 0.3 the title animates out
        // again, and each branch fires only when titleShown changes.
        if (offset == 1f && !fullyCollapsed) {
            fullyCollapsed = true;
            getView().showTitle();
        }

        if (offset >= 0.3f && !titleShown) {
            titleShown = true;
            getView().animateTitle(titleShown);
        } else if (offset < 0.3f && titleShown) {
            titleShown = false;
            getView().animateTitle(titleShown);
        }
    }

    @Override
    public final boolean isTitleShown() {
        return titleShown;
    }
}

/*
 * Base presenter for a feed screen: it loads feed items from a cached stream and a network call,
 * binds each item onto a row view, and handles clip, photo, video, star and report actions coming
 * from rows. User and project ids come from the shared UserSessionStore, while subclasses supply
 * getUserId and setProjectId. Rx work subscribes on the reporter's io scheduler and observes on
 * its main scheduler, so view calls made from subscriptions run there, and each subscription is
 * kept with addDisposable. Small consumer classes in the package call back into the static helpers
 * hideLoading, reportError and bindFavouriteCountChange.
 */
package io.velsavio.capture.sdk.feature.feed3;

import io.reactivex.internal.operators.observable.ObservableFlatMapSingle;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.SingleSource;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.base2.BasePresenter;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.feed.FeedRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.feature.feedresult.FeedLoadResult;
import io.velsavio.capture.sdk.feature.feedresult.FlaggedResult;
import io.velsavio.capture.sdk.feature.feed3.FeedContract.FeedItemPresenter;
import io.velsavio.capture.sdk.feature.feed3.FeedContract.FeedItemView;
import io.velsavio.capture.sdk.feature.feed3.FeedContract.FeedView;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class FeedBasePresenter<V extends FeedView<?>> extends BasePresenter<V> implements FeedItemPresenter<V> {

    /**
     * Log tag for the anonymous-account and failed-star messages.
     */
    private static final String TAG = FeedBasePresenter.class.getCanonicalName();
    private final AuthService authenticationRepository;
    private final FeedRepository feedRepository;
    private final UserSessionStore userSession;

    /**
     * Each dependency is checked as the presenter is built, so a missing one fails here with its
     * message instead of later inside an Rx chain.
     */
    protected FeedBasePresenter(V view, AuthService authenticationRepository, FeedRepository feedRepository, UserSessionStore userSession) {
        super(view);
        this.authenticationRepository = CaptureUtils.requireNonNullWithMessage(authenticationRepository, "authenticationRepository cannot be null");
        this.feedRepository = CaptureUtils.requireNonNullWithMessage(feedRepository, "feedRepository cannot be null");
        this.userSession = CaptureUtils.requireNonNullWithMessage(userSession, "userSession cannot be null");
    }

    @Override
    public void subscribe() {
        // Subscribing the presenter starts the feed load straight away.
        loadFeed();
    }

    /**
     * Returns the session's user id; the feed load, starring, reporting and the uploader check all
     * use it as the acting user.
     */
    private String isTitleShown() {
        return userSession.getUserId();
    }

    /**
     * Passed as the third argument to both feedRepository feed calls, next to the session user and
     * project ids.
     */
    protected abstract String getUserId();

    @Override
    public final String getProjectId() {
        return userSession.getProjectId();
    }

    /**
     * Called with the current project id when an anonymous account tries to star or report.
     */
    protected abstract void setProjectId(String projectId);

    @Override
    public final void loadFeed() {

        String projectId = getProjectId();
        String isTitleShown = isTitleShown();

        // Both ids must be non-blank; for example projectId "p1" with a blank session user id
        // starts no loading and takes the else branch.
        if (!CaptureUtils.isBlank(projectId) && !CaptureUtils.isBlank(isTitleShown)) {

            V view = getView();
            // Loading is turned on here and turned off only by the network consumer or onError;
            // onFeedLoaded leaves it alone.
            view.showLoading(true);

            // Runs before the two new subscriptions are added, so disposables from an earlier load
            // are cleared first rather than piling up on each refresh.
            clearDisposables();


            String userId = isTitleShown();
            String projectId2 = getProjectId();

            CaptureUtils.requireNonNullWithMessage(userId, "userId cannot be null");
            CaptureUtils.requireNonNullWithMessage(projectId2, "userId cannot be null");

            // Cache stream: debounce passes a value on only after 300 ms with no newer one, so a
            // burst of cache updates reaches onFeedLoaded as its last value; the timer runs on the
            // io scheduler.
            addDisposable(feedRepository.loadFeedFromCache(userId, projectId2, getUserId())
                    .debounce(300, TimeUnit.MILLISECONDS, reporter.ioScheduler())
                    .subscribeOn(reporter.ioScheduler())
                    .observeOn(reporter.mainScheduler())
                    .subscribe(this::onFeedLoaded, throwable -> onError(throwable)));

            // Initiate load feed data:
            // In case of any error, the progress bar will be hidden and the error passed to the view

            String userId1 = isTitleShown();
            String projectId1 = getProjectId();
            CaptureUtils.requireNonNullWithMessage(userId1, "userId cannot be null");
            CaptureUtils.requireNonNullWithMessage(projectId1, "userId cannot be null");

            // Network load: its emitted value is never shown; it only hides the loading indicator
            // through HideRefreshingConsumer, and items reach the screen only through the cache
            // subscription above.
            addDisposable(feedRepository.loadFeed(userId1, projectId1, getUserId())
                    .subscribeOn(reporter.ioScheduler())
                    .observeOn(reporter.mainScheduler())
                    .subscribe(new HideRefreshingConsumer(this), throwable -> onError(throwable)));

        } else {
            ((FeedView) getView()).showEmptyState();
            ((FeedView) getView()).onError(new IllegalStateException(
                    String.format("mProjectId %s and mUserId %s cannot be empty",
                            projectId,
                            isTitleShown)));
        }
    }

    @Override
    public final void onClipClicked(VelsavioFeedItem item) {
        CaptureUtils.requireNonNullWithMessage(item, "item cannot be null");
        ((FeedView) getView()).onClipClicked(item);
    }

    @Override
    public final void onPhotoClicked(VelsavioFeedItem item) {
        CaptureUtils.requireNonNullWithMessage(item, "item cannot be null");
        ((FeedView) getView()).onPhotoClicked(item);
    }

    /**
     * The video arguments go straight to the view with no null checks.
     */
    @Override
    public final void onVideoClicked(String videoUrl, String thumbnailUrl, long playbackPosition) {
        ((FeedView) getView()).playVideo(videoUrl, thumbnailUrl, playbackPosition);
    }

    @Override
    public final void onStarClicked(FeedItemView view, VelsavioFeedItem item) {
        CaptureUtils.requireNonNullWithMessage(item, "item cannot be null");
        // Anonymous accounts get no toggle and no server call, only an error log and a
        // setProjectId call with the current project id.
        if (authenticationRepository.isAnonymousAccount()) {
            // Anonymous account: starring is not allowed
            logger.error(TAG, ".processFeedItemStarClicked() - anonymous starring is not allowed");
            setProjectId(getProjectId());
        } else {
            // Not anonymous: element clicked so call server
            String userId = isTitleShown();
            String projectId = getProjectId();

            CaptureUtils.requireNonNullWithMessage(userId, "userId cannot be null");
            CaptureUtils.requireNonNullWithMessage(projectId, "userId cannot be null");
            // Toggle the star tick optimistically and move on to call the server
            item.setStarSet(!item.isStarSet());
            bindStarState(view, item);

            // Call the server
            addDisposable(feedRepository.updateLikeCount(userId, projectId, item.getFeedItemId(), item.isStarSet())
                    .firstOrError()
                    .subscribeOn(reporter.ioScheduler())
                    .observeOn(reporter.mainScheduler())
                    .subscribe(new FavouriteCountConsumer(this, view, item),
                            throwable -> {
                                // Set the star state back
                                logger.errorWithCause(TAG, ".errorFavouriteCountSet() - exception caught while setting star of feed item server call", throwable);
                                // Example: starSet was false, the tap made it true, and this flip
                                // makes it false again before rebinding.
                                item.setStarSet(!item.isStarSet());
                                bindStarState(view, item);
                                // The error reaches the view only after the first connectivity
                                // value arrives, whatever that value is; ErrorConsumer then passes
                                // the original throwable, while a failure of the connectivity
                                // stream itself goes to the view's onError.
                                addDisposable(feedRepository.observeConnected()
                                        .firstOrError()
                                        .subscribeOn(reporter.ioScheduler())
                                        .observeOn(reporter.mainScheduler())
                                        .subscribe(new ErrorConsumer(this, throwable), ((FeedView) getView())::onError));
                            }));
        }
    }

    /**
     * Runs on the main scheduler with the server's count: the count is stored on the item, then
     * both the star state and the count are rebound so the row matches the server.
     */
    static void bindFavouriteCountChange(FeedItemView view, VelsavioFeedItem item, Integer favouriteCount) {
        new StringBuilder(".favouriteCountSet() - entered - favouriteCount received from the server is ")
                .append(favouriteCount);
        item.setFavouriteCount(favouriteCount.intValue());
        bindStarState(view, item);
        bindFavouriteCount(view, item);
    }

    @Override
    public final void onReportClicked(VelsavioFeedItem item) {
        CaptureUtils.requireNonNullWithMessage(item, "item cannot be null");
        // Anonymous accounts never see the report dialog; the dialog's positive answer later
        // reaches submitReport through the fragment.
        if (authenticationRepository.isAnonymousAccount()) {
            // Anonymous account: reporting is not allowed
            logger.error(TAG, ".processFeedItemReportClicked() - anonymous report is not allowed");
            setProjectId(getProjectId());
        } else {
            // Not anonymous account: report dialog is shown
            ((FeedView) getView()).showReportDialog(item);
        }
    }

    @Override
    public final void submitReport(VelsavioFeedItem item) {

        CaptureUtils.requireNonNullWithMessage(item, "item cannot be null");
        String userId = isTitleShown();
        String projectId = getProjectId();
        CaptureUtils.requireNonNullWithMessage(userId, "userId cannot be null");
        CaptureUtils.requireNonNullWithMessage(projectId, "userId cannot be null");

        Observable<Boolean> connectivity = feedRepository.observeConnected();
        // A false connectivity value throws IOException, which the error handler below passes to
        // the view; a true value starts streamFeed for the item, and each further true value
        // starts another call.
        Function<Boolean, SingleSource<FlaggedResult>> mapper = isConnected -> {
            if (!isConnected) {
                // Internet is not connected
                throw new IOException("Internet not connected while reporting feed item");
            }
            return feedRepository.streamFeed(userId, projectId, item.getFeedItemId());
        };
        ObjectHelper.requireNonNull(mapper, "mapper is null");

        // Same as connectivity.flatMapSingle(mapper) with delayErrors false: every connectivity
        // value runs the mapper, and the first error ends the whole stream.
        addDisposable(RxJavaPlugins.onAssembly(new ObservableFlatMapSingle<>(connectivity, mapper, false))
                .subscribeOn(reporter.ioScheduler())
                .observeOn(reporter.mainScheduler())
                .subscribe(result -> ((FeedView) getView()).showReportResult((FlaggedResult) result),
                        throwable -> ((FeedView) getView()).onError((Throwable) throwable)));
    }

    /**
     * Called by HideRefreshingConsumer after the network feed emits.
     */
    static void hideLoading(FeedBasePresenter presenter) {
        ((FeedView) presenter.getView()).showLoading(false);
    }

    /**
     * Shared error path for both feed loads; loading is hidden before the error is passed on, so
     * the spinner does not stay on after a failure.
     */
    private void onError(Throwable throwable) {
        ((FeedView) getView()).showLoading(false);
        ((FeedView) getView()).onError(throwable);
    }

    /**
     * Receives debounced cache results; a list that isCollectionEmpty accepts shows the empty
     * state instead of rows, and loading is left as it is.
     */
    public void onFeedLoaded(FeedLoadResult result) {
        List<VelsavioFeedItem> items = result.items;
        if (CaptureUtils.isCollectionEmpty(items)) {
            ((FeedView) getView()).showEmptyState();
        } else {
            ((FeedView) getView()).showFeedItems(items);
        }
    }

    /**
     * Only the exact, case-sensitive "video" counts; "Video" or a blank type gives false.
     */
    protected static boolean isVideo(String itemType) {
        return !CaptureUtils.isBlank(itemType) && itemType.equals("video");
    }

    /**
     * The row at position headerCount - 1 gets 60 and all others 20; e.g. headerCount 2 gives 60
     * at position 1 and 20 at 0 and 2, while headerCount 0 gives 20 for any non-negative position.
     */
    protected static int calculateFeedItemSpacing(int position, int headerCount) {
        return position == headerCount - 1 ? 60 : 20;
    }

    @Override
    public void bindItem(FeedItemView view, VelsavioFeedItem item, int position, int headerCount) {

        // Controls are set up for the item's type before any field is bound, and bindComplete is
        // called last, after every setter and the padding.
        boolean isVideo = isVideo(item.getItemType());
        view.setupInListControls(isVideo);

        bindShareable(view, item);
        bindThumbnail(view, item);
        bindAuthor(view, item);
        bindFavouriteCount(view, item);
        bindTitle(view, item);
        bindStarState(view, item);
        bindUploaderState(view, item);

        int bottomPadding = calculateFeedItemSpacing(position, headerCount);

        view.setBottomPadding(bottomPadding);
        view.bindComplete();
    }

    public static void bindShareable(FeedItemView view, VelsavioFeedItem item) {
        view.setShareable(item.isShareable());
    }

    public static void bindThumbnail(FeedItemView view, VelsavioFeedItem item) {
        view.setThumbnail(item.getThumbnailUrl());
    }

    public static void bindAuthor(FeedItemView view, VelsavioFeedItem item) {
        // A null author hides the name, but an empty name is still set; its initials then fall
        // back to "?" because isBlank catches it.
        if (item.getAuthorName() != null) {
            view.setAuthorName(item.getAuthorName());
        } else {
            view.hideAuthorName();
        }
        // The avatar is cleared before the initials are set and before any URL load, so earlier
        // avatar state on this view is reset on each bind.
        view.clearAvatar();

        String initials = CaptureUtils.isBlank(item.getAuthorName()) ?
                "?" : CaptureUtils.getInitials(item.getAuthorName());

        view.setAvatarInitials(initials);
        view.setAvatarImage(initials);
        // With a blank avatar URL only the initials remain.
        if (!CaptureUtils.isBlank(item.getAvatarUrl())) {
            bindAvatar(view, item);
        }
    }

    public static void bindAvatar(FeedItemView view, VelsavioFeedItem item) {
        // The real avatar is shown only when the listener reports true; false leaves the initials
        // in place.
        view.loadAvatar(item.getAvatarUrl(), isAvatarLoading -> {
            if (isAvatarLoading) {
                view.showAuthorAvatar();
            }
        });
    }

    public static void bindFavouriteCount(FeedItemView view, VelsavioFeedItem item) {
        view.setFavouriteCount((int) item.getFavouriteCount());
    }

    public static void bindTitle(FeedItemView view, VelsavioFeedItem item) {
        view.setTitle(item.getTitle());
    }

    public static void bindStarState(FeedItemView view, VelsavioFeedItem item) {
        view.setStarred(item.isStarSet());
    }

    public final void bindUploaderState(FeedItemView view, VelsavioFeedItem item) {
        // The report control shows unless the uploader is the session user: uploader "u1" with
        // session user "u1" hides it, while session user "u2" or a blank uploader shows it.
        view.setReportVisible(CaptureUtils.isBlank(item.getUploaderUuid())
                || !item.getUploaderUuid().equals(isTitleShown()));
    }

    /**
     * Used by ErrorConsumer to reach the view's onError from outside the presenter.
     */
    static void reportError(FeedBasePresenter presenter, Throwable throwable) {
        ((FeedView) presenter.getView()).onError(throwable);
    }
}

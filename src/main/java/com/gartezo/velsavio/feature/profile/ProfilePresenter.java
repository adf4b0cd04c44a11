/*
 * Feeds the profile screen from two streams, which subscribe and reload start together. The first
 * combines the stored upload list with the session's project map, user name and avatar, samples
 * the result every 300 ms and pushes it to the view as a filled or empty profile. The second
 * fetches the remote profile, writes its name, avatar and social handles into the session, then
 * merges each group of remote uploads with the stored ones and saves them. For item actions,
 * sharing and the feed flag wait for the first connectivity value, and opening a video may first
 * check whether its remote copy is shared; failures end in handleError.
 */
package com.gartezo.velsavio.feature.profile;

import com.gartezo.velsavio.upload.UploadRepository;
import com.gartezo.velsavio.feature.profile.contract.ProfileItemContract;
import com.gartezo.velsavio.feature.profile.contract.result.UploadListResult;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;
import io.velsavio.capture.sdk.data.api.json.RemoteUploadItem;
import io.velsavio.capture.sdk.data.api.json.user.UserProfile;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.feature.feed2.VideoViewHolder;
import io.velsavio.capture.sdk.feature.login.AuthPresenter;
import io.velsavio.capture.sdk.profile.UserProfileRepository;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;
import io.velsavio.capture.sdk.e.f.user.UserProfileHolder;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The type Profile presenter.
 */
public class ProfilePresenter extends AuthPresenter<ProfileContract.ProfileView> implements ProfileContract.ProfilePresenterView {

    /**
     * The constant TAG.
     */
    private static final String TAG = ProfilePresenter.class.getCanonicalName();

    /**
     * The combined profile is sampled at this period, so a burst of session changes shows once.
     */
    private static final long PROFILE_SAMPLE_PERIOD = 300L;
    /**
     * Source of the stored upload list and of the connectivity, feed-flag and sharing checks. It
     * also merges and saves synced uploads.
     */
    private final UploadRepository uploadsRepository;


    /**
     * Used only for the remote profile fetch in loadProfile.
     */
    private final UserProfileRepository profileRepository;
    /**
     * Holds the user id and email used for requests. Its observable project map, name and avatar
     * feed the combined profile, and loadProfile writes fetched values back into it.
     */
    private final UserSessionStore userSession;

    /**
     * Instantiates a new Profile presenter.
     *
     * @param view              the view
     * @param uploadsRepository the upload store
     * @param profileRepository the profile store
     * @param userSession       the user session
     * @param authService       the authService service
     */
    public ProfilePresenter(ProfileContract.ProfileView view, UploadRepository uploadsRepository, UserProfileRepository profileRepository,
                     UserSessionStore userSession, AuthService authService) {
        super(view, authService);

        this.userSession = CaptureUtils.requireNonNullWithMessage(userSession, "userSession cannot be null");
        this.uploadsRepository = CaptureUtils.requireNonNullWithMessage(uploadsRepository, "uploadsRepository cannot be null");
        this.profileRepository = CaptureUtils.requireNonNullWithMessage(profileRepository, "mProfileRepository cannot be null");
    }

    /**
     * Starts both profile streams; reload does the same.
     */
    @Override
    public final void subscribe() {
        loadProfile();
    }


    private void loadProfile() {
        // Dropping earlier subscriptions first keeps a reload from running a second copy of both
        // streams alongside the first.
        clearDisposables();

        final String userId = CaptureUtils.requireNonNullWithMessage(userSession.getUserId(), "userId cannot be null");
        // combineLatest waits until all four sources have emitted once. After that it rebuilds the
        // profile through buildProfile each time any source emits, using the latest value of the
        // others.
        Observable<UserProfile> profileFlowable = Observable.combineLatest(
                uploadsRepository.loadProfile(userId),
                userSession.observeProjectMap(),
                userSession.observeUserName(),
                userSession.observeProfilePicture(),
                ProfileCombineLambda.getInstance()
        );
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = Schedulers.computation();
        ObjectHelper.requireNonNull(unit, "unit is null");
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        // sample emits only the newest profile in each 300 ms window on the computation scheduler.
        // Several session updates in quick succession, such as the name and avatar written back by
        // the fetch below, therefore reach the view as one update.
        addDisposable(profileFlowable.sample(PROFILE_SAMPLE_PERIOD, unit, scheduler)
                .subscribeOn(DefaultSchedulerProvider.getInstance().ioScheduler()).observeOn(DefaultSchedulerProvider.getInstance().mainScheduler())
                .subscribe(profile -> {
                    new StringBuilder(".populateProfile() - entered - profile name is ")
                            .append(profile.getName())
                            .append(", profile avatar ")
                            .append(profile.getAvatarUrl());

                    // Both branches pass the whole profile; only the view method differs.
                    if (CaptureUtils.isCollectionEmpty(profile.getUploadsList())) {
                        getView().showEmptyState(profile);
                    } else {
                        getView().showProfile(profile);
                    }
                }, this::handleError));




        // Then fetch the profile from the profile repository, store it in the session and sync its uploads
        final String userId1 = CaptureUtils.requireNonNullWithMessage(userSession.getUserId(), "userId cannot be null");
        // handleError switches the loading state off again on failure. The success path hands off
        // to ContributionConsumer.
        getView().showLoading(true);
        // The fetch and its side effects run on the io scheduler. After the session is updated,
        // holders that pass ContributionPredicate have their uploads synced: the stored uploads
        // are loaded, each key of the remote uploads map is looked up, null lists are dropped, and
        // each remaining list is merged with the stored ones by completeUploads and then saved.
        // toList gathers every merged result and emits only once the whole chain completes, then
        // ContributionConsumer receives that list on the main thread.
        addDisposable(profileRepository.fetchUserProfile(userId1, userSession.getEmail())
                .subscribeOn(DefaultSchedulerProvider.getInstance().ioScheduler())
                .observeOn(DefaultSchedulerProvider.getInstance().ioScheduler())
                .doOnNext(container -> {
                    UserProfile profile = container.profile;
                    userSession.setUserName(profile.getName());
                    userSession.setProfilePicture(profile.getAvatarUrl());

                    // Handles are written only when the profile carries them; otherwise the
                    // session keeps its earlier values.
                    if (profile.getSocialHandles() != null) {
                        String instagram = profile.getSocialHandles().getInstagram();
                        String twitter = profile.getSocialHandles().getTwitter();
                        userSession.setInstagramHandle(instagram);
                        userSession.setTwitterHandle(twitter);
                    }

                })
                .filter(ContributionPredicate.getInstance())
                .flatMap(container -> uploadsRepository.loadUploads(userId1)
                        .flatMap(uploadsFromDb -> Observable.just(container.profile.getUploads().keySet())
                                .flatMapIterable((io.reactivex.functions.Function<Set<String>, Iterable<String>>) ProfileSetToListLambda.getInstance())
                                .map(container.profile.getUploads()::get)
                                .filter((io.reactivex.functions.Predicate<ArrayList<RemoteUploadItem>>) ProfileNonEmptyPredicate.getInstance())
                                .flatMap(completedUploads -> uploadsRepository.completeUploads(completedUploads, uploadsFromDb))))
                .doOnNext(uploadsRepository::saveItems)
                .toList()
                .toObservable()
                .observeOn(DefaultSchedulerProvider.getInstance().mainScheduler())
                .subscribe(new ContributionConsumer(this),
                        this::handleError));

    }

    /**
     * Combiner for the profile stream. Example: a project map of 3 entries, a null name and 5
     * uploads give 3 projects joined, the name "" and 5 total uploads; an empty upload list gives
     * 0. A null map or result throws, because both are dereferenced.
     */
    static UserProfile buildProfile(UploadListResult result, Map map, String name, String avatarUrl) {
        return new UserProfile.Builder()
                .numProjectsJoined(map.size())
                .name(name == null ? "" : name)
                .avatarUrl(avatarUrl)
                .uploadsList(result.uploads)
                .totalUploads(!CaptureUtils.isCollectionEmpty(result.uploads) ? result.uploads.size() : 0)
                .build();
    }

    /**
     * True when the fetched profile has an uploads map at all, even an empty one. A null profile
     * in the holder throws.
     */
    static boolean hasUploads(UserProfileHolder holder) {
        return holder.profile.getUploads() != null;
    }

    /**
     * Hands the key set back unchanged, typed as Iterable, so flatMapIterable emits one key at a
     * time.
     */
    static Iterable toIterable(Set set) {
        return set;
    }

    /**
     * Only null is rejected; an empty list still reaches completeUploads.
     */
    static boolean isNotNull(ArrayList list) {
        return list != null;
    }

    /**
     * Static, so the callback classes outside the presenter can hide the loading state.
     */
    static void stopLoading(ProfilePresenter presenter) {
        presenter.getView().showLoading(false);
    }




    /**
     * Stops loading and forwards the error to the view.
     *
     * @param throwable the throwable
     */
    protected final void handleError(Throwable throwable) {
        // we stop loading here
        getView().showLoading(false);

        // An authentication failure goes to onNotAuthenticated with the exception's username.
        // Every other error goes to onError, including the IOException raised when the
        // connectivity check is false.
        if (throwable instanceof VelsavioUserNotAuthenticatedException) {
            getView().onNotAuthenticated(((VelsavioUserNotAuthenticatedException) throwable).username);
        } else {
            getView().onError(throwable);
        }
    }


    /**
     * On more clicked.
     *
     * @param profileItemView the profile item view
     * @param item            the item
     */
    @Override
    public final void onMoreClicked(ProfileItemContract.ProfileItemView profileItemView, UploadRecord item) {
        // A null item only logs; no menu is built.
        if (item == null) {
            logger.warn(TAG, ".invokeMoreButton() - item not found - returning");
        } else {
            // The menu starts from the record's current feed flag. A feed choice goes to
            // onFeedToggled, and the share choice goes to onUploadPlay.
            profileItemView.setActionMenu(item.allowedInFeed, new ProfileActionListener() {
                @Override
                public final void onFeedResult(boolean allowInFeed) {
                    onFeedToggled(item, allowInFeed);
                }

                @Override
                public final void onShareSelected() {
                    onUploadPlay(item);

                }
            });
        }
    }

    /**
     * Fetches the upload and hands it to the listener.
     *
     * @param item the item
     */
    public final void onUploadPlay(UploadRecord item) {
        // The share event is logged before the connectivity check, so it is recorded even if the
        // share then fails.
        getView().onShareClicked(item);
        // Only the first connectivity value is used. False turns into an IOException for
        // handleError, and a stream that ends without a value fails through firstOrError.
        addDisposable(uploadsRepository.observeConnected()

                .firstOrError()
                .toObservable()
                .flatMap(isRegistered -> {

                    return isRegistered ? uploadsRepository.profileFor(item)
                            : Observable.error(new IOException());
                })
                .subscribeOn(DefaultSchedulerProvider.getInstance().ioScheduler()).observeOn(DefaultSchedulerProvider.getInstance().mainScheduler())
                .subscribe(result -> {
                    // A result without an upload is treated as a failure carrying its own error.
                    // Otherwise the host receives the resolved record.
                    if (result.upload == null) {
                        handleError(result.error);
                    } else {
                        UploadRecord upload = result.upload;
                        getView().getListener().onUploadSelected(upload);
                    }
                }, this::handleError));
    }


    /**
     * On feed toggle.
     *
     * @param item        the item
     * @param allowInFeed the allow in feed
     */
    public final void onFeedToggled(UploadRecord item, boolean allowInFeed) {
        // The request sends the inverse of the record's stored allowedInFeed; for example, a
        // record with allowedInFeed true asks for false. The view's onFeedToggle, which logs
        // analytics, runs only when the result has no cause, and it receives the inverse of the
        // allowInFeed argument.
        addDisposable(uploadsRepository.observeConnected()
                .firstOrError()

                .toObservable()
                .observeOn(DefaultSchedulerProvider.getInstance().ioScheduler())
                .flatMap(isRegistered -> {
                    return isRegistered ? uploadsRepository.setFeedFlag(
                            CaptureUtils.requireNonNullWithMessage(userSession.getUserId(), "userId cannot be null"),
                            CaptureUtils.requireNonNullWithMessage(userSession.getEmail(), "authToken cannot be null"),
                            item.uploadId, !item.allowedInFeed)
                            : Observable.error(new IOException());
                })
                .observeOn(DefaultSchedulerProvider.getInstance().mainScheduler())
                .doOnNext(actionResult -> {
                    // if there was an error, let's not toggle
                    if (null == actionResult.cause) getView().onFeedToggle(item, !allowInFeed);
                })
                .subscribeOn(DefaultSchedulerProvider.getInstance().ioScheduler())
                .observeOn(DefaultSchedulerProvider.getInstance().mainScheduler())
                .subscribe(actionResult -> {
                    // A result with a cause and done set is read as an authentication failure
                    // whose message is the username. A cause without done goes to handleError. A
                    // result without a cause needs nothing more here.
                    if (actionResult.cause != null) {
                        if (actionResult.done) {
                            String username = actionResult.message;
                            getView().onNotAuthenticated(username);
                        } else {
                            this.handleError(actionResult.cause);
                        }
                    }
                }, this::handleError));
    }


    /**
     * Opens the upload, preferring the remote copy when it is available.
     *
     * @param item the item
     */
    @Override
    public final void openUpload(UploadRecord item) {
        // The remote url prefers streamableUrl over remoteUri. Photos go straight to the host. A
        // video needs a remote url; it uses that url directly when there is no local copy, uses
        // the local copy when the remote url is empty, and otherwise asks isShared which copy to
        // use. Because the local check comes first, a blank local copy with an empty remote url
        // passes the empty url. Every video path ends in playVideo with isPlaying false, which
        // opens the share dialog with start position -1.
        String remoteUrl = item.streamableUrl != null ? item.streamableUrl : item.remoteUri;
        if (!item.isVideo()) {
            // a photo opens in the image viewer, as a tap on its tile does
            getView().getListener().playUpload(item);
        } else if (remoteUrl == null) {
            handleError(new UnknownError("remoteUrl cannot be null"));
        } else if (CaptureUtils.isBlank(item.localUri)) {
            // no local copy, so use the remote url
            playVideo(null, remoteUrl, false, -1, item.thumbnailUri, false);
        } else if (remoteUrl.length() == 0) {
            // empty remote url, so use the local copy
            playVideo(null, item.localUri, false, -1, item.thumbnailUri, false);
        } else {
            // check whether the remote copy can be used, otherwise fall back to the local one
            addDisposable(uploadsRepository.isShared(remoteUrl)
                    .subscribeOn(DefaultSchedulerProvider.getInstance().ioScheduler()).observeOn(DefaultSchedulerProvider.getInstance().mainScheduler())
                    .subscribe(new ProfileLoadSuccessCallback(this, remoteUrl, item), new ProfileLoadErrorCallback(this, item)));
        }
    }

    /**
     * Success path of the isShared check: true picks the remote url and false picks the local
     * copy. A null Boolean would throw on unboxing.
     */
    static void playCheckedUrl(ProfilePresenter presenter, VideoViewHolder view, String url, UploadRecord item,
                               boolean isPlaying, long startPosition, boolean navigateBack, Boolean remoteAvailable) {
        presenter.playVideo(view, remoteAvailable.booleanValue() ? url : item.localUri, isPlaying, startPosition,
                item.thumbnailUri, navigateBack);
    }

    /**
     * Error path of the isShared check: any failure falls back to the local copy.
     */
    static void playLocalCopy(ProfilePresenter presenter, VideoViewHolder view, UploadRecord item,
                              boolean isPlaying, long startPosition, boolean navigateBack) {
        presenter.playVideo(view, item.localUri, isPlaying, startPosition, item.thumbnailUri, navigateBack);
    }


    /**
     * Play video.
     *
     * @param view          the view
     * @param url           the url
     * @param isPlaying     the is playing
     * @param startPosition the start position
     * @param thumbnailUri  the thumbnail uri
     * @param navigateBack  the navigate back flag
     */
    final void playVideo(VideoViewHolder view, String url, boolean isPlaying,
                         long startPosition, String thumbnailUri, boolean navigateBack) {
        // The embedded player path needs a view holder. Every caller shown passes null with
        // isPlaying false, so those calls take the share dialog branch.
        if (isPlaying) {
            CaptureUtils.requireNonNullWithMessage(view, "view cannot be null for the embedded player");
            view.onPreviewRequested(url, view.videoPlayer, navigateBack);
        } else {
            getView().getListener().showShareDialog(url, thumbnailUri, startPosition);
        }
    }


    /**
     * Reruns loadProfile, which clears and restarts both streams and shows loading again.
     */
    @Override
    public final void reload() {
        loadProfile();
    }


    /**
     * The interface Profile action listener.
     */
    public interface ProfileActionListener {
        /**
         * On feed result.
         *
         * @param inFeed the in feed
         */
        void onFeedResult(boolean inFeed);


        /**
         * On share selected.
         */
        void onShareSelected();
    }

}

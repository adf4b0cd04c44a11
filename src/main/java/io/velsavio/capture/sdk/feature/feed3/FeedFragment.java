/*
 * Fragment that shows the feed in a vertical RecyclerView and forwards screen events between its
 * presenter and the host. Pull to refresh calls presenter.loadFeed, and showLoading posts a
 * SetRefreshingRunnable to toggle the spinner. Between onResume and onPause the fragment sits in
 * the SDK's shared observer set, listens to scrolling so presenter2 can pause offscreen videos,
 * and is the listener of any open confirmation dialog. Reporting runs in two steps:
 * showReportDialog stores selectedItem and opens the dialog, and onConfirmationResult submits that
 * item when the answer is positive. Clip, photo, video and profile navigation go to the
 * FeedListener the host context must implement.
 */
package io.velsavio.capture.sdk.feature.feed3;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.base2.BaseFragment;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.feature.feedresult.FlaggedResult;
import io.velsavio.capture.sdk.feature.feed3.FeedContract.FeedItemPresenter;
import io.velsavio.capture.sdk.feature.feed3.FeedContract.FeedView;
import io.velsavio.capture.sdk.feature.confirmation.ConfirmationDialogFragment;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.scroll.ScrollVisibilityListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class FeedFragment<P extends FeedItemPresenter<?>> extends
        BaseFragment<P> implements SwipeRefreshLayout.OnRefreshListener,
        ConfirmationDialogFragment.ConfirmationListener, FeedView<P> {

    private static final String TAG = FeedFragment.class.getCanonicalName();

    protected RecyclerView recyclerView;

    protected View emptyListWrapper;

    /**
     * Set by FeedFragmentMembersInjector; pauses offscreen videos while scrolling and stops
     * playback on pause or when the fragment is hidden.
     */
    ScrollVisibilityListener presenter2;

    /**
     * Package-private so SetRefreshingRunnable can reach it.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    private LinearLayoutManager layoutManager;

    private FeedListener listener;
    /**
     * The item awaiting report confirmation; kept under the "feedItem" bundle key so it outlives
     * recreation.
     */
    private VelsavioFeedItem selectedItem;

    /**
     * Added in onResume and removed in onPause, so videos are paused on scroll state changes only
     * while the fragment is resumed.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public final void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            presenter2.pauseOffscreenVideos(createAdapter(), layoutManager, recyclerView);
        }
    };

    protected abstract FeedAdapter<P> createAdapter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement FeedListener; otherwise attaching fails with a
            // ClassCastException naming the activity class.
            listener = (FeedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement FeedBaseFragmentListener");

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyListWrapper = view.findViewById(R.id.velsavio_empty_list_wrapper);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_recycler_view);
        swipeRefreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(createAdapter());

        // Restoring the item lets a confirmation answer that arrives after recreation still act on
        // the item that was chosen.
        if (savedInstanceState != null) {
            selectedItem = savedInstanceState.getParcelable("feedItem");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Hands the current presenter to the adapter returned by createAdapter on every resume.
        createAdapter().presenter = presenter;
        Velsavio sdk = Velsavio.getInstance();
        // Lazy creation and the add happen under one lock, so two fragments resuming together
        // cannot each create a set; the copy-on-write set ignores duplicate adds.
        synchronized (Velsavio.lock) {
            if (sdk.observers == null) {
                sdk.observers = new CopyOnWriteArraySet<>();
            }
            sdk.observers.add(this);
        }
        recyclerView.addOnScrollListener(scrollListener);
        // Reattaches a confirmation dialog that is still showing, because onPause clears its
        // listener.
        setConfirmDialogListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        Velsavio sdk = Velsavio.getInstance();
        synchronized (Velsavio.lock) {
            // Removal mirrors onResume under the same lock; a set that was never created is left
            // alone.
            if (sdk.observers != null) {
                sdk.observers.remove(this);
            }
        }
        recyclerView.removeOnScrollListener(scrollListener);
        // Playback stops whenever the fragment pauses.
        presenter2.stopPlayback(createAdapter());
        setConfirmDialogListener(null);
    }

    @Override
    public final void onRefresh() {
        presenter.loadFeed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("feedItem", selectedItem);
        super.onSaveInstanceState(outState);
    }

    private void setConfirmDialogListener(ConfirmationDialogFragment.ConfirmationListener listener) {
        ConfirmationDialogFragment fragment =
                (ConfirmationDialogFragment) getFragmentManager()
                        .findFragmentByTag("confirmDialog");
        // With no dialog under "confirmDialog" this does nothing.
        if (fragment != null) {
            fragment.listener = listener;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before the fragment is added, so playback is stopped
        // only for an added fragment that is becoming hidden.
        if (isAdded() && !isVisibleToUser) {
            presenter2.stopPlayback(createAdapter());
        }
    }


    @Override
    public final void showLoading(boolean isRefreshing) {
        // View.post runs the change later on the UI thread through the layout's queue.
        swipeRefreshLayout.post(SetRefreshingRunnable.create(this, isRefreshing));
    }

    @Override
    public final void showFeedItems(List<VelsavioFeedItem> items) {
        emptyListWrapper.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        updateFeedItems(items);
    }

    protected abstract void updateFeedItems(List<VelsavioFeedItem> items);

    @Override
    public final void showReportDialog(VelsavioFeedItem feedItem) {
        selectedItem = feedItem;
        String feed_report_confirmation;
        String feed_menu_button_report;

        // Video items get the clip wording, every other item the photo wording.
        if (feedItem.isVideo()) {
            feed_report_confirmation = getString(R.string.feed_report_confirmation_clip);
            feed_menu_button_report = getString(R.string.feed_menu_button_report_clip);
        } else {
            feed_report_confirmation = getString(R.string.feed_report_confirmation_photo);
            feed_menu_button_report = getString(R.string.feed_menu_button_report_photo);
        }

        // Any dialog already under the "confirmDialog" tag is removed first, so the new one shown
        // under that tag replaces it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment dialog = getFragmentManager().findFragmentByTag("confirmDialog");
        if (dialog != null) {
            ft.remove(dialog);
        }
        ft.commit();

        ConfirmationDialogFragment frag = ConfirmationDialogFragment.newInstance(feed_report_confirmation, feed_menu_button_report, this);
        frag.show(getFragmentManager(), "confirmDialog");
    }

    @Override
    public final void showReportResult(FlaggedResult result) {
        // FlaggedResult keeps isFlagged in failed: true means the item was reported.
        String message = result.failed ? getString(R.string.feed_report_successful) : getString(R.string.velsavio_unexpected_error);
        showMessage(message, getView());
    }

    @Override
    public final void onConfirmationResult(boolean isPositive) {
        // The adapter gets the answer and selectedItem for both answers; only a positive answer
        // submits the report.
        FeedAdapter<P> adapter = createAdapter();
        presenter.getProjectId();
        adapter.updateLikeState(isPositive, selectedItem);
        if (isPositive) {
            presenter.submitReport(selectedItem);
        }
    }

    @Override
    public final void showError(String favouriteUrl) {
        // Forwards the string to the host's openAuthorProfile.
        listener.openAuthorProfile(favouriteUrl);
    }

    @Override
    public final void showSignupPrompt() {
        showSnackbar(getString(R.string.signup_prompt), getView());
    }

    @Override
    public final void onClipClicked(VelsavioFeedItem item) {
        // listener is assigned in onAttach, so calls before attaching fail here.
        CaptureUtils.requireNonNullWithMessage(listener, "listener cannot be null");
        listener.openClip(item);
    }

    @Override
    public final void onPhotoClicked(VelsavioFeedItem feedItem) {
        CaptureUtils.requireNonNullWithMessage(listener, "listener cannot be null");
        // Only items whose type equals "photo" open; other types are ignored.
        if (feedItem.getItemType().equals("photo")) {
            listener.openPhoto(feedItem);
        }
    }

    @Override
    public final void playVideo(String videoUrl, String thumbnailUrl, long playbackPosition) {
        CaptureUtils.requireNonNullWithMessage(listener, "listener cannot be null");
        listener.openVideoPlayer(videoUrl, thumbnailUrl, playbackPosition);
    }
}

/*
 * Shows the signed-in user's profile as a two-column grid of uploads and connects taps in that
 * grid to the presenter, the host and analytics. onAttach captures the host context as a
 * ProfileListener. onViewCreated builds a ProfileController whose adapter and span lookup drive
 * the RecyclerView. The presenter pushes data in through showProfile or showEmptyState, and both
 * hand the profile to the controller. Item callbacks either forward to the presenter (more menu,
 * preview) or to the host (play, avatar, edit), and several also log a profile analytics event
 * keyed by upload id.
 */
package com.gartezo.velsavio.feature.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velsavio.hsbcnow.R;
import com.gartezo.velsavio.feature.profile.contract.ProfileItemContract;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.api.json.user.UserProfile;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.feature.login.BaseAuthActivity;
import io.velsavio.capture.sdk.util.analytics.Analytics;

import java.util.HashMap;

public class ProfileFragment extends BaseAuthActivity<ProfileContract.ProfilePresenterView>
        implements ProfileController.Callbacks, ProfileContract.ProfileView {

    /**
     * The constant TAG.
     */
    public static final String TAG = ProfileFragment.class.getCanonicalName();


    /**
     * Built in onViewCreated with the auth state at that moment. It supplies the adapter and span
     * lookup and receives data from showProfile and showEmptyState.
     */
    private ProfileController controller;
    private RecyclerView recyclerView;
    private GridLayoutManager manager;
    /**
     * The host context, set in onAttach. It is used for playback, avatar and profile editing, and
     * for reporting authentication failure.
     */
    private ProfileListener listener;

    /**
     * New instance profile fragment.
     *
     * @return the profile fragment
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        return fragment;
    }


    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host must implement ProfileListener. Otherwise the cast failure is rethrown with
            // the host's class name in the message, so attaching fails at once rather than at the
            // first callback.
            listener = (ProfileListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement OnProjectListFragmentListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Velsavio.getInstance();
        final boolean userAuthenticated = Velsavio.isAuthenticated();
        // The auth flag is read once here, so the controller keeps the value it had at view
        // creation.
        controller = new ProfileController(this, userAuthenticated);

        // Kept equal to the two spans the GridLayoutManager is created with below.
        controller.setSpanCount(2);
        recyclerView = view.findViewById(R.id.recycler_view);


        manager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        // The controller's lookup decides how many of the two columns each item fills.
        manager.setSpanSizeLookup(controller.getSpanSizeLookup());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity()));
        recyclerView.setAdapter(controller.getAdapter());
    }


    @Override
    public final void onNotAuthenticated(String error) {
        // Authentication failures are not handled here but passed to the host with the error text.
        logger.warn(TAG, ".showAuthFailed() - authentication failed - notifying listener and returning");
        listener.onAuthenticationFailed(error);
    }

    @Override
    public final void onShareClicked(UploadRecord item) {
        // Each tracking call in this class sends the profile action with an event map that holds
        // only the upload id, under a key read from the SDK's string resources.
        Analytics analytics = Analytics.getInstance();
        final String userId = Velsavio.getUserId();
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put(analytics.getContext().getString(io.velsavio.capture.sdk.R.string.sa_event_data_upload_id), item.uploadId);
        analytics.trackEventWithCategory(Analytics.TrackerType.APP_TRACKER, userId,
                io.velsavio.capture.sdk.R.string.ga_action_profile,
                io.velsavio.capture.sdk.R.string.ga_label_profile_share_clicked,
                io.velsavio.capture.sdk.R.string.sa_event_type_profile_share_clicked, eventData);
    }

    @Override
    public final void onFeedToggle(UploadRecord item, boolean setInFeed) {
        Analytics analytics = Analytics.getInstance();
        final String userId = Velsavio.getUserId();
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put(analytics.getContext().getString(io.velsavio.capture.sdk.R.string.sa_event_data_upload_id), item.uploadId);
        // The label and event type follow setInFeed: true records the feed-allowed pair, false
        // records the not-allowed pair.
        analytics.trackEventWithCategory(Analytics.TrackerType.APP_TRACKER, userId,
                io.velsavio.capture.sdk.R.string.ga_action_profile,
                setInFeed ? io.velsavio.capture.sdk.R.string.ga_label_profile_feed_allowed :
                        io.velsavio.capture.sdk.R.string.ga_label_profile_feed_not_allowed,
                setInFeed ? io.velsavio.capture.sdk.R.string.sa_event_type_profile_feed_allowed :
                        io.velsavio.capture.sdk.R.string.sa_event_type_profile_feed_not_allowed,
                eventData);
    }

    @Override
    public final ProfileListener getListener() {
        return listener;
    }

    @Override
    public final void showProfile(UserProfile profile) {
        // Filled and empty profiles both go to the controller. The presenter picks which of the
        // two methods to call from whether the upload list is empty.
        controller.setData(profile);
    }

    @Override
    public final void showEmptyState(UserProfile profile) {
        controller.setData(profile);

    }


    @Override
    public final void onUploadBackgroundClicked(UploadRecord item) {
        // Playback is handed to the host first, and the analytics event is logged afterwards.
        listener.playUpload(item);


        Analytics analytics = Analytics.getInstance();
        final String userId = Velsavio.getUserId();
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put(analytics.getContext().getString(io.velsavio.capture.sdk.R.string.sa_event_data_upload_id), item.uploadId);
        analytics.trackEventWithCategory(Analytics.TrackerType.APP_TRACKER, userId,
                io.velsavio.capture.sdk.R.string.ga_action_profile,
                io.velsavio.capture.sdk.R.string.ga_label_play,
                io.velsavio.capture.sdk.R.string.ga_label_profile_play_clicked, eventData);
    }

    @Override
    public final void onUploadMoreClicked(ProfileItemContract.ProfileItemView profileItemView, UploadRecord item) {
        // The presenter builds the item's action menu. The event is tracked even when the
        // presenter finds no item.
        presenter.onMoreClicked(profileItemView, item);


        Analytics analytics = Analytics.getInstance();
        final String userId = Velsavio.getUserId();
        final String uploadId = item.uploadId;
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put(analytics.getContext().getString(io.velsavio.capture.sdk.R.string.sa_event_data_upload_id), uploadId);
        analytics.trackEventWithCategory(Analytics.TrackerType.APP_TRACKER, userId,
                io.velsavio.capture.sdk.R.string.ga_action_profile,
                io.velsavio.capture.sdk.R.string.ga_label_profile_more_clicked,
                io.velsavio.capture.sdk.R.string.sa_event_type_profile_more_clicked, eventData);
    }

    @Override
    public final void onUploadPreviewClicked(UploadRecord upload) {
        // Only the presenter is called here. It chooses between the remote and local copy, and no
        // event is logged here.
        presenter.openUpload(upload);
    }


    @Override
    public final void onAvatarClicked() {
        // Avatar and profile editing are left entirely to the host.
        listener.editAvatar();
    }

    @Override
    public final void onEditClicked() {
        listener.editProfile();
    }


}

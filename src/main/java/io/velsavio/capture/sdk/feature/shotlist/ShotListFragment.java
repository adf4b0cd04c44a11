/*
 * Fragment that shows a project's shot list in a vertical RecyclerView and passes item taps and
 * refresh notices to its hosting activity. The presenter pushes either items or the empty state
 * through the View2 methods. While resumed, it listens for a local push broadcast, which the skip
 * receiver turns into shot-list requests, and registers as a service result observer so upload
 * positions reach the presenter. When the page becomes visible to the user, any pending reload
 * runs.
 */
package io.velsavio.capture.sdk.feature.shotlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.base2.BaseFragment;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.service.VelsavioService;
import io.velsavio.capture.sdk.service.transfer.ResultObserver;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.analytics.Analytics;

import java.util.List;

public class ShotListFragment
        extends BaseFragment<ShotListContract.Presenter>
        implements ShotListContract.View2, ResultObserver {

    static final String TAG = ShotListFragment.class.getSimpleName();

    /**
     * Interface for listener to communicate back to the Activity.
     */
    public interface ShotListFragmentListener {
        /**
         * Called when a shot list item is clicked.
         *
         * @param shotListItem clicked item.
         * @param adapterPosition position of the item in the list.
         */
        void onShotListItemClicked(ShotListItem shotListItem, int adapterPosition);

        /**
         * Called when a refresh of the shot list was requested and the list has been loaded.
         */
        void onSetupRequested();
    }

    private ShotListAdapter adapter;
    /**
     * The hosting activity, set in onAttach. It receives item clicks through the adapter and setup
     * notices after requested loads.
     */
    private ShotListFragmentListener listener;
    private LinearLayout emptyListWrapper;
    private BroadcastReceiver pushReceiver;

    public static ShotListFragment newInstance() {
        return new ShotListFragment();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ShotListFragmentListener; otherwise attaching fails with a
        // ClassCastException that names the activity class.
        try {
            listener = (ShotListFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    getActivity().getClass().getSimpleName() + " must implement OnShotListViewFragmentListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needs the attached activity's theme for the text color, so it is created once the view
        // exists.
        adapter =
                new ShotListAdapter(
                        listener,
                        0,
                        CaptureUtils.getThemeAttributeValue(
                                getActivity().getTheme(), R.attr.com_velsavio_text_color),
                        0);

        emptyListWrapper = (LinearLayout) view.findViewById(R.id.velsavio_empty_list_message_wrapper);
        TextView emptyListMessage = (TextView) view.findViewById(R.id.velsavio_empty_list_message);
        emptyListMessage.setText(R.string.velsavio_no_shotlistitems_available);

        // Initialize shot list recycler view
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);

        // Initialize vertical layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        Analytics analytics = Analytics.getInstance();
        Velsavio.getUserId();
        analytics.trackEventWithCategory(
                Analytics.TrackerType.APP_TRACKER,
                Velsavio.getUserId(),
                R.string.ga_action_navigation,
                R.string.ga_label_shotlist,
                R.string.sa_event_type_shotlist_setup_finished,
                null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is made on each resume after onPause has cleared it. It is registered for
        // one local action and unregistered in onPause, so broadcasts arrive only while the
        // fragment is resumed.
        if (pushReceiver == null) {
            pushReceiver = new skip(
                    this);
        }
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(pushReceiver, new IntentFilter("io.velsavio.capture.sdk.RETHROWN_PUSH"));
        // Paired with removeServiceListener in onPause, so upload results stop arriving once the
        // fragment is paused.
        Velsavio.getInstance().addServiceListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Velsavio.getInstance().removeServiceListener(this);
        if (pushReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                    .unregisterReceiver(pushReceiver);
            pushReceiver = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only an added fragment that becomes visible triggers a reload, and the presenter decides
        // whether one is pending.
        if (isAdded() && isVisibleToUser) {
            presenter.reloadIfPending();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Left empty, so no loading indicator is shown.
     */
    @Override
    public final void showLoading(boolean shouldShow) {}

    @Override
    public final void showShotList(List<ShotListItem> items) {
        // Showing items hides the empty state, so the two can alternate across loads.
        adapter.setItems(items);
        // hide empty state
        emptyListWrapper.setVisibility(View.GONE);
    }

    @Override
    public final void showEmptyState() {
        emptyListWrapper.setVisibility(View.VISIBLE);
    }

    @Override
    public final void registerObserver(int success, VelsavioService.UploadStatus status) {
        presenter.setPosition(success);
    }

    @Override
    public final void onRefreshRequested(boolean notifyOnLoad) {
        // The activity hears of a finished load only when the presenter passes true.
        if (notifyOnLoad) {
            listener.onSetupRequested();
        }
    }
}

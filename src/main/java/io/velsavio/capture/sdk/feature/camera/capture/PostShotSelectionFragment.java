/*
 * Lets the user choose which shot-list item a capture belongs to, showing the items in a vertical
 * RecyclerView through ShotListAdapter. A ShotlistLoader with id 2 is started in onStart without a
 * remote fetch and destroyed in onStop, and its items replace the adapter's. The chosen shot lives
 * in cameraState.selectedShot. It marks the adapter's selection on view creation and after state
 * restore, and a click writes it to both the listener and cameraState. hasSelectedShot keeps the
 * next button's activated state in step with that selection.
 */
package io.velsavio.capture.sdk.feature.camera.capture;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.loader.ShotlistLoader;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.feature.camera.CameraState;
import io.velsavio.capture.sdk.feature.shotlist.ShotListAdapter;
import io.velsavio.capture.sdk.feature.shotlist.ShotListFragment;
import io.velsavio.capture.sdk.feature.shotlist.state.ShotListState;
import io.velsavio.capture.sdk.util.CaptureUtils;

/**
 * Shows the shots available for the active project.
 *
 */
public class PostShotSelectionFragment extends PostCaptureFragment implements ShotListFragment.ShotListFragmentListener {

    public static final String TAG13 = PostShotSelectionFragment.class.getCanonicalName();

    private ShotListAdapter adapter;

    private LinearLayoutManager layoutManager;

    private RecyclerView recyclerView;

    public static PostShotSelectionFragment newInstance(final CameraState cameraState) {
        Bundle args = new Bundle();
        args.putParcelable("cameraStateKey", cameraState);

        PostShotSelectionFragment fragment = new PostShotSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_camera_post_shot_selection;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupToolbar(view, this);

        // The adapter reports clicks back to this fragment and takes its text and selection
        // colours from the current theme.
        this.adapter = new ShotListAdapter(this, 1,
                CaptureUtils.getThemeAttributeValue(this.getActivity().getTheme(), R.attr.com_velsavio_text_color),
                CaptureUtils.getThemeAttributeValue(this.getActivity().getTheme(), R.attr.com_velsavio_post_camera_shotlist_selection_color));

        this.recyclerView = (RecyclerView) view.findViewById(R
                .id.camera_post_shot_selection_recycler_view);
        this.recyclerView.setAdapter(this.adapter);

        this.layoutManager = new LinearLayoutManager(this.getActivity());
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(this.layoutManager);

        // The selection is applied before the button state so that both reflect
        // cameraState.selectedShot.
        this.updateSelection();
        this.hasSelectedShot();
    }

    private void updateSelection() {
        if (this.cameraState.selectedShot != null) {
            this.adapter.setSelectedItem(this.cameraState.selectedShot);
        }
    }

    private LoaderManager.LoaderCallbacks<ShotListState> loaderCallbacks = new LoaderManager.LoaderCallbacks<ShotListState>() {

        @Override
        public Loader<ShotListState> onCreateLoader(int id, Bundle bundle) {
            switch (id) {
                case 2:
                    // Defaults to a remote fetch when the key is missing, but onStart passes
                    // false.
                    boolean fetchRequired = bundle.getBoolean("remoteFetchRequired", true);
                    String userId = Velsavio.getUserId();
                    return new ShotlistLoader(getActivity().getApplicationContext(),
                            userId, fetchRequired);
                default:
                    throw new RuntimeException(String.format("Unknown loader id [%d]", id));
            }
        }

        @Override
        public void onLoadFinished(Loader<ShotListState> loader, ShotListState data) {
            int id = loader.getId();
            switch (id) {
                case 2:
                    // Null items or a missing adapter leave the list unchanged.
                    if (data.items != null && PostShotSelectionFragment.this.adapter != null) {
                        PostShotSelectionFragment.this.adapter.setItems(data.items);
                    }
                    break;
                default:
                    throw new RuntimeException(String.format("Unknown loader id [%d]", id));
            }
        }

        @Override
        public void onLoaderReset(Loader<ShotListState> loader) {
            int id = loader.getId();
            switch (id) {
                case 2:
                    ((ShotlistLoader)loader).clearProject();
                    break;
                default:
                    throw new RuntimeException(String.format("Unknown loader id [%d]", id));
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Destroying the loader here means the next onStart builds a new one.
        this.getActivity().getSupportLoaderManager().destroyLoader(2);
    }

    @Override
    public void onStart() {
        super.onStart();

        Bundle bundle = new Bundle();
        bundle.putBoolean("remoteFetchRequired", false);

        // The bundle tells onCreateLoader to skip the remote fetch.
        this.getActivity().getSupportLoaderManager().initLoader(2, bundle,
                this.loaderCallbacks);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Re-applies the adapter selection after the view hierarchy restores its state.
        if (this.cameraState.selectedShot != null) {
            this.updateSelection();
        }
    }

    @Override
    public final void onShotListItemClicked(final ShotListItem item, int position) {
        // The listener is updated before cameraState, and then the button state is recomputed from
        // cameraState.
        this.listener.setShotListItem(item);
        this.cameraState.selectedShot = item;
        this.hasSelectedShot();
    }

    /**
     * Setup requests from the shot list need no action here.
     */
    @Override
    public final void onSetupRequested() {

    }

    public final void hasSelectedShot() {
        if (this.nextButton != null) {
            // Activated only when a listener exists, a shot is selected, and the listener does not
            // allow mobile data.
            boolean activated = this.listener != null && this.cameraState.selectedShot != null && !this.listener.isMobileDataAllowed();
            this.nextButton.setActivated(activated);
        }
    }
}

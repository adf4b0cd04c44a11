/*
 * Lists the media captured in this session in a vertical RecyclerView backed by
 * UploadPreviewAdapter. Entries come from two sources. The first is a FileListLoader with id 11,
 * created in onResume and destroyed in onPause; its copy requests with status above -2 replace the
 * adapter's request list. The second, outside gallery mode, is the single image URI held in
 * cameraState. The host can also push one request at a time through addCopyRequest, and every
 * source refreshes the header count. onPause stops the current player and keeps the caption being
 * typed, and a scroll listener pauses videos whose overlay has left the visible area.
 */
package io.velsavio.capture.sdk.feature.camera.capture;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.loader.FileListLoader;
import io.velsavio.capture.sdk.toolbar.OverlayBoundsChecker;
import io.velsavio.capture.sdk.toolbar.VideoVisibleFilter;
import io.velsavio.capture.sdk.feature.camera.CameraState;
import io.velsavio.capture.sdk.feature.camera.PreviewPresenter;
import io.velsavio.capture.sdk.feature.camera.UploadPreviewAdapter;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraController;
import io.velsavio.capture.sdk.feature.feed2.BaseFeedAdapter;
import io.velsavio.capture.sdk.feature.feed2.VideoViewHolder;
import io.velsavio.capture.sdk.feature.messaging.details.MessagesAdapter;
import io.velsavio.capture.sdk.file.FileCopyRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays any photos or videos that have been captured during this session.
 */
public class PostPreviewFragment extends PostCaptureFragment implements View.OnClickListener {

    public static final String TAG12 = PostPreviewFragment.class.getCanonicalName();

    private LinearLayoutManager layoutManager;

    private RecyclerView recyclerView;

    private TextView headerText;

    /**
     * onViewCreated reuses an existing adapter, so its contents survive when the view is
     * recreated.
     */
    public UploadPreviewAdapter adapter;

    /**
     * Total shown in the header. It is taken from the arguments only while it is still 0, so a
     * value set on the field beforehand wins.
     */
    public int numCopyRequests = 0;

    /**
     * Created with the view; the host activity hands it the copies the service starts.
     */
    public PreviewPresenter presenter;

    public static PostPreviewFragment newInstance(final CameraState cameraState,
                                                  final int numCopyRequests) {
        Bundle args = new Bundle();
        args.putParcelable("cameraStateKey", cameraState);
        args.putInt("postCaptureNumCopyRequests", numCopyRequests);

        final PostPreviewFragment fragment = new PostPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_camera_post_preview;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passes this fragment as the toolbar's click listener.
        this.setupToolbar(view, this);

        if (numCopyRequests == 0) {
            numCopyRequests = getArguments().getInt("postCaptureNumCopyRequests");
        }

        headerText = (TextView) view.findViewById(R.id.camera_post_preview_header_text);

        this.adapter = this.adapter == null ? new UploadPreviewAdapter(this.getActivity().getApplicationContext(),
                this.listener) : this.adapter;

        this.recyclerView = (RecyclerView) view.findViewById(R
                .id.camera_post_preview_recycler_view);
        this.recyclerView.setAdapter(this.adapter);
        this.layoutManager = new LinearLayoutManager(this.getActivity());
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(this.layoutManager);

        // A new presenter is built on each view creation, bound to this fragment and the current
        // listener.
        this.presenter = new PreviewPresenter(this, this.listener);
    }

    private LoaderManager.LoaderCallbacks<List<FileCopyRequest>> loaderCallbacks = new LoaderManager
            .LoaderCallbacks<List<FileCopyRequest>>() {

        @Override
        public Loader<List<FileCopyRequest>> onCreateLoader(int id, Bundle args) {
            // Only loader id 11 is supported; onResume passes the arguments bundle, but it is not
            // read here.
            switch (id) {
                case 11:
                    return new FileListLoader(getActivity());
                default:
                    throw new RuntimeException(String.format("Unknown loader id [%d]", id));
            }
        }

        @Override
        public void onLoadFinished(Loader<List<FileCopyRequest>> loader, List<FileCopyRequest> fileCopyRequests) {
            int id = loader.getId();
            switch (id) {
                case 11:
                    // A null or empty result, or a missing adapter, leaves the list and the header
                    // unchanged.
                    if (fileCopyRequests != null && fileCopyRequests.size() > 0) {
                        if (PostPreviewFragment.this.adapter != null) {
                            List<FileCopyRequest> visible = new ArrayList<>();
                            for (FileCopyRequest fileCopyRequest : fileCopyRequests) {
                                // Requests with status -2 or lower are left out of the list but
                                // still count toward the total.
                                if (fileCopyRequest.status > -2) {
                                    visible.add(fileCopyRequest);
                                }
                            }
                            PostPreviewFragment.this.adapter.requests = visible;
                            PostPreviewFragment.this.adapter.notifyDataSetChanged();
                            // For example, 5 loaded requests of which 2 are filtered out give a
                            // visible count of 3 and a total of 5.
                            PostPreviewFragment.this.updateHeaderText(visible.size(), fileCopyRequests.size());
                        }
                    }
                    break;
                default:
                    throw new RuntimeException(String.format("Unknown loader id [%d]", id));
            }
        }

        @Override
        public void onLoaderReset(Loader<List<FileCopyRequest>> loader) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();

        this.getActivity().getSupportLoaderManager().initLoader(11,
                getArguments(), this.loaderCallbacks);

        // Also re-adds the scroll listener that onPause removed.
        this.hasSelectedShot();
    }

    @Override
    public void onPause() {
        super.onPause();

        // After destroyLoader, the next initLoader in onResume creates a fresh loader rather than
        // reusing old results.
        this.getActivity().getSupportLoaderManager().destroyLoader(11);

        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(this.scrollListener);
        }

        if (this.adapter != null) {
            // The adapter is treated as a feed adapter so the item returned by getCurrentPosition
            // can be rewound and stopped.
            BaseFeedAdapter feedAdapter = (BaseFeedAdapter) this.adapter;
            if (feedAdapter.getCurrentPosition() != null) {
                feedAdapter.getCurrentPosition().seekTo(0);
                feedAdapter.getCurrentPosition().stop();
            }
        }

        // keep the caption typed into the focused item
        if (this.adapter != null) {
            UploadPreviewAdapter previewAdapter = this.adapter;
            if (previewAdapter.focusedItem != null) {
                UploadPreviewAdapter.UploadPreviewViewHolder holder = (UploadPreviewAdapter.UploadPreviewViewHolder) this.recyclerView
                        .findViewHolderForAdapterPosition(previewAdapter.focusedItem.second.intValue());
                // The holder is null when that item is off screen, and then no caption is saved.
                if (holder != null) {
                    String caption = holder.captionField.getText().toString();
                    // Copy requests take precedence over plain URIs when the adapter holds
                    // requests.
                    if (previewAdapter.hasRequests() && previewAdapter.requests != null) {
                        previewAdapter.saveCaption(previewAdapter.requests.get(previewAdapter.focusedItem.second
                                .intValue()), caption);
                    } else if (previewAdapter.uris != null) {
                        previewAdapter.saveCaption(previewAdapter.uris.get(previewAdapter.focusedItem.second
                                .intValue()), caption);
                    }
                }
            }
        }
    }

    public final void hasSelectedShot() {
        // Starts with a visible count of 1 against numCopyRequests.
        this.updateHeaderText(1, this.numCopyRequests);

        // Outside gallery mode, the captured image URI and its caption become the only entry and
        // the header is hidden. In gallery mode the header is shown and the list keeps what the
        // loader supplies.
        if (!this.getCaptureMode().equals(CameraController.CaptureMode.GALLERY)) {
            if (this.cameraState != null) {
                if (this.cameraState.imageUri != null) {
                    ArrayList<Uri> uris = new ArrayList<>();
                    uris.add(this.cameraState.imageUri);
                    this.adapter.uris = uris;
                    this.adapter.caption = this.cameraState.caption;
                    this.adapter.notifyDataSetChanged();
                    this.headerText.setVisibility(View.GONE);
                }
            }
        } else {
            this.headerText.setVisibility(View.VISIBLE);
        }

        if (this.recyclerView != null) {
            this.recyclerView.addOnScrollListener(this.scrollListener);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);

            // Acts only while the fragment is attached and visible to the user.
            boolean visible = PostPreviewFragment.this.isAdded() && PostPreviewFragment.this.getUserVisibleHint();

            // At least one of the layout manager's position queries must return a real position.
            if (visible && PostPreviewFragment.this.adapter != null
                    && PostPreviewFragment.this.adapter.getItemCount() != 0 && (layoutManager
                    .findFirstCompletelyVisibleItemPosition() != -1 || layoutManager.findLastCompletelyVisibleItemPosition() != -1 || layoutManager
                    .findFirstVisibleItemPosition() != -1 || layoutManager.findLastVisibleItemPosition() != -1)) {

                // Only the first and the last visible positions are checked.
                int[] positions = new int[]{layoutManager
                        .findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition()};

                Rect drawingRect = new Rect();
                PostPreviewFragment.this.recyclerView.getDrawingRect(drawingRect);

                int[] location = new int[2];
                for (int p : positions) {
                    RecyclerView.ViewHolder holder = PostPreviewFragment.this.recyclerView.getChildViewHolder(
                            PostPreviewFragment.this.layoutManager.findViewByPosition(p));

                    // if the video is playing and its overlay is outside the bounds of the visible area, ensure video is paused
                    if (holder instanceof VideoViewHolder && ((VideoViewHolder) holder).videoPlayer.playWhenReady) {
                        ((VideoViewHolder) holder).videoPlayer.getThumbnailOverlay()
                                .getLocationInWindow(location);
                        // location[1] is the overlay's top edge in window coordinates. Playback is
                        // paused when that edge is above the window or below the bottom of the
                        // recycler's drawing rect.
                        if (location[1] < 0 || location[1] > drawingRect.bottom) {
                            ((VideoViewHolder) holder).videoPlayer.pausePlayback();
                        }
                    } else if (holder instanceof MessagesAdapter.IncomingViewHolder) {
                        ((MessagesAdapter.IncomingViewHolder) holder).videoLayouts.stream()
                                .filter(VideoVisibleFilter.getInstance())
                                .forEach(OverlayBoundsChecker.create(location, drawingRect));
                    }
                }
            }
        }
    };

    /**
     * Ignored until onViewCreated has created the adapter. The header then counts the adapter's
     * items against numCopyRequests.
     */
    public final void addCopyRequest(FileCopyRequest copyRequest) {
        if (this.adapter != null) {
            this.adapter.addOrUpdateRequest(copyRequest);
            this.updateHeaderText(this.adapter.getItemCount(), this.numCopyRequests);
        }
    }

    /**
     * post_camera_header is used as a format string with two integers, the visible count first and
     * the total second. Nothing happens while the fragment is detached or before the header view
     * exists.
     */
    private void updateHeaderText(final int visible, final int total) {
        if (this.isAdded() && this.headerText != null) {
            final String text = this.getText(R.string.post_camera_header).toString();
            final String more = String.format(text, visible, total);
            this.headerText.setText(more);
        }
    }

    /**
     * The button is deactivated only when all four hold: a shot is selected, the mode is gallery,
     * a listener exists, and it allows mobile data. Otherwise the button is activated.
     */
    public final void updateButtonState() {
        if (this.nextButton != null) {
            if (this.cameraState.selectedShot == null || !this.getCaptureMode().equals(CameraController.CaptureMode.GALLERY) ||
                    this.listener == null || !this.listener.isMobileDataAllowed()) {
                this.nextButton.setActivated(true);
            } else {
                this.nextButton.setActivated(false);
            }
        }
    }
}

/*
 * Shows captured media for upload preview, each row with a thumbnail, an in-list video player and
 * a caption field. Rows come from the FileCopyRequest list when it is set, otherwise from the
 * plain Uri list. Binding chooses the thumbnail, progress overlay and player controls for each
 * row. Control taps either go to the PostCaptureListener or start playback in the holder. Caption
 * edits are saved when focus is lost: to the local SQL store for requests, or to the shared
 * caption field and the listener for Uris. One VideoPlayerController is made in the constructor
 * and handed to every holder.
 */
package io.velsavio.capture.sdk.feature.camera;

import android.content.Context;
import android.net.Uri;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bumptech.glide.Glide;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.local.VelsavioDataException;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.feature.camera.capture.PostCaptureFragment;
import io.velsavio.capture.sdk.feature.feed2.BaseFeedAdapter;
import io.velsavio.capture.sdk.feature.feed2.VideoViewHolder;
import io.velsavio.capture.sdk.feature.videoplayer.controller.VideoPlayerController;
import io.velsavio.capture.sdk.feature.videoplayer.player.ControllablePlayer;
import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;
import io.velsavio.capture.sdk.file.FileCopyRequest;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.log.LogUtils;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;

import java.util.ArrayList;
import java.util.List;

public class UploadPreviewAdapter extends BaseFeedAdapter implements View.OnFocusChangeListener, VideoPlayerLayout.OnControlClickListener {

    final static String TAG = UploadPreviewAdapter.class.getSimpleName();

    /**
     * Assigned from outside; getItemCount and onControlClick check requests first when it is
     * non-null, so uris is used only while requests is null.
     */
    public List<FileCopyRequest> requests;
    public List<Uri> uris;
    /**
     * Holds the source path and adapter position of the request whose caption last gained focus;
     * on focus loss that position picks the request to save, because by then the holder may have
     * been rebound elsewhere.
     */
    public Pair<String, Integer> focusedItem;
    /**
     * Caption for Uri-backed rows, kept so a recycled and rebound holder can restore it; one value
     * is shared by all Uri rows.
     */
    public String caption;

    private PostCaptureFragment.PostCaptureListener listener;
    private Context context;
    /**
     * The same instance goes to every holder and is also what getCurrentPosition returns.
     */
    private VideoPlayerController videoPlayer;


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_velsavio_upload_preview, parent, false);
        // The adapter is each holder's control click listener, which is how taps reach
        // onControlClick.
        return new UploadPreviewViewHolder(itemView, this, videoPlayer);
    }

    @Override
    public final ControllablePlayer getCurrentPosition() {
        return this.videoPlayer;
    }

    public UploadPreviewAdapter(Context context, PostCaptureFragment.PostCaptureListener listener) {
        this.context = context;
        this.listener = listener;
        videoPlayer = new VideoPlayerController(this.context);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder baseViewHolder, int position) {
        new StringBuilder(".onBindViewHolder() - caption is ").append(caption);
        boolean showOverlay = false; // display overlay (progress) ui on top of video
        String uri = null; // possible URL for displaying thumbnail
        final Uri originalUri; // declare the original file URI
        final UploadPreviewViewHolder holder = (UploadPreviewViewHolder) baseViewHolder;
        // Clearing Glide's pending load and the drawable first stops a recycled holder from
        // showing the previous row's thumbnail while the new one loads.
        Glide.clear(holder.videoPlayer.getThumbnail());
        holder.videoPlayer.getThumbnail().setImageDrawable(null); // clear placeholder image from thumb view

        // onFocusChange finds the holder through the tag that UploadPreviewViewHolder puts on
        // captionField.
        holder.captionField.setOnFocusChangeListener(this); // set the onfocuschanged handler

        if (hasRequests()) {
            FileCopyRequest request = requests.get(position);

            // set the focused item to the newest list item instance
            if (focusedItem != null && focusedItem.first.equals(request.sourceUri.getPath()) && !request.inProgress) {
                // Only a finished request whose path matches refreshes the stored position; for
                // example ("/a.mp4", 3) becomes ("/a.mp4", 1) when that file is now bound at
                // position 1.
                focusedItem = new Pair<>(request.sourceUri.getPath(), position);
            }

            // An in-progress request gets the preparing overlay and placeholder, and it skips
            // player control setup below.
            showOverlay = request.inProgress;
            if (request.thumbnailUri != null) {
                uri = request.thumbnailUri.toString();
            }
            originalUri = request.sourceUri;
            // A null caption is shown as empty text, so a recycled field never keeps another row's
            // caption.
            holder.captionField.setText(request.caption == null ? "" : request.caption);
        } else {
            // if both data lists are empty then return
            if (!hasUris()) {
                Log.e(TAG, ".onBindViewHolder() - data lists are empty - returning");
                return;
            }
            originalUri = uris.get(position);
            // The thumbnail Uri is derived from the media Uri; when the result is null, no
            // thumbnail is loaded.
            Uri thumbUri = CaptureUtils.toThumbnailUri(originalUri);
            if (thumbUri != null) {
                uri = thumbUri.toString();
            }
            // A null caption leaves the field's current text as it is.
            if (caption != null) {
                holder.captionField.setText(caption);
            }
        }

        if (showOverlay) {
            holder.previewOverlay.setVisibility(View.VISIBLE);
            holder.videoPlayer.getThumbnail().setImageDrawable(context.getResources().getDrawable(R.drawable.img_placeholder_preview));
            holder.videoPlayer.getThumbnailOverlay().setVisibility(View.VISIBLE); // show preparing overlay
        } else {
            holder.previewOverlay.setVisibility(View.INVISIBLE);
            holder.videoPlayer.getThumbnailOverlay().setVisibility(View.INVISIBLE); // hide overlay for non-prep items
        }

        if (uri != null) {
            holder.videoPlayer.loadThumbnail(context, uri); // load the thumbnail if it exists
        }

        // The content resolver is asked first, and the type is guessed from the Uri only when the
        // resolver returns null.
        String mimeType = getMimeType(originalUri);

        holder.mediaType = mimeType;

        if (!showOverlay && mimeType != null) { // if we're not showing the upload overlay and there is a mime type
            // Controls are configured only for finished rows with a known type; the isNotJpeg flag
            // selects how the in-list player is set up.
            holder.videoPlayer.setupInListControlsForType(isNotJpeg(mimeType));
        }
    }

    @Override
    public final int getItemCount() {
        // A non-null requests list decides the count even when it is empty; for example, an empty
        // requests list with three uris gives 0.
        return requests != null ? requests.size() : uris != null ? uris.size() : 0;
    }

    /**
     * Replaces the request whose source path matches and signals a change, or appends it and
     * signals an insert. A null request is ignored, and the list is created on first use.
     */
    public final void addOrUpdateRequest(FileCopyRequest request) {
        if (request == null) {
            Log.e(TAG, ".setGalleryItem() - request required - returning");
            return;
        }
        if (this.requests == null) {
            this.requests = new ArrayList<>();
        }

        new StringBuilder(".setGalleryItem() - request -  preparing: ").append(request.inProgress).append(", source: ")
                .append(request.sourceUri).append(", thumb: ").append(request.thumbnailUri);

        boolean found = false;

        // Searching from the end means that when several entries share a path, the one nearest the
        // end is the one replaced.
        for (int i = requests.size() - 1; i >= 0; i--) {
            String.format(".setGalleryItem() - comparing item path with request path: [%s] with [%s]",
                    requests.get(i).sourceUri.getPath(), request.sourceUri.getPath());
            // Matching compares only getPath(), so Uris that differ only in scheme or authority
            // count as the same item.
            if (this.requests.get(i).sourceUri.getPath().equals(request.sourceUri.getPath())) {
                String.format(".setGalleryItem() - found a match in items list at index %d - updating", i);
                this.requests.set(i, request);
                notifyItemChanged(i);
                found = true;
                break;
            }
        }

        if (!found) {
            this.requests.add(request);
            notifyItemInserted(this.requests.size() - 1);
        }
    }

    @Override
    public final void onControlClick(View v, VideoPlayerLayout playerLayout) {
        // The holder is read from the view's tag, stored under the view's own id.
        VideoViewHolder holder = (VideoViewHolder) v.getTag(v.getId());

        // A position of -1 (RecyclerView.NO_POSITION) means the holder is not bound to a position
        // yet; returning keeps -1 from being used as a list index.
        if (holder.getAdapterPosition() == -1) {
            Log.e(TAG, ".onClick() - recycler view is not ready and reporting adapter position -1");
            return;
        }

        if (requests != null && requests.get(holder.getAdapterPosition()).inProgress) {
            return; // do nothing for the progress item
        }

        Uri mediaUri = null;

        if (this.requests != null) {
            // For requests, the copied targetUri is played and reported, not the sourceUri used
            // when binding.
            mediaUri = requests.get(holder.getAdapterPosition()).targetUri;
        } else if (this.uris != null) {
            mediaUri = uris.get(holder.getAdapterPosition());
        }

        Uri thumbUri = null;

        if (this.requests != null) {
            thumbUri = requests.get(holder.getAdapterPosition()).thumbnailUri;
        } else if (this.uris != null) {
            thumbUri = CaptureUtils.toThumbnailUri(uris.get(holder.getAdapterPosition()));
        }

        if (mediaUri != null) {
            String mimeType = getMimeType(mediaUri);
            // Fullscreen on a video passes the current playback time so playback can resume there.
            // Preview on a video with a layout plays inline, calling onMediaSaved first only
            // before playback has started. Any other preview tap, such as on a JPEG, just reports
            // the media, and all other clicks do nothing.
            if (isFullscreenControl(v) && isNotJpeg(mimeType)) { // if a fullscreen button clicked on video based item
                long presentationTime = holder.videoPlayer.getCurrentPlaybackTime(); // get an estimate of where in the video the user was
                String thumb = thumbUri != null ? thumbUri.toString() : null;
                if (listener != null) {
                    listener.onVideoSaved(mediaUri, thumb, presentationTime);
                }
            } else if (isPreviewControl(v) && isNotJpeg(mimeType) && playerLayout != null) { // if clicking on a video, play the thing!
                if (!holder.videoPlayer.playWhenReady) { // if playback hasn't started yet, notify the listener first
                    listener.onMediaSaved(mediaUri, mimeType);
                }
                holder.playVideo(mediaUri, isPreviewButton(v));
            } else if (isPreviewControl(v) && listener != null) {
                listener.onMediaSaved(mediaUri, mimeType);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof EditText) {
            UploadPreviewViewHolder holder = (UploadPreviewViewHolder) v.getTag(v.getId());
            int adapterPosition = holder.getAdapterPosition();
            String currentText = ((EditText) v).getText().toString();

            // On gaining focus, the request's path and position are recorded and its stored
            // caption is loaded into the field.
            if (hasFocus && hasRequests()) {
                FileCopyRequest request = requests.get(adapterPosition);

                if (request != null) {
                    this.focusedItem = new Pair<>(request.sourceUri.getPath(), adapterPosition);
                    ((EditText) v).setText(request.caption);
                }
            } else if (hasRequests()) { // focus lost - save the caption
                // The recorded position is preferred over the holder's current one, which may be
                // -1 or point to another row once the holder is recycled.
                if (this.focusedItem != null) {
                    adapterPosition = this.focusedItem.second;
                }

                saveCaption(requests.get(adapterPosition), currentText);
                requests.get(adapterPosition).caption = currentText;
            } else {
                // For Uri rows, a missing list or a -1 position is only logged and nothing is
                // saved.
                if (!hasUris() || adapterPosition == -1) {
                    Log.e(TAG, ".onFocusChange() - error occurred as the layout position is not available or the item was discarded");
                } else {
                    if (hasFocus) {
                        this.focusedItem = new Pair<>(uris.get(adapterPosition).getPath(), adapterPosition);
                    } else {
                        // Losing focus on a Uri row stores the shared caption and notifies the
                        // listener through saveCaption.
                        saveCaption(uris.get(adapterPosition), currentText);
                    }
                }
            }
        }

        // Runs on every focus change, when focus is gained as well as lost.
        CaptureUtils.hideKeyboard(v);
    }

    /**
     * Dispatches on the runtime type: a request gets its caption set and is persisted with the
     * current auth token, a Uri updates the shared caption and starts the upload callback, and any
     * other object is ignored.
     */
    public final void saveCaption(Object onObj, String text) {
        if (onObj instanceof FileCopyRequest) {
            // update the caption field
            ((FileCopyRequest) onObj).caption = text;

            try {
                // update request record
                SqlLocalDataSource tempReference =
                        SqlLocalDataSource.getInstance(context, DefaultSchedulerProvider.getInstance());
                tempReference.updateCopyRequestUris((FileCopyRequest) onObj, Velsavio.getAuthToken(), null, null);
            } catch (IllegalArgumentException | VelsavioDataException e) {
                // Persistence failures are only logged; the in-memory caption stays updated.
                LogUtils.errorWithCause(TAG, ".persistRequest() - error occurred while updating a copy request", e);
            }
        } else if (onObj instanceof Uri) {
            // save the caption so it can be restored if viewholder was recycled and view rebound
            caption = text;

            Uri uri = (Uri) onObj;
            if (listener != null) {
                listener.onUploadStarted(uri, text);
            }
        }
    }

    private String getMimeType(Uri uri) {
        String mimeType;
        mimeType = context.getContentResolver().getType(uri);
        return mimeType == null ? CaptureUtils.getMimeType(uri) : mimeType;
    }

    public final boolean hasRequests() {
        // Unlike getItemCount, this treats an empty requests list as absent, so binding and focus
        // handling then fall back to uris.
        return requests != null && requests.size() > 0;
    }

    private boolean hasUris() {
        return uris != null && uris.size() > 0;
    }

    public static final class UploadPreviewViewHolder extends VideoViewHolder {
        public EditText captionField;
        public View previewOverlay;
        public String mediaType;

        public UploadPreviewViewHolder(View itemView, VideoPlayerLayout.OnControlClickListener controlClickListener, ControllablePlayer videoPlayerReference) {
            super(itemView, controlClickListener, videoPlayerReference);
            previewOverlay = itemView.findViewById(R.id.camera_preview_preparing_overlay);
            captionField = (EditText) itemView.findViewById(R.id.velsavio_media_caption_text);
            // The holder is tagged on its EditText under the field's own id, so onFocusChange can
            // map the focused field back to its row.
            captionField.setTag(captionField.getId(), this);
        }
    }
}

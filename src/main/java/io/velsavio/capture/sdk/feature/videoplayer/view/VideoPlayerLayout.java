/*
 * Shows a media thumbnail with preview, fullscreen and seek controls and, once playback starts,
 * renders video from a ControllablePlayer onto a TextureView or SurfaceView. startPlayback hands
 * the player this view as its PlayerListener; with no surface yet, the URI is stored and playback
 * starts from the surface callback. Player callbacks toggle the loading spinner and control
 * layout, and playbackPosition carries the resume point across pause, release and end of playback.
 * showControls fades the controls in, HideControlsTask fades them out two seconds later, and
 * ProgressHandler refreshes the seek bar about once per second while they are visible and the
 * player is playing.
 */
package io.velsavio.capture.sdk.feature.videoplayer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.feature.videoplayer.player.ControllablePlayer;
import io.velsavio.capture.sdk.feature.videoplayer.player.PlayerListener;
import io.velsavio.capture.sdk.log.LogUtils;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.view.DialogHelper;
import io.velsavio.capture.sdk.view.LockedAspectRatioLayout;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class VideoPlayerLayout extends LockedAspectRatioLayout implements SurfaceHolder.Callback,
        TextureView.SurfaceTextureListener, View.OnClickListener, PlayerListener {

    static final String LOG_TAG = VideoPlayerLayout.class.getSimpleName();
    /**
     * The layout of views
     */
    private FrameLayout surfaceContainer;
    protected ImageView thumbnail;
    protected ImageView previewButton;
    private SurfaceView surfaceView;
    private TextureView textureView;

    /**
     * Package-private because HideControlsTask animates it directly.
     */
    RelativeLayout controls;
    /**
     * Read by ProgressHandler to decide whether to schedule the next progress tick.
     */
    private boolean controlsVisible;
    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView durationText;

    private RelativeLayout previewControlsWrapper;
    protected View thumbnailOverlay;
    private LinearLayout fullscreenButtonWrapper;
    private ImageView fullScreenButton;
    private LinearLayout seekRow;
    private ProgressBar loadingIndicator;

    private StringBuilder formatBuilder;
    private Formatter formatter;

    private boolean embedded;

    private SurfaceHolder surfaceHolder;

    private ControllablePlayer controllablePlayer;

    /**
     * True while the user drags the seek bar; it blocks progress updates, progress ticks and the
     * auto-hide fade.
     */
    boolean seeking;
    /**
     * pendingPlayback and pendingUri record a startPlayback call made before any surface existed;
     * the surface callbacks replay it.
     */
    private boolean pendingPlayback;
    private Uri pendingUri;

    private OnControlClickListener controlClickListener;
    /**
     * Latest value from onStateChanged or onPlaybackReleased; HideControlsTask only fades the
     * controls while it is true.
     */
    public boolean playWhenReady;
    /**
     * Position in ms passed to prepare on the next startPlayback; set by pausePlayback and
     * onPlaybackReleased, reset to 0 when playback reaches state 5.
     */
    public long playbackPosition = 0;


    public VideoPlayerLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public VideoPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        /**
         * Handle parameters from the layout call
         */
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VideoPlayerLayout);
        // Defaults to true when the attribute is absent.
        embedded = a.getBoolean(R.styleable.VideoPlayerLayout_embedded, true);

        a.recycle();

        /**
         * Inflate
         */
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the layout's views become direct children of this
        // view and are looked up below by position: 0 surface container, 1 thumbnail, 2 controls
        // wrapper, 3 overlay, 4 spinner; reordering the layout file breaks these casts.
        inflater.inflate(R.layout.listitem_velsavio_media_thumbnail, this, true);

        /**
         * Save layout references
         */
        surfaceContainer = (FrameLayout) getChildAt(0);
        thumbnail = (ImageView) getChildAt(1);
        previewControlsWrapper = (RelativeLayout) getChildAt(2);
        // Inside the controls the order is preview button, fullscreen wrapper, then the seek row
        // holding current time, seek bar and duration.
        controls = (RelativeLayout) previewControlsWrapper.getChildAt(0);
        previewButton = (ImageView) controls.getChildAt(0);
        fullscreenButtonWrapper = (LinearLayout) controls.getChildAt(1);
        fullScreenButton = (ImageView) fullscreenButtonWrapper.getChildAt(0);
        seekRow = (LinearLayout) controls.getChildAt(2);
        currentTimeText = (TextView) seekRow.getChildAt(0);
        seekBar = (SeekBar) seekRow.getChildAt(1);
        durationText = (TextView) seekRow.getChildAt(2);

        thumbnailOverlay = getChildAt(3);
        loadingIndicator = (ProgressBar) getChildAt(4);

        /**
         * Layout specific tweaks
         */
        if (!embedded) {
            fullScreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_open_fullscreen_landscape));
        }

        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // A maximum of 1000 makes seek bar progress a per-mille fraction of the duration;
        // updateProgress and onProgressChanged both convert with this scale.
        seekBar.setMax(1000);

        /**
         * Decide which surface to use based on the Android build version and layout variant
         */
        if (!CaptureUtils.isNougat() || embedded) {
            // Reached when CaptureUtils.isNougat() is false or the layout is embedded; only a
            // non-embedded layout with isNougat() true gets the SurfaceView branch.
            textureView = new TextureView(context);

            surfaceContainer.removeAllViews();
            surfaceContainer.addView(textureView);
            // onSurfaceTextureAvailable replays a deferred startPlayback.
            textureView.setSurfaceTextureListener(this);
        } else {
            surfaceView = new SurfaceView(context);
            surfaceHolder = surfaceView.getHolder();
            // surfaceCreated replays a deferred startPlayback.
            surfaceHolder.addCallback(this);
            surfaceContainer.removeAllViews();
            surfaceContainer.addView(surfaceView);
        }

        formatBuilder = new StringBuilder();
        // The formatter appends into formatBuilder, which formatTime empties before each use.
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        showLoading(false);
    }

    /**
     * A field initializer, so it exists before initView runs in the constructor; the no-argument
     * Handler binds to the constructing thread's Looper.
     */
    private Handler progressHandler = new ProgressHandler(this);

    /**
     * The same item is stored as a tag on four views, each keyed by that view's own id; a null
     * listener also clears the click listeners.
     */
    public final void setControlListener(OnControlClickListener listener, Object item) {
        controlClickListener = listener;
        OnClickListener onClickListener = (listener != null) ? this : null;
        if (thumbnail != null) {
            thumbnail.setTag(thumbnail.getId(), item);
            thumbnail.setOnClickListener(onClickListener);
        }

        if (previewButton != null) {
            previewButton.setTag(previewButton.getId(), item);
            previewButton.setOnClickListener(onClickListener);
        }

        if (previewControlsWrapper != null) {
            previewControlsWrapper.setTag(previewControlsWrapper.getId(), item);
            previewControlsWrapper.setOnClickListener(onClickListener);
        }

        if (fullscreenButtonWrapper != null) {
            fullscreenButtonWrapper.setTag(fullscreenButtonWrapper.getId(), item);
            fullscreenButtonWrapper.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onClick(View v) {
        // Registered as a click listener only when setControlListener got a non-null listener, so
        // controlClickListener is set whenever this runs.
        controlClickListener.onControlClick(v, this);
    }

    /**
     * True for the fullscreen button or its wrapper, letting an OnControlClickListener sort clicks
     * by view id.
     */
    public static boolean isFullscreenView(View v) {
        return v.getId() == R.id.velsavio_media_item_open_fullscreen_button
                || v.getId() == R.id.velsavio_media_item_open_fullscreen_wrapper;
    }

    /**
     * True for the preview button, the thumbnail and the preview controls wrapper.
     */
    public static boolean isPreviewView(View v) {
        return v.getId() == R.id.velsavio_media_item_preview_button
                || v.getId() == R.id.velsavio_media_item_thumbnail
                || v.getId() == R.id.velsavio_media_item_preview_controls_wrapper;
    }

    public static boolean isPreviewButton(View v) {
        return v.getId() == R.id.velsavio_media_item_preview_button;
    }

    public void setControllablePlayer(ControllablePlayer controllablePlayer) {
        this.controllablePlayer = controllablePlayer;
    }

    public ImageView getThumbnail() {
        return thumbnail;
    }

    public View getThumbnailOverlay() {
        return thumbnailOverlay;
    }

    public View getFullscreenButtonWrapper() {
        return fullscreenButtonWrapper;
    }

    public View getFullScreenButton() {
        return fullScreenButton;
    }

    public ImageView getPreviewButton() {
        return previewButton;
    }

    public View getPreviewControlsWrapper() {
        return previewControlsWrapper;
    }

    public void setupInListControlsForType(boolean isVideo) {
        // Photos get the photo overlay icon and lose the fullscreen wrapper; videos get the video
        // icon and show it.
        previewButton.setImageDrawable(previewButton.getContext().getResources().getDrawable(isVideo ? R.drawable.preview_overlay_video_selector : R.drawable.preview_overlay_photo_selector));
        fullscreenButtonWrapper.setVisibility(isVideo ? VISIBLE : GONE);
    }

    /**
     * Loads the thumbnail image into the thumbnail view.
     *
     * @param context      - context
     * @param thumbnailUri - url of the thumbnail image
     */
    public final void loadThumbnail(Context context, String thumbnailUri) {
        new StringBuilder(".loadThumbnail() - loading with picasso - ").append(thumbnailUri)
                .append(" - on thread ").append(Thread.currentThread().getId()).append(", into layout ").append(this);
        // Glide loads the static URL form into the thumbnail, with the same placeholder for
        // loading and for errors and no crossfade.
        if (context != null && thumbnailUri != null && thumbnail != null) {
            Glide.with(context)
                    .load(CaptureUtils.toStaticUrl(thumbnailUri))
                    .placeholder(R.drawable.img_placeholder_preview)
                    .error(R.drawable.img_placeholder_preview)
                    .dontAnimate()
                    .into(getThumbnail());
        } else {
            Log.e(LOG_TAG, ".loadThumbnail() - error while loading a thumbnail into the container - context and thumbnailUri can't be null");
        }
    }


    /**
     * SurfaceView wins when present; for a TextureView each call wraps the current SurfaceTexture
     * in a new Surface, and the result is null until the texture is available, which sends
     * startPlayback down its deferred path.
     */
    public Surface getSurface() {
        if (surfaceView != null) {
            return surfaceView.getHolder().getSurface();
        } else if (textureView != null && textureView.getSurfaceTexture() != null) {
            return new Surface(textureView.getSurfaceTexture());
        }
        return null;
    }

    public final void startPlayback(Uri videoUri) {
        if (videoUri == null) {
            throw new IllegalArgumentException("Error starting playback - uri is null");
        }

        if (controllablePlayer == null) {
            throw new IllegalStateException("ControllablePlayer is null");
        }

        // The playing layout is applied before the surface check, so it also shows while playback
        // waits for a surface.
        updateControls(true, false);

        Surface surface = getSurface();
        if (surface != null) {
            // Clearing the flag keeps a later surface callback from starting the same playback
            // again.
            pendingPlayback = false;

            // HLS streams use a different source type
            int type = videoUri.toString().contains("m3u8") ? 2 : 3;

            // Playback resumes at the position saved by pausePlayback or onPlaybackReleased.
            controllablePlayer.prepare(surface, videoUri, type, this, playbackPosition);
        } else {

            // Kept until surfaceCreated or onSurfaceTextureAvailable calls startPlayback again
            // with this URI.
            pendingUri = videoUri;
            pendingPlayback = true;
        }
    }

    /**
     * Does not pause the player itself; it saves the player's position for the next startPlayback
     * and switches to the paused layout, where the thumbnail is hidden and the surface stays
     * visible.
     */
    public final void pausePlayback() {
        resetControls();
        controls.setVisibility(View.VISIBLE);
        if (controllablePlayer != null) {
            playbackPosition = controllablePlayer.getPlaybackPosition();
            new StringBuilder(".pausePlayback() - playback position: ").append(playbackPosition);
            updateControls(false, true);
            showLoading(false);
        }
    }

    /**
     * Releases the player; its onPlaybackReleased call keeps the position and brings back the
     * stopped look.
     */
    public final void stopPlayback() {
        if (controllablePlayer != null) {
            controllablePlayer.stop();
        }
    }

    public long getCurrentPlaybackTime() {
        // Returns 0 when no player is set.
        return controllablePlayer != null ? controllablePlayer.getCurrentPosition() : 0;
    }

    /**
     * Fades the controls to full opacity over 300 ms with autoHideListener, so the hide task is
     * scheduled when the fade-in ends; message 1 restarts the ProgressHandler loop.
     */
    public final void showControls() {
        resetControls();
        controlsVisible = true;
        controls.setVisibility(View.VISIBLE);
        controls.animate().alpha(1).setDuration(300).setStartDelay(0).setListener(autoHideListener).start();
        progressHandler.sendEmptyMessage(1);
    }

    /**
     * Created on the first finished fade-in; resetControls removes everything queued on it.
     */
    Handler hideHandler;

    private AnimatorListenerAdapter autoHideListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            if (hideHandler == null) hideHandler = new Handler();
            // The controls stay fully shown for 2000 ms after the fade-in ends before
            // HideControlsTask checks whether to fade them out.
            hideHandler.postDelayed(HideControlsTask.create(VideoPlayerLayout.this), 2000);
        }
    };

    /**
     * Runs when the fade-out ends: hides the controls, detaches itself from the view's animator so
     * later animations do not call it again, and sends message 1; with controlsVisible now false,
     * ProgressHandler updates once and does not reschedule.
     */
    AnimatorListenerAdapter hideAnimationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            controls.setVisibility(INVISIBLE);
            controls.animate().setListener(null);
            controlsVisible = false;
            progressHandler.sendEmptyMessage(1);
        }
    };

    /**
     * Cancels any pending hide and snaps the controls back to visible and opaque, dropping
     * whichever animation listener was attached.
     */
    private void resetControls() {
        /*
         remove callback
        */
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
        controlsVisible = true;
        controls.clearAnimation();
        // setListener(null) comes before start so the autoHide or hide listener is not triggered
        // by this reset.
        controls.animate().alpha(1).setListener(null).start();
        controls.setVisibility(View.VISIBLE);
    }

    /**
     * playing shows the pause icon, hides the controls and thumbnail, shows the surface and, only
     * when not embedded, the seek row; not playing but paused shows the play icon and keeps the
     * surface instead of the thumbnail; neither shows the thumbnail and hides the surface; the
     * seek row is hidden whenever not playing.
     */
    private void updateControls(boolean playing, boolean paused) {
        resetControls();
        previewButton.setImageDrawable(previewButton.getContext().getResources().getDrawable(playing ? R.drawable.ic_video_pause : R.drawable.ic_video_play));

        // The content description is changed only while accessibility is enabled.
        if (CaptureUtils.isAccessibilityEnabled(previewButton.getContext())) {
            previewButton.setContentDescription(previewButton.getContext().getString(
                    playing ? R.string.accessibility_video_playback_pause : R.string.accessibility_media_tap_to_preview));
        }

        // resetControls has just made the controls visible, so while playing they are hidden again
        // here until showControls is called.
        controls.setVisibility(playing ? INVISIBLE : View.VISIBLE);
        if (playing) {
            controls.setBackground(controls.getContext().getResources().getDrawable(R.drawable.background_video_player_controls_visible));
        } else {
            controls.setBackground(controls.getContext().getResources().getDrawable(R.drawable.background_video_player_controls_invisible));
        }

        if (playing) {
            thumbnail.setVisibility(View.GONE);
            surfaceContainer.setVisibility(View.VISIBLE);
            seekRow.setVisibility(embedded ? View.GONE : View.VISIBLE);
        } else {

            thumbnail.setVisibility((paused) ? View.GONE : View.VISIBLE);
            surfaceContainer.setVisibility((paused) ? View.VISIBLE : View.GONE);
            seekRow.setVisibility(View.GONE);
        }
    }

    public void setFullScreenButton(boolean fullScreen) {
        fullScreenButton.setImageDrawable(getResources().getDrawable(fullScreen ? R.drawable.ic_video_close_fullscreen_landscape : R.drawable.ic_video_open_fullscreen_landscape));
    }

    @Override
    public final void onStateChanged(boolean playWhenReady, int state) {
        new StringBuilder(".onStateChanged() - entered - state is ")
                .append(state).append(", playWhenReady is ").append(playWhenReady);
        // Stored first so HideControlsTask sees the new value even when the state needs no
        // handling.
        setPlayWhenReady(playWhenReady);

        switch (state) {
            // States 2 and 3 show the spinner, 4 hides it, 5 returns to the stopped layout; other
            // values change nothing else.
            case 2:
                // fall-through
            case 3:
                showLoading(true);
                break;
            case 4:
                showLoading(false);
                break;
            case 5:
                updateControls(false, false);
                if (controllablePlayer != null) {
                    controllablePlayer.stop();
                    // Zeroed after stop(), so the next startPlayback prepares from the beginning.
                    playbackPosition = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Example: 3725000 ms gives 3725 s, so 1 hour, 2 minutes, 5 seconds and "1:02:05"; 65000 ms
     * gives "01:05". The builder is emptied first because the formatter appends to it.
     */
    private String formatTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);

        return hours > 0
                ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    private void showLoading(boolean show) {
        loadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // showControls cancels any pending auto-hide so the controls stay up while dragging.
            showControls();
            seeking = true;
            // Stops the progress loop so ticks do not move the thumb under the user's finger.
            progressHandler.removeMessages(1);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags compute a target; setProgress calls from updateProgress arrive with
            // fromUser false and are ignored.
            if (controllablePlayer != null && fromUser) {
                long duration = controllablePlayer.getDuration();
                // Example: duration 120000 ms and progress 250 give 30000 ms, shown as "00:30".
                pendingSeekPosition = (duration * progress) / 1000;
                if (currentTimeText != null) {
                    currentTimeText.setText(formatTime((int) pendingSeekPosition));
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Cleared before updateProgress, which does nothing while seeking is true; if the
            // thumb never moved, pendingSeekPosition keeps its previous value, 0 at first.
            seeking = false;
            controllablePlayer.seekTo((int) pendingSeekPosition);
            updateProgress();
            showControls();
            progressHandler.sendEmptyMessage(1);
        }
    };

    /**
     * Seek target in ms computed from the seek bar while dragging.
     */
    private long pendingSeekPosition;

    /**
     * Updates the seek bar and time labels, returns the current playback position.
     */
    private long updateProgress() {
        long pos = 0;
        if (controllablePlayer != null && !seeking) {
            pos = controllablePlayer.getCurrentPosition();
            long duration = controllablePlayer.getDuration();
            if (seekBar != null) {
                if (duration > 0) {
                    // Example: position 30000 ms and duration 120000 ms give progress 250 of 1000;
                    // with a duration of 0 or less the thumb stays where it was but the labels
                    // still update.
                    long progress = (1000 * pos) / duration;
                    seekBar.setProgress((int) progress);
                }
                int percent = controllablePlayer.getBufferedPercentage();
                // Percent is scaled by 10 onto the per-mille scale, so 40 percent buffered becomes
                // 400.
                seekBar.setSecondaryProgress(percent * 10);
            }

            if (durationText != null) {
                durationText.setText(formatTime(duration));
            }

            if (currentTimeText != null) {
                currentTimeText.setText(formatTime(pos));
            }
        }
        return pos;
    }

    /**
     * Holds the layout weakly so a queued message does not keep it alive; once the layout is gone
     * or has no player, messages are ignored and the loop ends.
     */
    private static final class ProgressHandler extends Handler {
        private final WeakReference<VideoPlayerLayout> layoutRef;

        ProgressHandler(VideoPlayerLayout layout) {
            this.layoutRef = new WeakReference<>(layout);
        }

        @Override
        public final void handleMessage(Message msg) {
            VideoPlayerLayout layout = layoutRef.get();
            if (layout != null && layout.controllablePlayer != null) {
                switch (msg.what) {
                    case 1:
                        long pos = layout.updateProgress();

                        // Reschedules only while the user is not seeking, the controls are visible
                        // and the player reports playing.
                        if (!layout.seeking && layout.controlsVisible && layout.controllablePlayer.isPlaying()) {
                            // Aligns the next tick with the next whole second of position: at
                            // 12350 ms the delay is 650 ms.
                            long delayMs = 1000 - (pos % 1000);
                            sendMessageDelayed(obtainMessage(1), delayMs);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public final void onError(Exception e) {
        LogUtils.errorWithCause(LOG_TAG, ".onError() - video player error occurred", e);
        boolean networkAvailable = CaptureUtils.isNetworkAvailable(getContext());
        DialogHelper.show(getContext(), getContext().getString(networkAvailable ? R.string.velsavio_video_playback_error
                : R.string.velsavio_no_internet_access), Toast.LENGTH_LONG);
        showLoading(false);
        resetControls();
        controls.setVisibility(View.VISIBLE);
        if (controllablePlayer != null) {
            controllablePlayer.stop();
        }
    }

    @Override
    public final void onPlaybackReleased(long playbackPosition) {
        this.playbackPosition = playbackPosition;
        new StringBuilder(".onPlayerReleased() - position is set to ").append(this.playbackPosition);
        showLoading(false);

        setPlayWhenReady(false);
        updateControls(false, false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (pendingPlayback) {
            startPlayback(pendingUri);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        String.format(".surfaceChanged() - w:%d, h:%d", width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (pendingPlayback) {
            startPlayback(pendingUri);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself once this callback
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Receives the clicked view and this layout; the static isFullscreenView, isPreviewView and
     * isPreviewButton helpers tell the views apart.
     */
    public interface OnControlClickListener {
        void onControlClick(View v, VideoPlayerLayout layout);
    }
}

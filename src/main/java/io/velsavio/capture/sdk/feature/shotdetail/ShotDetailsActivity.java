/*
 * Hosts the shot detail screen. It receives a project and a shot list item through intent extras,
 * stores them in its presenter, and adds the ShotDetailsFragment that shows the feed. The capture
 * button plays a reveal animation from its own position and then starts camera capture, which
 * first asks for audio and camera permissions; a grant delivered to onRequestPermissionsResult
 * retries the launch. Feed callbacks from the fragment open clips, photos and the video player. A
 * capture result with request code 1001 goes to Velsavio.handleCameraCaptureResult together with
 * the shot list item carried in the result.
 */
package io.velsavio.capture.sdk.feature.shotdetail;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.base2.BaseActivity;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.feature.camera.CameraCaptureActivity;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraController.CaptureMode;
import io.velsavio.capture.sdk.feature.feed3.FeedListener;
import io.velsavio.capture.sdk.feature.videoplayer.VelsavioVideoPlayerActivity;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.analytics.Analytics;
import io.velsavio.capture.sdk.animation.ViewAnimator;
import io.velsavio.capture.sdk.navigation.FragmentNavigator;
import io.velsavio.capture.sdk.navigation.preview.IntentFactory;
import io.velsavio.capture.sdk.permission.PermissionHelper;

public class ShotDetailsActivity extends BaseActivity<ShotDetailsContract.Presenter> implements View.OnClickListener
        , FeedListener, ShotDetailsContract.View2 {

    private static final String TAG = ShotDetailsActivity.class.getCanonicalName();

    /**
     * Injected by ShotDetailsActivity_MembersInjector, and package-private so that injector can
     * assign it directly; openClip builds its preview intents with it.
     */
    IntentFactory navigator;

    FloatingActionButton captureButton;
    ImageView cameraRevealImage;
    /**
     * Overlay that the reveal animation uncovers before the camera opens; onResume hides it again.
     */
    View cameraReveal;
    /**
     * Anchor view for the permission-denied snackbars.
     */
    View viewAnchor;

    /**
     * The extra keys here must match the ones onCreate reads; if no position extra is present it
     * later reads as -1.
     */
    public static Intent createIntent(Context context, final ProjectDetails projectDetails, final ShotListItem shotListItem, int position) {
        final Intent intent = new Intent(context, ShotDetailsActivity.class);
        intent.putExtra("extraProjectDetails", projectDetails);
        intent.putExtra("io.velsavio.capture.extra.SHOTLIST_ITEM", shotListItem);
        intent.putExtra("io.velsavio.capture.extra.SHOTLIST_ITEM_POSITION", position);
        return intent;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_shot_details;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cameraReveal = findViewById(R.id.camera_reveal);
        cameraRevealImage = (ImageView) findViewById(R.id.camera_reveal_image);
        viewAnchor = findViewById(R.id.view_anchor);

        captureButton = (FloatingActionButton) findViewById(R.id.button_capture_action);
        captureButton.setOnClickListener(this);

        ShotListItem shotListItem = getIntent().getParcelableExtra("io.velsavio.capture.extra.SHOTLIST_ITEM");
        ProjectDetails projectDetails = getIntent().getParcelableExtra("extraProjectDetails");
        int position = getIntent().getIntExtra("io.velsavio.capture.extra.SHOTLIST_ITEM_POSITION", -1);
        CaptureUtils.requireNonNullWithMessage(shotListItem, "shotListItem cannot be null");
        CaptureUtils.requireNonNullWithMessage(projectDetails, "projectDetails cannot be null");
        // The presenter keeps both so that startCameraCapture can pass them to the camera screen.
        presenter.setProjectDetails(projectDetails);
        presenter.setShotListItem(shotListItem);

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy in the container.
        if (savedInstanceState == null) {
            ShotDetailsFragment shotDetailsFragment = ShotDetailsFragment.newInstance(shotListItem, position);
            FragmentNavigator.addFragment(getSupportFragmentManager(), shotDetailsFragment, R.id.container, ShotDetailsFragment.TAG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the state left by onClick, so the screen is restored when it comes back, for
        // example after the camera closes: the reveal overlay is hidden and the capture button is
        // shown again.
        cameraReveal.setVisibility(View.INVISIBLE);
        setCaptureButtonExpanded(true);
    }

    @Override
    public void onClick(final View v) {
        if (v == captureButton) {

            int[] loc = new int[2];
            captureButton.getLocationOnScreen(loc);
            // Shifts x to the button's horizontal center, while y stays at its top edge; a button
            // at screen x 900 with width 168 starts the reveal at x 984.
            loc[0] += captureButton.getWidth() / 2;
            // startCameraCapture runs as the reveal's callback, so the camera opens after the
            // animation rather than at once.
            ViewAnimator.startReveal(this::startCameraCapture, cameraReveal, cameraRevealImage, loc[0], loc[1]);

            Analytics analytics = Analytics.getInstance();
            Velsavio.getUserId();
            analytics.trackQuickShoot();
            // Hidden while the reveal plays; onResume shows it again.
            setCaptureButtonExpanded(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow that the fragment enables on the action bar acts as back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public final void openPhoto(final VelsavioFeedItem item) {
        // A photo opens in a viewer, as a shared clip does.
        openClip(item);
    }

    @Override
    public final void openClip(final VelsavioFeedItem item) {

        CaptureUtils.requireNonNullWithMessage(item, "item cannot be null");

        // If building or launching the intent fails, the error is logged and reported through
        // onError instead of crashing the screen.
        try {
            final Intent intent = navigator.createFeedItemIntent(item);
            startActivity(intent);
        } catch (IllegalArgumentException | SecurityException | ActivityNotFoundException e) {
            logger.errorWithCause(TAG, ".onFeedItemPreview() - exception caught while starting a preview", e);
            onError(e);
        }
    }

    @Override
    public final void openVideoPlayer(final String url, final String title, final long position) {
        if (url == null) {
            logger.error(TAG, ".onFeedItemPreviewFullscreen() - uri is null - returning");
            onError(new IllegalArgumentException("uri cannot be null"));
            return;
        }

        // A null title is passed as an empty string, and the playback position is passed through
        // unchanged.
        startActivity(VelsavioVideoPlayerActivity.createIntent(this, Uri.parse(url), title == null ? "" : title, position));
    }

    @Override
    public final void openAuthorProfile(final String itemId) {
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled captures and results without data are ignored, which also keeps data non-null
        // for the extra reads below.
        if (resultCode == RESULT_CANCELED || data == null) {
            return;
        }

        switch (requestCode) {
            // 1001 is the request code startCameraCapture uses; the capture mode and shot list
            // item are read from the returned intent, not from the presenter.
            case 1001:
                Velsavio.handleCameraCaptureResult(this, requestCode, CaptureMode.fromIntent(data), data, data.getParcelableExtra("io.velsavio.capture.extra.SHOTLIST_ITEM"));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

        // PermissionHelper routes the result to the video or storage callback below; super still
        // runs afterwards.
        PermissionHelper.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults, new PermissionHelper.PermissionResultListener() {
                    @Override
                    public final void onVideoPermissionResult(final boolean granted) {
                        if (!granted) {
                            showSnackbar(getString(R.string.velsavio_permission_denied_camera_video), viewAnchor);
                        } else {
                            // Access is now granted, so the launch that was waiting on it is
                            // retried.
                            startCameraCapture();
                        }
                    }

                    @Override
                    public final void onStoragePermissionResult(final boolean granted) {

                        if (!granted) {
                            showSnackbar(getString(R.string.velsavio_permission_denied_storage), viewAnchor);
                        }

                        // Runs whether or not storage was granted. It passes the grant as the
                        // string true or false to the provider method configureAvailableRoots, at
                        // an authority built from this package name.
                        getContentResolver()
                                .call(Uri.parse("content://" + getPackageName() + ".seenitprovider"),
                                        "configureAvailableRoots",
                                        String.valueOf(granted),
                                        null);

                    }
                });

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void startCameraCapture() {
        // The camera starts only when requestAudioAndCameraPermissions returns true; otherwise
        // nothing launches here, and the video permission callback calls this method again once
        // access is granted.
        if (PermissionHelper.requestAudioAndCameraPermissions(this)) {
            startActivityForResult(CameraCaptureActivity.newIntent(this,
                    presenter.getProjectDetails(),
                    presenter.getShotListItem()), 1001);
            // Replaces the default transition with a grow-from-bottom animation for the camera
            // screen.
            overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_shrink_fade_out_from_bottom);
        }
    }

    /**
     * show and hide animate the floating button in and out, rather than switching its visibility
     * at once.
     */
    private void setCaptureButtonExpanded(boolean isExpanded) {
        if (isExpanded) {
            captureButton.show();
        } else {
            captureButton.hide();
        }
    }
}

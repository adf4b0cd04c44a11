package io.velsavio.capture.sdk.feature.camera.capture;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.loader.ShotlistLoader;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraController;
import io.velsavio.capture.sdk.feature.camera.hardware.legacy.LegacyCameraController;
import io.velsavio.capture.sdk.feature.camera.orientation.OrientationSensor;
import io.velsavio.capture.sdk.feature.camera.view.CameraNavigationTabBarLayout;
import io.velsavio.capture.sdk.feature.camera.view.CameraSurfaceView;
import io.velsavio.capture.sdk.feature.camera.view.FocusExposureController;
import io.velsavio.capture.sdk.feature.shotlist.ShotListAdapter;
import io.velsavio.capture.sdk.feature.shotlist.ShotListFragment;
import io.velsavio.capture.sdk.feature.shotlist.state.ShotListState;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.accessibility.AccessibilityHelper;
import io.velsavio.capture.sdk.util.analytics.Analytics;
import io.velsavio.capture.sdk.animation.ViewAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Besides view taps, it receives shot-list taps, orientation and pitch events, camera setup
 * callbacks and tab selections through the interfaces it implements, so every one of those paths
 * can touch the same view fields and flags.
 */
public abstract class CameraCaptureFragment
        extends Fragment
        implements
        View.OnClickListener,
        ShotListFragment.ShotListFragmentListener,
        OrientationSensor.Listener,
        LegacyCameraController.ParametersListener,
        CameraNavigationTabBarLayout.TabSelectionListener
{
    static final String TAG = CameraCaptureFragment.class.getSimpleName();

    /**
     * Implemented by the host activity and cast in onAttach. The controller it returns can change
     * after switchCamera, which is why this fragment fetches getCameraHardware again at each tap
     * and after a switch instead of relying on the copy taken earlier.
     */
    public interface CameraCaptureListener
    {
        CameraController getCameraHardware();
        void setShotListItem(ShotListItem item);
        void setCameraMode(CameraController.CaptureMode mode);
        List<CameraController> getCameraHardwareList();
        /**
         * Returns the OrientationSensor, whose listeners receive pitch and orientation changes and
         * whose rotationVectorSensor decides spirit-level support.
         */
        OrientationSensor getCameraController();
        void switchCamera();
        /**
         * Degrees; this fragment treats 0 and 180 as portrait and 90 and 270 as landscape.
         */
        int getOrientation();
    }

    private ImageButton captureButton;
    private ImageButton flashButton;
    private ImageButton switchCameraButton;
    protected LinearLayout recordingTimeLayout;
    protected TextView recordDurationText;
    /**
     * Optional views found by tag in onViewCreated; their only role is to rotate with the
     * controls, and each may be null.
     */
    private View taggedView1;
    private View taggedView2;
    private View taggedView0;
    private RelativeLayout overlaysControllerWrapper;

    /**
     * Exposure bar labels; here they only rotate with the other controls on an orientation change.
     */
    private TextView exposureBarT1;
    private TextView exposureBarT2;
    private TextView exposureBarT3;
    private TextView exposureBarT4;
    private TextView exposureBarT5;
    private TextView exposureBarT6;
    private TextView exposureBarT7;

    private ImageView  overlayImage;
    private View angleOverlay;
    private View angleIndicator;
    private View angleCircleView;
    private View angleLineH1;
    private View angleLineH2;
    private ImageButton spiritLevelButton;
    /**
     * Decided once in onAttach from whether the orientation sensor has a rotation vector sensor.
     */
    private boolean spiritLevelAvailable;
    private ImageButton gridSmallButton;
    private ImageButton gridLargeButton;
    private ImageButton goldenRatioButton;
    private ImageButton interviewButton;

    private TextView expandOptionsText;
    private TextView expandShotsText;
    private ImageButton expandOptionsButton;
    private ImageButton expandShotsButton;
    private View expandOptionsWrapper;
    private View expandShotsWrapper;

    private ImageView rotateLandscapeIcon;
    private View rotateLandscapeWrapper;
    private View spinner;
    /**
     * True after the listed turns into 0 or 180 degrees; while set, overlay taps play the rotate
     * prompt instead of changing the overlay.
     */
    private boolean rotationPending;
    private View drawerLayout;
    /**
     * Tracks whether the drawer is expanded; toggleNavigation flips it, and onPause and the
     * orientation handler can reset it to true.
     */
    boolean navigationVisible = true;
    private View cameraControlsWrapper;
    private ShotListAdapter shotListAdapter;
    private ShotListItem initialShotItem;
    private ProjectDetails projectDetails;

    private RecyclerView shotsRecycler;
    private LinearLayoutManager shotsLayoutManager;
    /**
     * At most one of the two panes is open: opening one through onClick collapses the other first.
     */
    private boolean shotsExpanded;
    private View shotsWrapper;
    private CharSequence flashOffLabel;
    private CharSequence flashOnLabel;
    private CharSequence flashAutoLabel;
    private CharSequence flashTorchLabel;
    /**
     * Lets onPitchChanged restore the white colours once when the pitch leaves the aligned range.
     */
    private boolean angleAligned;
    private boolean optionsExpanded;
    private DisplayMetrics displayMetrics;

    private CharSequence accessibilityStatus;
    private CameraNavigationTabBarLayout tabBarLayout;
    private Context appContext;

    /**
     * Current controller; replaced in configureCamera, at every tap in onClick and after a camera
     * switch.
     */
    CameraController cameraHardware;
    CameraCaptureListener listener;
    boolean paused;

    /**
     * -1 means no overlay; 0 interview, 1 small grid, 2 large grid, 3 golden ratio, matching
     * showOverlayForMode.
     */
    private int overlayMode = -1;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // Casting here fails fast: a host that does not implement CameraCaptureListener gets a
            // ClassCastException naming its class rather than a failure at the first callback.
            listener = (CameraCaptureListener) context;
            appContext = context.getApplicationContext();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement OnCameraCaptureFragmentListener");
        }
        // Needs the host's OrientationSensor at attach time; with no rotationVectorSensor,
        // configureCamera hides the spirit-level button and forces the shared flag off.
        spiritLevelAvailable = listener.getCameraController().rotationVectorSensor != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Binds views from both this fragment and the host activity, restores overlay and spirit-level
     * state, configures the camera and sets up the shot list; the list items only arrive after
     * onStart starts the loader.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);


        // Both parcelables come from the fragment arguments, which must be set; projectDetails
        // must be non-null because isPhotoAllowed is called on it below, while initialShotItem may
        // be null.
        projectDetails        = getArguments().getParcelable("extraProjectDetails");
        initialShotItem = getArguments().getParcelable("io.velsavio.capture.extra.SHOTLIST_ITEM");

        // These views are looked up in the activity, not in this fragment's view, so the host
        // layout must already contain them; several are dereferenced at once, so a missing id
        // throws NullPointerException.
        cameraControlsWrapper = getActivity().findViewById(R.id.camera_controls_wrapper);

        tabBarLayout = (CameraNavigationTabBarLayout) getActivity().findViewById(R.id.vertical_sliding_tab_layout);

        // Cached so updateFlashIcon can set content descriptions without a resource lookup on
        // every flash change.
        flashOffLabel   = getString(R.string.accessibility_flash_off);
        flashOnLabel    = getString(R.string.accessibility_flash_on);
        flashAutoLabel  = getString(R.string.accessibility_flash_auto);
        flashTorchLabel = getString(R.string.accessibility_flash_torch);

        // gather initial flags
        overlayMode = Velsavio.getInstance().getCameraFacing();
        // Low-profile mode dims the status and navigation bars while the preview is shown.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        // initialize UI components
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        captureButton         = (ImageButton) view.findViewById(R.id.btn_camera_action);
        captureButton.setOnClickListener(this);

        flashButton           = (ImageButton) view.findViewById(R.id.btn_camera_flash);
        flashButton.setOnClickListener(this);

        switchCameraButton    = (ImageButton) view.findViewById(R.id.btn_camera_switch);
        switchCameraButton.setOnClickListener(this);

        rotateLandscapeIcon           = (ImageView) view.findViewById(R.id.image_rotate_to_landscape);
        rotateLandscapeWrapper        = view.findViewById(R.id.image_rotate_to_landscape_wrapper);

        recordingTimeLayout   = (LinearLayout) view.findViewById(R.id.layout_recording_time);
        recordDurationText    = (TextView) view.findViewById(R.id.text_video_record_duration);

        exposureBarT1 = (TextView) view.findViewById(R.id.camera_exposure_bar_t1);
        exposureBarT2 = (TextView) view.findViewById(R.id.camera_exposure_bar_t2);
        exposureBarT3 = (TextView) view.findViewById(R.id.camera_exposure_bar_t3);
        exposureBarT4 = (TextView) view.findViewById(R.id.camera_exposure_bar_t4);
        exposureBarT5 = (TextView) view.findViewById(R.id.camera_exposure_bar_t5);
        exposureBarT6 = (TextView) view.findViewById(R.id.camera_exposure_bar_t6);
        exposureBarT7 = (TextView) view.findViewById(R.id.camera_exposure_bar_t7);

        // Taken from the activity; this class only rotates it with the other controls.
        spinner = getActivity().findViewById(R.id.spinner);

        // get containers
        expandOptionsButton = (ImageButton) getActivity().findViewById(R.id.btn_camera_expand_options);
        expandOptionsWrapper = getActivity().findViewById(R.id.btn_camera_expand_options_wrapper);
        expandOptionsText = (TextView) getActivity().findViewById(R.id.btn_camera_expand_options_text);
        expandShotsButton = (ImageButton) getActivity().findViewById(R.id.btn_camera_expand_shots);
        expandShotsWrapper = getActivity().findViewById(R.id.btn_camera_expand_shots_wrapper);
        expandShotsText = (TextView) getActivity().findViewById(R.id.btn_camera_expand_shots_text);

        // Button and wrapper share the click handling; onClick treats a tap on either the same
        // way, so the whole wrapper acts as the hit target.
        expandOptionsButton.setOnClickListener(this);
        expandOptionsWrapper.setOnClickListener(this);
        expandShotsButton.setOnClickListener(this);
        expandShotsWrapper.setOnClickListener(this);

        // The navigation drawer that toggleNavigation collapses and expands.
        drawerLayout = getActivity().findViewById(R.id.drawer_layout);

        overlaysControllerWrapper = (RelativeLayout) view.findViewById(
                R.id.camera_overlays_controller_wrapper);

        // overlay image
        overlayImage = (ImageView) view.findViewById(R.id.camera_overlay);

        angleOverlay = view.findViewById(R.id.camera_angle_overlay);

        angleIndicator = view.findViewById(R.id.camera_angle_indicator);

        angleCircleView = view.findViewById(R.id.camera_angle_overlay_inside_circle);
        angleLineH1 = view.findViewById(R.id.camera_angle_overlay_h1);
        angleLineH2 = view.findViewById(R.id.camera_angle_overlay_h2);

        spiritLevelButton        = (ImageButton) view.findViewById(R.id.camera_options_overlay_spirit_level);
        gridSmallButton        = (ImageButton) view.findViewById(R.id.camera_options_overlay_grid_small);
        gridLargeButton        = (ImageButton) view.findViewById(R.id.camera_options_overlay_grid_large);
        goldenRatioButton        = (ImageButton) view.findViewById(R.id.camera_options_overlay_goldenratio);
        interviewButton        = (ImageButton) view.findViewById(R.id.camera_options_overlay_interview);

        spiritLevelButton.setOnClickListener(this);
        gridSmallButton.setOnClickListener(this);
        gridLargeButton.setOnClickListener(this);
        goldenRatioButton.setOnClickListener(this);
        interviewButton.setOnClickListener(this);

        // update view based on gathered data
        if (overlayMode != -1)
        {
            // overlayMode was seeded from Velsavio.getInstance().getCameraFacing() above, with -1
            // meaning no overlay. For 0 to 3 the matching button is marked active and its
            // description switched to the disable text; any other value except -1 still makes
            // overlayImage visible but activates no button.
            showOverlayForMode(overlayMode);
            switch (overlayMode)
            {
                case 0:
                    interviewButton.setActivated(true);
                    interviewButton.setContentDescription(getString(R.string.accessibility_camera_options_button_disable_overlay));
                    break;
                case 1:
                    gridSmallButton.setActivated(true);
                    gridSmallButton.setContentDescription(getString(R.string.accessibility_camera_options_button_disable_overlay));
                    break;
                case 2:
                    gridLargeButton.setActivated(true);
                    gridLargeButton.setContentDescription(getString(R.string.accessibility_camera_options_button_disable_overlay));
                    break;
                case 3:
                    goldenRatioButton.setActivated(true);
                    goldenRatioButton.setContentDescription(getString(R.string.accessibility_camera_options_button_disable_overlay));
                    break;
            }
        }

        // Filled once from the default display; the values are not refreshed when the device
        // rotates.
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Must run after the buttons above are bound, since it styles the flash, capture,
        // spirit-level and switch buttons, and before the tab bar calls below, which read the
        // cameraHardware it assigns.
        configureCamera();

        tabBarLayout.setIsPhotoRequired(projectDetails.isPhotoAllowed());
        tabBarLayout.setDefaultTab(cameraHardware.getMode());

        // Tags are Integer objects matched with equals; any of the three lookups may return null
        // and the rotation code checks for that.
        taggedView1 = view.findViewWithTag(1);
        taggedView2 = view.findViewWithTag(2);
        taggedView0 = view.findViewWithTag(0);

        // setup shot list
        shotsWrapper               = view.findViewById(R.id.camera_shots_wrapper);
        // This fragment is passed as the adapter's listener, so taps on a shot arrive at
        // onShotListItemClicked; the items are filled later by the loader callbacks.
        shotListAdapter     = new ShotListAdapter(this, 1, getResources().getColor(R.color.com_velsavio_white), getResources().getColor(R.color.com_velsavio_blue_light_translucent_20_percent));
        shotsRecycler               = (RecyclerView) view.findViewById(R.id.camera_shots_recycler_view);
        shotsRecycler.setAdapter(shotListAdapter);
        shotsLayoutManager = new LinearLayoutManager(getActivity());
        shotsLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        shotsRecycler.setLayoutManager(shotsLayoutManager);

        // Preselects the shot passed in the arguments before the loader has delivered any items.
        if (initialShotItem != null)
        {
            shotListAdapter.setSelectedItem(initialShotItem);
        }

        if (CaptureUtils.isAccessibilityEnabled(appContext))
        {
            // 2 is View.IMPORTANT_FOR_ACCESSIBILITY_NO: with a screen reader on, the icon buttons
            // are skipped so focus lands on the wrappers, whose content descriptions onClick keeps
            // current.
            ViewCompat.setImportantForAccessibility(expandOptionsButton, 2);
            ViewCompat.setImportantForAccessibility(expandShotsButton, 2);
        }
    }

    /**
     * Syncs the controls with whatever controller the host currently reports; it runs from
     * onViewCreated and again from refreshCamera, so every step in it has to be repeatable.
     */
    private void configureCamera()
    {
        // get the camera that is available
        cameraHardware = listener.getCameraHardware();

        // This fragment is attached to every listed controller only when the current controller's
        // hasMultipleCameras() is true. onStop detaches it from the current controller only.
        if (cameraHardware.hasMultipleCameras())
        {
            for (CameraController cameraController : listener.getCameraHardwareList())
            {
                cameraController.attachFragment(this);
            }
        }

        // May change the controller's flash mode: if the current mode is not supported it advances
        // to the next one and marks the camera not ready.
        updateFlashButton();

        // Restyles the shutter and timer for this controller's mode, which can differ from the
        // previous controller's after a switch.
        setCaptureModePhoto(cameraHardware.isPictureMode());

        // Shows the experimental label for the Camera2-based controller; this class sets no other
        // visibility on that label.
        if (cameraHardware.apiLevel == CameraController.Api.CAMERA2)
        {
            getActivity().findViewById(R.id.experimental_camera_label).setVisibility(View.VISIBLE);
        }

        // check to see if the spirit level should be active
        if (!spiritLevelAvailable)
        {
            // Forcing the shared flag off keeps onPitchChanged, refreshCamera and the orientation
            // handler from showing the angle overlay on a device without the rotation vector
            // sensor.
            spiritLevelButton.setVisibility(View.GONE);
            Velsavio.getInstance().setCameraEnabled(false);
        }
        else
        {
            // Restores the spirit level from the shared flag, which also sets the angle overlay
            // visibility.
            setSpiritLevelActive(Velsavio.getInstance().isCameraEnabled());
        }

        // The switch button follows hasMultipleCameras on each configure, so it reappears if a
        // later controller reports more than one camera.
        if (!cameraHardware.hasMultipleCameras())
        {
            switchCameraButton.setVisibility(View.GONE);
        }
        else
        {
            switchCameraButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The flag stored in the Velsavio instance is the one onPitchChanged,
     * onSignificantOrientationChanged and refreshCamera read.
     */
    private void setSpiritLevelActive(boolean enable)
    {
        spiritLevelButton.setActivated(enable);
        spiritLevelButton.setContentDescription(
                enable
                        ? getString(R.string.accessibility_camera_options_button_spirit_level_disable)
                        : getString(R.string.accessibility_camera_options_button_spirit_level_enable));

        Velsavio.getInstance().setCameraEnabled(enable);
        // The overlay is shown whenever the flag is on, even in portrait;
        // onSignificantOrientationChanged and refreshCamera hide it again in portrait.
        angleOverlay.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Styles the capture buttons based on the current mode
     *
     * @param pictureMode The current camera mode
     */
    private void setCaptureModePhoto(boolean pictureMode)
    {
        if (pictureMode)
        {
            // Photo mode hides the recording-time row and video mode shows it;
            // setCaptureButtonBackground then picks the matching content description.
            recordingTimeLayout.setVisibility(View.GONE);
            setCaptureButtonBackground(R.drawable.default_background_action_capture_photo);
        }
        else
        {
            recordingTimeLayout.setVisibility(View.VISIBLE);
            setCaptureButtonBackground(R.drawable.default_background_action_capture_video);
        }
    }

    /**
     * Called from configureCamera and, posted to the main looper, from onSetupComplete once the
     * controller's parameters are set; when it has to advance the flash mode the camera ends up
     * marked not ready.
     */
    private void updateFlashButton()
    {
        // The flash button is shown only when isFlashSupported() is true. If isFlashModeSupported
        // rejects the current mode, cycleFlashMode sets the icon instead.
        if (!cameraHardware.isFlashSupported())
        {
            flashButton.clearAnimation();
            flashButton.setVisibility(View.GONE);
        }
        else
        {
            // set the default flash mode for the camera
            if(!cameraHardware.isFlashModeSupported(cameraHardware.getFlashMode()))
            {
                cycleFlashMode();
            }
            else
            {
                updateFlashIcon(cameraHardware.getFlashMode());
            }
            flashButton.clearAnimation();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Only the current controller drops this fragment; onPause has already removed the
        // orientation and tab listeners.
        cameraHardware.attachFragment(null);
        // If the loader delivered data, destroying loader 2 triggers onLoaderReset, which calls
        // clearProject, and the next onStart then creates a new ShotlistLoader.
        getActivity().getSupportLoaderManager().destroyLoader(2);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // paused is true only while this method runs, so an onCaptureClicked call made from here
        // can read it and tell that the stop came from pausing.
        paused = true;

        // An in-progress recording is stopped by running the same action as a shutter tap; photo
        // mode or an idle or closed camera skips it.
        if (cameraHardware.isCameraOpen() && cameraHardware.isVideoMode() && cameraHardware.isRecording())
        {
            onCaptureClicked();
        }

        // surfaceView is cast to CameraSurfaceView; it may be null when no preview surface exists,
        // and then the exposure state is left alone.
        CameraSurfaceView cameraSurfaceView = (CameraSurfaceView) cameraHardware.surfaceView;

        if (cameraSurfaceView != null)
        {
            // store the exposure bar progress and release the callback
            FocusExposureController focusHandler = cameraSurfaceView.focusHandler;
            // The progress is copied before the exposure limits are dropped so the value survives
            // the pause. The seek bar may be absent, hence the check.
            if (focusHandler.exposureBar != null)
            {
                focusHandler.savedProgress = focusHandler.exposureBar.getProgress();
            }
            focusHandler.exposureLimits = null;
        }

        // Paired with addListener in onResume, so pitch and orientation callbacks stop reaching
        // this fragment while it is paused.
        listener.getCameraController().removeListener(this);

        // tabBarLayout.lock guards the listeners set shared with onResume; the set may still be
        // null if it was never created there.
        synchronized (tabBarLayout.lock)
        {
            if (tabBarLayout.listeners != null)
            {
                tabBarLayout.listeners.remove(this);
            }
        }

        // Assumes the drawer is shown on return; onResume's orientation pass then hides it again
        // if a pane is still expanded.
        navigationVisible = true;

        paused = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Passing -1 as the previous orientation marks a fresh start: for example 270 rotates the
        // controls from -90 to 0, 90 from 0 to -180, and 0 or 180 sets rotationPending and hides
        // the controls. A null listener is treated as orientation 0.
        onSignificantOrientationChanged((listener != null) ? listener.getOrientation() : 0, -1);
        // The controller's mode may have changed while paused, so the shutter style and the
        // default tab are read again.
        setCaptureModePhoto(cameraHardware.isPictureMode());
        tabBarLayout.setDefaultTab(cameraHardware.getMode());
        synchronized (tabBarLayout.lock)
        {
            if (tabBarLayout.listeners == null)
            {
                // The set is created lazily under the same lock; a CopyOnWriteArraySet can be
                // iterated while listeners are added or removed, and adding this fragment twice
                // has no effect.
                tabBarLayout.listeners = new CopyOnWriteArraySet<>();
            }
            tabBarLayout.listeners.add(this);
        }
        listener.getCameraController().addListener(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // get the shot list
        Bundle shotListLoaderArgs = new Bundle();
        // onCreateLoader reads this flag with a default of true, so the false placed here is what
        // the ShotlistLoader receives.
        shotListLoaderArgs.putBoolean("remoteFetchRequired", false);
        // initLoader reuses loader 2 if it still exists; since onStop destroys it, each start
        // normally creates a fresh loader whose result fills the adapter in onLoadFinished.
        getActivity().getSupportLoaderManager().initLoader(2, shotListLoaderArgs, shotLoaderCallbacks);
    }

    /**
     * Layout resource inflated by onCreateView; it must contain every id looked up on the fragment
     * view in onViewCreated.
     */
    protected abstract int getLayoutId();
    /**
     * Runs on a shutter tap whatever the camera's readiness, and from onPause to stop an active
     * recording; subclasses decide what a tap means in the current state.
     */
    protected abstract void onCaptureClicked();

    /**
     * Handles every tap. The options, shots and overlay branches are exclusive; the spirit-level
     * and portrait-prompt cases return early, while all other taps fall through to the shutter,
     * flash and switch handling, which first fetches the current controller again.
     */
    @Override
    public void onClick(View view)
    {
        // option toggle logic
        if (view == expandOptionsButton || view == expandOptionsWrapper)
        {
            // Navigation is toggled only when going from no pane to one or from one pane to none.
            // For example, with shots open, tapping options collapses shots, expands options and
            // leaves the navigation hidden.
            boolean doToggleNav = false;

            if (optionsExpanded)
            {
                doToggleNav = true;
                ViewAnimator.collapse(overlaysControllerWrapper, null, 1);
                expandOptionsWrapper.setContentDescription(getString(R.string.accessibility_camera_options_expand));
            }
            else
            {
                if (shotsExpanded)
                {
                    ViewAnimator.collapse(shotsWrapper, null, 1);
                    shotsExpanded = !shotsExpanded;
                    expandShotsButton.setActivated(shotsExpanded);
                    setLabelActive(expandShotsText, shotsExpanded);
                }
                else
                    doToggleNav = true;

                ViewAnimator.expand(overlaysControllerWrapper, null, 1);
                expandOptionsWrapper.setContentDescription(getString(R.string.accessibility_camera_options_collapse));
            }

            // Flipped after the branch so the branch above reads the state from before the tap.
            optionsExpanded = !optionsExpanded;
            expandOptionsButton.setActivated(optionsExpanded);
            setLabelActive(expandOptionsText, optionsExpanded);

            if (doToggleNav)
            {
                toggleNavigation();
            }
        }

        // shot list toggle logic
        else if (view == expandShotsButton || view == expandShotsWrapper)
        {
            boolean doToggleNav = false;

            if (shotsExpanded)
            {
                doToggleNav = true;
                ViewAnimator.collapse(shotsWrapper, null, 1);
                expandShotsWrapper.setContentDescription(getString(R.string.accessibility_camera_shots_expand));
            }
            else
            {
                // Mirror of the options branch: an open options pane is closed first so at most
                // one pane is expanded at a time.
                if (optionsExpanded)
                {
                    ViewAnimator.collapse(overlaysControllerWrapper, null, 1);
                    optionsExpanded = !optionsExpanded;
                    expandOptionsButton.setActivated(optionsExpanded);
                    setLabelActive(expandOptionsText, optionsExpanded);
                }
                else
                    doToggleNav = true;

                ViewAnimator.expand(shotsWrapper, null, 1);
                expandShotsWrapper.setContentDescription(getString(R.string.accessibility_camera_shots_collapse));
            }

            shotsExpanded = !shotsExpanded;
            expandShotsButton.setActivated(shotsExpanded);
            setLabelActive(expandShotsText, shotsExpanded);

            if (doToggleNav)
            {
                toggleNavigation();
            }
        }

        // overlay logic
        else if (
                view == goldenRatioButton ||
                view == gridLargeButton ||
                view == gridSmallButton ||
                view == interviewButton ||
                view == spiritLevelButton)
        {
            // In portrait the overlay buttons do nothing but play the rotate prompt on the
            // landscape icon.
            if (rotationPending)
            {
                Animation portraitPrompt = AnimationUtils.loadAnimation(getActivity(), R.anim.grow_hold_withdraw);
                rotateLandscapeIcon.startAnimation(portraitPrompt);
                return;
            }
            else
            {
                new StringBuilder(".onClick - v is activated - ").append(view.isActivated());
                if (view == spiritLevelButton)
                {
                    // The spirit level is independent of the overlay modes: it toggles its own
                    // flag and returns before setCameraMode, so overlayMode is left as it was.
                    setSpiritLevelActive(!view.isActivated());
                    return;
                }
                else
                {
                    // Tapping the active overlay clears every overlay and sets -1; tapping an
                    // inactive one deactivates the others first, so at most one overlay button is
                    // active.
                    if (view.isActivated())
                    {
                        resetOverlayButtons();

                        overlayImage.setVisibility(View.GONE);

                        overlayMode = -1;
                    }
                    else
                    {
                        resetOverlayButtons();

                        view.setActivated(true);
                        view.setContentDescription(getString(R.string.accessibility_camera_options_button_disable_overlay));

                        // These numbers must match showOverlayForMode and the restore switch in
                        // onViewCreated: 3 golden ratio, 2 large grid, 1 small grid, 0 interview.
                        if (view == goldenRatioButton)
                            overlayMode = 3;
                        else if (view == gridLargeButton)
                            overlayMode = 2;
                        else if (view == gridSmallButton)
                            overlayMode = 1;
                        else if (view == interviewButton)
                            overlayMode = 0;
                        showOverlayForMode(overlayMode);
                    }

                    // Stores the new mode, including -1 after clearing, on the shared instance.
                    Velsavio.getInstance().setCameraMode(overlayMode);
                }
            }
        }

        // this will always return the most recent camera instance
        cameraHardware = listener.getCameraHardware();

        // The shutter is handled before the readiness check below, so onCaptureClicked also runs
        // while the camera is busy or recording.
        if (view == captureButton)
        {
            onCaptureClicked();
        }

        // do not allow flash and switching while recording video
        if (cameraHardware.isCameraReady() && !cameraHardware.isRecording())
        {
            // cycleFlashMode marks the camera not ready, so a second flash tap is ignored while
            // the controller stays not ready.
            if (view == flashButton)
            {
                cycleFlashMode();
            }
            else if (view == switchCameraButton)
            {
                if (listener == null)
                {
                    Log.e(TAG, ".switchCamera() - listener is null - returning");
                }
                else
                {
                    // The outgoing controller is marked not ready before the switch, so flash and
                    // switch taps that still reach it are ignored.
                    cameraHardware.setCameraReady(false);

                    listener.switchCamera();

                    // switchCamera can replace the controller, so it is fetched again before
                    // restyling the shutter for its mode.
                    cameraHardware = listener.getCameraHardware();

                    setCaptureModePhoto(cameraHardware.isPictureMode());
                }
            }
        }
    }

    /**
     * Values outside 0 to 3 keep the previous image but still make the overlay visible.
     */
    private void showOverlayForMode(int overlayMode)
    {
        switch (overlayMode)
        {
            case 3:
                overlayImage.setImageResource(R.drawable.camera_overlay_golden_ratio);
                break;

            case 2:
                overlayImage.setImageResource(R.drawable.camera_overlay_large_grid);
                break;

            case 1:
                overlayImage.setImageResource(R.drawable.camera_overlay_small_grid);
                break;

            case 0:
                overlayImage.setImageResource(R.drawable.camera_overlay_interview);
                break;
        }

        overlayImage.setVisibility(View.VISIBLE);
    }

    /**
     * Deactivates the four overlay buttons but not the spirit-level button; descriptions are reset
     * to their enable text only when accessibility is on, otherwise they keep the disable text set
     * earlier.
     */
    private void resetOverlayButtons()
    {
        goldenRatioButton.setActivated(false);
        gridLargeButton.setActivated(false);
        gridSmallButton.setActivated(false);
        interviewButton.setActivated(false);

        if (CaptureUtils.isAccessibilityEnabled(getActivity()))
        {
            goldenRatioButton.setContentDescription(getString(R.string.accessibility_camera_options_button_goldenratio_enable));
            gridLargeButton.setContentDescription(getString(R.string.accessibility_camera_options_button_grid_large_enable));
            gridSmallButton.setContentDescription(getString(R.string.accessibility_camera_options_button_grid_small_enable));
            interviewButton.setContentDescription(getString(R.string.accessibility_camera_options_button_interview_enable));
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    protected final void toggleNavigation()
    {
        // While recording or processing a picture the call is ignored and navigationVisible is
        // unchanged, so callers cannot assume the state flipped.
        if (cameraHardware.isRecording() || cameraHardware.isProcessingPicture())
        {
            Log.e(TAG, ".showNavigation() - camera is busy - ignore navigation calls");
        }
        else
        {
            // clear the current animation
            drawerLayout.clearAnimation();

            // add appropriate animation
            if (navigationVisible)
            {
                ViewAnimator.collapse(drawerLayout, null, 1);
            }
            else
            {
                ViewAnimator.expand(drawerLayout, null, 1);
            }

            // set visibility to opposite
            navigationVisible = !navigationVisible;

            // lock the tab bar while the navigation is hidden
            if (tabBarLayout != null)
            {
                // The lock follows the new state: locked while the navigation is hidden, unlocked
                // once it is shown.
                tabBarLayout.setNavigationLock(!navigationVisible);
            }
        }
    }

    /**
     * Active labels are white, inactive ones use the light grey accent.
     */
    private void setLabelActive(TextView labelView, boolean active)
    {
        labelView.setTextColor(active
                ? getResources()
                .getColor(R.color.com_velsavio_white)
                : getResources()
                .getColor(R.color.com_velsavio_grey_accent_light_3));
    }

    /**
     * switchToNextFlashMode returns the mode now in effect, which drives the icon; the camera is
     * marked not ready first, so flash and switch taps are ignored until it is ready again.
     */
    private void cycleFlashMode()
    {
        cameraHardware.setCameraReady(false);

        updateFlashIcon(cameraHardware.switchToNextFlashMode());
    }

    /**
     * Modes other than off, on, auto and torch leave the icon and description as they were;
     * visibility is re-derived from isFlashSupported on every call.
     */
    private void updateFlashIcon(String flashMode)
    {
        if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF))
        {
            flashButton.setBackgroundResource(R.drawable.default_background_action_flash_off);
            flashButton.setContentDescription(flashOffLabel);
        }
        else if (flashMode.equals(Camera.Parameters.FLASH_MODE_ON))
        {
            flashButton.setBackgroundResource(R.drawable.default_background_action_flash_on);
            flashButton.setContentDescription(flashOnLabel);
        }
        else if (flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO))
        {
            flashButton.setBackgroundResource(R.drawable.default_background_action_flash_auto);
            flashButton.setContentDescription(flashAutoLabel);
        }
        else if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH))
        {
            // Torch reuses the flash-on drawable and differs only in its spoken description.
            flashButton.setBackgroundResource(R.drawable.default_background_action_flash_on);
            flashButton.setContentDescription(flashTorchLabel);
        }

        if (!cameraHardware.isFlashSupported())
            flashButton.setVisibility(View.GONE);
        else
            flashButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the description only for the photo, video and stop drawables; any other resource keeps
     * the previous description.
     */
    protected final void setCaptureButtonBackground(int resourceId)
    {
        captureButton.setBackgroundResource(resourceId);
        if (resourceId == R.drawable.default_background_action_capture_photo)
        {
            captureButton.setContentDescription(getString(R.string.accessibility_camera_take_photo));
        }
        else if (resourceId == R.drawable.default_background_action_capture_video)
        {
            captureButton.setContentDescription(getString(R.string.accessibility_camera_start_video));
        }
        else if (resourceId == R.drawable.default_background_action_stop)
        {
            captureButton.setContentDescription(getString(R.string.accessibility_camera_stop_video));
        }
    }

    /**
     * 2 grows, 1 shrinks and 0 pulses the shutter; any other value starts no animation.
     */
    protected final void animateCaptureButton(int animation)
    {
        Animation buttonAnimation = null;

        switch (animation)
        {
            case 2:
                buttonAnimation = AnimationUtils.loadAnimation(appContext, R.anim.grow_button);
                break;

            case 1:
                buttonAnimation = AnimationUtils.loadAnimation(appContext, R.anim.shrink_button);
                break;

            case 0:
                buttonAnimation = AnimationUtils.loadAnimation(appContext, R.anim.pulse_button);
                break;
        }

        if (buttonAnimation != null)
            captureButton.startAnimation(buttonAnimation);
    }

    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final void onPitchChanged(double pitchAngle)
    {
        // Runs only when the angle indicator exists and the shared spirit-level flag is on. At
        // orientation 90 the indicator rotates by the negated pitch in both branches, so -5 gives
        // 5 and 5 gives -5; otherwise it rotates by the pitch itself.
        if (angleIndicator != null && Velsavio.getInstance().isCameraEnabled())
        {
            if (listener != null && listener.getOrientation() == 90)
            {
                if (pitchAngle <= 0)
                {
                    angleIndicator.setRotation((float) Math.abs(pitchAngle));
                }
                else
                {
                    angleIndicator.setRotation((float) -pitchAngle);
                }
            }
            else
            {
                angleIndicator.setRotation((float) pitchAngle);
            }

            // check for 0 degrees within tolerance
            if (pitchAngle > -1.0 && pitchAngle < 1.0)
            {
                // Aligned means strictly inside -1 to 1 degrees, so 1.0 itself is not aligned.
                // Success colours are reapplied on every aligned sample, while white is applied
                // only once, on the first sample after angleAligned was true.
                updateAngleOverlay(true);
            }
            else
            {
                if (angleAligned)
                {
                    updateAngleOverlay(false);
                }
            }
        }
    }

    /**
     * Recolours the indicator, both horizontal lines and the circle stroke; the stroke width is 2
     * dp converted to pixels, and the circle's background must be a GradientDrawable for the cast
     * to hold.
     */
    private void updateAngleOverlay(boolean alignSuccess)
    {
        GradientDrawable circleDrawable = (GradientDrawable) angleCircleView.getBackground();
        int strokeWidth = (int) CaptureUtils.dpToPx(2, getActivity());
        if (alignSuccess)
        {
            angleIndicator.setBackgroundColor(getResources().getColor(R.color.com_velsavio_camera_spirit_angle_success));
            circleDrawable.setStroke(strokeWidth, getResources().getColor(R.color.com_velsavio_camera_spirit_angle_success));
            angleLineH1.setBackgroundColor(getResources().getColor(R.color.com_velsavio_camera_spirit_angle_success));
            angleLineH2.setBackgroundColor(getResources().getColor(R.color.com_velsavio_camera_spirit_angle_success));

            angleAligned = true;
        }
        else
        {
            angleIndicator.setBackgroundColor(getResources().getColor(R.color.com_velsavio_white));
            circleDrawable.setStroke(strokeWidth, getResources().getColor(R.color.com_velsavio_white));
            angleLineH1.setBackgroundColor(getResources().getColor(R.color.com_velsavio_white));
            angleLineH2.setBackgroundColor(getResources().getColor(R.color.com_velsavio_white));

            angleAligned = false;
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // rotation listener - animates ui components
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final void onSignificantOrientationChanged(int orientation, int previousOrientation)
    {
        String.format(".onSignificantOrientationChanged() -" +
                " Orientation changed [new=%d, old=%d]", orientation, previousOrientation);

        // update landscape compatibility view
        float from = 0;
        // from and to stay 0 for transition pairs not listed below, such as 0 to 180 or a repeat
        // of the same orientation, so the controls end up at 0 degrees.
        float to = 0;

        // Reset on every call; only turns into 0 or 180 from 270, 90 or the initial -1 set it, and
        // that hides the controls below.
        rotationPending = false;

        // Set for moves between 90 and 270 and for a repeated landscape reading; the controls then
        // stay as they are instead of being expanded and announced again.
        boolean landscapeToLandscape = false;

        // animate between changes; portrait orientations (0 and 180) hide the camera controls
        if ((previousOrientation == 270 && orientation == 0) ||
                (previousOrientation == -1 && orientation == 0))
        {
            // Angles are rotations for the controls. Example: 270 to 0 turns them from 0 to -90
            // and marks rotation pending, while a later 0 to 90 turns them from -90 to -180.
            from = 0;
            to = -90;
            rotationPending = true;
        }
        else if ((previousOrientation == 270 && orientation == 180) ||
                (previousOrientation == -1 && orientation == 180))
        {
            from = 0;
            to = 90;
            rotationPending = true;
        }
        else if (previousOrientation == 0 && orientation == 90)
        {
            from = -90;
            to = -180;
        }
        else if (previousOrientation == 90 && orientation == 0)
        {
            from = -180;
            to = -90;
            rotationPending = true;
        }
        else if (previousOrientation == 90 && orientation == 180)
        {
            from = -180;
            to = -270;
            rotationPending = true;
        }
        else if ((previousOrientation == 0 && orientation == 270) ||
                (previousOrientation == -1 && orientation == 270))
        {
            from = -90;
            to = 0;
        }
        else if (previousOrientation == 180 && orientation == 90)
        {
            from = 90;
            to = 180;
        }
        else if (previousOrientation == 180 && orientation == 270)
        {
            from = 90;
            to = 0;
        }
        else if (previousOrientation == -1 && orientation == 90)
        {
            from = 0;
            to = -180;
        }
        else if ((previousOrientation == 90 || previousOrientation == 270) &&
                (orientation == 90 || orientation == 270))
        {
            landscapeToLandscape = true;
        }

        // Every listed view gets the same from and to values and all start together, each with its
        // animator's default duration.
        AnimatorSet set = new AnimatorSet();
        List<Animator> animators = new ArrayList<Animator>();

        animators.add(ObjectAnimator.ofFloat(captureButton, "rotation", from, to));
        animators.add(ObjectAnimator.ofFloat(flashButton, "rotation", from, to));
        animators.add(ObjectAnimator.ofFloat(switchCameraButton, "rotation", from, to));
        animators.add(ObjectAnimator.ofFloat(recordingTimeLayout, "rotation", from, to));
        animators.add(ObjectAnimator.ofFloat(exposureBarT1, "rotation", from, to));
        animators.add(ObjectAnimator.ofFloat(exposureBarT2, "rotation", from, to));
        animators.add(ObjectAnimator.ofFloat(exposureBarT3, "rotation", from, to));
        animators.add(ObjectAnimator.ofFloat(exposureBarT4, "rotation", from, to));
        animators.add(ObjectAnimator.ofFloat(exposureBarT5, "rotation", from, to));
        animators.add(ObjectAnimator.ofFloat(exposureBarT6, "rotation", from, to));
        animators.add(ObjectAnimator.ofFloat(exposureBarT7, "rotation", from, to));
        animators.add(ObjectAnimator.ofFloat(spinner, "rotation", from, to));
        animators.add(ObjectAnimator.ofFloat(goldenRatioButton, "rotation", from, to));
        animators.add(ObjectAnimator.ofFloat(gridLargeButton, "rotation", from, to));
        animators.add(ObjectAnimator.ofFloat(gridSmallButton, "rotation", from, to));
        animators.add(ObjectAnimator.ofFloat(interviewButton, "rotation", from, to));
        animators.add(ObjectAnimator.ofFloat(spiritLevelButton, "rotation", from, to));

        // The tagged views are optional and skipped when the layout has no view with that tag.
        if (taggedView1 != null)
            animators.add(ObjectAnimator.ofFloat(taggedView1, "rotation", from, to));

        if (taggedView2 != null)
            animators.add(ObjectAnimator.ofFloat(taggedView2, "rotation", from, to));

        if (taggedView0 != null)
            animators.add(ObjectAnimator.ofFloat(taggedView0, "rotation", from, to));

        animators.add(ObjectAnimator.ofFloat(expandShotsWrapper, "rotation", from, to));
        animators.add(ObjectAnimator.ofFloat(expandOptionsWrapper, "rotation", from, to));
        animators.add(ObjectAnimator.ofFloat(overlayImage, "rotation", from, to));

        // The shot pane rotates only when the new orientation is landscape.
        if (orientation == 90 || orientation == 270)
        {
            animators.add(ObjectAnimator.ofFloat(shotsWrapper, "rotation", from, to));
        }

        set.playTogether(animators);
        set.start();

        // set the landscape wrapper visibility and hide or show the controls
        if (rotationPending)
        {
            // In portrait the rotate prompt replaces the controls: the angle overlay and overlay
            // image are hidden and open panes collapse, but shotsExpanded and optionsExpanded are
            // kept so the panes reopen at the next landscape orientation.
            rotateLandscapeWrapper.setVisibility(View.VISIBLE);
            angleOverlay.setVisibility(View.GONE);
            overlayImage.setVisibility(View.GONE);

            // Set before the collapse starts because controlsAnimationListener announces it when
            // the animation ends.
            accessibilityStatus = getString(R.string.accessibility_camera_controls_not_available);

            ViewAnimator.collapse(cameraControlsWrapper, controlsAnimationListener, 1);

            if (shotsExpanded)
            {
                ViewAnimator.collapse(shotsWrapper, null, 1);
            }

            if (optionsExpanded)
            {
                ViewAnimator.collapse(overlaysControllerWrapper, null, 1);
            }
        }
        else
        {
            rotateLandscapeWrapper.setVisibility(View.GONE);

            // Overlays come back only if they were on: the shared spirit-level flag for the angle
            // overlay, and an overlayMode other than -1 for the image.
            if (Velsavio.getInstance().isCameraEnabled())
            {
                angleOverlay.setVisibility(View.VISIBLE);
            }
            if (overlayMode != -1)
            {
                overlayImage.setVisibility(View.VISIBLE);
            }

            // Between landscape orientations the controls are already shown, so they are not
            // expanded again and nothing is announced.
            if (!landscapeToLandscape)
            {
                accessibilityStatus = getString(R.string.accessibility_camera_controls_available);

                ViewAnimator.expand(cameraControlsWrapper, controlsAnimationListener, 1);
            }

            if (shotsExpanded)
            {
                ViewAnimator.expand(shotsWrapper, null, 1);
            }

            if (optionsExpanded)
            {
                ViewAnimator.expand(overlaysControllerWrapper, null, 1);
            }
        }

        // if either options pane is open and the controls are shown again, hide the navigation
        if ((optionsExpanded || shotsExpanded) && !landscapeToLandscape && !rotationPending)
        {
            // Example: options open and the device turns from portrait to landscape; the pane
            // reopens above and the navigation, shown while in portrait, is hidden again.
            if (navigationVisible)
            {
                toggleNavigation();
            }
        }
        else
        {
            // if the rotation is pending and the nav is hidden, show it. else set it to visible
            if (!navigationVisible && rotationPending)
            {
                // Entering portrait with the navigation hidden shows it again; in every other case
                // navigationVisible is set true without animating the drawer.
                toggleNavigation();
            }
            else
            {
                navigationVisible = true;
            }
        }
    }

    @Override
    public void onSetupRequested()
    {
    }

    /**
     * Announces accessibilityStatus after the controls collapse or expand; the isAdded check
     * covers an animation that ends after the fragment has been detached.
     */
    private Animation.AnimationListener controlsAnimationListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            if (isAdded() && cameraControlsWrapper != null && CaptureUtils.isAccessibilityEnabled(getActivity()))
            {
                new AccessibilityHelper(getActivity()).announce(accessibilityStatus, cameraControlsWrapper);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // camera parameter listeners
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onSetupComplete()
    {
        // Skips the update when the fragment is not attached or its views have not been bound.
        if (!isAdded() || overlayImage == null)
        {
            Log.e(TAG, ".onCameraParametersSet() - error - the fragment is not added or the overlay is not defined - returning");
            return;
        }

        View rootView = getActivity().findViewById(R.id.camera_preview_frame_container);

        // Posting to the main looper makes updateFlashButton touch the views on the UI thread,
        // whichever thread delivers this callback.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                updateFlashButton();
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // UI listeners
    ///////////////////////////////////////////////////////////////////////////

    protected final void setFlashAndSwitchVisible(boolean flashAndSwitchVisible)
    {
        flashButton.clearAnimation();
        switchCameraButton.clearAnimation();

        // Only alpha changes, over 100 ms: hidden buttons keep their visibility and still receive
        // clicks.
        int drawableAlpha = (flashAndSwitchVisible) ? 1 : 0;

        flashButton.animate().alpha(drawableAlpha).setDuration(100).setInterpolator(new LinearInterpolator()).start();
        switchCameraButton.animate().alpha(drawableAlpha).setDuration(100).setInterpolator(new LinearInterpolator()).start();
    }

    /**
     * Forwards the selected tab's capture mode to the host; nothing changes here when the listener
     * is null.
     */
    @Override
    public final void onTabSelected(CameraController.CaptureMode cameraMode)
    {
        new StringBuilder(".modeSelected() - entered - mode is ").append(cameraMode);
        if (listener != null)
        {
            listener.setCameraMode(cameraMode);
        }
    }

    /**
     * Re-runs configureCamera, which attaches this fragment to every controller again when there
     * are several, then shows the angle overlay only in landscape with the shared flag on and
     * hides it at 0 and 180 degrees.
     */
    public final void refreshCamera()
    {
        configureCamera();
        //show the spirit angle only if the orientation is landscape
        if (listener != null)
        {
            int orientation = listener.getOrientation();
            if ( (orientation == 180 || orientation == 0) == false )
            {
                if (Velsavio.getInstance().isCameraEnabled())
                {
                    angleOverlay.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                angleOverlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ignores null items; otherwise the expand is tracked with the position, shot id and user id
     * before the host receives the item.
     */
    @Override
    public final void onShotListItemClicked(ShotListItem item, int position)
    {
        if (listener != null && item != null)
        {
            Analytics.getInstance()
                    .trackShotlistExpanded(
                            position,
                            item.getShotId(),
                            Velsavio.getUserId()
                    );
            listener.setShotListItem(item);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // shot list
    ///////////////////////////////////////////////////////////////////////////

    private LoaderManager.LoaderCallbacks<ShotListState> shotLoaderCallbacks = new LoaderManager.LoaderCallbacks<ShotListState>()
    {
        // update view here
        @Override
        public void onLoadFinished(Loader<ShotListState> loader, ShotListState shotListState)
        {
            // Only loader 2 is used by this fragment; any other id throws.
            switch (loader.getId())
            {
                case 2:
                    // A null state or null item list leaves the adapter's current items in place.
                    if (shotListState != null && shotListState.items != null)
                    {
                        shotListAdapter.setItems(shotListState.items);
                    }
                    break;
                default:
                    throw new RuntimeException(String.format("Unknown loader id [%d]", loader.getId()));
            }
        }

        // init and return a new loader
        @Override
        public Loader<ShotListState> onCreateLoader(int id, Bundle args)
        {
            switch (id)
            {
                case 2:
                    // The loader gets the application context, Velsavio.getUserId() as its id
                    // argument and remoteFetchRequired, which defaults to true when the bundle
                    // lacks it.
                    String shotlistId = Velsavio.getUserId();
                    return new ShotlistLoader(getActivity().getApplicationContext(), shotlistId, args.getBoolean("remoteFetchRequired", true));
                default:
                    throw new RuntimeException(String.format("Unknown loader id [%d]", id));
            }
        }

        @Override
        public void onLoaderReset(Loader<ShotListState> loader)
        {
            switch (loader.getId())
            {
                case 2:
                    // Reached when loader 2 is destroyed in onStop or the loaders are reset; the
                    // cast holds because onCreateLoader only creates a ShotlistLoader for this id.
                    ShotlistLoader shotlistLoader = (ShotlistLoader) loader;
                    shotlistLoader.clearProject();
                    break;
                default:
                    throw new RuntimeException(String.format("Unknown loader id [%d]", loader.getId()));
            }
        }
    };


}

/*
 * Base for the post-capture screens. The host activity must implement PostCaptureListener, and the
 * fragment reports back to it through that interface. setupToolbar wires the toolbar's next
 * control and navigation to a subclass-chosen click listener and decides whether next starts out
 * activated. onClick on next then does one of three things: it explains why next is inactive, asks
 * for a capture, or shows an upload interstitial whose texts depend on capture mode and camera
 * session. Every way the interstitial is dismissed goes through notifyListener: its button, a tap
 * on it, an accessibility skip, or a one-second InterstitialTimeoutTask. CameraState comes from
 * the fragment arguments and is saved and restored under the same key.
 */
package io.velsavio.capture.sdk.feature.camera.capture;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.feature.camera.CameraState;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraController.CaptureMode;
import io.velsavio.capture.sdk.feature.camera.orientation.CameraSetting;
import io.velsavio.capture.sdk.toolbar.CollapsibleToolbarFragment;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.accessibility.AccessibilityHelper;

/**
 * Base fragment for the screens shown after a capture; sets up the toolbar
 * and shows the upload interstitial
 */
public abstract class PostCaptureFragment extends CollapsibleToolbarFragment implements View.OnClickListener
{
	public static final String TAG = PostCaptureFragment.class.getSimpleName();

	/**
	 * Set in onAttach from the host context; onClick and notifyListener call it.
	 */
	PostCaptureFragment.PostCaptureListener listener;

	/**
	 * Assigned only by setupToolbar; onClick reads nextButton.isActivated(), so setupToolbar must
	 * have run before next is clicked.
	 */
	protected ImageButton nextButton;
	protected View nextWrapper;

	/**
	 * Looked up from the activity each time the interstitial is shown and null before then, so the
	 * identity checks at the top of onClick cannot match earlier.
	 */
	private View interstitialWrapper;
	private Button interstitialButton;
	private CheckBox mobileDataCheckbox;
	/**
	 * Last interstitial texts chosen in onClick; notifyListener puts them into the CameraSetting,
	 * so they are set before any path that notifies.
	 */
	private String titleText;
	private String mainText;

	public interface PostCaptureListener
	{
		void onReturnToCamera();

		void onCaptureRequested();

		void setShotListItem( ShotListItem selectedShot );

		void onMediaSaved( Uri uri, String mimeType );

		void onVideoSaved( Uri uri, String mimeType, long position );

		void onUploadStarted( Uri uri, String mimeType );

		void onCaptureResult( CameraSetting cameraSetting );

		boolean isMobileDataAllowed();
	}

	/**
	 * Supplies selectedShot, confirmed, locked and facing to the click, toolbar and capture-mode
	 * logic.
	 */
	public CameraState cameraState;

	@Override
	public abstract int getLayoutId();

	@Override
	public void onAttach( final Context context )
	{
		super.onAttach( context );

		try
		{
			// The host activity must implement the listener; otherwise the cast fails and is
			// rethrown naming the activity class.
			listener = (PostCaptureFragment.PostCaptureListener) context;
		}
		catch( ClassCastException e )
		{
			throw new ClassCastException( getActivity().getClass().getSimpleName() + " must implement PostCaptureFragmentListener" );
		}
	}

	@Override
	public void onViewCreated( final View view, final Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );

		getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

		// The fragment must be created with arguments; a missing key leaves cameraState null, and
		// the click and toolbar code then dereference it.
		cameraState = getArguments().getParcelable( "cameraStateKey" );

		// Make sure the window is no longer fullscreen
		getActivity().getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
	}

	// Capture state for resuming from memory
	@Override
	public void onSaveInstanceState( final Bundle outState )
	{
		// Same key that onViewCreated reads, so a recreated fragment can restore it.
		outState.putParcelable( "cameraStateKey", cameraState );

		super.onSaveInstanceState( outState );
	}

	@Override
	public void onViewStateRestored( final Bundle savedInstanceState )
	{
		super.onViewStateRestored( savedInstanceState );

		// On first creation savedInstanceState is null, and the value read from the arguments
		// stays.
		if( savedInstanceState != null )
		{
			cameraState = (CameraState) savedInstanceState.get( "cameraStateKey" );
		}
	}

	@Override
	public void onClick( final View target )
	{
		// Pressing the interstitial button resets the camera session and reports with
		// mobileDataSelected true.
		if( target == interstitialButton )
		{
			Velsavio.getInstance().resetCameraSession();

			// Clear the session when the checkbox no longer matches the stored choice
			if( Velsavio.getInstance().isLoggedIn() != mobileDataCheckbox.isChecked() )
			{
				Velsavio.getInstance().clearUserSession();
			}

			notifyListener( true );
		}
		else if( target == interstitialWrapper )
		{
			// Without a camera session a tap on the interstitial dismisses it; with one the tap is
			// ignored and only the button dismisses it.
			if( !Velsavio.getInstance().isCameraSessionActive() )
			{
				notifyListener( false );

				return;
			}
		}

		// After the interstitial branches the target is neither next control, so nothing more
		// happens for those clicks.
		if( target == nextButton || target == nextWrapper )
		{
			// setupToolbar leaves next inactive on the shot-selection screen, and on the preview
			// screen when a shot is pending and the mode is GALLERY.
			if( ! nextButton.isActivated() )
			{
				// The next button has been disabled
				// Determine why and tell the user

				final String errorString;

				if( cameraState.selectedShot == null )
				{
					// The user has not selected a shot to capture media for

					errorString = getString( R.string.post_camera_error_no_shot_selected );
				}
				else
				{
					// A shot is selected but the capture is still being prepared

					errorString = getString( R.string.post_camera_error_preparing );
				}

				// Define the snackbar
				final Snackbar snackbar = Snackbar.make( getView(), errorString, Snackbar.LENGTH_LONG );

				// Announce the message once the snackbar is shown
				snackbar.addCallback( new Snackbar.Callback()
				{
					@Override
					public final void onShown( final Snackbar shownSnackbar )
					{
						super.onShown( shownSnackbar );

						final FragmentActivity activity = getActivity();

						// The fragment may have detached by the time the snackbar appears, so the
						// activity is checked before announcing.
						if( activity != null && CaptureUtils.isAccessibilityEnabled( activity ) )
						{
							// Read the error message out for accessibility users
							new AccessibilityHelper( activity ).announce( errorString, shownSnackbar.getView() );
						}
					}
				} );

				// Set the colours
				snackbar
						.getView()
						.setBackgroundColor( ContextCompat.getColor( getActivity(), R.color.com_seeint_snackbar ) );

				// Show the snackbar
				snackbar.show();

				// Notify the parent
				if( listener != null )
				{
					listener.onReturnToCamera();
				}
			}
			else if( this instanceof PostPreviewFragment && !hasSelectedShot() )
			{
				listener.onCaptureRequested();
			}
			else
			{
				// Locked state yields GALLERY, otherwise the facing value; this selects the
				// interstitial texts below.
				final CaptureMode captureMode = getCaptureMode();

				// Views are looked up in the activity rather than the fragment's view, so the
				// interstitial layout belongs to the host.
				interstitialWrapper = getActivity().findViewById( R.id.velsavio_preview_interstitial_wrapper );

				final TextView interstitialTitle = (TextView) getActivity().findViewById( R.id.velsavio_interstitial_title_text );
				final TextView interstitialMainText = (TextView) getActivity().findViewById( R.id.velsavio_interstitial_main_text );
				final View mobileDataCheckboxWrapper = getActivity().findViewById( R.id.mobile_data_checkbox_wrapper );
				final View interstitialImage = getActivity().findViewById( R.id.velsavio_preview_interstitial_image );
				mobileDataCheckbox = (CheckBox) getActivity().findViewById( R.id.mobile_data_checkbox );
				interstitialButton = (Button) getActivity().findViewById( R.id.velsavio_interstitial_button );

				// Video texts are the default; they stay when a session is active and the mode is
				// VIDEO.
				titleText = getString( R.string.velsavio_interstitial_title_text_video_1 );
				mainText = getString( R.string.velsavio_interstitial_main_text_video_1 );

				// Session active: GALLERY gets the "both" texts and PICTURE the picture_1 texts.
				// No session with accessibility on: the interstitial is skipped. No session
				// otherwise: the *_2 texts are used, and the checkbox and button are hidden.
				if( Velsavio.getInstance().isCameraSessionActive() && !captureMode.equals( CaptureMode.VIDEO ) )
				{
					switch( captureMode )
					{
						case GALLERY:
							titleText = getString( R.string.velsavio_interstitial_title_text_both );
							mainText = getString( R.string.velsavio_interstitial_main_text_both );
							break;

						case PICTURE:
							titleText = getString( R.string.velsavio_interstitial_title_text_picture_1 );
							mainText = getString( R.string.velsavio_interstitial_main_text_picture_1 );
							break;

						default:
							break;
					}
				}
				else if( !Velsavio.getInstance().isCameraSessionActive() && CaptureUtils.isAccessibilityEnabled( getActivity()) )
				{
					// With accessibility enabled the interstitial is skipped
					notifyListener( false );
					return;
				}
				else if( !Velsavio.getInstance().isCameraSessionActive() )
				{
					switch( captureMode )
					{
						case GALLERY:
							titleText = getString( R.string.velsavio_interstitial_title_text_both );
							mainText = getString( R.string.velsavio_interstitial_main_text_picture_video_2 );
							break;

						case PICTURE:
							titleText = getString( R.string.velsavio_interstitial_title_text_picture_2 );
							mainText = getString( R.string.velsavio_interstitial_main_text_picture_video_2 );
							break;

						case VIDEO:
							titleText = getString( R.string.velsavio_interstitial_title_text_video_2 );
							mainText = getString( R.string.velsavio_interstitial_main_text_picture_video_2 );
							break;

						default:
							break;
					}

					// Without the button, this interstitial can only end by a tap or by the
					// timeout posted below.
					mobileDataCheckboxWrapper.setVisibility( View.GONE );
					interstitialButton.setVisibility( View.GONE );
				}

				// Seeds the checkbox from login state so the button handler can detect a change.
				mobileDataCheckbox.setChecked( Velsavio.getInstance().isLoggedIn() );
				interstitialButton.setOnClickListener( this );
				interstitialTitle.setText( titleText );
				interstitialMainText.setText( mainText );
				interstitialWrapper.setOnClickListener( this );



				final Animation fadeIn = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_in );

				// No slide in effect on low density screens
				final Animation slideIn;

				// Low-density screens get only the fade, with no slide on the image.
				if( !CaptureUtils.isLowDensityScreen( getResources()) )
				{
					slideIn = AnimationUtils.loadAnimation( getActivity(), R.anim.slide_in_top_fast_stay );
				}
				else
				{
					slideIn = null;
				}

				interstitialWrapper.startAnimation( fadeIn );

				if( slideIn != null )
				{
					interstitialImage.startAnimation( slideIn );
				}

				interstitialWrapper.setVisibility( View.VISIBLE );

				if( CaptureUtils.isAccessibilityEnabled( getActivity()) )
				{
					interstitialWrapper.requestFocus();
				}

				// Reaching here with no session implies accessibility is off, because that case
				// returned earlier. This test therefore holds exactly when a session is active,
				// and only then does the interstitial wait for a click.
				if( Velsavio.getInstance().isCameraSessionActive() || CaptureUtils.isAccessibilityEnabled( getActivity()) )
				{
					// Render the creation message until they click it
				}
				else
				{
					// Render the creation message for a while
					new Handler().postDelayed
							(
									InterstitialTimeoutTask.create( this ), 1000
							);
				}
			}
		}
	}

	/**
	 * Reports the chosen texts, login state and flag to the host. The flag is true from the
	 * interstitial button and false from a tap, the accessibility skip or InterstitialTimeoutTask,
	 * which is why this method is package-visible.
	 */
	void notifyListener( final boolean mobileDataSelected )
	{
		listener.onCaptureResult
		(
			new CameraSetting
			(
				mainText,
				titleText,
				Velsavio.getInstance().isLoggedIn(),
				mobileDataSelected
			)
		);
	}

	/**
	 * Subclasses pass their root view and the listener that handles next, its wrapper and
	 * navigation; that listener's type selects the preview or shot-selection setup.
	 */
	protected final void setupToolbar( final View rootView, final View.OnClickListener onClickListener )
	{
		final Toolbar toolbar = (Toolbar) rootView.findViewById( R.id.camera_post_preview_toolbar );
		nextButton = (ImageButton) toolbar.findViewById( R.id.btn_next );
		nextWrapper = (View) toolbar.findViewById( R.id.btn_next_wrapper );
		nextButton.setOnClickListener( onClickListener );
		nextWrapper.setOnClickListener( onClickListener );
		toolbar.setNavigationOnClickListener( onClickListener );

		new StringBuilder()
				.append( ".setupToolbar() - setting up for " )
				.append( onClickListener.getClass().getSimpleName() );

		// If the listener is the PostPreviewFragment
		// then configure the toolbar for the preview screen.

		if( onClickListener instanceof PostPreviewFragment )
		{
			// Set up the toolbar to display preview item

			toolbar.setNavigationIcon(getActivity().getResources().getDrawable(R.drawable.ic_clear_white_24dp));
			final TextView textView = (TextView) toolbar.findViewById( R.id.toolbar_title );
			textView.setText( getText( R.string.post_camera_preview ));

			// No pending shot shows a forward arrow and is activated, so onClick requests a
			// capture; a pending shot shows accept-and-upload, activated unless the mode is
			// GALLERY.
			if( ! hasSelectedShot() )
			{
				nextButton.setBackgroundDrawable( getResources().getDrawable( R.drawable.ic_arrow_forward_white_24dp ) );
				nextWrapper.setContentDescription( getActivity().getString( R.string.accessibility_next ) );
				nextButton.setActivated( true );
			}
			else
			{
				nextButton.setBackgroundDrawable( getResources().getDrawable( R.drawable.camera_post_accept_media ) );
				nextWrapper.setContentDescription( getActivity().getString( R.string.accessibility_accept_and_upload ) );
				nextButton.setActivated(! getCaptureMode().equals(CaptureMode.GALLERY));
			}
		}
		else if( onClickListener instanceof PostShotSelectionFragment )
		{
			toolbar.setNavigationIcon(getActivity().getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
			nextButton.setBackgroundDrawable( getResources().getDrawable(R.drawable.camera_post_accept_media));
			// Starts inactive, so a next click here shows the explanatory snackbar.
			nextButton.setActivated( false );
			nextWrapper.setContentDescription( getActivity().getString(R.string.accessibility_accept_and_upload) );
			final TextView textView = (TextView) toolbar.findViewById( R.id.toolbar_title );
			textView.setText( getText( R.string.post_camera_pick_a_shot ) );
		}

		// 2 is ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO, so the wrapper's content description is
		// what is read. The casts below require the host to be an AppCompatActivity.
		ViewCompat.setImportantForAccessibility(nextButton, 2);

		((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * True only for a selected but unconfirmed shot; a selected, confirmed shot gives false.
	 */
	private boolean hasSelectedShot()
	{
		return cameraState.selectedShot != null && !cameraState.confirmed;
	}

	/**
	 * For example, locked true gives GALLERY whatever the facing; locked false returns facing
	 * unchanged.
	 */
	protected final CaptureMode getCaptureMode()
	{
		return
				cameraState.locked
						? CaptureMode.GALLERY
						: cameraState.facing;
	}
}

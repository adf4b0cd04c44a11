/*
 * Runs the sign-in choice screen: a muted, looping background video, a two-page intro pager that
 * flips itself every four seconds, and buttons that pass sign-up, login, anonymous and ADAL
 * choices to the authentication listener or the presenter. Video playback follows the TextureView
 * surface and the fragment lifecycle: the surface callback or onResume starts a MediaPlayer,
 * onPause releases it and keeps its position, and onPrepared seeks back there. The videoState
 * field records whether a player is preparing, prepared or absent, and it guards release. A
 * main-thread Handler drives the pager loop. The ADAL path goes through requestAccountPermission,
 * which onRequestPermissionsResult calls again once the accounts request code comes back granted.
 */
package io.velsavio.capture.sdk.feature.authentication.selection;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.account.AuthUtil;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.feature.authentication.facebook.BaseAuthenticationFragment;
import io.velsavio.capture.sdk.permission.PermissionHelper;
import io.velsavio.capture.sdk.view.DialogHelper;

import java.io.IOException;

public class AuthSelectionFragment extends BaseAuthenticationFragment<AuthSelectionContract.Presenter> implements MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, View.OnClickListener, AuthSelectionContract.View2 {

    public static final String TAG = AuthSelectionFragment.class.getSimpleName();

    /**
     * Values of videoState: PREPARING once prepareAsync is issued, PREPARED once onPrepared starts
     * playback, and NOT_ALLOWED when no player is live, which is the start value and the one
     * releaseMediaPlayer restores.
     */
    private static final int VIDEO_STATE_PREPARED = 1;
    private static final int VIDEO_STATE_PREPARING = 2;
    private static final int VIDEO_STATE_NOT_ALLOWED = -1;

    private int videoState = VIDEO_STATE_NOT_ALLOWED;
    private Button adalButton;
    private Button loginButton;
    private Button signUpButton;
    private TextureView textureView;
    /**
     * Playback position in milliseconds, saved by releaseMediaPlayer and sought to in onPrepared
     * so a paused screen resumes the video where it stopped; it stays 0 until the first release.
     */
    private int playbackPosition;
    private MediaPlayer mediaPlayer;
    private TextView anonymousLoginView;
    private View separatorView;
    private Handler handler;
    private ViewPager viewPager;
    private AuthPagerAdapter pagerAdapter;
    private View transparentLayer;
    /**
     * Time in milliseconds of the last click onClick accepted, used for its one-second debounce;
     * ignored clicks do not update it.
     */
    private long lastClickTime;

    /**
     * Builds the fragment with the given account name stored under the "authAccount" argument key,
     * so a fragment the system recreates gets the same argument back.
     */
    public static AuthSelectionFragment newInstance(String authAccount) {
        Bundle bundle = new Bundle();
        bundle.putString("authAccount", authAccount);
        AuthSelectionFragment authSelectionFragment = new AuthSelectionFragment();
        authSelectionFragment.setArguments(bundle);

        return authSelectionFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_selection;
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the surface texture is not ready yet, onSurfaceTextureAvailable starts the video
        // instead; after onPause has released the player the texture can still be alive and no
        // surface callback fires, so playback has to be restarted here.
        if ((mediaPlayer == null || videoState == VIDEO_STATE_NOT_ALLOWED) && textureView.getSurfaceTexture() != null) {
            startVideo(textureView.getSurfaceTexture());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the player on every pause so none runs while the screen is hidden; the saved
        // position lets the restart in onResume continue from the same point.
        releaseMediaPlayer();
    }

    /**
     * Method to release the <code>MediaPlayer</code> resource.
     */
    private void releaseMediaPlayer() {
        // Acts only on a live player; with a null player or state NOT_ALLOWED it does nothing, so
        // a second call after a release changes nothing.
        if (mediaPlayer != null && videoState != VIDEO_STATE_NOT_ALLOWED) {
            // The position must be read before stop and release, because a released player can no
            // longer be queried.
            playbackPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            // Resetting the state is what lets onResume and startVideo build a fresh player later.
            videoState = VIDEO_STATE_NOT_ALLOWED;
        }
    }

    @Override
    public void showUser(User user) {
        // Hands the user produced by the presenter's anonymous login on to the authentication
        // listener held by the base fragment.
        authenticationListener.onUserAuthenticated(user);
    }

    @Override
    public void onDestroyView() {
        // The auto-scroll loop is posted again when the next view is created.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A recreated view can meet a player left over from the previous view; it is released here
        // so startVideo builds a new one bound to the new surface.
        if (mediaPlayer != null && videoState != VIDEO_STATE_NOT_ALLOWED) {
            releaseMediaPlayer();
        }

        View wrapper = view.findViewById(R.id.auth_selection_wrapper);
        // Only when the presenter reports metadata is the wrapper background cleared to
        // transparent; otherwise the layout's own background stays.
        if (wrapper != null && presenter.isMetadataAvailable()) {
            wrapper.setBackgroundColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent, getActivity().getTheme()));
        }

        TextView linkTextView = (TextView) view.findViewById(R.id.auth_selection_privacy_policy_link);
        if (linkTextView != null) {
            // LinkMovementMethod is what makes the links inside this text respond to taps instead
            // of rendering as static text.
            linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        transparentLayer = view.findViewById(R.id.auth_selection_transparent_layer);
        textureView = (TextureView) view.findViewById(R.id.auth_selection_video_texture);
        // The fragment receives the surface callbacks itself, and onSurfaceTextureAvailable starts
        // the video on this freshly created view.
        textureView.setSurfaceTextureListener(this);

        viewPager = (ViewPager) view.findViewById(R.id.auth_selection_text_view_pager);
        pagerAdapter = new AuthPagerAdapter(getActivity());
        viewPager.setAdapter(pagerAdapter);
        // The listener updates the page indicators and restarts the auto-scroll countdown on every
        // page change.
        viewPager.addOnPageChangeListener(pageChangeListener);

        // The handler runs on the main looper so its runnable may touch the ViewPager; the first
        // automatic flip comes four seconds after the view is created.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(autoScrollRunnable, 4000);

        adalButton = (Button) view.findViewById(R.id.auth_selection_main_button_adal);

        loginButton = (Button) view.findViewById(R.id.auth_selection_main_button_login);
        signUpButton = (Button) view.findViewById(R.id.auth_selection_main_button_signup);
        anonymousLoginView = (TextView) view.findViewById(R.id.auth_selection_login_anonymously);

        adalButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        anonymousLoginView.setOnClickListener(this);

        separatorView = view.findViewById(R.id.auth_selection_text_separator);

        ViewCompat.setImportantForAccessibility(separatorView, 2);
    }

    /**
     * Once the <code>Activity</code> that began the request returns,
     * <code>onActivityResult()</code> method in the caller
     * <code>Activity</code> will be invoked, passing the request
     * code (to identify the request), result code (to identify the
     * actual result) and an intent with additional data.
     *
     * @param requestCode A unique number to identify the request.
     * @param resultCode  An id returned from the callee to indicate
     *                    the status of the request.
     * @param data        An intent with additional result data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        new StringBuilder(".onActivityResult() - entered - request code: ").append(requestCode).append(", result code: ").append(resultCode);

        // When startSignUp, which returns the metadata adal-only flag, is true, any activity
        // result makes sure the helper exists and then tears AuthUtil down, whatever the request
        // or result code.
        if (presenter.startSignUp()) {
            presenter.getAdalHelper();
            AuthUtil.tearDown();
        }
    }

    /**
     * Method run after a request for runtime permissions has been
     * exercised from the user.
     *
     * @param requestCode  The request code passed to
     *                     {@code requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding
     *                     permissions.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        if (permissions.length == 0 && grantResults.length == 0) {
            //an interaction was cancelled - do not do
            // anything until the user elects an action
            return;
        }

        // Only the accounts request code is handled; any other code returns without reaching the
        // super call.
        switch (requestCode) {
            case 106:
                //accounts permission request
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED && shouldShowRequestPermissionRationale(permissions[0])) {
                    // Denied while the system still allows a rationale: a dialog explains the
                    // need, and its button runs the permission check again through
                    // RationaleClickListener. Denied with no rationale to show only reaches the
                    // super call.
                    DialogHelper.showDialog(
                            getActivity(),
                            getString(R.string.velsavio_permission_denied_accounts),
                            new RationaleClickListener(this));

                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granted: requestAccountPermission now passes its check and sets up the
                    // helper and AuthUtil.
                    requestAccountPermission();
                }

                // The base fragment gets the result after either branch.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected boolean shouldHideToolbar() {
        return true;
    }

    /**
     * Runs ADAL setup only when PermissionHelper reports the accounts permission as held;
     * otherwise nothing happens here, and onRequestPermissionsResult calls this again when request
     * code 106 comes back granted. getAdalHelper builds the helper on first use and shows the ADAL
     * error if that fails.
     */
    private void requestAccountPermission() {
        if (PermissionHelper.checkAccountsPermission(this)) {
            presenter.getAdalHelper();
            getActivity();
            AuthUtil.setUp();
        }
    }

    @Override
    public void showAdalError() {
        showSnackbar(getString(R.string.velsavio_auth_adal_error), getView());
    }

    private void startVideo(SurfaceTexture surface) {
        // startAdalLogin returns the metadata background-video flag; when it is off, the video and
        // the layer over it are hidden and no player is created.
        if (!presenter.startAdalLogin()) {
            transparentLayer.setVisibility(View.GONE);
            textureView.setVisibility(View.GONE);
        } else {
            // A raw resource is read from inside the package, so the descriptor comes with a start
            // offset and a length that setDataSource must receive in order to play only that
            // slice.
            AssetFileDescriptor assetFileDescriptor = getActivity().getResources().openRawResourceFd(R.raw.auth_video);
            // On a null descriptor it logs and returns with mediaPlayer still null, so the next
            // onResume tries again.
            if (assetFileDescriptor == null) {
                logger.error(TAG, ".initMediaPlayer() - assetFileDescriptor is null - returning");
                return;
            }

            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                // The player holds its own reference once setDataSource returns, so the descriptor
                // is closed at once.
                assetFileDescriptor.close();
                mediaPlayer.setVolume(0, 0);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setSurface(new Surface(surface));
                mediaPlayer.setLooping(true);
                // prepareAsync returns immediately and onPrepared starts playback later; until
                // then the state is PREPARING.
                mediaPlayer.prepareAsync();
                videoState = VIDEO_STATE_PREPARING;
            } catch (IOException e) {
                logger.errorWithCause(TAG, ".initMediaPlayer() - exception caught while initialising media player", e);
            }
        }
    }

    /**
     * Toggles the pager between its two pages, 0 to 1 and 1 to 0. It does not repost itself: the
     * page change it causes reaches onPageSelected, which schedules the next run four seconds
     * later, so the flip repeats while the view lives. isAdded skips the flip once the fragment is
     * detached.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() == 0 ? 1 : 0);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Example: with the last accepted click at 5000 ms, a click at 5600 ms is dropped (600 <
        // 1000), and one at 6000 ms is accepted.
        if (System.currentTimeMillis() - lastClickTime < 1000) return;

        lastClickTime = System.currentTimeMillis();

        if (v == signUpButton) {
            authenticationListener.onSignUpSelected();
        } else if (v == loginButton) {
            authenticationListener.onLoginSelected();
        } else if (v == anonymousLoginView) {

            // An anonymous tap with a live session clears it and reports a restored session;
            // without one, it reports the choice and the presenter runs an anonymous login that
            // ends in showUser.
            if (presenter.isUserSessionActive()) {
                presenter.clearSession();
                authenticationListener.onAnonymousSessionRestored();
            } else {
                authenticationListener.onAnonymousLoginSelected();
                presenter.login();
            }
        } else if (v == adalButton) {
            // The ADAL choice is reported first; setup then depends on the accounts permission.
            authenticationListener.onAdalLoginSelected();
            requestAccountPermission();
        }
    }

    /**
     * Called when the media file is ready for playback.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Preparation is asynchronous, so the fragment may be detached by the time it finishes; in
        // that case the player is neither started nor marked PREPARED.
        if (isAdded() && mp != null) {
            mp.start();
            // Seeks to the saved position, which is 0 on first play; for example, after a pause at
            // 12000 ms the video restarts at 12000 ms.
            mp.seekTo(playbackPosition);
            videoState = VIDEO_STATE_PREPARED;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startVideo(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Under the TextureView contract, returning true lets the TextureView release the
        // SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageSelected(int position) {

            // The indicator wrapper is looked up among the activity's views on every selection,
            // not among the fragment's.
            LinearLayout pageIndicatorWrapper = (LinearLayout) getActivity().findViewById(R.id.auth_selection_page_indicator_wrapper);

            // Two indicators, matching the adapter's page count and the 0/1 toggle in
            // autoScrollRunnable; a change in page count has to touch all three.
            int indicatorCount = 2;

            for (int i = 0; i < indicatorCount; i++) {

                int backgroundResource = R.drawable.page_indicator;
                // Example: position 1 gives child 0 the plain drawable and child 1 the selected
                // one, and the description is formatted with page number 2.
                if (position == i) {
                    backgroundResource = R.drawable.page_indicator_selected;
                    pageIndicatorWrapper.setContentDescription(String.format(getString(R.string.accessibility_active_page_of_two), (i + 1)));
                }

                pageIndicatorWrapper.getChildAt(i).setBackgroundResource(backgroundResource);

                // Removing every pending message and then posting again restarts the four-second
                // countdown, so a manual swipe also delays the next automatic flip; because each
                // post follows a removal, one run stays pending after the loop.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(autoScrollRunnable, 4000);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    };

    /**
     * Fixed two-page adapter whose page views serve as their own keys: instantiateItem adds and
     * returns the view, isViewFromObject compares by identity, and destroyItem removes the view
     * from the container.
     */
    private final class AuthPagerAdapter extends PagerAdapter {

        private final Context context;

        public AuthPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            String text;
            // Position 0 shows the first intro string, and any other position shows the second.
            if (position == 0) {
                text = getString(R.string.velsavio_auth_intro_text1);
            } else {
                text = getString(R.string.velsavio_auth_intro_text2);
            }

            // Inflated with no parent and then added by hand, because the pager expects
            // instantiateItem to add the page to the container itself.
            View view = LayoutInflater.from(context).inflate(R.layout.auth_viewpager_page, null);
            TextView textView = (TextView) view.findViewById(R.id.auth_text);
            if (textView != null) {
                textView.setText(text);
            }
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

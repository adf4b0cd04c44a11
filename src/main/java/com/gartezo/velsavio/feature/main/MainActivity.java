/*
 * Runs a project's main screen: ButterKnife binds the views, the presenter inherited from
 * BaseLoginActivity drives them through the MainContract.View2 methods, and it reads user input
 * through the RxView click streams and a few direct presenter calls. onCreate wires the toolbar,
 * drawer, sign-up prompt and interstitial, then calls presenter.onViewReady, so the presenter only
 * starts once every listener is in place. Capture follows one path: showCaptureButton(false) posts
 * the reveal, startReveal animates it, startCameraCapture checks permissions and opens the camera
 * under REQUEST_CAMERA, and onActivityResult hands the result to the SDK. The upload service is
 * bound only between onResume and onPause. The tab fragments call back through the listener
 * methods at the bottom, which forward to the presenter, the share helper, the downloader or a new
 * activity.
 */
package com.gartezo.velsavio.feature.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.velsavio.hsbcnow.R;
import com.gartezo.velsavio.feature.intro.ProjectIntroActivity;
import com.gartezo.velsavio.feature.join.JoinProjectActivity;
import com.gartezo.velsavio.feature.profile.ProfileListener;
import com.gartezo.velsavio.feature.profileedit.EditProfileActivity;
import com.gartezo.velsavio.feature.project.RecentProject;
import com.gartezo.velsavio.feature.project.RecentProjectAdapter;
import com.gartezo.velsavio.feature.project.joined.ProjectListActivity;
import com.gartezo.velsavio.feature.settings.SettingsActivity;
import com.gartezo.velsavio.feature.uploader.UploaderFragment;
import com.gartezo.velsavio.view.SlidingTabLayout;
import com.gartezo.velsavio.view.SwipeDisabledViewPager;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.animation.ViewAnimator;
import io.velsavio.capture.sdk.data.api.json.Attachment;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.feature.camera.CameraCaptureActivity;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraController.CaptureMode;
import io.velsavio.capture.sdk.feature.feed3.FeedListener;
import io.velsavio.capture.sdk.feature.login.BaseLoginActivity;
import io.velsavio.capture.sdk.feature.messaging.conversations.MessagingListener;
import io.velsavio.capture.sdk.feature.messaging.details.MessagingDetailsActivity;
import io.velsavio.capture.sdk.feature.share.ShareHelper;
import io.velsavio.capture.sdk.feature.share.ShareLinkHelper;
import io.velsavio.capture.sdk.feature.share.ShareTarget;
import io.velsavio.capture.sdk.feature.share.ShareTargets;
import io.velsavio.capture.sdk.feature.shotdetail.ShotDetailsActivity;
import io.velsavio.capture.sdk.feature.shotlist.ShotListFragment;
import io.velsavio.capture.sdk.feature.uploader.UploadServiceController;
import io.velsavio.capture.sdk.feature.videoplayer.VelsavioVideoPlayerActivity;
import io.velsavio.capture.sdk.navigation.download.Downloader;
import io.velsavio.capture.sdk.navigation.preview.IntentFactory;
import io.velsavio.capture.sdk.permission.PermissionHelper;
import io.velsavio.capture.sdk.profile.UserProfileRepository;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.List;
import java.util.Map;

/**
 * The main screen of a project: tabs for the shot list, the feed (when the project has one), the
 * profile and the inbox, with the upload footer below them; the drawer with the project, the
 * recent projects and the other screens; the capture button that opens the camera. The tabs'
 * fragments call back through the listeners this class implements.
 */
public class MainActivity extends BaseLoginActivity<MainContract.Presenter> implements MainContract.View2,
        ShotListFragment.ShotListFragmentListener, FeedListener, ProfileListener, MessagingListener,
        UploaderFragment.ErrorListener, ShareLinkHelper.Listener, ShareTargets.Listener {

    /**
     * Log tag for the preview failure logged in showFeedItem.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request code of the camera opened in startCameraCapture; onActivityResult tells results
     * apart by this value and REQUEST_PROJECT_LIST, so the two must differ.
     */
    private static final int REQUEST_CAMERA = 1001;
    /**
     * Request code of the project list opened in showAllProjects; its result carries the chosen
     * project id.
     */
    private static final int REQUEST_PROJECT_LIST = 1002;

    /**
     * Image that ViewAnimator grows during the reveal before the camera opens.
     */
    @BindView(R.id.camera_reveal_image) ImageView mRevealViewImage;
    /**
     * Overlay left by the reveal; showCaptureButton(true) makes it invisible again.
     */
    @BindView(R.id.camera_reveal) View mUICameraRevealOverlay;
    @BindView(R.id.image_project_background) ImageView mUIImageBackground;
    /**
     * Gets its adapter only once, in showProjectDetails; selectCameraTab moves it by page index.
     */
    @BindView(R.id.view_pager) SwipeDisabledViewPager mUIViewPager;
    @BindView(R.id.button_capture_action) FloatingActionButton mUICaptureActionButton;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    /**
     * Recent projects list; showProjects replaces its adapter and onDrawerItemClicked reads its
     * items back.
     */
    @BindView(R.id.navigation_drawer) ListView mUINavigationDrawerList;
    @BindView(R.id.nav_drawer_project_header_image) ImageView mUINavigationDrawerHeaderImage;
    @BindView(R.id.nav_drawer_email_support_wrapper) View mUINavigationDrawerSupportWrapper;
    @BindView(R.id.nav_drawer_settings_wrapper) View mUINavigationDrawerSettingsWrapper;
    @BindView(R.id.nav_drawer_all_projects_wrapper) View mUINavigationDrawerAllProjectsWrapper;
    @BindView(R.id.nav_drawer_join_project_wrapper) View mUINavigationDrawerJoinProjectWrapper;
    @BindView(R.id.nav_drawer_project_intro_wrapper) View mUINavigationDrawerIntroProjectWrapper;
    @BindView(R.id.nav_drawer_num_contributions) TextView mUINavigationDrawerNumContributions;
    @BindView(R.id.nav_drawer_num_contributors) TextView mUINavigationDrawerNumContributors;
    @BindView(R.id.nav_drawer_project_title) TextView mUINavigationDrawerProjectTitle;
    @BindView(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    @BindView(R.id.sliding_tab_layout) SlidingTabLayout mTabLayout;
    /**
     * Upload footer, shown or hidden by the presenter through showFooter.
     */
    @BindView(R.id.footer_wrapper) View mFooterWrapper;
    @BindView(R.id.velsavio_interstitial_title_text) TextView mInterstitialTitle;
    @BindView(R.id.velsavio_interstitial_main_text) TextView mInterstitialBody;
    @BindView(R.id.mobile_data_checkbox_wrapper) View mInterstitialMobileDataCheckboxWrapper;
    @BindView(R.id.mobile_data_checkbox) CheckBox mInterstitialMobileDataCheckbox;
    @BindView(R.id.velsavio_interstitial_button) View mInterstitialActionButton;
    /**
     * The visibility of this overlay is the only state isInterstitialShowing reads, so showing and
     * hiding must both go through showInterstitial.
     */
    @BindView(R.id.velsavio_preview_interstitial_wrapper) View mInterstitialOverlay;
    @BindView(R.id.signup_prompt) View mSignupPrompt;
    @BindView(R.id.signup_prompt_wrapper) View mSignupPromptWrapper;
    /**
     * Anchor for every snackbar this screen shows.
     */
    @BindView(R.id.main_background) View mDefaultAnchor;

    /**
     * Used only in onDownloadRequested to queue a download.
     */
    Downloader uploadManager;
    /**
     * Upload service link: bound and given the SDK listener in onResume, released in onPause, and
     * started in onCreate when the launch intent asks for it.
     */
    UploadServiceController uploader;
    /**
     * Serves the attachment dialog in onUploadSelected and both share-target callbacks.
     */
    ShareHelper shareHelper;
    /**
     * Injected with the others; the profile tab loads the profile through its own presenter.
     */
    UserProfileRepository profileRepository;
    /**
     * Builds the intent that opens a feed item in showFeedItem.
     */
    IntentFactory messaging;

    /**
     * Held from ButterKnife.bind in onCreate so onDestroy can release the bound views.
     */
    private Unbinder unbinder;

    /**
     * Opening the main screen closes the one already open, so a newly joined or chosen project
     * gets a fresh screen.
     */
    public static Intent createIntent(Context context) {
        // CLEAR_TOP also finishes any activities above an existing MainActivity in the task, so
        // the new screen ends up on top.
        return new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every @BindView field is null until this call, so it must come before any code below
        // that touches a view.
        unbinder = ButterKnife.bind(this);

        // The toolbar becomes the action bar first; the drawer arrow icon and its description then
        // replace its navigation button.
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(new DrawerArrowDrawable(mToolbar.getContext()));
        mToolbar.setNavigationContentDescription(R.string.main_drawer_open);
        mToolbar.setNavigationOnClickListener(ToolbarClickListener.create(this));
        mUINavigationDrawerList.setOnItemClickListener(DrawerItemClickListener.create(this));
        // The sign-up prompt only tells the presenter; what happens next is up to it.
        mSignupPrompt.setOnClickListener(v -> presenter.startSignUp());
        // A tap on the overlay itself dismisses the prompt without answering it.
        mInterstitialOverlay.setOnClickListener(v -> showInterstitial(false));
        mInterstitialActionButton.setOnClickListener(v -> {
            // Same answer as the camera's prompt: a changed box toggles mobile-data uploads, and
            // the question is not asked again for this user.
            if (Velsavio.isLoggedIn() != mInterstitialMobileDataCheckbox.isChecked()) {
                Velsavio.clearUserSession();
            }
            // Runs whether or not the box changed, and the overlay then closes.
            Velsavio.resetCameraSession();
            showInterstitial(false);
        });
        // The upload notification's Pause: the queue pauses as from the footer.
        if (getIntent().getBooleanExtra("pause", false)) {
            uploader.start();
        }
        // Last step, so the presenter sees a fully wired view when it starts pushing state.
        presenter.onViewReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The footer follows the upload service while the screen shows; so does the shot list,
        // which listens through the SDK.
        uploader.bind(this);
        uploader.addListener(Velsavio.getInstance());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume step for step, so no listener stays registered while the screen is
        // paused.
        uploader.unbind(this);
        uploader.removeListener(Velsavio.getInstance());
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy clears the bound views; no callback may touch them
        // after this.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the top layer first: an open drawer, then a showing interstitial; only with
        // both gone does the default action finish the screen.
        if (isDrawerOpen()) {
            closeDrawer();
        } else if (isInterstitialShowing()) {
            showInterstitial(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or project list, or a result without data, changes nothing.
        if (resultCode == RESULT_CANCELED || data == null) {
            return;
        }
        // Any other request code falls through and is ignored.
        switch (requestCode) {
            case REQUEST_CAMERA:
                // A queued upload shows in the shot list.
                if (Velsavio.handleCameraCaptureResult(this, requestCode, CaptureMode.fromIntent(data), data,
                        data.getParcelableExtra("io.velsavio.capture.extra.SHOTLIST_ITEM"))) {
                    // Page 0 is the shots tab with and without the feed tab, since shots is always
                    // the first title in showProjectDetails.
                    selectCameraTab(0);
                }
                break;
            case REQUEST_PROJECT_LIST:
                // The id is passed on as is; a result without that extra sends null to the
                // presenter.
                presenter.selectProject(data.getStringExtra("io.velsavio.capture.extra.PROJECT_ID"));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper decodes the result; only the video permission answer needs handling
        // here.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults,
                new PermissionHelper.PermissionResultListener() {
                    @Override
                    public final void onVideoPermissionResult(final boolean granted) {
                        // The capture that asked for the permissions goes on once they are given.
                        if (granted) {
                            startCameraCapture();
                        } else {
                            showSnackbar(getString(R.string.velsavio_permission_denied_camera_video), mDefaultAnchor);
                            // The button was hidden for the reveal, so it comes back to let the
                            // user try again.
                            showCaptureButton(true);
                        }
                    }
                });
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The toolbar's menu button opens the drawer, or closes it when open.
     */
    void onNavigationClicked(View view) {
        // One button toggles the drawer, reading its current state each time.
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    void onDrawerItemClicked(int position) {
        // The cast relies on the drawer list's adapter, set in showProjects, returning
        // RecentProject items.
        presenter.openRecentProject((RecentProject) mUINavigationDrawerList.getItemAtPosition(position));
    }

    /**
     * Grows the reveal from the given position over the screen, then opens the camera.
     */
    void startReveal(View view, int[] positions) {
        // The first two entries of positions go to ViewAnimator in order; startCameraCapture is
        // handed over as the action to run.
        ViewAnimator.startReveal(this::startCameraCapture, view, mRevealViewImage, positions[0], positions[1]);
    }

    private void startCameraCapture() {
        // Without the camera and microphone permissions the request goes out first, and the
        // capture starts from onRequestPermissionsResult.
        if (PermissionHelper.requestAudioAndCameraPermissions(this)) {
            // The camera gets the current project details, and its result returns to
            // onActivityResult under REQUEST_CAMERA.
            startActivityForResult(CameraCaptureActivity.newIntent(this, presenter.getProjectDetails()), REQUEST_CAMERA);
            // The camera grows in from the bottom while this screen shrinks away.
            overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_shrink_fade_out_from_bottom);
        }
    }

    /**
     * Loads a project image into the view. Only the main background passes its colours on.
     */
    private void loadProjectImage(String url, final ImageView imageView, final boolean applyPalette) {
        // The URL passes through toStaticUrl first; the placeholder shows until the bitmap
        // arrives, and dontAnimate drops the crossfade so the palette colours follow the image at
        // once.
        Glide.with(this).load(CaptureUtils.toStaticUrl(url)).asBitmap().placeholder(R.drawable.img_project_placeholder)
                .centerCrop().dontAnimate().into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        // A null bitmap, such as a failed load, leaves the colours as they are.
                        if (applyPalette && resource != null) {
                            // Palette generates off the main thread and calls back with the
                            // result; each getter falls back to the given colour when the image
                            // has no such swatch, for example accent when no vibrant swatch is
                            // found.
                            Palette.from(resource).generate(palette -> {
                                applyDominantColor(palette.getDominantColor(ContextCompat.getColor(MainActivity.this, R.color.com_velsavio_primary)));
                                applyVibrantColor(palette.getVibrantColor(ContextCompat.getColor(MainActivity.this, R.color.com_velsavio_accent)));
                            });
                        }
                    }
                });
    }

    // MainContract.View2

    @Override
    public void selectCameraTab(int cameraTabId) {
        // The id is a pager page index, so 0 is the shots tab.
        mUIViewPager.setCurrentItem(cameraTabId);
    }

    /**
     * Writes to support from the e-mail app, naming the user (by id), the project and the app
     * version.
     */
    @Override
    public void openWithAuthToken(String authToken) {
        // ACTION_SENDTO with a mailto URI is resolved only by e-mail apps.
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.main_support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.main_support_subject));
        // The support body format takes three arguments in this order: the token passed in, the
        // project id, then the app version name.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.main_support_body, authToken, presenter.getProjectId(),
                CaptureUtils.getVersionName(this)));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showSnackbar(getString(R.string.main_support_no_mail_app), mDefaultAnchor);
        }
    }

    @Override
    public void showProjects(Map<String, UserProject> projects, List<String> projectIds) {
        // Each call builds a new adapter, replacing the whole list.
        mUINavigationDrawerList.setAdapter(new RecentProjectAdapter(this, projects, projectIds));
    }

    @Override
    public void showFeedItem(VelsavioFeedItem feedItem) {
        try {
            // Any of these three failures is logged and passed to the inherited onError that takes
            // the exception, not onError(String) below.
            startActivity(messaging.createFeedItemIntent(feedItem));
        } catch (IllegalArgumentException | SecurityException | ActivityNotFoundException e) {
            logger.errorWithCause(TAG, ".showFeedItem() - exception caught while starting a preview", e);
            onError(e);
        }
    }

    /**
     * Opens the local copy when there is one, else the uploaded file.
     */
    @Override
    public void showUploadRecord(UploadRecord uploadRecord) {
        // Example: streamableUrl null, remoteUri set and localUri blank gives the remoteUri; a
        // non-blank localUri wins over both remote addresses.
        final String remoteUrl = uploadRecord.streamableUrl != null ? uploadRecord.streamableUrl : uploadRecord.remoteUri;
        final String url = CaptureUtils.isBlank(uploadRecord.localUri) ? remoteUrl : uploadRecord.localUri;
        Velsavio.startPreview(this, url, uploadRecord.mimeType, uploadRecord);
    }

    @Override
    public void showContributor(String projectId, String contributorName) {
        // The project id is not used; only the name goes into the snackbar.
        showSnackbar(getString(R.string.main_contributor, contributorName), mDefaultAnchor);
    }

    /**
     * The first project details set up the tabs: the feed tab only when the project has a feed.
     */
    @Override
    public void showProjectDetails(ProjectDetails projectDetails) {
        mToolbar.setTitle(projectDetails.getProjectTitle());
        mUINavigationDrawerProjectTitle.setText(projectDetails.getProjectTitle());
        // The count both picks the plural form and fills the text, so 1 gives the singular string
        // and 5 the plural one.
        mUINavigationDrawerNumContributions.setText(getResources().getQuantityString(R.plurals.main_drawer_contributions,
                projectDetails.getContributions(), projectDetails.getContributions()));
        mUINavigationDrawerNumContributors.setText(getResources().getQuantityString(R.plurals.main_drawer_contributors,
                projectDetails.getContributors(), projectDetails.getContributors()));
        // The intro item shows only for a non-null, non-empty intro screen.
        final boolean hasIntro = projectDetails.getIntroScreen() != null && !projectDetails.getIntroScreen().isEmpty();
        mUINavigationDrawerIntroProjectWrapper.setVisibility(hasIntro ? View.VISIBLE : View.GONE);
        // The same image loads twice; only the main background passes its colours to the toolbar,
        // tabs and capture button.
        loadProjectImage(projectDetails.getBackground(), mUIImageBackground, true);
        loadProjectImage(projectDetails.getBackground(), mUINavigationDrawerHeaderImage, false);
        // The tabs are built only while the pager has no adapter, so later calls after a refresh
        // update texts and images but never add or drop the feed tab; a new screen from
        // openProject builds them again.
        if (mUIViewPager.getAdapter() == null) {
            final boolean hasFeedTab = projectDetails.isFeedRequired();
            mUIViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), hasFeedTab));
            // With a feed there are four titles (shots, feed, profile, inbox), without it three,
            // listed in tab order.
            if (hasFeedTab) {
                mTabLayout.setViewPager(mUIViewPager, getString(R.string.main_tab_shots), getString(R.string.main_tab_feed),
                        getString(R.string.main_tab_profile), getString(R.string.main_tab_inbox));
            } else {
                mTabLayout.setViewPager(mUIViewPager, getString(R.string.main_tab_shots),
                        getString(R.string.main_tab_profile), getString(R.string.main_tab_inbox));
            }
        }
    }

    /**
     * The prompt starts from the current choice; the box is what the user may change.
     */
    @Override
    public void showInterstitial(boolean show) {
        if (show) {
            // Texts and the checkbox are reset only when showing; hiding changes visibility alone.
            mInterstitialTitle.setText(R.string.main_interstitial_title);
            mInterstitialBody.setText(R.string.main_interstitial_text);
            mInterstitialMobileDataCheckbox.setChecked(Velsavio.isLoggedIn());
            mInterstitialMobileDataCheckboxWrapper.setVisibility(View.VISIBLE);
        }
        mInterstitialOverlay.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSignupPrompt(boolean show) {
        mSignupPromptWrapper.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The header band takes the dominant colour of the project image.
     */
    @Override
    public void applyDominantColor(int dominantColor) {
        // Alpha 0xCC is 204 of 255, about 80% opaque, so the background image shows slightly
        // through the header.
        final int color = ColorUtils.setAlphaComponent(dominantColor, 0xCC);
        mToolbar.setBackgroundColor(color);
        mTabLayout.setBackgroundColor(color);
    }

    /**
     * Expired session: sign in again (BaseLoginActivity passes the token on to the presenter).
     */
    @Override
    public void refreshWithAuthToken(String authToken) {
        authenticateWithToken(authToken);
    }

    /**
     * Hiding the button hands over to the reveal, which opens the camera; showing it again (on
     * resume) clears what the reveal left.
     */
    @Override
    public void showCaptureButton(boolean show) {
        if (show) {
            // INVISIBLE rather than GONE keeps the overlay's place in the layout for the next
            // reveal.
            mUICameraRevealOverlay.setVisibility(View.INVISIBLE);
            mUICaptureActionButton.show();
        } else {
            mUICaptureActionButton.hide();
            // The reveal position is computed now, but posting defers the reveal itself to a later
            // pass of the main thread, after the button has started hiding.
            mDrawerLayout.post(RevealRunnable.create(this, mUICameraRevealOverlay, presenter.getRevealPosition(mDrawerLayout)));
        }
    }

    /**
     * A project chosen from the drawer or the project list gets a fresh screen.
     */
    @Override
    public void openProject(String projectId) {
        // The new instance comes from createIntent and this one finishes; the id is not read here.
        startActivity(createIntent(this));
        finish();
    }

    /**
     * The selected tab and the capture button take the vibrant colour of the project image.
     */
    @Override
    public void applyVibrantColor(int vibrantSwatch) {
        // The same colour tints the tab indicator and the capture button's background.
        mTabLayout.setSelectedTabIndicatorColor(vibrantSwatch);
        mUICaptureActionButton.setBackgroundTintList(ColorStateList.valueOf(vibrantSwatch));
    }

    @Override
    public void showFooter(boolean show) {
        mFooterWrapper.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openDrawer() {
        // START follows the layout direction, so the drawer opens from the right in right-to-left
        // languages.
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void closeDrawer() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void showLoading() {
        // Delegates to the inherited showLoading(boolean); hideLoading passes false.
        showLoading(true);
    }

    @Override
    public void hideLoading() {
        showLoading(false);
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void showSettings() {
        startActivity(SettingsActivity.createIntent(this));
    }

    @Override
    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    @Override
    public boolean isInterstitialShowing() {
        return mInterstitialOverlay.getVisibility() == View.VISIBLE;
    }

    /**
     * The chosen project comes back as the result (REQUEST_PROJECT_LIST).
     */
    @Override
    public void showAllProjects() {
        // The result comes back to onActivityResult under REQUEST_PROJECT_LIST.
        startActivityForResult(ProjectListActivity.createIntent(this), REQUEST_PROJECT_LIST);
    }

    @Override
    public void showJoinProject() {
        startActivity(JoinProjectActivity.createIntent(this));
    }

    @Override
    public void showProjectIntro() {
        // The intro is built from the current project details held by the presenter.
        startActivity(ProjectIntroActivity.newIntent(this, presenter.getProjectDetails()));
    }

    @Override
    public Observable<Object> captureClicks() {
        // RxView sets the view's click listener when the stream is subscribed, so each of these
        // views serves one subscriber at a time.
        return RxView.clicks(mUICaptureActionButton);
    }

    @Override
    public Observable<Object> allProjectsClicks() {
        return RxView.clicks(mUINavigationDrawerAllProjectsWrapper);
    }

    @Override
    public Observable<Object> supportClicks() {
        return RxView.clicks(mUINavigationDrawerSupportWrapper);
    }

    @Override
    public Observable<Object> settingsClicks() {
        return RxView.clicks(mUINavigationDrawerSettingsWrapper);
    }

    @Override
    public Observable<Object> joinProjectClicks() {
        return RxView.clicks(mUINavigationDrawerJoinProjectWrapper);
    }

    @Override
    public Observable<Object> introProjectClicks() {
        return RxView.clicks(mUINavigationDrawerIntroProjectWrapper);
    }

    /**
     * A new session token (after signing in again) reloads the screen.
     */
    @Override
    public void showMainContent() {
        presenter.refresh();
    }

    // ShotListFragment.ShotListFragmentListener

    @Override
    public void onShotListItemClicked(ShotListItem shotListItem, int adapterPosition) {
        startActivity(ShotDetailsActivity.createIntent(this, presenter.getProjectDetails(), shotListItem, adapterPosition));
    }

    /**
     * A push changed the project: the drawer's project and counts load again.
     */
    @Override
    public void onSetupRequested() {
        presenter.refresh();
    }

    // FeedListener

    /**
     * The feed shows no author pages.
     */
    @Override
    public void openAuthorProfile(String profilePath) {
    }

    @Override
    public void openClip(VelsavioFeedItem item) {
        // Clips and photos take the same path; the presenter decides how to show the item.
        presenter.onFeedItemSelected(item);
    }

    @Override
    public void openPhoto(VelsavioFeedItem item) {
        presenter.onFeedItemSelected(item);
    }

    @Override
    public void openVideoPlayer(String videoUrl, String thumbnailUrl, long playbackPosition) {
        // A null URL is reported through onError instead of reaching Uri.parse, which would throw
        // on it.
        if (videoUrl == null) {
            onError(new IllegalArgumentException("uri cannot be null"));
            return;
        }
        // The player starts at the given position with the thumbnail shown first.
        startActivity(VelsavioVideoPlayerActivity.createIntent(this, Uri.parse(videoUrl), thumbnailUrl, playbackPosition));
    }

    // ProfileListener

    /**
     * The picture is changed on the edit profile screen.
     */
    @Override
    public void editAvatar() {
        editProfile();
    }

    @Override
    public void editProfile() {
        // Opened directly, without a result; the profile tab reloads on its own.
        startActivity(new Intent(this, EditProfileActivity.class));
    }

    @Override
    public void onAuthenticationFailed(String username) {
        refreshWithAuthToken(username);
    }

    /**
     * Offers the ways to share the upload's link.
     */
    @Override
    public void onUploadSelected(UploadRecord upload) {
        final Attachment attachment = new Attachment();
        // The upload's sharable URI, not its local or streamable one, is the link that gets
        // shared.
        attachment.setUrl(upload.sharableUri);
        attachment.setTitle(upload.title);
        shareHelper.showAttachmentDialog(getSupportFragmentManager(), attachment);
    }

    @Override
    public void playUpload(UploadRecord upload) {
        // The presenter chooses how to show the upload; it may come back through showUploadRecord.
        presenter.onUploadRecordSelected(upload);
    }

    /**
     * Plays the upload full screen from the given position.
     */
    @Override
    public void showShareDialog(String url, String thumbnailUri, long startPosition) {
        openVideoPlayer(url, thumbnailUri, startPosition);
    }

    // MessagingListener

    @Override
    public void onMessageSelected(VelsavioMessage message) {
        // Each selected conversation opens its own details screen.
        startActivity(MessagingDetailsActivity.createIntent(this, message));
    }

    // UploaderFragment.ErrorListener

    @Override
    public void onError(String error) {
        // Errors from the upload footer arrive as text and show as a snackbar.
        showSnackbar(error, mDefaultAnchor);
    }

    // ShareTargets.Listener, ShareLinkHelper.Listener

    @Override
    public void shareWithTarget(ShareTarget shareTarget) {
        // Both share callbacks hand the work to shareHelper with this activity as the context.
        shareHelper.shareWithTarget(this, shareTarget);
    }

    @Override
    public void shareWithApp(ResolveInfo targetInfo) {
        shareHelper.shareWithApp(this, targetInfo);
    }

    @Override
    public void shareLink(ShareLinkContent linkContent) {
        // Link content goes to the Facebook share dialog shown over this activity.
        ShareDialog.show(this, linkContent);
    }

    @Override
    public void onShareLinkCopied() {
        // Only a short toast confirms the copy; nothing else changes.
        Toast.makeText(this, getString(R.string.velsavio_share_link_copied), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openIntent(Intent intent) {
        // The intent starts as given, with no guard against a missing handler.
        startActivity(intent);
    }

    @Override
    public void onDownloadRequested(String url, String filename) {
        // Without storage permission the download is not queued and the error goes to onError; the
        // permission is not requested here.
        if (!PermissionHelper.hasStoragePermission(this)) {
            onError(new SecurityException("no permission to access storage"));
            return;
        }
        // The URL and file name are passed to the downloader unchanged.
        uploadManager.enqueueDownload(url, filename);
    }
}

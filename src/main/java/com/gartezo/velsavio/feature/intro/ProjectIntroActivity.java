/*
 * Hosts the project intro screen. It reads a ProjectDetails parcel from its launch intent, adds
 * one ProjectIntroFragment into R.id.container, and then serves as that fragment's listener for
 * the terms dialog, external URLs and the full-screen video player. The toolbar's home button,
 * back navigation and close() all clear the session store's project-startup flag before leaving.
 * Each of these paths dereferences loadingHelper without a check, so injection must have set it
 * before any of them runs.
 */
package com.gartezo.velsavio.feature.intro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.velsavio.hsbcnow.R;
import com.gartezo.velsavio.feature.terms.TermsReadDialogFragment;

import io.velsavio.capture.sdk.base2.BaseActivity;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.feature.videoplayer.VelsavioVideoPlayerActivity;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.analytics.Analytics;
import io.velsavio.capture.sdk.navigation.FragmentNavigator;

/**
 * Activity that hosts the project intro screen.
 */
public class ProjectIntroActivity extends BaseActivity<ProjectIntroContract.Presenter> implements
        TermsReadDialogFragment.TermsReadListener, ProjectIntroFragment.OnProjectIntroFragmentListener,
        ProjectIntroContract.View {
    private static final String LOG_TAG = ProjectIntroActivity.class.getCanonicalName();

    /**
     * Assigned directly by ProjectIntroActivity_MembersInjector. Here it is used only to clear the
     * project-startup flag on exit.
     */
    UserSessionStore loadingHelper;

    /**
     * The "extraProjectDetails" key must match the one read in onCreate.
     * ProjectIntroFragment.newInstance reuses the same key for its own arguments.
     */
    public static Intent newIntent(final Context context, final ProjectDetails details) {
        Intent intent = new Intent(context, ProjectIntroActivity.class);
        intent.putExtra("extraProjectDetails", details);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ProjectDetails projectDetails = getIntent().getParcelableExtra("extraProjectDetails");

        CaptureUtils.requireNonNullWithMessage(projectDetails, "projectDetails cannot be null");

        // After a configuration change the fragment manager restores the earlier fragment under
        // its tag. Looking it up first stops a second copy being stacked on top of it.
        ProjectIntroFragment fragment = (ProjectIntroFragment)getSupportFragmentManager().findFragmentByTag(ProjectIntroFragment.TAG);
        if (fragment == null) {
            fragment = ProjectIntroFragment.newInstance(projectDetails);
            FragmentNavigator.addFragment(getSupportFragmentManager(), fragment, R.id.container, ProjectIntroFragment.TAG);
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_project_intro;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow enabled by the fragment arrives as android.R.id.home. It is routed through
        // onBackPressed so that it also clears the startup flag.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is cleared before delegating, so every back action that leaves this screen
        // leaves the flag false.
        loadingHelper.setShowProjectStartupFlag(false);
        super.onBackPressed();
    }

    @Override
    public final void close() {
        loadingHelper.setShowProjectStartupFlag(false);
        super.close();
    }

    @Override
    public final void onVideoFullScreenClicked(final String uri, final String posterUri, final long currentPosition) {
        // A null uri is reported through onError and no player starts. A null posterUri becomes
        // "". For example, ("a.mp4", null, 1500) starts the player with Uri.parse("a.mp4"), "" and
        // position 1500.
        if (uri == null) {
            logger.error(LOG_TAG, ".onProjectIntroVideoFullScreenClicked() - uri is null - returning");
            onError(new IllegalArgumentException("uri cannot be null"));
        } else {
            Intent intent = VelsavioVideoPlayerActivity.createIntent(this, Uri.parse(uri), posterUri == null ? "" : posterUri,
                    currentPosition);
            startActivity(intent);
        }
    }

    @Override
    public final void showTermsReadDialog(final String terms, final String projectId) {
        // Any dialog still registered under "termsReadDialog" is removed in its own committed
        // transaction first. This way the new dialog never shares the tag with an old one.
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment previousInstance = getSupportFragmentManager().findFragmentByTag("termsReadDialog");

        if (previousInstance != null) {
            transaction.remove(previousInstance);
        }

        transaction.commit();
        TermsReadDialogFragment termsReadDialogFragment = TermsReadDialogFragment.newInstance(terms, projectId, false);
        termsReadDialogFragment.show(getSupportFragmentManager(), "termsReadDialog");
    }

    @Override
    public final void onTermsRead(String guid) {}

    @Override
    public final void onAcceptTerms(final String guid) {
        Analytics.getInstance().trackTermsCancelled(guid);
        showLoading(false);
    }

    @Override
    public final void openUrl(final String url) {
        // ACTION_VIEW with the parsed URL lets the system pick the handling app. If no activity
        // can handle it, startActivity throws ActivityNotFoundException.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
}

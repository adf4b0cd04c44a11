/*
 * Android screen where a user picks a project and goes through its terms before entering it.
 * Project choices arrive from the selection fragment through several callbacks that all lead to
 * enterProject, which logs an analytics event and asks the presenter to load the project. The
 * presenter then calls back either to show a terms dialog or to navigate to the main screen. The
 * terms dialog's result joins the project through the presenter, opens the full terms in a second
 * dialog, or records a dismissal. Both terms dialogs are tracked by fixed fragment tags so that
 * only one is shown at a time.
 */
package com.gartezo.velsavio.feature.join;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.velsavio.hsbcnow.R;
import com.gartezo.velsavio.feature.terms.TermsDialogFragment;
import com.gartezo.velsavio.feature.terms.TermsReadDialogFragment;
import com.gartezo.velsavio.feature.main.MainActivity;
import com.gartezo.velsavio.feature.project.ProjectSelectionController;
import com.gartezo.velsavio.feature.project.projectselection.ProjectSelectionFragment;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.util.analytics.Analytics;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.feature.login.BaseLoginActivity;
import io.velsavio.capture.sdk.navigation.FragmentNavigator;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.Locale;

public class JoinProjectActivity extends BaseLoginActivity<JoinProjectContract.Presenter> implements
                                                                                          TermsDialogFragment.Callbacks, TermsReadDialogFragment.Callbacks,
                                                                                          JoinProjectContract.View2,
                                                                                          ProjectSelectionController.ProjectSelectionCallbacks {

    private final static String TAG = JoinProjectActivity.class.getCanonicalName();

    /**
     * Builds an explicit intent for this activity with no extras.
     */
    public static Intent createIntent(final Context context) {
        return new Intent(context, JoinProjectActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_project;
    }

    @Override
    public void showMainContent() {

    }

    @Override
    public void showErrorMessage(final String message) {
        // Errors here are shown as snackbars anchored to the container_wrapper view, while
        // showLoadProjectError anchors to the container view instead.
        super.showSnackbar(message, findViewById(R.id.container_wrapper));
    }

    @Override
    public void onError(final Throwable throwable) {
        super.showError(throwable, findViewById(R.id.container_wrapper));
    }

    /**
     * One of three selection callbacks, along with onUserProjectSelected and onProjectIdChosen,
     * that all reduce the choice to a project id and call enterProject.
     */
    @Override
    public void onProjectIdSelected(final String projectId) {
        enterProject(projectId);
    }

    @Override
    public void onUserProjectSelected(final UserProject userProject) {
        enterProject(userProject.getProjectId());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_project);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        CaptureUtils.requireNonNullWithMessage(actionBar, "action bar cannot be null");
        // The up arrow is shown only when the SDK already knows a user id.
        actionBar.setDisplayHomeAsUpEnabled(Velsavio.getUserId() != null);
        actionBar.setTitle(getString(R.string.velsavio_header_toolbar_select_project));
        // On recreation the fragment manager restores the selection fragment. It is therefore
        // looked up by tag first and added only when absent, which avoids a duplicate in the
        // container.
        ProjectSelectionFragment fragment = (ProjectSelectionFragment) getSupportFragmentManager().findFragmentByTag(ProjectSelectionFragment.TAG);

        if (fragment == null) {
            fragment = ProjectSelectionFragment.newInstance();
            FragmentNavigator.addFragment(getSupportFragmentManager(), fragment, R.id.container, ProjectSelectionFragment.TAG);
        }
    }

    @Override
    public void onProjectIdChosen(final String projectId) {
        enterProject(projectId);
    }

    private void enterProject(final String projectId) {
        // The enter event is tracked before loading starts, so it is recorded even if loading the
        // project later fails.
        Analytics.getInstance().trackEventWithCategory(Analytics.TrackerType.APP_TRACKER, projectId,
                io.velsavio.capture.sdk.R.string.ga_action_enter,
                io.velsavio.capture.sdk.R.string.ga_label_empty,
                io.velsavio.capture.sdk.R.string.sa_event_type_project_entered, null);
        presenter.loadProject(projectId);
    }

    @Override
    public void showLoadProjectError() {
        super.showSnackbar(getString(R.string.join_project_error_load_project), findViewById(R.id.container));
    }

    @Override
    public void navigateToMain() {
        startActivity(MainActivity.createIntent(this));
        finish();
    }

    @Override
    public void showTermsDialog(final ProjectDetails projectDetails) {
        // Removes any open terms or full-terms dialog first, so repeated calls never stack two
        // dialogs.
        dismissTermsDialogs();

        TermsDialogFragment termsDialog = TermsDialogFragment.newInstance(projectDetails);
        // Non-cancelable, so a back press or an outside tap does not dismiss the dialog without a
        // selection.
        termsDialog.setCancelable(false);
        termsDialog.show(getSupportFragmentManager(), "termsDialog");
    }

    private void dismissTermsDialogs() {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("termsDialog");
        Fragment prev2 = getSupportFragmentManager().findFragmentByTag("termsReadDialog");
        // Both removals go into one transaction. It is committed even when neither dialog exists,
        // which gives an empty transaction.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (prev != null) transaction.remove(prev);
        if (prev2 != null) transaction.remove(prev2);
        transaction.commit();
    }

    @Override
    public void onTermsSelectionFinished(final ProjectDetails projectDetails, final int selection) {
        String.format(Locale.US, ".onTermsSelectionFinished() - entered - with selection %d and projectId %s", selection, projectDetails.getId());
        // 0: terms accepted, 2: the full terms were requested, anything else: dismissed
        switch (selection) {
            case 0:
                Analytics.getInstance().trackTermsAccepted(Velsavio.getUserId());
                presenter.joinProject(projectDetails.getId());
                break;
            // Case 2 replaces the terms dialog with the full-terms dialog, built from the
            // project's compiled terms link and its id.
            case 2:
                Analytics.getInstance().trackEventWithCategory(Analytics.TrackerType.APP_TRACKER, Velsavio.getUserId(),
                        io.velsavio.capture.sdk.R.string.ga_action_terms, io.velsavio.capture.sdk.R.string.ga_label_read,
                        io.velsavio.capture.sdk.R.string.sa_event_type_terms_conditions_read_clicked, null);
                dismissTermsDialogs();
                final TermsReadDialogFragment termsReadDialog =
                        TermsReadDialogFragment.newInstance(projectDetails.getCompiledTcsLink(), projectDetails.getId(), true);
                termsReadDialog.show(getSupportFragmentManager(), "termsReadDialog");
                break;
            default:
                trackTermsDismissed();
                break;
        }
    }

    /**
     * Accepting from the full-terms dialog follows the same path as case 0 above: it tracks the
     * acceptance, then joins the project.
     */
    @Override
    public void onProjectEntered(final String projectId) {
        Analytics.getInstance().trackTermsAccepted(Velsavio.getUserId());
        presenter.joinProject(projectId);
    }

    /**
     * A rejection only records the dismissal; no presenter call is made.
     */
    @Override
    public void onTermsRejected(final String projectId) {
        trackTermsDismissed();
    }

    private static void trackTermsDismissed() {
        Analytics.getInstance().trackTermsCancelled(Velsavio.getUserId());
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;
        // Only the toolbar up arrow is handled here. It is routed through onBackPressed so the
        // cancel result and exit animation apply, and every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
        }
        return handled || super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressLint ("PrivateResource")
    public void onBackPressed() {
        // Sets a cancelled result with an empty intent before finishing, so a caller waiting for a
        // result receives RESULT_CANCELED.
        setResult(RESULT_CANCELED, new Intent());
        super.onBackPressed();
        // The transition override comes after super.onBackPressed, so the finishing activity
        // shrinks and fades toward the bottom.
        overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_shrink_fade_out_from_bottom);
    }
}

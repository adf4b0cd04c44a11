/*
 * Hosts the settings screen: onCreate sets up the toolbar and adds a SettingsFragment only if one
 * is not already present. The activity then acts as that fragment's Listener and as the
 * login-aware view for its presenter. The upload service controller is bound in onResume, unbound
 * in onPause and stopped before a logout. Several view callbacks only hide the loading indicator
 * or close the screen.
 */
package com.gartezo.velsavio.feature.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.velsavio.hsbcnow.R;
import io.velsavio.capture.sdk.view.DialogHelper;
import com.gartezo.velsavio.feature.common.ui.view.BaseView;
import io.velsavio.capture.sdk.feature.login.BaseLoginActivity;
import io.velsavio.capture.sdk.feature.login.LoginContract;
import io.velsavio.capture.sdk.feature.uploader.UploadServiceController;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.analytics.Analytics;
import io.velsavio.capture.sdk.navigation.FragmentNavigator;

public class SettingsActivity extends BaseLoginActivity<SettingsContract2.Presenter> implements BaseView, SettingsFragment.Listener, SettingsContract2.View {
    /**
     * These fields are package-private so SettingsActivity_MembersInjector can assign them
     * directly. Both stay null until that injector sets them, and onResume and the logout path
     * dereference the controller.
     */
    DialogHelper dialogHelper;
    UploadServiceController uploadServiceController;

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        CaptureUtils.requireNonNullWithMessage(actionBar, "action bar cannot be null");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.settings));
        // Looking up by tag first avoids stacking a second fragment when the activity is recreated
        // and the fragment manager has restored the old one.
        SettingsFragment settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG);
        if (settingsFragment == null) {
            settingsFragment = SettingsFragment.newInstance();
            FragmentNavigator.addFragment(getSupportFragmentManager(), settingsFragment, R.id.container, SettingsFragment.TAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding here and unbinding in onPause limits the connection to the time the screen is in
        // the foreground.
        uploadServiceController.bind(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        uploadServiceController.unbind(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onSettingsSaved() {
    }

    @Override
    public final void showMainContent() {
        // do nothing
    }

    @Override
    public final void trackSignIn(String source) {
        // Records the source through trackTermsCancelled, then hides the loading indicator.
        Analytics.getInstance().trackTermsCancelled(source);
        showLoading(false);
    }

    @Override
    public final void onSignUp() {
        // Sign-up starts through the presenter before finish() closes the settings screen.
        presenter.startSignUp();
        finish();
    }

    @Override
    public final void onLogOutRequested() {
        // Uploads are stopped before logging out. The cast holds for any non-null presenter,
        // because SettingsContract2.Presenter extends LoginContract.LoginPresenterContract.
        uploadServiceController.stop();
        ((LoginContract.LoginPresenterContract) presenter).getAuthRepository().logout();
    }

    @Override
    public final void showLogOutProgress() {
        dialogHelper.showMessage(this, getString(R.string.logout_upload_running));
        // The refused logout leaves the screen usable: the spinner shown on the tap is hidden.
        showLoading(false);
    }

    @Override
    public final void onMobileDataToggled() {
        showLoading(false);
    }

    @Override
    public final void showError(String messsage) {

    }

    @Override
    public final void closeScreen() {
        finish();
    }

    @Override
    public final void openPrivacyPolicy() {
        // The URL comes from a string resource and is opened by whichever app handles ACTION_VIEW
        // for it.
        String uri = getString(R.string.velsavio_auth_privacy_policy_url);
        final Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(uri));
        startActivity(i);
    }
}

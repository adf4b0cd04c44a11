/*
 * Screen for editing the profile. It sets the toolbar as the action bar with an up arrow and a
 * title, and adds an EditProfileFragment under a fixed tag unless one is already present. It wraps
 * its base context with Calligraphy and inflates an edit menu. A back press is passed to the
 * fragment's goBack before the default handling runs. Through the login-view contract, close
 * finishes the activity and showMainContent does nothing.
 */
package com.gartezo.velsavio.feature.profileedit;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.velsavio.hsbcnow.R;

import io.velsavio.capture.sdk.feature.login.BaseLoginActivity;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.navigation.FragmentNavigator;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EditProfileActivity extends BaseLoginActivity<EditProfileContract.EditProfilePresenter> implements EditProfileContract.EditProfileView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast expects R.id.toolbar to be a support Toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so it is checked before the two calls made on
        // actionBar below.
        CaptureUtils.requireNonNullWithMessage(actionBar, "action bar cannot be null");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.edit_profile));
        EditProfileFragment fragment = (EditProfileFragment)
                getSupportFragmentManager().findFragmentByTag(EditProfileFragment.TAG);
        // After the activity is recreated, the fragment manager already holds the fragment under
        // its tag. Looking it up first keeps a second copy from being added to the container.
        if(fragment == null) {
            fragment = EditProfileFragment.newInstance();
            FragmentNavigator.addFragment(getSupportFragmentManager(), fragment, R.id.container, EditProfileFragment.TAG);
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected void attachBaseContext(final Context context) {
        // Calligraphy wraps the context before it is attached, so views created by this activity
        // go through the wrapped context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_profile_menu, menu);
        // Calling super after inflating lets the base class add its own items and decide the
        // returned value.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // The fragment found under the tag must implement EditProfileContract2.View or this cast
        // throws. goBack is called when the fragment exists, and the default back handling runs
        // either way.
        EditProfileContract2.View fragment = (EditProfileContract2.View)
                getSupportFragmentManager().findFragmentByTag(EditProfileFragment.TAG);
        if (fragment != null) {
            fragment.goBack();
        }
        super.onBackPressed();
    }

    @Override
    public final void showMainContent() {
        // do nothing
    }

    @Override
    public final void close() {
        finish();
    }
}

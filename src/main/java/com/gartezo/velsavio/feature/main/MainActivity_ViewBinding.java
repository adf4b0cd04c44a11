/*
 * Binds views from a layout root onto MainActivity's view fields and later clears them. The
 * constructor looks up each view by resource id under the given source view and assigns it to the
 * matching field, with a cast when the field needs a specific widget class. unbind drops the
 * activity reference and nulls every bound field, and it succeeds only once per binding.
 */
package com.gartezo.velsavio.feature.main;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavio.hsbcnow.R;
import com.gartezo.velsavio.view.SlidingTabLayout;
import com.gartezo.velsavio.view.SwipeDisabledViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterward; unbind checks for null to detect a repeated call.
   */
  private MainActivity target;

  /**
   * source must be the root of a hierarchy that holds every listed id. Each lookup is required, so
   * a missing id throws IllegalStateException, with the field description string in its message.
   * Lookups stop at that point, and the fields bound before it stay set.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The AsType lookups also cast the view to the given class. A view of another type fails with
    // IllegalStateException rather than ClassCastException.
    target.mRevealViewImage = Utils.findRequiredViewAsType(source, R.id.camera_reveal_image, "field 'mRevealViewImage'", ImageView.class);
    // This is an untyped lookup: the result is a plain View assigned without a cast, so the field
    // must be declared as View.
    target.mUICameraRevealOverlay = Utils.findRequiredView(source, R.id.camera_reveal, "field 'mUICameraRevealOverlay'");
    target.mUIImageBackground = Utils.findRequiredViewAsType(source, R.id.image_project_background, "field 'mUIImageBackground'", ImageView.class);
    // The pager field needs the SwipeDisabledViewPager subclass, so a plain ViewPager at this id
    // fails the type check.
    target.mUIViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mUIViewPager'", SwipeDisabledViewPager.class);
    target.mUICaptureActionButton = Utils.findRequiredViewAsType(source, R.id.button_capture_action, "field 'mUICaptureActionButton'", FloatingActionButton.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mUINavigationDrawerList = Utils.findRequiredViewAsType(source, R.id.navigation_drawer, "field 'mUINavigationDrawerList'", ListView.class);
    target.mUINavigationDrawerHeaderImage = Utils.findRequiredViewAsType(source, R.id.nav_drawer_project_header_image, "field 'mUINavigationDrawerHeaderImage'", ImageView.class);
    target.mUINavigationDrawerSupportWrapper = Utils.findRequiredView(source, R.id.nav_drawer_email_support_wrapper, "field 'mUINavigationDrawerSupportWrapper'");
    target.mUINavigationDrawerSettingsWrapper = Utils.findRequiredView(source, R.id.nav_drawer_settings_wrapper, "field 'mUINavigationDrawerSettingsWrapper'");
    target.mUINavigationDrawerAllProjectsWrapper = Utils.findRequiredView(source, R.id.nav_drawer_all_projects_wrapper, "field 'mUINavigationDrawerAllProjectsWrapper'");
    target.mUINavigationDrawerJoinProjectWrapper = Utils.findRequiredView(source, R.id.nav_drawer_join_project_wrapper, "field 'mUINavigationDrawerJoinProjectWrapper'");
    target.mUINavigationDrawerIntroProjectWrapper = Utils.findRequiredView(source, R.id.nav_drawer_project_intro_wrapper, "field 'mUINavigationDrawerIntroProjectWrapper'");
    target.mUINavigationDrawerNumContributions = Utils.findRequiredViewAsType(source, R.id.nav_drawer_num_contributions, "field 'mUINavigationDrawerNumContributions'", TextView.class);
    target.mUINavigationDrawerNumContributors = Utils.findRequiredViewAsType(source, R.id.nav_drawer_num_contributors, "field 'mUINavigationDrawerNumContributors'", TextView.class);
    target.mUINavigationDrawerProjectTitle = Utils.findRequiredViewAsType(source, R.id.nav_drawer_project_title, "field 'mUINavigationDrawerProjectTitle'", TextView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mFooterWrapper = Utils.findRequiredView(source, R.id.footer_wrapper, "field 'mFooterWrapper'");
    target.mInterstitialTitle = Utils.findRequiredViewAsType(source, R.id.velsavio_interstitial_title_text, "field 'mInterstitialTitle'", TextView.class);
    target.mInterstitialBody = Utils.findRequiredViewAsType(source, R.id.velsavio_interstitial_main_text, "field 'mInterstitialBody'", TextView.class);
    target.mInterstitialMobileDataCheckboxWrapper = Utils.findRequiredView(source, R.id.mobile_data_checkbox_wrapper, "field 'mInterstitialMobileDataCheckboxWrapper'");
    target.mInterstitialMobileDataCheckbox = Utils.findRequiredViewAsType(source, R.id.mobile_data_checkbox, "field 'mInterstitialMobileDataCheckbox'", CheckBox.class);
    target.mInterstitialActionButton = Utils.findRequiredView(source, R.id.velsavio_interstitial_button, "field 'mInterstitialActionButton'");
    target.mInterstitialOverlay = Utils.findRequiredView(source, R.id.velsavio_preview_interstitial_wrapper, "field 'mInterstitialOverlay'");
    target.mSignupPrompt = Utils.findRequiredView(source, R.id.signup_prompt, "field 'mSignupPrompt'");
    target.mSignupPromptWrapper = Utils.findRequiredView(source, R.id.signup_prompt_wrapper, "field 'mSignupPromptWrapper'");
    // All fields are bound only after this last lookup succeeds.
    target.mDefaultAnchor = Utils.findRequiredView(source, R.id.main_background, "field 'mDefaultAnchor'");
  }

  @Override
  public final void unbind() {
    // Copies the field into a local so the reference can be released before the activity's fields
    // are cleared.
    MainActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is released before the fields are cleared, so any later call hits the check
    // above.
    this.target = null;

    // Every field set in the constructor is nulled here. A field added to one list must be added
    // to the other, or it keeps holding a view after unbind.
    target.mRevealViewImage = null;
    target.mUICameraRevealOverlay = null;
    target.mUIImageBackground = null;
    target.mUIViewPager = null;
    target.mUICaptureActionButton = null;
    target.mToolbar = null;
    target.mUINavigationDrawerList = null;
    target.mUINavigationDrawerHeaderImage = null;
    target.mUINavigationDrawerSupportWrapper = null;
    target.mUINavigationDrawerSettingsWrapper = null;
    target.mUINavigationDrawerAllProjectsWrapper = null;
    target.mUINavigationDrawerJoinProjectWrapper = null;
    target.mUINavigationDrawerIntroProjectWrapper = null;
    target.mUINavigationDrawerNumContributions = null;
    target.mUINavigationDrawerNumContributors = null;
    target.mUINavigationDrawerProjectTitle = null;
    target.mDrawerLayout = null;
    target.mTabLayout = null;
    target.mFooterWrapper = null;
    target.mInterstitialTitle = null;
    target.mInterstitialBody = null;
    target.mInterstitialMobileDataCheckboxWrapper = null;
    target.mInterstitialMobileDataCheckbox = null;
    target.mInterstitialActionButton = null;
    target.mInterstitialOverlay = null;
    target.mSignupPrompt = null;
    target.mSignupPromptWrapper = null;
    target.mDefaultAnchor = null;
  }
}

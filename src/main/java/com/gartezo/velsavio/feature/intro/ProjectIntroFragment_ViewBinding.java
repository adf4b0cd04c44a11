/*
 * Connects ProjectIntroFragment's twelve view fields to views in its inflated layout and later
 * disconnects them. The constructor looks up each field by id in the source view and keeps the
 * target. unbind() nulls the same fields and drops the target, so each binding can be undone only
 * once. The fragment gets this Unbinder from ButterKnife.bind in onViewCreated and calls unbind()
 * in onDestroyView.
 */
package com.gartezo.velsavio.feature.intro;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavio.hsbcnow.R;

/**
 * Every field bound in the constructor must also be cleared in unbind(). Otherwise the fragment keeps
 * references to destroyed views.
 */
public class ProjectIntroFragment_ViewBinding implements Unbinder {
  private ProjectIntroFragment target;

  public ProjectIntroFragment_ViewBinding(ProjectIntroFragment target, View source) {
    // The target is kept so unbind() can null its fields later.
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is of another
    // type. The quoted field name goes into that error message, and binding stops at the first
    // failure.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mAccountName = Utils.findRequiredViewAsType(source, R.id.project_intro_account_name, "field 'mAccountName'", TextView.class);
    target.mContributors = Utils.findRequiredViewAsType(source, R.id.project_intro_contributors_count, "field 'mContributors'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.project_intro_description, "field 'mDescription'", TextView.class);
    target.mTermsConditions = Utils.findRequiredViewAsType(source, R.id.project_intro_terms, "field 'mTermsConditions'", TextView.class);
    target.mPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.project_intro_privacy_policy, "field 'mPrivacyPolicy'", TextView.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mPageIndicatorWrapper = Utils.findRequiredViewAsType(source, R.id.page_indicator_wrapper, "field 'mPageIndicatorWrapper'", LinearLayout.class);
    target.mActionButton = Utils.findRequiredViewAsType(source, R.id.project_intro_action_button, "field 'mActionButton'", Button.class);
    target.mCollapsibleToolbarBackground = Utils.findRequiredViewAsType(source, R.id.collapsible_toolbar_background_image, "field 'mCollapsibleToolbarBackground'", ImageView.class);
  }

  @Override
  public final void unbind() {
    ProjectIntroFragment target = this.target;
    // A second unbind() finds target already null and throws. Callers must therefore unbind
    // exactly once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored reference is dropped before the fields are cleared. The local copy keeps the
    // target reachable for the assignments below.
    this.target = null;

    target.mViewPager = null;
    target.mAccountName = null;
    target.mContributors = null;
    target.mDescription = null;
    target.mTermsConditions = null;
    target.mPrivacyPolicy = null;
    target.mCollapsingToolbarLayout = null;
    target.mAppBarLayout = null;
    target.mToolbar = null;
    target.mPageIndicatorWrapper = null;
    target.mActionButton = null;
    target.mCollapsibleToolbarBackground = null;
  }
}

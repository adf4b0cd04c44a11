/*
 * Binds SettingsFragment's eight view fields to views found under source, and clears them on
 * unbind. The constructor throws on the first missing or mistyped view. unbind clears the target
 * reference before nulling the fields, so a repeated call is detected.
 */
package com.gartezo.velsavio.feature.settings;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavio.hsbcnow.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    target.mMessageNotificationSwitch = Utils.findRequiredViewAsType(source, R.id.settings_message_notification_switch, "field 'mMessageNotificationSwitch'", Switch.class);
    target.mMobileDataSwitch = Utils.findRequiredViewAsType(source, R.id.settings_mobile_data_switch, "field 'mMobileDataSwitch'", Switch.class);
    // mLogOut and mAccountWrapper are plain View fields, so they are looked up without a type
    // check.
    target.mLogOut = Utils.findRequiredView(source, R.id.settings_logout_wrapper, "field 'mLogOut'");
    target.mLogOutLabel = Utils.findRequiredViewAsType(source, R.id.settings_logout, "field 'mLogOutLabel'", TextView.class);
    target.mVersionLabel = Utils.findRequiredViewAsType(source, R.id.settings_version, "field 'mVersionLabel'", TextView.class);
    target.mEmailAddress = Utils.findRequiredViewAsType(source, R.id.settings_email_address, "field 'mEmailAddress'", TextView.class);
    target.mAccountWrapper = Utils.findRequiredView(source, R.id.settings_account_wrapper, "field 'mAccountWrapper'");
    target.mTermsConditionsText = Utils.findRequiredViewAsType(source, R.id.settings_terms_conditions_text, "field 'mTermsConditionsText'", TextView.class);
  }

  @Override
  public final void unbind() {
    SettingsFragment target = this.target;
    // A second call throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed view hierarchy be collected while the fragment
    // instance lives on.
    target.mMessageNotificationSwitch = null;
    target.mMobileDataSwitch = null;
    target.mLogOut = null;
    target.mLogOutLabel = null;
    target.mVersionLabel = null;
    target.mEmailAddress = null;
    target.mAccountWrapper = null;
    target.mTermsConditionsText = null;
  }
}

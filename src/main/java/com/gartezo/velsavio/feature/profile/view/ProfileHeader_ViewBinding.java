/*
 * Binding class for ProfileHeader. The constructor finds the header's five child views by id in a
 * source view and stores them in the target's fields, and unbind later nulls those fields.
 */
package com.gartezo.velsavio.feature.profile.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavio.hsbcnow.R;

public class ProfileHeader_ViewBinding implements Unbinder {
  private ProfileHeader target;

  /**
   * Each findRequiredViewAsType call fails with an exception naming the field if the id is absent
   * or the view has another type, so a layout edit surfaces at bind time.
   */
  public ProfileHeader_ViewBinding(ProfileHeader target, View source) {
    this.target = target;

    target.profileAvatar = Utils.findRequiredViewAsType(source, R.id.profile_avatar, "field 'profileAvatar'", ImageView.class);
    target.avatarInitials = Utils.findRequiredViewAsType(source, R.id.profile_avatar_initials, "field 'avatarInitials'", TextView.class);
    target.projectsJoinedNum = Utils.findRequiredViewAsType(source, R.id.profile_projects_joined_number, "field 'projectsJoinedNum'", TextView.class);
    target.totalUploadsNum = Utils.findRequiredViewAsType(source, R.id.profile_total_uploads_number, "field 'totalUploadsNum'", TextView.class);
    target.profileEdit = Utils.findRequiredViewAsType(source, R.id.profile_edit, "field 'profileEdit'", ImageButton.class);
  }

  @Override
  public final void unbind() {
    ProfileHeader target = this.target;
    // The target reference is cleared before the fields, so a second unbind always throws instead
    // of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileAvatar = null;
    target.avatarInitials = null;
    target.projectsJoinedNum = null;
    target.totalUploadsNum = null;
    target.profileEdit = null;
  }
}

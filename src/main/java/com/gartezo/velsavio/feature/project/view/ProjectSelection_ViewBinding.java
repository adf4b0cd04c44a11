/*
 * Connects a ProjectSelection's three fields to views found under source, and later clears them.
 * The constructor looks up the ids, and unbind drops both the target and the field references so
 * the views can be released.
 */
package com.gartezo.velsavio.feature.project.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavio.hsbcnow.R;

public class ProjectSelection_ViewBinding implements Unbinder {
  private ProjectSelection target;

  public ProjectSelection_ViewBinding(ProjectSelection target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or the view has another type, and names the
    // field in its message.
    target.itemAccountId = Utils.findRequiredViewAsType(source, R.id.listitem_project_account_id, "field 'itemAccountId'", TextView.class);
    target.itemProjectTitle = Utils.findRequiredViewAsType(source, R.id.listitem_project_title, "field 'itemProjectTitle'", TextView.class);
    target.itemThumbnail = Utils.findRequiredViewAsType(source, R.id.listitem_project_thumbnail, "field 'itemThumbnail'", ImageView.class);
  }

  @Override
  public final void unbind() {
    ProjectSelection target = this.target;
    // Clearing target first means a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemAccountId = null;
    target.itemProjectTitle = null;
    target.itemThumbnail = null;
  }
}

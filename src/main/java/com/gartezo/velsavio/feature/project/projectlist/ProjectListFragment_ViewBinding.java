/*
 * Looks up the fragment's RecyclerView in the given root view and assigns it to the fragment, then
 * clears it again on unbind.
 */
package com.gartezo.velsavio.feature.project.projectlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.velsavio.hsbcnow.R;

public class ProjectListFragment_ViewBinding implements Unbinder {
  private ProjectListFragment target;

  public ProjectListFragment_ViewBinding(ProjectListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public final void unbind() {
    ProjectListFragment target = this.target;
    // A second unbind throws, because the first call nulls the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}

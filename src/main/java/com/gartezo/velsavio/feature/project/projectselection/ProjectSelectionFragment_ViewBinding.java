/*
 * Looks up the six widgets of the project selection layout in the given root view and assigns them
 * to the fragment, casting where a field needs a specific type. unbind nulls the same fields. The
 * search wrapper and the dialog are not part of this binding.
 */
package com.gartezo.velsavio.feature.project.projectselection;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavio.hsbcnow.R;

public class ProjectSelectionFragment_ViewBinding implements Unbinder {
  private ProjectSelectionFragment target;

  public ProjectSelectionFragment_ViewBinding(ProjectSelectionFragment target, View source) {
    this.target = target;

    target.mWhitelabelHelpText = Utils.findRequiredViewAsType(source, R.id.velsavio_join_project_help_text, "field 'mWhitelabelHelpText'", TextView.class);
    target.mJoinProjectButton = Utils.findRequiredViewAsType(source, R.id.project_selection_join_button, "field 'mJoinProjectButton'", Button.class);
    // The wrapper and spinner fields are plain View, so no cast is requested for them.
    target.mOpenProjectWrapper = Utils.findRequiredView(source, R.id.velsavio_join_project_open_projects_wrapper, "field 'mOpenProjectWrapper'");
    target.mProjectListSpinner = Utils.findRequiredView(source, R.id.velsavio_join_project_loading_spinner, "field 'mProjectListSpinner'");
    target.mProjectSearchById = Utils.findRequiredViewAsType(source, R.id.project_selection_enter_project_input, "field 'mProjectSearchById'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public final void unbind() {
    ProjectSelectionFragment target = this.target;
    // A second unbind throws, because the first call clears the target reference before nulling
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWhitelabelHelpText = null;
    target.mJoinProjectButton = null;
    target.mOpenProjectWrapper = null;
    target.mProjectListSpinner = null;
    target.mProjectSearchById = null;
    target.mRecyclerView = null;
  }
}

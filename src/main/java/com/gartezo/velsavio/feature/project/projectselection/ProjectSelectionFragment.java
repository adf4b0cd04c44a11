/*
 * Implements the project selection screen: an ID input with a join button, a vertical list backed
 * by a ProjectSelectionController, a loading spinner, a help text and a sub-account selection
 * dialog. The presenter drives the screen through the view contract. It subscribes to the
 * join-click and editor-action observables and pushes lists, counts, visibility and errors back.
 * The host activity must implement the selection callbacks, which the controller receives and
 * which openProject uses to report the chosen ID. Dialog selections return through onItemSelected
 * and go on to the presenter.
 */
package com.gartezo.velsavio.feature.project.projectselection;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.velsavio.hsbcnow.R;
import com.gartezo.velsavio.feature.dialog.selection.SelectionDialog;
import com.gartezo.velsavio.feature.dialog.selection.callback.DialogCallback;
import com.gartezo.velsavio.feature.project.ProjectSelectionController;
import com.gartezo.velsavio.feature.project.projectselection.ProjectSelectionContract.Presenter;
import com.gartezo.velsavio.feature.project.projectselection.ProjectSelectionContract.View2;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.base2.BaseFragment;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.data.api.json.project.Project;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;

import java.util.List;
import java.util.Locale;

public class ProjectSelectionFragment extends BaseFragment<Presenter>
    implements DialogCallback, View2 {

  public static final String TAG = ProjectSelectionFragment.class.getCanonicalName();
  @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
  /**
   * This field is public and is not assigned in this class, so it must be set before showDialog is
   * called.
   */
  public SelectionDialog dialog;
  @BindView(R.id.project_selection_join_button) Button mJoinProjectButton;
  @BindView(R.id.project_selection_enter_project_input) EditText mProjectSearchById;
  @BindView(R.id.velsavio_join_project_open_projects_wrapper) View mOpenProjectWrapper;
  @BindView(R.id.velsavio_join_project_loading_spinner) View mProjectListSpinner;
  @BindView(R.id.velsavio_join_project_help_text) TextView mWhitelabelHelpText;
  private Unbinder unbinder;
  private ProjectSelectionController.ProjectSelectionCallbacks listener;
  private ProjectSelectionController controller;
  private View searchWrapper;

  public static ProjectSelectionFragment newInstance() {
    return new ProjectSelectionFragment();
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.fragment_project_selection;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // The host must implement the callbacks; otherwise attaching fails with a ClassCastException
      // that names the activity.
      listener = (ProjectSelectionController.ProjectSelectionCallbacks) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(getActivity().getClass().getSimpleName()
          + " must implement OnProjectSelectionFragmentListener");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, parent, savedInstanceState);

    if (rootView != null) {
      unbinder = ButterKnife.bind(this, rootView);
    }

    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    unbinder.unbind();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    controller = new ProjectSelectionController(listener);

    // The search wrapper is looked up in the activity's layout, not in the fragment's, so the view
    // binding does not cover it.
    searchWrapper = getActivity().findViewById(R.id.project_selection_search_wrapper);

    mRecyclerView.setAdapter(controller.getAdapter());

    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
    llm.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(llm);
  }

  @Override public void onResume() {
    super.onResume();
    // Keeps the soft keyboard hidden each time the screen resumes.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  }

  @Override public void onPause() {
    super.onPause();
    // Skips hiding the keyboard when the input field is not bound.
    if (mProjectSearchById != null) {
      CaptureUtils.hideKeyboard(mProjectSearchById);
    }
  }

  @Override public final void setWindowBackground() {
    getActivity().getWindow().setBackgroundDrawableResource(R.drawable.background);
  }

  @Override public final void setJoinBackgroundColor() {
    // Reads the color from a theme attribute of the activity and applies it to the activity's main
    // background view.
    getActivity().findViewById(R.id.main_background).setBackgroundColor(
        CaptureUtils.getThemeAttributeValue(getActivity().getTheme(),
            R.attr.com_velsavio_join_project_background_color));
  }

  @Override public final Observable<com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent> searchTextChanges() {
    // Emits editor action events from the ID input; the presenter checks each event's action ID
    // with isSearchById.
    return RxTextView.editorActionEvents(mProjectSearchById);
  }

  @Override public final Observable<Object> joinClicks() {
    return com.jakewharton.rxbinding2.view.RxView.clicks(mJoinProjectButton);
  }

  @Override public final void setOpenProjectsVisible(boolean isVisible) {
    mOpenProjectWrapper.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  @Override public final void showOpenProjects(List<Project> projects) {
    // Passing null in the user-project slot means only open projects feed the controller.
    controller.setData(projects, null);
  }

  @Override public final void setLoadingVisible(boolean isVisible) {
    mProjectListSpinner.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  @Override public final boolean isSearchById(int id) {
    // Only the Go action starts a search; a Done or Next action, for example, returns false.
    return id == EditorInfo.IME_ACTION_GO;
  }

  @Override public final void hideKeyboard() {
    CaptureUtils.hideKeyboard(getView());
  }

  @Override public final void showUserProjects(List<UserProject> projects) {
    controller.setData(null, projects);
  }

  @Override public final void showOpenProjectCount(int numProjects) {
    // String.format without a locale argument uses the default format locale, while
    // showLocalizedOpenProjectCount passes Locale.getDefault() explicitly.
    mWhitelabelHelpText.setText(String.format(getString(R.string.join_project_open_projects), numProjects));
  }

  @Override public final void showNoSearchHelp() {
    mWhitelabelHelpText.setText(R.string.join_project_help_text_no_search);
  }

  @Override public final void showLocalizedOpenProjectCount(int numProjects) {
    mWhitelabelHelpText.setText(String.format(Locale.getDefault(), getString(R.string.join_project_open_projects), numProjects));
  }

  @Override public final void hideSearchWrapper() {
    searchWrapper.setVisibility(View.GONE);
  }

  @Override public final void showDialog(android.support.v4.util.ArrayMap<String, String> data) {
    // The dialog receives the new data even when it is already open, and it is shown only when not
    // already showing, so repeated emissions refresh it without another show call.
    dialog.setData(data);

    if (!dialog.getDialog().isShowing()) {
      dialog.getDialog().show();
    }
  }

  @Override public final void onItemSelected(String text) {
    // Receives the entry picked in the selection dialog and passes it to the presenter as the
    // sub-account ID.
    presenter.onSubAccountSelected(text);
  }

  @Override public final String getProjectId() {
    // Returns the raw text; trimming, lowercasing and the blank check are done by the presenter.
    return mProjectSearchById.getText().toString();
  }

  @Override public final void showInvalidProjectIdError() {
    // Both errors appear as snackbars anchored to the fragment's root view.
    showSnackbar(getString(R.string.msg_error_invalid_project_id), getView());
  }

  @Override public final void showProjectClosedError() {
    showSnackbar(getString(R.string.msg_error_invalid_project_closed), getView());
  }

  @Override public final void openProject(Project project) {
    // Only the project's ID is handed to the host callbacks.
    listener.onProjectIdChosen(project.getProjectId());
  }
}

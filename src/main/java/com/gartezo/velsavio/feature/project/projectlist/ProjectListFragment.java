/*
 * Hosts the user's project list in a vertical RecyclerView and implements the view side of the
 * list contract. The attaching context must implement the selection callbacks, which are handed to
 * a ProjectSelectionController whose adapter backs the list. Views are bound after the base class
 * inflates the layout and unbound when the view is destroyed. When the presenter pushes projects,
 * the controller receives them and the action bar title shows how many there are.
 */
package com.gartezo.velsavio.feature.project.projectlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavio.hsbcnow.R;
import com.gartezo.velsavio.feature.project.ProjectSelectionController;
import com.gartezo.velsavio.feature.project.projectlist.ProjectListContract.Presenter;
import com.gartezo.velsavio.feature.project.projectlist.ProjectListContract.View2;

import io.velsavio.capture.sdk.base2.BaseFragment;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;

import java.util.List;

public class ProjectListFragment extends BaseFragment<Presenter> implements View2 {

  public static final String TAG = ProjectListFragment.class.getCanonicalName();

  @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

  private Unbinder unbinder;

  private ProjectSelectionController.ProjectSelectionCallbacks listener;

  private ProjectSelectionController controller;

  public static ProjectListFragment newInstance() {
    return new ProjectListFragment();
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.fragment_project_list;
  }

  /**
   * Fails fast with a descriptive ClassCastException when the host context does not implement the
   * selection callbacks, because the controller created in onViewCreated needs them.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    try {
      listener = (ProjectSelectionController.ProjectSelectionCallbacks) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(
          getActivity().getClass().getSimpleName() + " must implement OnProjectListFragmentListener");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, parent, savedInstanceState);

    // Binding needs an inflated root; with a null root no binder is created.
    if (rootView != null) {
      unbinder = ButterKnife.bind(this, rootView);
    }

    return rootView;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();

    unbinder.unbind();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The controller is rebuilt on every view creation from the callbacks captured in onAttach, so
    // onAttach must have run first.
    controller = new ProjectSelectionController(listener);
    mRecyclerView.setAdapter(controller.getAdapter());

    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
    llm.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(llm);
  }

  @Override public final void showProjects(List<UserProject> projects) {
    // Passes null for the first data slot, so only the user-project list is shown; for example,
    // three projects give a toolbar title formatted with 3.
    controller.setData(null, projects);

    int size = projects.size();

    final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(getString(R.string.velsavio_header_toolbar_my_projects, size));
    }
  }
}

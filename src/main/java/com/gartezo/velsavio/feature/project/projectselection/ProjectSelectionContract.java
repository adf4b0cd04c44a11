/*
 * Declares the project selection screen's contract. The view exposes the search and join events as
 * observables, getters for the entered ID and for the editor-action check, and setters for
 * backgrounds, visibility, lists, counts, the dialog and errors. The presenter adds a callback for
 * a chosen sub-account.
 */
package com.gartezo.velsavio.feature.project.projectselection;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.base2.ScreenView;
import io.velsavio.capture.sdk.data.api.json.project.Project;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;

import java.util.List;

/**
 * Contract defining interactions between {@link View2} and {@link Presenter}.
 */

public interface ProjectSelectionContract {

  interface View2 extends ScreenView<Presenter> {

    Observable<com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent> searchTextChanges();

    Observable<Object> joinClicks();

    void setWindowBackground();

    void setJoinBackgroundColor();

    void hideKeyboard();

    void setOpenProjectsVisible(boolean isVisible);

    void showOpenProjects(List<Project> projects);

    void showDialog(android.support.v4.util.ArrayMap<String, String> data);

    void showOpenProjectCount(int numOpenProjects);

    void showNoSearchHelp();

    void showLocalizedOpenProjectCount(int numProjects);

    void hideSearchWrapper();

    String getProjectId();

    void showInvalidProjectIdError();

    void showProjectClosedError();

    void setLoadingVisible(boolean isVisible);

    void showUserProjects(List<UserProject> projects);

    /**
     * Decides whether an editor action ID should start a search, which keeps the IME constant out
     * of the presenter.
     */
    boolean isSearchById(int id);

    void openProject(Project project);
  }

  interface Presenter extends io.velsavio.capture.sdk.base2.Presenter<View2> {
    void onSubAccountSelected(String subAccountId);
  }
}

/*
 * Declares the two sides of the project list screen: a view that renders a list of user projects,
 * and a presenter bound to that view type.
 */
package com.gartezo.velsavio.feature.project.projectlist;

import io.velsavio.capture.sdk.base2.ScreenView;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;

import java.util.List;

/**
 * Contract defining interactions between {@link View2} and {@link Presenter}.
 */

public interface ProjectListContract {

  interface View2 extends ScreenView<Presenter> {
    void showProjects(List<UserProject> projects);
  }

  interface Presenter extends io.velsavio.capture.sdk.base2.Presenter<View2> {}
}

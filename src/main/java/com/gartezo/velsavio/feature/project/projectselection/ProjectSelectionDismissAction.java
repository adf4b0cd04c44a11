/*
 * Adapts the presenter to an RxJava Consumer: each emitted value, whatever it holds, is ignored
 * and only triggers one call to presenter.joinProject().
 */
package com.gartezo.velsavio.feature.project.projectselection;

import io.reactivex.functions.Consumer;

final class ProjectSelectionDismissAction implements Consumer<Object> {
  private final ProjectSelectionPresenter presenter;

  ProjectSelectionDismissAction(ProjectSelectionPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void accept(Object value) {
    presenter.joinProject();
  }
}

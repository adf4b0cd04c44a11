/*
 * Turns each emission of an RxJava stream into one call to access$2000 on the stored presenter.
 * The emitted value itself is discarded.
 */
package com.gartezo.velsavio.feature.project.projectselection;

import io.reactivex.functions.Consumer;

final class ProjectSelectionRetryAction implements Consumer<Object> {
  private final ProjectSelectionPresenter presenter;

  ProjectSelectionRetryAction(ProjectSelectionPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void accept(Object value) {
    // reaches the presenter's private handler through its synthetic accessor
    ProjectSelectionPresenter.access$2000(presenter);
  }
}

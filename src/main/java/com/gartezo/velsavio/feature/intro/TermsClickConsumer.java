package com.gartezo.velsavio.feature.intro;

import io.reactivex.functions.Consumer;

final class TermsClickConsumer implements Consumer<Object> {
  private final IntroPresenter presenter;

  TermsClickConsumer(IntroPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public final void accept(Object aVoid) {
    String projectId = presenter.userSession.getProjectId();
    // A missing project or a missing project id reports an error instead of opening the dialog.
    if (presenter.projectDetails == null || projectId == null) {
      presenter.showError(new IllegalStateException("cannot show terms with no project selected"));
    } else {
      presenter.getView().showTermsReadDialog(presenter.projectDetails.getTerms(), projectId);
    }
    // The loading indicator is hidden in both branches.
    presenter.getView().showLoading(false);
  }
}

/*
 * Feeds the project list view from the user session: each emitted project map is turned into a
 * sorted list and shown, with errors routed to the view's error handler.
 */
package com.gartezo.velsavio.feature.project.projectlist;

import com.gartezo.velsavio.feature.project.projectlist.ProjectListContract.Presenter;
import com.gartezo.velsavio.feature.project.projectlist.ProjectListContract.View2;

import io.velsavio.capture.sdk.base2.BasePresenter;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.session.UserSessionStore;

public final class ProjectListPresenter extends BasePresenter<View2> implements Presenter {

  private final UserSessionStore userSession;

  public ProjectListPresenter(View2 view, UserSessionStore userSession) {
    super(view);

    this.userSession = CaptureUtils.requireNonNullWithMessage(userSession, "userSession cannot be null");
  }

  @Override public final void subscribe() {
    super.subscribe();

    // Work is subscribed on the I/O scheduler and delivered on the main scheduler, so the view
    // calls run on the main thread; the subscription is kept through addDisposable.
    addDisposable(
        userSession
            .observeProjectMap()
            .map(SortProjectsFunction.getInstance())
            .subscribeOn(reporter.ioScheduler())
            .observeOn(reporter.mainScheduler())
            .subscribe(
                projects -> getView().showProjects(projects),
                error -> getView().onError(error)
            )
    );
  }
}

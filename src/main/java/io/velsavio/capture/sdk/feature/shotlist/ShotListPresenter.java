/*
 * Loads a project's shot list for the view. It first emits the locally stored list, then syncs
 * those items through the repository and emits the result, each through onShotListLoaded on the
 * main thread. requestShotList, visibility changes and upload progress decide when further work
 * runs. Two flags carry state between calls: needsReload defers a load until the view is visible,
 * and notifyOnLoad makes the next emission tell the view a refresh was requested. Both flags reset
 * after each emission.
 */
package io.velsavio.capture.sdk.feature.shotlist;

import io.reactivex.disposables.Disposable;
import io.velsavio.capture.sdk.base2.BasePresenter;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.repository.ProjectRepository;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.feature.shotlist.state.ShotListState;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.List;

public final class ShotListPresenter
  extends BasePresenter<ShotListContract.View2>
  implements ShotListContract.Presenter {

  private final ProjectRepository projectRepository;
  private final UserSessionStore userSession;

  /**
   * The last upload position seen, where 0 doubles as none seen yet.
   */
  private int lastPosition;
  private boolean needsReload;
  private boolean notifyOnLoad;

  public ShotListPresenter(
    ShotListContract.View2 view, ProjectRepository projectRepository, UserSessionStore userSession) {
    super(view);
    this.projectRepository = CaptureUtils.requireNonNullWithMessage(projectRepository, "projectRepository cannot be null");
    this.userSession = CaptureUtils.requireNonNullWithMessage(userSession, "userSession cannot be null");
  }

  @Override
  public final void subscribe() {
    loadShotList();
  }

  @Override
  public final void reloadIfPending() {
    // Runs only if a request came in while hidden. The flag is cleared by the next emission, not
    // here.
    if (needsReload) {
      loadShotList();
    }
  }

  @Override
  public final void requestShotList(String projectId, String currentProjectId, boolean userVisibleHint) {
    // Only react when both ids are set and match
    if (!CaptureUtils.isBlank(projectId) && !CaptureUtils.isBlank(currentProjectId)) {

      if (projectId.equals(currentProjectId)) {
        // Always remember to notify view that load request was made
        notifyOnLoad = true;

        if (!userVisibleHint) {
          // Reload once the view becomes visible
          needsReload = true;
        } else {
          // A null user id throws here, before any request starts.
          CaptureUtils.requireNonNullWithMessage(userSession.getUserId(), "userId cannot be null");
          userSession.getUserId();
          // Project details are fetched on the io scheduler and observed on main. The value is
          // discarded, and only errors reach the view.
          Disposable disposable0 =
            projectRepository
              .getProjectDetails(projectId)
              .subscribeOn(DefaultSchedulerProvider.getInstance().ioScheduler())
              .observeOn(DefaultSchedulerProvider.getInstance().mainScheduler())
              .subscribe(NoOpConsumer.getInstance(),
                throwable -> showError(throwable));
          // Kept with the presenter's disposables, so clearDisposables can cancel it.
          addDisposable(disposable0);
        }
      }
    }
  }


  @Override
  public final void setPosition(int lastSuccessfulUploadPosition) {
    // Reloads only when the new position is exactly one below a non-zero previous position, with
    // pending work cancelled first. For example, 5 then 4 reloads, but 5 then 3, or 0 then any
    // value, does not. The new value is stored in every case.
    if (this.lastPosition != 0 && this.lastPosition - lastSuccessfulUploadPosition == 1) {
      clearDisposables();
      loadShotList();
    }

    lastPosition = lastSuccessfulUploadPosition;
  }

  private void loadShotList() {
    String userId = userSession.getUserId();
    String projectId = userSession.getProjectId();

    // If either id is blank, the view shows the empty state and gets an error instead of a load.
    if (CaptureUtils.isBlank(projectId) || CaptureUtils.isBlank(userId)) {
      getView().showEmptyState();
      getView().onError(
        new RuntimeException(
          String.format("mProjectId %s and mUserId %s cannot be empty", projectId, userId)));
    } else {
      // subscribeOn puts the local read on io. Each local emission goes to the view on main
      // through doOnNext, then the chain hops to io to sync those items and back to main for each
      // sync result. The view can therefore be updated more than once per load.
      Disposable disposable = projectRepository
        .getLocalShotList(projectId)
        .observeOn(DefaultSchedulerProvider.getInstance().mainScheduler())
        .doOnNext(data -> onShotListLoaded(data))
        .observeOn(DefaultSchedulerProvider.getInstance().ioScheduler())
        .flatMap(data -> projectRepository.syncShotList(data.items, projectId, userId))
        .subscribeOn(DefaultSchedulerProvider.getInstance().ioScheduler())
        .observeOn(DefaultSchedulerProvider.getInstance().mainScheduler())
        .subscribe(result -> onShotListLoaded(result),
          throwable -> showError(throwable));
      addDisposable(disposable);
    }
  }

  private void showError(Throwable throwable) {
    getView().onError(throwable);
  }

  private void onShotListLoaded(ShotListState shotListState) {
    final List<ShotListItem> items = shotListState.items;
    // An empty list shows the empty state and leaves the adapter's previous items in place.
    if (CaptureUtils.isCollectionEmpty(items)) {
      getView().showEmptyState();
    } else {
      getView().showShotList(items);
    }

    // Notify if needed
    getView().onRefreshRequested(notifyOnLoad);

    // Reset state
    notifyOnLoad = false;
    // Reset on each emission, so a sync result that follows the local list reports no refresh
    // request.
    needsReload = false;
  }
}

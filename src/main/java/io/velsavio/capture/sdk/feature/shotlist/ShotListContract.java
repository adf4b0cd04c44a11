/*
 * Pairs the shot-list screen with its presenter. The view shows items, an empty state or a refresh
 * notice, and the presenter loads the list, reloads when one is pending and takes upload
 * positions.
 */
package io.velsavio.capture.sdk.feature.shotlist;

import io.velsavio.capture.sdk.base2.ScreenView;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;

import java.util.List;

public interface ShotListContract {

  interface View2 extends ScreenView<Presenter> {

    void showShotList(List<ShotListItem> items);

    void showEmptyState();

    void onRefreshRequested(boolean refresh);
  }

  interface Presenter extends io.velsavio.capture.sdk.base2.Presenter<View2> {

    void setPosition(int position);

    void requestShotList(String projectId, String userId, boolean userVisibleHint);

    void reloadIfPending();
  }
}

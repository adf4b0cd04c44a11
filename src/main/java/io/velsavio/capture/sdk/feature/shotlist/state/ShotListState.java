/*
 * Result carrying a shot list and the loading flag inherited from ResultBase. The one-argument
 * constructor leaves that flag at its inherited value.
 */
package io.velsavio.capture.sdk.feature.shotlist.state;

import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.result.ResultBase;

import java.util.List;

public final class ShotListState extends ResultBase
{
  public final List<ShotListItem> items;

  public ShotListState(boolean paramBoolean, List<ShotListItem> paramList)
  {
    loading = paramBoolean;
    items = paramList;
  }

  public ShotListState(List<ShotListItem> paramList) {
    items = paramList;
  }
}

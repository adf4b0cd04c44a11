/*
 * Shows shot items in a RecyclerView in one of two layouts chosen by mode: a selectable list with
 * one highlighted entry, or a plain list with upload counters. setItems and setSelectedItem copy
 * the selection into each item's selected flag by matching titles, and onBindViewHolder paints
 * rows from that flag. Each view holder sets the adapter as its click listener and stores itself
 * as a tag on its view. onClick uses that tag to find the row, move the selection in mode 1,
 * record analytics and pass the item to the listener.
 */
package io.velsavio.capture.sdk.feature.shotlist;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.analytics.Analytics;

import java.util.List;
import java.util.Locale;

public class ShotListAdapter
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
  implements View.OnClickListener
{
  private static final String TAG = ShotListAdapter.class.getSimpleName();
  // 1 = selectable list shown in the camera, 0 = plain list with upload counters
  private final int mode;
  private final int selectedBackgroundColor;
  /**
   * Null until setItems is first called, and getItemCount reports 0 until then.
   */
  private List<ShotListItem> items;
  /**
   * Kept across setItems calls so a new list keeps the same entry highlighted. It is matched by
   * title, not by object identity.
   */
  private ShotListItem selectedItem;
  private final int unselectedTextColor;
  private ShotListFragment.ShotListFragmentListener listener;

  public ShotListAdapter(ShotListFragment.ShotListFragmentListener paramShotListFragmentListener, int paramInt1, int paramInt2, int paramInt3)
  {
    listener = paramShotListFragmentListener;
    mode = paramInt1;
    unselectedTextColor = paramInt2;
    selectedBackgroundColor = paramInt3;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    RecyclerView.ViewHolder localViewHolder;
    // Any mode other than 1 inflates the counter layout with a ShotViewHolder.
    if (mode == 1) {
      View localView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.camera_shotlist_item, paramViewGroup, false);
      localViewHolder = new SelectableViewHolder(localView, this);
    } else {
      View localView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.listitem_velsavio_shotitem, paramViewGroup, false);
      localViewHolder = new ShotViewHolder(localView, this);
    }
    return localViewHolder;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    ShotListItem localShotListItem = items.get(paramInt);
    if (mode == 0)
    {
      ShotViewHolder localShotViewHolder = (ShotViewHolder)paramViewHolder;
      // Titles are resolved for the locale of the view's current configuration.
      Locale localLocale = localShotViewHolder.title.getContext().getResources().getConfiguration().locale;
      localShotViewHolder.title.setText(localShotListItem.getTitle(localLocale));
      // The counter is shown only for values above zero. INVISIBLE hides it but keeps its layout
      // space.
      if (localShotListItem.getCounter() > 0L)
      {
        localShotViewHolder.counter.setVisibility(View.VISIBLE);
        localShotViewHolder.counter.setText(String.valueOf(localShotListItem.getCounter()));
      }
      else
      {
        localShotViewHolder.counter.setVisibility(View.INVISIBLE);
      }
      // Content descriptions are set only while accessibility is on. The counter's description
      // reads the text the counter holds at this point.
      if (CaptureUtils.isAccessibilityEnabled(localShotViewHolder.title.getContext()))
      {
        localShotViewHolder.title.setContentDescription(String.format(localShotViewHolder.title.getContext()
            .getString(R.string.accessibility_shotlist_item_hint), localShotListItem.getTitle(localLocale)));
        localShotViewHolder.counter.setContentDescription(String.format(localShotViewHolder.counter.getContext()
            .getString(R.string.accessibility_shotlist_upload_count), localShotViewHolder.counter.getText()));
      }
    }
    else if (mode == 1)
    {
      SelectableViewHolder localSelectableViewHolder = (SelectableViewHolder)paramViewHolder;
      Locale localLocale = localSelectableViewHolder.indicatorTitle.getContext().getResources().getConfiguration().locale;
      localSelectableViewHolder.indicatorTitle.setText(localShotListItem.getTitle(localLocale));
      // A selected item gets the blue-light color, and any other item gets the text color passed
      // to the constructor.
      localSelectableViewHolder.indicatorTitle.setTextColor(localShotListItem.isSelected()
          ? localSelectableViewHolder.indicatorTitle.getResources().getColor(R.color.com_velsavio_blue_light) : unselectedTextColor);
      localSelectableViewHolder.indicator.setBackgroundDrawable(localSelectableViewHolder.indicator.getContext().getResources()
          .getDrawable(localShotListItem.isSelected() ? R.drawable.camera_shotlist_shot_indicator_selected
          : R.drawable.camera_shotlist_shot_indicator));
      localSelectableViewHolder.indicatorTitle.setTextColor(localShotListItem.isSelected()
          ? localSelectableViewHolder.indicatorTitle.getResources().getColor(R.color.com_velsavio_blue_light) : unselectedTextColor);
      // The selected row's wrapper gets the constructor's background color, and other rows are
      // reset to transparent so a recycled view loses an earlier highlight.
      localSelectableViewHolder.wrapper.setBackgroundColor(localShotListItem.isSelected() ? selectedBackgroundColor
          : localSelectableViewHolder.wrapper.getResources().getColor(R.color.com_velsavio_transparent));
      if (CaptureUtils.isAccessibilityEnabled(localSelectableViewHolder.indicatorTitle.getContext()))
      {
        // Spoken hints differ by state: a selected row uses the selected hint and any other row
        // uses the select hint, each formatted with the localized title.
        localSelectableViewHolder.indicatorTitle.setContentDescription(localShotListItem.isSelected()
            ? String.format(localSelectableViewHolder.indicatorTitle.getContext()
            .getString(R.string.accessibility_shotlist_item_hint_selected), localShotListItem.getTitle(localLocale))
            : String.format(localSelectableViewHolder.indicatorTitle.getContext()
            .getString(R.string.accessibility_shotlist_item_hint_select), localShotListItem.getTitle(localLocale)));
      }
    }
  }

  @Override
  public final int getItemCount()
  {
    // A null list counts as empty, so the RecyclerView can be attached before data arrives.
    return items != null ? items.size() : 0;
  }

  /**
   * Keeps the caller's list itself and changes each item's selected flag in place. If nothing was
   * selected before, the flags stay as given. Example: with a remembered title "B" and items
   * titled A, B and C, only B ends up selected. When a selection exists, paramList must be
   * non-null.
   */
  public final void setItems(List<ShotListItem> paramList)
  {
    items = paramList;
    if (selectedItem != null) {
      for (int i = 0; i < items.size(); i++) {
        items.get(i).setSelected(items.get(i).getTitle().equals(selectedItem.getTitle()));
      }
    }
    notifyDataSetChanged();
  }

  @Override
  public void onClick(View view)
  {
    // The holder constructors stored the holder under the row view's own id, so this call uses the
    // same key to get it back.
    RecyclerView.ViewHolder localViewHolder = (RecyclerView.ViewHolder)view.getTag(view.getId());
    // -1 is RecyclerView.NO_POSITION, which is reported while the adapter is being updated or the
    // row is being removed. In that case the click is only logged.
    if (localViewHolder.getAdapterPosition() == -1)
    {
      Log.e(TAG, ".onClick() - recycler view is not ready and reporting adapter position -1");
    }
    else
    {
      // In selectable mode the clicked row becomes the only selected item and is remembered for
      // later setItems calls. Example: a click on position 2 of four rows sets the flags to false,
      // false, true, false.
      if (mode == 1)
      {
        int selectedPosition = localViewHolder.getAdapterPosition();
        for (int i = 0; i < items.size(); i++) {
          if (i == selectedPosition) {
            items.get(i).setSelected(true);
            selectedItem = items.get(i);
          } else {
            items.get(i).setSelected(false);
          }
        }
      }
      int position = localViewHolder.getAdapterPosition();
      if (listener != null && position != -1)
      {
        ShotListItem localShotListItem = items.get(position);
        if (localShotListItem != null)
        {
          // The analytics event is recorded before the listener runs, using the item's shot id and
          // the current project id.
          Analytics.getInstance().trackShotlistExpanded(position, localShotListItem.getShotId(), Velsavio.getProjectId());
          listener.onShotListItemClicked(localShotListItem, position);
        }
      }
      // The whole list is refreshed so both the previously highlighted row and the new one are
      // rebound.
      notifyDataSetChanged();
    }
  }

  /**
   * If no list has arrived yet, the selection is only stored and the next setItems applies it.
   * Once items exist, paramShotListItem must be non-null, because its title is compared with every
   * item's title.
   */
  public final void setSelectedItem(ShotListItem paramShotListItem)
  {
    selectedItem = paramShotListItem;
    if (items != null) {
      for (int i = 0; i < items.size(); i++) {
        items.get(i).setSelected(items.get(i).getTitle().equals(paramShotListItem.getTitle()));
      }
      notifyDataSetChanged();
    }
  }

  /**
   * Holder for mode 1 rows. It looks up the title, indicator and wrapper views once, so binding
   * does not search the view tree again.
   */
  public static final class SelectableViewHolder extends RecyclerView.ViewHolder {
    public TextView indicatorTitle;
    public ImageView indicator;
    public View wrapper;

    public SelectableViewHolder(View paramView, View.OnClickListener paramOnClickListener) {
      super(paramView);
      indicatorTitle = ((TextView)paramView.findViewById(R.id.camera_shotlist_shot_title));
      indicator = ((ImageView)paramView.findViewById(R.id.camera_shotlist_selection_indicator));
      wrapper = paramView.findViewById(R.id.camera_shotlist_item_wrapper);
      paramView.setOnClickListener(paramOnClickListener);
      // This tag is keyed by the view's id, which onClick reads back to find the holder.
      paramView.setTag(paramView.getId(), this);
    }
  }

  /**
   * Holder for mode 0 rows, with a title and an upload counter, registered for clicks the same way
   * as the selectable holder.
   */
  public static final class ShotViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView counter;

    public ShotViewHolder(View paramView, View.OnClickListener paramOnClickListener) {
      super(paramView);
      title = ((TextView)paramView.findViewById(R.id.velsavio_item_shotlist_title));
      counter = ((TextView)paramView.findViewById(R.id.velsavio_item_shotlist_counter));
      paramView.setOnClickListener(paramOnClickListener);
      paramView.setTag(paramView.getId(), this);
    }
  }
}

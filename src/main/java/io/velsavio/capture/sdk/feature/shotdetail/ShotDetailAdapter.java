/*
 * Shows a shot and its feed items in a RecyclerView. Position 0 is always a header row bound from
 * shotItem, and every later position shows feedItems[position - 1]. updateItems swaps in new data.
 * When the shot is unchanged and the old list is non-empty, it dispatches a DiffUtil result with
 * every position shifted by one; otherwise it refreshes everything. Header holders get their
 * presenter through HeaderViewHolder.onValue and are bound at once, or through HeaderBindRunnable
 * once the wrapper has a width. Taps on the header texts toggle the holder's expanded flag and
 * rebind row 0; other clicks go to FeedAdapter, and the track overrides send shot-detail analytics
 * events.
 */
package io.velsavio.capture.sdk.feature.shotdetail;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.util.ListUpdateCallback;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.feature.feed.ShotDetailsContract;
import io.velsavio.capture.sdk.feature.feed.ShotDetailsPresenter;
import io.velsavio.capture.sdk.feature.feeddiff.FeedItemDiffCallback;
import io.velsavio.capture.sdk.feature.feed3.FeedAdapter;
import io.velsavio.capture.sdk.feature.feed3.FeedContract;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.analytics.Analytics;
import io.velsavio.capture.sdk.log.AndroidLogger;
import io.velsavio.capture.sdk.log.LogUtils;

import java.util.HashMap;
import java.util.List;

public class ShotDetailAdapter extends FeedAdapter<ShotDetailsFragmentPresenter>
    implements View.OnClickListener {

  private static final String TAG = ShotDetailAdapter.class.getSimpleName();
  /**
   * An ellipsis, a space and the localized read-more string; each header receives it as the suffix
   * passed to truncateWithSuffix and partly coloured by bindText.
   */
  private final String readMoreText;
  /**
   * Shot shown in the header, package-private so HeaderBindRunnable can read it; replaced only in
   * the full-refresh branch of updateItems, where equals decides between diffing and refreshing.
   */
  ShotListItem shotItem;
  /**
   * Items after the header; null until the first updateItems, which getItemCount counts as zero
   * items.
   */
  private List<VelsavioFeedItem> feedItems;

  public ShotDetailAdapter(Context context) {
    readMoreText = "\u2026 " + context.getString(R.string.read_more);
    initVideoPlayer(context);
  }

  /**
   * Type 0 is the header and appears only at position 0; type 1 is every feed item.
   * onCreateViewHolder and onBindViewHolder switch on these values.
   */
  @Override
  public final int getItemViewType(int position) {
    return position == 0 ? 0 : 1;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 1) {
      View view =
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.listitem_velsavio_feed, parent, false);
      return new FeedItemViewHolder(view, this, this, videoPlayer);
    } else if (viewType == 0) {
      View view =
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.feed_header, parent, false);
      // The adapter is passed as the header's click listener; once showTitleOnly installs it, taps
      // on the description and hint reach onClick here.
      HeaderViewHolder holder = new HeaderViewHolder(view, readMoreText, this);
      // creates the header presenter for the holder
      new ShotDetailsPresenter(holder, new AndroidLogger());
      // The presenter object is not kept here; holder.presenter is assigned only through onValue,
      // and the bindShot calls in onBindViewHolder read it.
      return holder;
    } else {
      throw new RuntimeException("Unsupported viewType " + viewType);
    }
  }

  /**
   * Feed rows get a full bind without a payload, or a per-field update from a Bundle payload; the
   * header branch ignores payloads and always rebinds the whole shot.
   */
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
    switch (getItemViewType(position)) {
      case 1:
        FeedContract.FeedItemView feedItemView = (FeedContract.FeedItemView) holder;
        VelsavioFeedItem feedItem = getFeedItem(position);

        // No payload, as on first display or after notifyDataSetChanged, means every field of the
        // row is bound.
        if (CaptureUtils.isCollectionEmpty(payloads)) {
          presenter.bindFeedItem(feedItemView, feedItem, position, getItemCount());
        } else {
          // Only the first payload is read, and it is cast to Bundle; each key selects one field
          // to rebind, and keys not listed below are ignored.
          Bundle bundle = (Bundle) payloads.get(0);
          for (String key : bundle.keySet()) {
            switch (key) {
              case "title":
                ShotDetailsFragmentPresenter.bindTitle(feedItemView, feedItem);
                break;

              case "author_name":
                ShotDetailsFragmentPresenter.bindAuthor(feedItemView, feedItem);
                break;

              case "avatar_url":
                ShotDetailsFragmentPresenter.bindAvatar(feedItemView, feedItem);
                break;

              case "thumbnail_url":
                ShotDetailsFragmentPresenter.bindThumbnail(feedItemView, feedItem);
                break;

              case "favourite_count":
                ShotDetailsFragmentPresenter.bindFavouriteCount(feedItemView, feedItem);
                break;

              case "star_set":
                ShotDetailsFragmentPresenter.bindStarState(feedItemView, feedItem);
                break;

              case "shareable":
                ShotDetailsFragmentPresenter.bindShareable(feedItemView, feedItem);
                break;

              // An id change triggers a full bind, and the method returns at once because that
              // bind already covers any remaining keys.
              case "feed_item_id":
                presenter.bindFeedItem(feedItemView, feedItem, position, getItemCount());
                return;
            }
          }
        }
        break;
      default:
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        // Marks this header holder as not recyclable, so RecyclerView does not put it in the pool
        // for reuse.
        headerViewHolder.setIsRecyclable(false);
        // wait to get width/height information about view
        int width = headerViewHolder.wrapper.getWidth();
        // A width of 0 means the wrapper has not been laid out yet, so the bind is posted to run
        // after layout; measureWidth divides by the available width, which would still be zero.
        if (width == 0) {
          headerViewHolder.wrapper.post(HeaderBindRunnable.create(this, headerViewHolder));
        } else {
          headerViewHolder.presenter.bindShot(shotItem);
        }
        break;
    }
  }

  @Override
  public final void onViewRecycled(RecyclerView.ViewHolder holder) {
    super.onViewRecycled(holder);
  }

  /**
   * Header taps flip expanded and notify row 0 with a string payload. onBindViewHolder's header
   * branch ignores that payload and calls bindShot again, and the presenter can read the new state
   * through isMeasured.
   */
  @Override
  public void onClick(View v) {
    boolean headerClick =
        v.getId() == R.id.shot_examples_description ||
            v.getId() == R.id.shot_examples_hint;
    if (headerClick) {
      // The HeaderViewHolder constructor stored the holder as a tag keyed by this view's own id.
      HeaderViewHolder holder = (HeaderViewHolder) v.getTag(v.getId());
      // Stops any running animation on the wrapper before the expanded state flips.
      holder.wrapper.clearAnimation();
      if (holder.expanded) {
        holder.expanded = false;
        notifyItemChanged(0, "collapseHeader");
      } else {
        holder.expanded = true;
        notifyItemChanged(0, "expandHeader");
      }
    } else {
      super.onClick(v);
    }
  }

  @Override
  public final long getItemId(int position) {
    return 0L;
  }

  /**
   * The header row is always counted, so a null or empty list gives 1 and three feed items give 4.
   */
  @Override
  public final int getItemCount() {
    return 1 + (feedItems != null ? feedItems.size() : 0);
  }

  /**
   * Returns hasNewItems computed against the old list before anything is replaced, except in the
   * unchanged-and-empty case, which forces false.
   */
  public final boolean updateItems(List<VelsavioFeedItem> newFeedItems, ShotListItem shotListItem) {
    boolean hasNewItems = hasNewItems(newFeedItems, feedItems);
    // Same shot and a non-empty current list: diff the old list against the new one and send
    // fine-grained notifications instead of a full refresh.
    if (!CaptureUtils.isCollectionEmpty(feedItems) && shotListItem != null && shotListItem.equals(shotItem)) {
      DiffUtil.Callback callback = new FeedItemDiffCallback(feedItems, newFeedItems);
      DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
      // The new list is stored after the diff is calculated and before dispatch, so item counts
      // seen while the notifications run already match the new data.
      feedItems = newFeedItems;
      final RecyclerView.Adapter<?> adapter = this;
      // positions are shifted by the header row
      result.dispatchUpdatesTo(
          new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
              // An insert of 2 items at list index 0 becomes notifyItemRangeInserted(1, 2),
              // because getDuration() returns 1.
              adapter.notifyItemRangeInserted(getDuration() + position, count);
            }

            @Override
            public void onRemoved(int position, int count) {
              adapter.notifyItemRangeRemoved(getDuration() + position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
              adapter.notifyItemMoved(getDuration() + fromPosition, getDuration() + toPosition);
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
              // The diff's change payload is forwarded unchanged and arrives in onBindViewHolder
              // as payloads.get(0).
              adapter.notifyItemRangeChanged(getDuration() + position, count, payload);
            }
          });
    } else if (CaptureUtils.isCollectionEmpty(newFeedItems)
               && CaptureUtils.isCollectionEmpty(feedItems)
               && (shotListItem != null
                   && this.shotItem != null
                   && this.shotItem.equals(shotListItem))) {
      // Both lists are empty and the shot is the same, so nothing on screen changes; no
      // notification is sent and the result is false.
      hasNewItems = false;
    } else {
      // Every other case, such as a different or null shot or the first load, replaces both shot
      // and list and redraws every row.
      shotItem = shotListItem;
      feedItems = newFeedItems;
      notifyDataSetChanged();
    }
    return hasNewItems;
  }

  /**
   * Valid for positions 1 to getItemCount() - 1 once feedItems is set; position 0 would ask the
   * list for index -1.
   */
  @Override
  public final VelsavioFeedItem getFeedItem(int adapterPosition) {
    // position 0 is the header row
    return feedItems.get(adapterPosition - 1);
  }

  /**
   * Returns 1, the header offset that updateItems adds to every position it dispatches from the
   * diff.
   */
  public static int getDuration() {
    return 1;
  }

  /**
   * Null until a shot is set; trackMoreClicked sends this value as the shot title parameter.
   */
  @Override
  protected final String getTitle() {
    return shotItem != null ? shotItem.getTitle() : null;
  }

  /**
   * Each track method builds a parameter map keyed by string resources and sends one event under
   * the shot-details action; here uploaderId serves both as the tracker argument and as the
   * project id.
   */
  @Override
  protected final void trackVideoPlayed(String uploaderId, VelsavioFeedItem item) {
    Analytics analytics = Analytics.getInstance();
    HashMap<String, String> params = new HashMap<>();
    params.put(analytics.getContext().getString(R.string.sa_event_data_feed_item_id), item.getFeedItemId());
    params.put(analytics.getContext().getString(R.string.sa_event_data_project_id), uploaderId);
    params.put(analytics.getContext().getString(R.string.sa_event_data_upload_id), item.getUploadId());
    analytics.trackEventWithCategory(Analytics.TrackerType.APP_TRACKER, uploaderId, R.string.ga_action_shot_details,
        R.string.ga_label_play,
        R.string.sa_event_type_shot_details_item_play_clicked, params);
  }

  @Override
  protected final void trackLike(String uploaderId, VelsavioFeedItem item) {
    Analytics analytics = Analytics.getInstance();
    // The event type is chosen from isStarSet() at the moment of the call, so it reflects the star
    // state the item holds when this runs.
    int eventType = item.isStarSet() ? R.string.sa_event_type_shot_details_item_star_clicked_to_star
        : R.string.sa_event_type_shot_details_item_star_clicked_to_unstar;
    HashMap<String, String> params = new HashMap<>();
    params.put(analytics.getContext().getString(R.string.sa_event_data_feed_item_id), item.getFeedItemId());
    params.put(analytics.getContext().getString(R.string.sa_event_data_project_id), uploaderId);
    params.put(analytics.getContext().getString(R.string.sa_event_data_upload_id), item.getUploadId());
    analytics.trackEventWithCategory(Analytics.TrackerType.APP_TRACKER, uploaderId, R.string.ga_action_shot_details,
        R.string.ga_label_starred, eventType, params);
  }

  @Override
  protected final void openAuthorProfile(String authorId, VelsavioFeedItem item) {
    Analytics analytics = Analytics.getInstance();
    // The project id for this event comes from Velsavio.getUserId(), not from the author id.
    String projectId = Velsavio.getUserId();
    CaptureUtils.checkNotNull(item, ".sendUserProfileInShotDetailsEvent() - item cannot be null - returning");
    HashMap<String, String> params = new HashMap<>();
    params.put(analytics.getContext().getString(R.string.sa_event_data_feed_item_id), item.getFeedItemId());
    params.put(analytics.getContext().getString(R.string.sa_event_data_project_id), Velsavio.getUserId());
    params.put(analytics.getContext().getString(R.string.sa_event_data_upload_id), item.getUploadId());
    // Adds the item's own shot title, whereas trackMoreClicked sends the header's title.
    params.put(analytics.getContext().getString(R.string.sa_event_data_shot_title), item.getShotTitle());
    analytics.trackEventWithCategory(Analytics.TrackerType.APP_TRACKER, projectId, R.string.ga_action_shot_details,
        R.string.ga_label_shot_details_name_clicked,
        R.string.sa_event_type_shot_details_name_clicked, params);
  }

  @Override
  protected final void trackShare(String uploaderId, VelsavioFeedItem item) {
    Analytics analytics = Analytics.getInstance();
    // The project id and the tracker argument come from Velsavio.getUserId() here, not from
    // uploaderId.
    String projectId = Velsavio.getUserId();
    HashMap<String, String> params = new HashMap<>();
    params.put(analytics.getContext().getString(R.string.sa_event_data_feed_item_id), item.getFeedItemId());
    params.put(analytics.getContext().getString(R.string.sa_event_data_project_id), projectId);
    params.put(analytics.getContext().getString(R.string.sa_event_data_upload_id), item.getUploadId());
    analytics.trackEventWithCategory(Analytics.TrackerType.APP_TRACKER, projectId, R.string.ga_action_shot_details,
        R.string.ga_label_share,
        R.string.sa_event_type_shot_details_item_share_clicked, params);
  }

  @Override
  protected final void trackReport(String uploaderId, VelsavioFeedItem item) {
    Analytics analytics = Analytics.getInstance();
    HashMap<String, String> params = new HashMap<>();
    params.put(analytics.getContext().getString(R.string.sa_event_data_feed_item_id), item.getFeedItemId());
    params.put(analytics.getContext().getString(R.string.sa_event_data_project_id), uploaderId);
    params.put(analytics.getContext().getString(R.string.sa_event_data_upload_id), item.getUploadId());
    analytics.trackEventWithCategory(Analytics.TrackerType.APP_TRACKER, uploaderId, R.string.ga_action_shot_details,
        R.string.ga_label_shot_details_item_report_clicked_to_report,
        R.string.sa_event_type_shot_details_item_report_clicked_to_report, params);
  }

  @Override
  protected final void trackMoreClicked(String feedItemId) {
    Analytics analytics = Analytics.getInstance();
    String projectId = Velsavio.getUserId();
    // getTitle() is null when no shot is set, and the HashMap stores that null as the title value.
    String title = getTitle();
    HashMap<String, String> params = new HashMap<>();
    params.put(analytics.getContext().getString(R.string.sa_event_data_feed_item_id), feedItemId);
    params.put(analytics.getContext().getString(R.string.sa_event_data_shot_title), title);
    params.put(analytics.getContext().getString(R.string.sa_event_data_project_id), Velsavio.getUserId());
    analytics.trackEventWithCategory(Analytics.TrackerType.APP_TRACKER, projectId, R.string.ga_action_shot_details,
        R.string.ga_label_shot_details_item_more_clicked,
        R.string.sa_event_type_shot_details_item_more_clicked, params);
  }

  /**
   * Forwards the like state to Analytics.trackFeedItemReport with the presenter's project id and
   * the item; no adapter state changes.
   */
  @Override
  public final void updateLikeState(boolean selected, VelsavioFeedItem item) {
    Analytics.getInstance()
        .trackFeedItemReport(
            presenter.getProjectId(), selected, item, 101);
  }

  /**
   * Header row view: carries out the presenter's view contract by setting text, visibility and
   * layout on the wrapper and its two text views, and holds the expanded flag that the adapter
   * toggles.
   */
  public static final class HeaderViewHolder extends RecyclerView.ViewHolder
      implements ShotDetailsContract.View2 {

    public final ViewGroup wrapper;
    public final TextView descriptionView;
    public final TextView hintView;
    private final String suffix;
    private final View.OnClickListener clickListener;
    /**
     * Wrapper height captured by showMoreHint and returned by getLineCount; 0 until showMoreHint
     * runs.
     */
    public int headerHeight;
    /**
     * Starts false, is toggled by ShotDetailAdapter.onClick, and is reported by isMeasured.
     */
    boolean expanded;
    /**
     * Set only by onValue and null until then; both bindText and the adapter's bindShot calls
     * dereference it.
     */
    ShotDetailsContract.Presenter presenter;

    HeaderViewHolder(View view, String suffix, View.OnClickListener listener) {
      super(view);
      this.suffix = suffix;
      this.clickListener = listener;
      wrapper = (ViewGroup) view.findViewById(R.id.shot_examples_parent_wrapper);
      descriptionView = (TextView) view.findViewById(R.id.shot_examples_description);
      hintView = (TextView) view.findViewById(R.id.shot_examples_hint);
      // Each text view stores this holder under its own id, which lets the adapter's shared
      // onClick find the holder from the clicked view.
      descriptionView.setTag(descriptionView.getId(), this);
      hintView.setTag(hintView.getId(), this);
    }

    @Override
    public final void setTitle(String title) {
      descriptionView.setText(title);
    }

    @Override
    public final void setSampleText(String sampleText) {
      hintView.setText(sampleText);
    }

    /**
     * Pins the wrapper's layout height to its current pixel height, replacing any wrap or match
     * setting, so the height stays fixed until the params change again.
     */
    @Override
    public final void resetLayout() {
      int height = wrapper.getHeight();
      RecyclerView.LayoutParams params =
          (RecyclerView.LayoutParams) wrapper.getLayoutParams();
      params.height = height;
      wrapper.setLayoutParams(params);
    }

    @Override
    public final void onValue(ShotDetailsContract.Presenter presenter) {
      this.presenter = (ShotDetailsContract.Presenter) presenter;
    }

    /**
     * Returns how many content widths the first measureLength characters span, rounded up: 450 px
     * of text in 200 px gives ceil(2.25) = 3. The int width is divided by a double, so the
     * division keeps its fraction.
     */
    @Override
    public final double measureWidth(String text, int measureLength) {
      Paint paint = descriptionView.getPaint();
      Rect bounds = new Rect();
      paint.getTextBounds(text, 0, measureLength, bounds);
      return Math.ceil(bounds.width() / availableWidth());
    }

    /**
     * Asks the presenter for text fitted to the available width with the suffix and hintHeight,
     * then gives the tail the theme's hint colour.
     */
    @Override
    public final void bindText(String text, TextView textView, int hintHeight) {
      try {
        String suffixedString =
            presenter.truncateWithSuffix(
                text, textView.getPaint(), availableWidth(), suffix, hintHeight);

        Spannable spannableString = new SpannableString(suffixedString);
        // The span starts one character into the suffix, so when the string ends with the suffix
        // the ellipsis keeps the normal colour; for example, suffix "… more" (6 chars) in "abc…
        // more" (9) colours indices 4 to 9.
        spannableString.setSpan(
            new ForegroundColorSpan(
                CaptureUtils.getThemeColor(
                    descriptionView.getContext().getTheme(), R.attr.com_velsavio_text_hint_color)),
            spannableString.length() - suffix.length() + 1,
            spannableString.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
      } catch (IllegalArgumentException e) {
        // On IllegalArgumentException the error is logged and the text view keeps whatever text it
        // had.
        LogUtils.errorWithCause(TAG, "Exception caught while getting spannable for text", e);
      }
    }

    /**
     * Measures the pixel width of the first maxLines characters of sample and casts it to int,
     * which drops the fraction.
     */
    @Override
    public final int measureTextLength(Paint paint, String sample, int maxLines) {
      return (int) paint.measureText(sample, 0, maxLines);
    }

    @Override
    public final void setDetailsVisible(boolean visible) {
      wrapper.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Content width of the wrapper minus its left and right padding; before layout it is 0 minus
     * that padding.
     */
    private double availableWidth() {
      return wrapper.getWidth() - wrapper.getPaddingLeft() - wrapper.getPaddingRight();
    }

    /**
     * This is where both text views get the adapter's listener, whose onClick toggles expansion.
     */
    @Override
    public final void showTitleOnly() {
      descriptionView.setOnClickListener(clickListener);
      hintView.setOnClickListener(clickListener);
    }

    @Override
    public final void setSampleVisible(boolean visible) {
      hintView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void setDescriptionVisible(boolean visible) {
      descriptionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns headerHeight, the wrapper height saved by showMoreHint, rather than a count of text
     * lines.
     */
    @Override
    public final int getLineCount() {
      return headerHeight;
    }

    @Override
    public final void showMoreHint() {
      headerHeight = wrapper.getHeight();
    }

    @Override
    public final TextView getDescriptionView() {
      return descriptionView;
    }

    @Override
    public final TextView getSampleView() {
      return hintView;
    }

    /**
     * Returns the expanded flag that the adapter's onClick toggles.
     */
    @Override
    public final boolean isMeasured() {
      return expanded;
    }
  }
}

/*
 * Backs the feed RecyclerView with a list of VelsavioFeedItem and reports feed interactions to
 * Analytics. setItems swaps the list in. It uses DiffUtil when rows are already shown and a full
 * refresh otherwise, and getItemCount and getFeedItem read that same list. Each row is inflated
 * from one layout into a FeedItemViewHolder that receives this adapter and the inherited
 * videoPlayer. Each track and open method builds a map keyed by string resources and sends one
 * APP_TRACKER event under the feed action.
 */
package io.velsavio.capture.sdk.feature.feed;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.feature.feeddiff.FeedItemDiffCallback;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.analytics.Analytics;
import io.velsavio.capture.sdk.util.analytics.Analytics.TrackerType;

import java.util.HashMap;
import java.util.List;

public final class FeedAdapter extends io.velsavio.capture.sdk.feature.feed3.FeedAdapter<FeedPresenter> implements View.OnClickListener
{
	/**
	 * Null until the first setItems call. getItemCount treats null as zero rows, while getFeedItem
	 * would throw.
	 */
	private List<VelsavioFeedItem> items;

	public FeedAdapter(Context context)
	{
		// initVideoPlayer must run here, before any holder is created, because onCreateViewHolder
		// hands videoPlayer to every holder.
		initVideoPlayer(context);
	}

	@Override
	public final long getItemId(int position)
	{
		// Every position reports the same id, 0.
		return 0;
	}

	@Override
	public final int getItemCount()
	{
		return items != null ? items.size() : 0;
	}

	public final boolean setItems(List<VelsavioFeedItem> newItems)
	{
		// hasNewItems is computed against the old list before it is replaced, and its result is
		// what the caller gets back. FeedFragment scrolls to the top when it is true.
		boolean hasNewItems = hasNewItems(newItems, items);

		// With rows already on screen, DiffUtil works out changes from the old list to the new
		// one. An empty or null old list takes the full-refresh branch instead.
		if (items != null  && items.size() > 0) {
			final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new FeedItemDiffCallback(this.items, newItems));
			// The list must be replaced before dispatchUpdatesTo. The notifications it sends make
			// RecyclerView read getItemCount and getFeedItem, which must already see the new list.
			this.items = newItems;
			result.dispatchUpdatesTo(this);
		}
		else {
			this.items = newItems;
			notifyDataSetChanged();
		}

		return hasNewItems;
	}

	@Override
	public final VelsavioFeedItem getFeedItem(int position)
	{
		// Throws if items is null or if position is outside 0 to size minus one.
		return items.get(position);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// attachToRoot is false because RecyclerView attaches the row itself.
		View view = LayoutInflater.from(parent.getContext())
								  .inflate(R.layout.listitem_velsavio_feed, parent, false);

		// The adapter fills two of the holder's parameters, and the shared videoPlayer set up in
		// the constructor goes to every holder.
		return new FeedItemViewHolder(view, this, this, videoPlayer);
	}

	@Override
	protected final void openAuthorProfile(String projectId, VelsavioFeedItem item)
	{
		Analytics analytics = Analytics.getInstance();
		// The null check comes before any read of item. The event's project id entry uses
		// Velsavio.getUserId(), while the category argument uses the projectId parameter.
		CaptureUtils.requireNonNullWithMessage(item, ".sendUserProfileInFeedEvent() - item cannot be null - returning");
		HashMap<String, String> params = new HashMap<>();
		params.put(analytics.getContext().getString(R.string.sa_event_data_feed_item_id), item.getFeedItemId());
		params.put(analytics.getContext().getString(R.string.sa_event_data_project_id), Velsavio.getUserId());
		params.put(analytics.getContext().getString(R.string.sa_event_data_upload_id), item.getUploadId());
		analytics.trackEventWithCategory(TrackerType.APP_TRACKER, projectId, R.string.ga_action_feed, R.string.ga_label_feed_item_name_clicked, R.string.sa_event_type_feed_item_name_clicked, params);
	}

	@Override
	protected final void trackVideoPlayed(String projectId, VelsavioFeedItem item)
	{
		Analytics analytics = Analytics.getInstance();
		HashMap<String, String> params = new HashMap<>();
		params.put(analytics.getContext().getString(R.string.sa_event_data_feed_item_id), item.getFeedItemId());
		params.put(analytics.getContext().getString(R.string.sa_event_data_project_id), projectId);
		params.put(analytics.getContext().getString(R.string.sa_event_data_upload_id), item.getUploadId());
		analytics.trackEventWithCategory(TrackerType.APP_TRACKER, projectId, R.string.ga_action_feed, R.string.ga_label_play, R.string.sa_event_type_feed_item_play_clicked, params);
	}

	@Override
	protected final void trackLike(String projectId, VelsavioFeedItem item)
	{
		Analytics analytics = Analytics.getInstance();
		// When item.isStarSet() is true the to-star event type is sent; otherwise the to-unstar
		// type is sent.
		int eventType = item.isStarSet() ? R.string.sa_event_type_feed_item_star_clicked_to_star :
				R.string.sa_event_type_feed_item_star_clicked_to_unstar;
		HashMap<String, String> params = new HashMap<>();
		params.put(analytics.getContext().getString(R.string.sa_event_data_feed_item_id), item.getFeedItemId());
		params.put(analytics.getContext().getString(R.string.sa_event_data_project_id), projectId);
		params.put(analytics.getContext().getString(R.string.sa_event_data_upload_id), item.getUploadId());
		analytics.trackEventWithCategory(TrackerType.APP_TRACKER, projectId, R.string.ga_action_feed, R.string.ga_label_starred, eventType, params);
	}

	@Override
	protected final void trackShare(String projectId, VelsavioFeedItem item)
	{
		Analytics analytics = Analytics.getInstance();
		HashMap<String, String> params = new HashMap<>();
		params.put(analytics.getContext().getString(R.string.sa_event_data_feed_item_id), item.getFeedItemId());
		params.put(analytics.getContext().getString(R.string.sa_event_data_project_id), projectId);
		params.put(analytics.getContext().getString(R.string.sa_event_data_upload_id), item.getUploadId());
		analytics.trackEventWithCategory(TrackerType.APP_TRACKER, projectId, R.string.ga_action_feed, R.string.ga_label_share, R.string.sa_event_type_feed_item_share_clicked, params);
	}

	@Override
	protected final void trackReport(String projectId, VelsavioFeedItem item)
	{
		Analytics analytics = Analytics.getInstance();
		HashMap<String, String> params = new HashMap<>();
		params.put(analytics.getContext().getString(R.string.sa_event_data_feed_item_id), item.getFeedItemId());
		params.put(analytics.getContext().getString(R.string.sa_event_data_project_id), projectId);
		params.put(analytics.getContext().getString(R.string.sa_event_data_upload_id), item.getUploadId());
		analytics.trackEventWithCategory(TrackerType.APP_TRACKER, projectId, R.string.ga_action_feed, R.string.ga_label_feed_item_report_clicked_to_report, R.string.sa_event_type_feed_item_report_clicked_to_report, params);
	}

	@Override
	protected final void trackMoreClicked(String feedItemId)
	{
		Analytics analytics = Analytics.getInstance();
		// Only the feed item id is available here, so the project id comes from
		// Velsavio.getUserId() and no upload id is sent.
		String projectId = Velsavio.getUserId();
		HashMap<String, String> params = new HashMap<>();
		params.put(analytics.getContext().getString(R.string.sa_event_data_feed_item_id), feedItemId);
		params.put(analytics.getContext().getString(R.string.sa_event_data_project_id), projectId);
		analytics.trackEventWithCategory(TrackerType.APP_TRACKER, projectId, R.string.ga_action_feed, R.string.ga_label_feed_item_more_clicked, R.string.sa_event_type_feed_item_more_clicked, params);
	}

	@Override
	public final void updateLikeState(boolean selected, VelsavioFeedItem item)
	{
		// Forwards to Analytics.trackFeedItemReport with the presenter's project id, the selected
		// flag, the item and the value 100.
		Analytics.getInstance().trackFeedItemReport(presenter.getProjectId(), selected, item, 100);
	}

	@Override
	protected final String getTitle()
	{
		// No title is supplied.
		return null;
	}
}

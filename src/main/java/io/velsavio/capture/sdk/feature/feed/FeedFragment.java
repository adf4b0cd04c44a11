/*
 * Shows the feed in a pull-to-refresh layout, creating one FeedAdapter and passing it each item
 * list. It scrolls back to the first row when an update brings new items, and swaps the list for
 * the empty view when asked to.
 */
package io.velsavio.capture.sdk.feature.feed;

import android.os.Bundle;
import android.view.View;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;

import java.util.List;

public class FeedFragment extends io.velsavio.capture.sdk.feature.feed3.FeedFragment<FeedContract.Presenter> implements FeedContract.View2
{
    public static final String TAG = FeedFragment.class.getSimpleName();

    private FeedAdapter adapter;

    public static FeedFragment newInstance()
    {
        return new FeedFragment();
    }

    @Override
    protected final int getLayoutId()
    {
        return R.layout.fragment_feed_pull_refresh;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected final io.velsavio.capture.sdk.feature.feed3.FeedAdapter createAdapter()
    {
        // The adapter is created once and reused, so repeated calls return the same instance.
        // updateFeedItems depends on this having run first.
        if (adapter == null)
            adapter = new FeedAdapter(getActivity());

        return adapter;
    }

    @Override
    protected final void updateFeedItems(final List<VelsavioFeedItem> feedItems) {
        // setItems returns true when the update holds new items, and only then is the list moved
        // back to the first row.
        if (adapter.setItems(feedItems)) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public final void showEmptyState() {
        // emptyListWrapper and recyclerView are inherited views. The empty view is shown and the
        // list removed from layout.
        emptyListWrapper.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}

/*
 * Runnable posted by FeedFragment.showLoading; it applies the refreshing flag captured at creation
 * to the fragment's swipeRefreshLayout when the post runs.
 */
package io.velsavio.capture.sdk.feature.feed3;

final class SetRefreshingRunnable implements Runnable {

    private final FeedFragment fragment;
    private final boolean refreshing;

    private SetRefreshingRunnable(FeedFragment fragment, boolean refreshing) {
        this.fragment = fragment;
        this.refreshing = refreshing;
    }

    /**
     * Factory that builds the runnable, since the constructor is private.
     */
    public static Runnable create(FeedFragment fragment, boolean refreshing) {
        return new SetRefreshingRunnable(fragment, refreshing);
    }

    @Override
    public void run() {
        fragment.swipeRefreshLayout.setRefreshing(refreshing);
    }
}

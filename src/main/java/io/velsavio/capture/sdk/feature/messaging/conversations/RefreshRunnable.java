/*
 * Runnable that sets the fragment's refresh spinner to a fixed state when run. showLoading posts
 * it so the change happens on the UI thread, through the package-private refreshLayout field.
 */
package io.velsavio.capture.sdk.feature.messaging.conversations;

final class RefreshRunnable implements Runnable {
  private final ConversationsFragment fragment;
  private final boolean refreshing;

  private RefreshRunnable(ConversationsFragment fragment, boolean refreshing) {
    this.fragment = fragment;
    this.refreshing = refreshing;
  }

  public static Runnable create(ConversationsFragment fragment, boolean refreshing) {
    return new RefreshRunnable(fragment, refreshing);
  }

  @Override public final void run() {
    fragment.refreshLayout.setRefreshing(refreshing);
  }
}

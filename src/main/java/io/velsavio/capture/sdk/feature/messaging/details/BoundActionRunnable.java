/*
 * Captures a fragment and a boolean at creation; each run passes both to the fragment's static
 * showRefreshing, so that call can be posted as a plain Runnable.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

final class BoundActionRunnable implements Runnable {
  private final boolean enabled;
  private final MessagingDetailsFragment target;

  /**
   * The only way to build one, since the constructor is private.
   */
  public static Runnable create(MessagingDetailsFragment paramMessagingDetailsFragment, boolean paramBoolean) {
    return new BoundActionRunnable(paramMessagingDetailsFragment, paramBoolean);
  }

  private BoundActionRunnable(MessagingDetailsFragment paramMessagingDetailsFragment, boolean paramBoolean) {
    this.target = paramMessagingDetailsFragment;
    this.enabled = paramBoolean;
  }

  @Override
  public final void run() {
    MessagingDetailsFragment.showRefreshing(this.target, this.enabled);
  }
}

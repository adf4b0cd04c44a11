/*
 * Defers a header bind: posted to the header wrapper, run() asks that header's presenter to bind
 * the adapter's shot item.
 */
package io.velsavio.capture.sdk.feature.shotdetail;

final class HeaderBindRunnable implements Runnable {
  private final ShotDetailAdapter adapter;
  private final ShotDetailAdapter.HeaderViewHolder header;

  private HeaderBindRunnable(ShotDetailAdapter adapter, ShotDetailAdapter.HeaderViewHolder header) {
    this.adapter = adapter;
    this.header = header;
  }

  public static Runnable create(
      ShotDetailAdapter adapter, ShotDetailAdapter.HeaderViewHolder header) {
    return new HeaderBindRunnable(adapter, header);
  }

  /**
   * adapter.shotItem is read when this runs, not when the runnable is created, so an update made
   * in between is the one bound.
   */
  @Override public void run() {
    header.presenter.bindShot(adapter.shotItem);
  }
}

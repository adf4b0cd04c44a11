/*
 * Connects UploaderFragment's view fields to views in its inflated layout by id, and clears them
 * again on unbind. ButterKnife.bind in onCreateView creates it with the fragment and its root
 * view, and the fragment keeps it as its Unbinder.
 */
package com.gartezo.velsavio.feature.uploader;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavio.hsbcnow.R;

public class UploaderFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it, and that is how a second unbind is detected.
   */
  private UploaderFragment target;

  public UploaderFragment_ViewBinding(UploaderFragment target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field when the id is missing from the
    // layout or has the wrong view type, so a layout change shows up at bind time.
    target.mUIStatusQueued = Utils.findRequiredViewAsType(source, R.id.header_text_queued_count, "field 'mUIStatusQueued'", TextView.class);
    target.mUIStatusInfo = Utils.findRequiredViewAsType(source, R.id.header_text_status_info, "field 'mUIStatusInfo'", TextView.class);
    target.mUIStatusMeta = Utils.findRequiredViewAsType(source, R.id.header_text_meta, "field 'mUIStatusMeta'", TextView.class);
    target.mUIUploadProgress = Utils.findRequiredViewAsType(source, R.id.header_progress, "field 'mUIUploadProgress'", ProgressBar.class);
    target.mUIStatusWrapper = Utils.findRequiredViewAsType(source, R.id.header_upload_status_wrapper, "field 'mUIStatusWrapper'", LinearLayout.class);
    // The separator and pause wrapper are plain View fields, so they are found without a type
    // check.
    target.mUIStatusSeparator = Utils.findRequiredView(source, R.id.header_text_separator, "field 'mUIStatusSeparator'");
    target.mUIPauseResumeButton = Utils.findRequiredViewAsType(source, R.id.header_pause_button, "field 'mUIPauseResumeButton'", ImageView.class);
    target.mUIPauseResumeButtonWrapper = Utils.findRequiredView(source, R.id.header_pause_wrapper, "field 'mUIPauseResumeButtonWrapper'");
  }

  @Override
  public final void unbind() {
    UploaderFragment target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the old view tree; UploaderFragment's
    // animation end callback tests mUIStatusMeta for null to notice this.
    target.mUIStatusQueued = null;
    target.mUIStatusInfo = null;
    target.mUIStatusMeta = null;
    target.mUIUploadProgress = null;
    target.mUIStatusWrapper = null;
    target.mUIStatusSeparator = null;
    target.mUIPauseResumeButton = null;
    target.mUIPauseResumeButtonWrapper = null;
  }
}

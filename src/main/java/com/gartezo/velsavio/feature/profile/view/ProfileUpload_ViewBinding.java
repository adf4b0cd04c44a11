/*
 * Binding class for ProfileUpload. The constructor finds the item's ten child views by id in a
 * source view and assigns them to the target's fields, and unbind nulls every one of them.
 */
package com.gartezo.velsavio.feature.profile.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavio.hsbcnow.R;

public class ProfileUpload_ViewBinding implements Unbinder {
  private ProfileUpload target;

  /**
   * The target is kept so that unbind can clear the same object later.
   */
  public ProfileUpload_ViewBinding(ProfileUpload target, View source) {
    this.target = target;

    target.itemBackground = Utils.findRequiredViewAsType(source, R.id.upload_item_background, "field 'itemBackground'", ImageView.class);
    // Fields declared as plain View, such as the overlay, use findRequiredView with no type check.
    // The typed fields use findRequiredViewAsType, which also checks the class.
    target.itemBackgroundOverlay = Utils.findRequiredView(source, R.id.upload_item_preview_transparent_overlay, "field 'itemBackgroundOverlay'");
    target.itemPreviewButton = Utils.findRequiredViewAsType(source, R.id.upload_item_preview_button, "field 'itemPreviewButton'", ImageView.class);
    // A missing id fails here with an exception naming the field, so a layout that drops a view
    // breaks at bind time rather than on first use.
    target.itemWrapperUploaded = Utils.findRequiredView(source, R.id.upload_item_wrapper, "field 'itemWrapperUploaded'");
    target.itemMoreButton = Utils.findRequiredViewAsType(source, R.id.upload_item_more, "field 'itemMoreButton'", ImageButton.class);
    target.itemFooterWrapper = Utils.findRequiredView(source, R.id.upload_footer_wrapper, "field 'itemFooterWrapper'");
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.upload_item_title, "field 'itemTitle'", TextView.class);
    target.itemStatus = Utils.findRequiredViewAsType(source, R.id.upload_item_status, "field 'itemStatus'", TextView.class);
    target.itemProgressBarQueued = Utils.findRequiredViewAsType(source, R.id.upload_item_queued_progress_bar, "field 'itemProgressBarQueued'", ProgressBar.class);
    target.itemProgressBarUploading = Utils.findRequiredViewAsType(source, R.id.upload_item_uploading_progress_bar, "field 'itemProgressBarUploading'", ProgressBar.class);
  }

  @Override
  public final void unbind() {
    ProfileUpload target = this.target;
    // Clearing the target first makes a second unbind throw, so double unbinding is caught instead
    // of repeating the nulling.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, so the item must not be driven through its setters after
    // unbind.
    target.itemBackground = null;
    target.itemBackgroundOverlay = null;
    target.itemPreviewButton = null;
    target.itemWrapperUploaded = null;
    target.itemMoreButton = null;
    target.itemFooterWrapper = null;
    target.itemTitle = null;
    target.itemStatus = null;
    target.itemProgressBarQueued = null;
    target.itemProgressBarUploading = null;
  }
}

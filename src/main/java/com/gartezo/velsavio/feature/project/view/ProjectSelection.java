/*
 * Compound list-item view: whichever of the three constructors runs, init inflates the
 * listitem_project layout into this LinearLayout. It then binds the account id, title and
 * thumbnail views to public fields for callers to fill.
 */
package com.gartezo.velsavio.feature.project.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velsavio.hsbcnow.R;

public class ProjectSelection
extends LinearLayout {
  @BindView(value = R.id.listitem_project_account_id)
  public TextView itemAccountId;
  @BindView(value = R.id.listitem_project_title)
  public TextView itemProjectTitle;
  @BindView(value = R.id.listitem_project_thumbnail)
  public ImageView itemThumbnail;

  public ProjectSelection(Context context) {
    super(context);
    this.init();
  }

  public ProjectSelection(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    this.init();
  }

  public ProjectSelection(Context context, AttributeSet attributeSet, int n) {
    super(context, attributeSet, n);
    this.init();
  }

  private void init() {
    // Passing this as root attaches the inflated children directly to this view. Binding has to
    // follow inflation, or the required-view lookups would not find the ids.
    this.inflate(this.getContext(), R.layout.listitem_project, this);
    ButterKnife.bind(this);
  }
}

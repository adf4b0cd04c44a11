/*
 * Grid item view for one upload, kept at a locked aspect ratio by its base layout. It inflates an
 * item layout, binds ten child views, and is driven by a presenter through the ProfileItemView
 * setters. Those setters switch child visibility, texts, progress-bar modes and the background
 * image, which Glide loads from a URL built from a string and which onAvatarLoaded cancels and
 * clears. setActionMenu opens a popup whose feed and share items call back into a
 * ProfileActionListener. A click listener set on this view goes to three of its children.
 */
package com.gartezo.velsavio.feature.profile.view;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velsavio.hsbcnow.R;
import com.gartezo.velsavio.feature.profile.ProfilePresenter;
import com.gartezo.velsavio.feature.profile.contract.ProfileItemContract;

import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.view.LockedAspectRatioLayout;

public class ProfileUpload extends LockedAspectRatioLayout implements ProfileItemContract.ProfileItemView {

    @BindView(R.id.upload_item_background)
    ImageView itemBackground;

    @BindView(R.id.upload_item_preview_transparent_overlay)
    View itemBackgroundOverlay;

    @BindView(R.id.upload_item_preview_button)
    ImageView itemPreviewButton;

    @BindView(R.id.upload_item_wrapper)
    View itemWrapperUploaded;

    @BindView(R.id.upload_item_more)
    ImageButton itemMoreButton;

    @BindView(R.id.upload_footer_wrapper)
    View itemFooterWrapper;

    @BindView(R.id.upload_item_title)
    TextView itemTitle;

    @BindView(R.id.upload_item_status)
    TextView itemStatus;

    @BindView(R.id.upload_item_queued_progress_bar)
    ProgressBar itemProgressBarQueued;

    @BindView(R.id.upload_item_uploading_progress_bar)
    ProgressBar itemProgressBarUploading;

    public ProfileUpload(Context context) {
        super(context);
        init();
    }

    public ProfileUpload(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflate into this view, then bind; binding needs the inflated children present, and both
     * constructors rely on this order.
     */
    private void init() {
        inflate(getContext(), R.layout.griditem_uploads, this);
        ButterKnife.bind(this);
    }

    @Override
    public final void onAvatarLoaded() {
        // Cancels any pending Glide load on the background before clearing it, so an earlier
        // request cannot fill the image in afterwards.
        Glide.clear(itemBackground);
        itemBackground.setImageDrawable(null);
    }

    @Override
    public void setTitle(final String title) {
        itemTitle.setText(title);
    }

    @Override
    public final void setSubtitle(final String projectName) {
        // The string is turned into a URL by CaptureUtils.toStaticUrl and loaded into the
        // background; the title text is left untouched.
        Glide.with(itemBackground.getContext())
                .load(CaptureUtils.toStaticUrl(projectName))
                .dontAnimate()
                .into(itemBackground);
    }


    @Override
    public final void setSelectable(boolean isCancelable) {
        // true selects the video preview selector and false the photo one, so the preview button's
        // drawable follows the flag.
        itemPreviewButton.setImageDrawable(itemPreviewButton.getContext().getResources().getDrawable(isCancelable ? R.drawable.preview_overlay_video_selector : R.drawable.preview_overlay_photo_selector));
    }

    @Override
    public final void setStatus(final int status) {
        // Starts as null so that any status other than -2 or -1 ends in setText(null), which
        // empties the label. For example, setStatus(-1) shows the uploading text, and setStatus(0)
        // shows nothing.
        String btnText = null;
        switch (status) {
            case -2:
                btnText = itemStatus.getContext().getString(R.string.velsavio_status_upload_queued);
                break;
            case -1:
                btnText = itemStatus.getContext().getString(R.string.velsavio_status_upload_uploading);
                break;
            default:
                //do nothing
        }
        itemStatus.setText(btnText);
    }

    @Override
    public final void setDeletable(boolean visible) {
        // Controls only whether the status label is shown; its text is set separately by
        // setStatus.
        itemStatus.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public final void setActionMenu(boolean isViewable, final ProfilePresenter.ProfileActionListener listener) {
        // A new popup, anchored to the more button, is built on every call; none is kept between
        // calls.
        final PopupMenu popupMenu = new PopupMenu(itemMoreButton.getContext(), itemMoreButton);
        popupMenu.getMenuInflater().inflate(R.menu.uploads_more_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            // The allow-feed item reports its checked state as it is at click time. This handler
            // does not toggle it, so the value sent is the one set from isViewable.
            if (menuItem.getItemId() == R.id.upload_allow_feed) {
                listener.onFeedResult(menuItem.isChecked());
            } else if (menuItem.getItemId() == R.id.upload_share) {
                listener.onShareSelected();
            }
            // Returns true for every item, marking the click as handled even for ids matched by
            // neither branch.
            return true;
        });
        // The checked state is set after the listener and before show, so the menu opens already
        // reflecting isViewable.
        popupMenu.getMenu().findItem(R.id.upload_allow_feed).setChecked(isViewable);
        popupMenu.show();
    }

    /**
     * Flips the given item's checked state; it is independent of any popup this view builds.
     */
    public void setItemChecked(final MenuItem menuItem) {
        menuItem.setChecked(!menuItem.isChecked());
    }


    @Override
    public final void showRetry() {
        // The queued and uploading bars are kept mutually exclusive here and in showUploading: one
        // visible, the other GONE.
        itemProgressBarQueued.setVisibility(VISIBLE);
        itemProgressBarUploading.setVisibility(GONE);
    }

    @Override
    public final void showUploading() {
        itemProgressBarQueued.setVisibility(GONE);
        itemProgressBarUploading.setVisibility(VISIBLE);
    }

    @Override
    public final void hideActions() {
        // Besides hiding both bars, this returns the queued bar to determinate mode, undoing any
        // setProgressBarType(true).
        itemProgressBarQueued.setVisibility(GONE);
        itemProgressBarUploading.setVisibility(GONE);
        itemProgressBarQueued.setIndeterminate(false);
    }

    @Override
    public final void setCancelable(boolean isCancelable) {
        // Shows or hides the whole footer wrapper.
        itemFooterWrapper.setVisibility(isCancelable ? VISIBLE : GONE);
    }

    @Override
    public final void setShareable(boolean shareable) {
        // Shows or hides only the title text.
        itemTitle.setVisibility(shareable ? VISIBLE : GONE);
    }

    @Override
    public final void setProgressVisible(boolean showProgress) {
        // The overlay and the uploaded wrapper always take opposite states: true shows the overlay
        // and removes the wrapper, false does the reverse.
        itemBackgroundOverlay.setVisibility(showProgress ? VISIBLE : GONE);
        itemWrapperUploaded.setVisibility(showProgress ? GONE : VISIBLE);
    }

    @Override
    public void setProgressBarType(boolean showQueued) {
        // Changes only the queued bar's mode; whether the bar is visible is decided by showRetry,
        // showUploading and hideActions.
        itemProgressBarQueued.setIndeterminate(showQueued);
    }
    @Override
    public void setOnClickListener(final OnClickListener onClickListener) {
        // The same listener goes to the more button, the preview button and the background. The
        // handler must tell them apart by the View it receives, and must call setActionMenu itself
        // to open the menu.
        itemMoreButton.setOnClickListener(onClickListener);
        itemPreviewButton.setOnClickListener(onClickListener);
        itemBackground.setOnClickListener(onClickListener);
    }
}

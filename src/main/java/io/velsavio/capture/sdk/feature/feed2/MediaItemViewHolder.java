/*
 * Adds like, share and more footer controls to the video row, sending clicks on each button and on
 * its surrounding wrapper to one shared listener. Each of those views is also tagged with this
 * holder under its own id, so the listener can get back to the row from whichever view was
 * clicked.
 */
package io.velsavio.capture.sdk.feature.feed2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.feature.videoplayer.player.ControllablePlayer;
import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;

public class MediaItemViewHolder extends VideoViewHolder {

    public LinearLayout moreWrapper;
    protected ImageView likeButton;
    protected LinearLayout likeWrapper;
    protected ImageView shareButton;
    protected LinearLayout shareWrapper;
    protected ImageView moreButton;

    public MediaItemViewHolder(final View itemView, final View.OnClickListener buttonListener,
                        final VideoPlayerLayout.OnControlClickListener controlListener,
                        final ControllablePlayer player) {
        // The base constructor binds the video player first, so the item layout needs
        // feed_item_video_player as well.
        super(itemView, controlListener, player);
        likeButton = itemView.findViewById(R.id.velsavio_media_item_footer_like_btn);
        likeWrapper = itemView.findViewById(R.id.velsavio_media_item_footer_like_wrapper);
        moreButton = itemView.findViewById(R.id.velsavio_media_item_footer_more_btn);
        moreWrapper = itemView.findViewById(R.id.velsavio_media_item_footer_more_wrapper);
        shareButton = itemView.findViewById(R.id.velsavio_media_item_footer_share_btn);
        shareWrapper = itemView.findViewById(R.id.velsavio_media_item_footer_share_wrapper);

        // A layout may leave a control out; only the button is null-checked, so whenever a button
        // exists its wrapper must exist too.
        if (likeButton != null) {
            likeButton.setOnClickListener(buttonListener);
            likeWrapper.setOnClickListener(buttonListener);
            // Keyed by the view's own id, so getTag(v.getId()) on the clicked view returns this
            // holder.
            likeButton.setTag(likeButton.getId(), this);
            likeWrapper.setTag(likeWrapper.getId(), this);
        }

        if (moreButton != null) {
            moreButton.setOnClickListener(buttonListener);
            moreWrapper.setOnClickListener(buttonListener);
            moreButton.setTag(moreButton.getId(), this);
            moreWrapper.setTag(moreWrapper.getId(), this);
        }

        if (shareButton != null) {
            shareButton.setOnClickListener(buttonListener);
            shareWrapper.setOnClickListener(buttonListener);
            shareButton.setTag(shareButton.getId(), this);
            shareWrapper.setTag(shareWrapper.getId(), this);
        }
    }
}

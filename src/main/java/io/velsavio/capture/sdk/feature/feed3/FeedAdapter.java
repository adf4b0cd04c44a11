/*
 * Base RecyclerView adapter for a feed of media items. Subclasses supply items by position and the
 * tracking and navigation hooks; binding and click routing happen here. Each bind hands the
 * holder, item, position and item count to the presenter, which then drives the holder through the
 * FeedItemView methods. Footer and author taps arrive in onClick and video controls in
 * onControlClick. Both look up the holder stored as a tag on the tapped view, fetch the item at
 * its adapter position, call the matching tracking hook and then the presenter. initVideoPlayer
 * sets the context and the shared player, so it must run before a more-menu tap or any use of
 * getCurrentPosition.
 */
package io.velsavio.capture.sdk.feature.feed3;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.feature.feed2.BaseFeedAdapter;
import io.velsavio.capture.sdk.feature.feed2.MediaItemViewHolder;
import io.velsavio.capture.sdk.feature.videoplayer.controller.VideoPlayerController;
import io.velsavio.capture.sdk.feature.videoplayer.player.ControllablePlayer;
import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;
import io.velsavio.capture.sdk.toolbar.CollapseListener;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.List;

/**
 * P is the presenter type. Subclasses must assign presenter before binding, because
 * onBindViewHolder calls it without a null check, while the click paths skip their presenter work
 * when it is null.
 */
public abstract class FeedAdapter<P extends FeedContract.FeedItemPresenter<?>>
        extends BaseFeedAdapter
        implements View.OnClickListener, VideoPlayerLayout.OnControlClickListener {

    private static final String TAG = FeedAdapter.class.getSimpleName();

    /**
     * Set only by initVideoPlayer. The more-menu popup and its report title read it, so it must be
     * set before the first more-menu tap.
     */
    private Context context;

    protected P presenter;

    /**
     * One player for the whole adapter, created in initVideoPlayer and returned by
     * getCurrentPosition.
     */
    protected ControllablePlayer videoPlayer;

    // prevents rapid taps
    private long lastClickTime;

    /**
     * Stores the context and creates a new VideoPlayerController. Calling it again replaces the
     * player reference held here.
     */
    protected final void initVideoPlayer(Context context) {
        this.context = context;
        videoPlayer = new VideoPlayerController(context);
    }

    /**
     * Returns the shared player, not a position. It is null until initVideoPlayer has run.
     */
    @Override
    public final ControllablePlayer getCurrentPosition() {
        return this.videoPlayer;
    }

    /**
     * Maps an adapter position to its item. The click paths check the result for null before
     * tracking, so a subclass may return null for a position.
     */
    public abstract VelsavioFeedItem getFeedItem(int adapterPosition);

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is fully delegated, and the holder is cast to FeedItemView, so every holder this
        // adapter creates must implement that interface.
        VelsavioFeedItem feedItem = getFeedItem(position);
        presenter.bindItem((FeedContract.FeedItemView) holder, feedItem, position, getItemCount());
    }

    @Override
    public void onClick(View view) {
        // Ensure RecyclerView is not is limbo, reporting -1
        FeedItemViewHolder holder = (FeedItemViewHolder) view.getTag(view.getId());
        // Holders are stored as tags keyed by the tapped view's own id, as the holder constructor
        // does for the author views. Any view routed to this listener needs such a tag.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            Log.e(TAG, ".onClick() - recycler view is not ready and reporting adapter position -1");
            return;
        }

        // The wrapper id and the button id both count, so a tap on either area gets the same like
        // handling.
        boolean isLike = view.getId() == R.id.velsavio_media_item_footer_like_wrapper ||
                view.getId() == R.id.velsavio_media_item_footer_like_btn;

        if (isLike) {
            final int position = holder.getAdapterPosition();
            // A like is dropped if it comes within 200 ms of the last accepted one. For example,
            // with the last accepted like at 1000 ms, a tap at 1150 gives 150 < 200 and returns,
            // while a tap at 1250 goes through and becomes the new reference. Only like taps read
            // or update lastClickTime.
            if ((System.currentTimeMillis() - lastClickTime) < 200) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            // Tracking is skipped for a null item, but the presenter is still called with whatever
            // getFeedItem returned.
            if (presenter != null && position != RecyclerView.NO_POSITION) {
                VelsavioFeedItem feedItem = getFeedItem(position);
                if (feedItem != null) {
                    trackLike(Velsavio.getUserId(), feedItem);
                }

                presenter.onStarClicked(holder, feedItem);
            }
            return;
        }

        boolean isMore = view.getId() == R.id.velsavio_media_item_footer_more_wrapper ||
                view.getId() == R.id.velsavio_media_item_footer_more_btn;

        if (isMore) {
            final int position = holder.getAdapterPosition();

            // The popup is anchored to the holder's more-wrapper, not the tapped view, so wrapper
            // taps and button taps open it in the same place.
            LinearLayout anchorView = holder.moreWrapper;

            final PopupMenu popup = new PopupMenu(context, anchorView);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.feed_more_menu, popup.getMenu());

            // The lambda captures the position from when the menu opened and looks the item up
            // again only when Report is chosen. Returning true marks every menu click as handled.
            popup.setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getItemId() == R.id.feed_menu_button_report) {

                    if (presenter != null && position != RecyclerView.NO_POSITION) {
                        VelsavioFeedItem feedItem = getFeedItem(position);

                        if (feedItem != null) {
                            trackReport(Velsavio.getUserId(), feedItem);
                        }

                        presenter.onReportClicked(feedItem);
                    }
                }

                return true;
            });

            VelsavioFeedItem feedItem = getFeedItem(position);
            // Only non-video items get the photo-specific report title and a more-click tracking
            // call with the item id. Video items keep the menu's default title and are not tracked
            // here.
            if (feedItem != null && !isVideoItem(feedItem)) {
                // photo
                MenuItem reportItem = popup.getMenu().findItem(R.id.feed_menu_button_report);
                reportItem.setTitle(context.getString(R.string.feed_menu_button_report_photo));

                Velsavio.getUserId();
                String feedItemId = feedItem.getFeedItemId();

                getTitle();
                trackMoreClicked(feedItemId);
            }

            popup.show();

            return;
        }

        boolean isShare = view.getId() == R.id.velsavio_media_item_footer_share_wrapper ||
                view.getId() == R.id.velsavio_media_item_footer_share_btn;

        if (isShare) {
            final int position = holder.getAdapterPosition();

            // Share taps track the share for a non-null item and then forward to
            // presenter.onClipClicked.
            if (presenter != null && position != RecyclerView.NO_POSITION) {
                VelsavioFeedItem feedItem = getFeedItem(position);

                if (feedItem != null) {
                    trackShare(Velsavio.getUserId(), feedItem);
                }

                presenter.onClipClicked(feedItem);
            }
            return;
        }

        boolean isAvatar = view.getId() == R.id.feed_item_author_avatar ||
                view.getId() == R.id.feed_item_author_avatar_initials ||
                view.getId() == R.id.feed_item_author_name;

        // Taps on the author avatar, initials or name open the author's profile. Unlike the other
        // branches, no presenter method is called, but the presenter must still be non-null.
        if (isAvatar) {
            final int position = holder.getAdapterPosition();

            if (presenter != null && position != RecyclerView.NO_POSITION) {
                VelsavioFeedItem feedItem = getFeedItem(position);
                if (feedItem != null) {
                    openAuthorProfile(Velsavio.getUserId(), feedItem);
                }
            }
        }
    }

    /**
     * Handles three cases. A fullscreen control on a video item hands the URLs and the current
     * playback time to the presenter. A preview control on a video item with a non-null layout
     * plays inline. Any other preview control, such as one on a photo item, counts as an item tap.
     */
    @Override
    public final void onControlClick(View v, VideoPlayerLayout view) {
        // Ensure RecyclerView is not is limbo, reporting -1
        FeedItemViewHolder holder = (FeedItemViewHolder) v.getTag(v.getId());
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            Log.e(TAG, ".onClick() - recycler view is not ready and reporting adapter position -1");
            return;
        }

        VelsavioFeedItem item = getFeedItem(holder.getAdapterPosition());

        if (isFullscreenControl(v) && isVideoItem(item)) {
            long lastKnownPlaybackTime = holder.videoPlayer.getCurrentPlaybackTime();
            // Only a null streamable URL falls back to the viewable URL; an empty string is used
            // as is.
            String url = item.getStreamableUrl() != null
                    ? item.getStreamableUrl() : item.getViewableUrl();
            String previewUrl = item.getThumbnailUrl();
            if (presenter != null) {
                presenter.onVideoClicked(url, previewUrl, lastKnownPlaybackTime);
            }
        } else if (isPreviewControl(v) && isVideoItem(item) && view != null) {
            if (!holder.videoPlayer.playWhenReady) {
                // Trigger analytics event - only when starting a video that wasn't playing
                onItemTapped(holder.getAdapterPosition());
            }

            // Play the streamable URL directly when there is one, otherwise request a preview
            if (item.getStreamableUrl() != null) {
                holder.playVideo(Uri.parse(item.getStreamableUrl()), isPreviewButton(v));
            } else {
                // Without a streamable URL, the holder asks for a preview of the viewable URL
                // using the tapped layout.
                holder.onPreviewRequested(item.getViewableUrl(), view, isPreviewButton(v));
            }
        } else if (isPreviewControl(v)) {
            onItemTapped(holder.getAdapterPosition());
        }
    }

    /**
     * Shared by both preview paths. It tracks a play for a non-null item, then reports the item to
     * the presenter through onPhotoClicked, for video items as well as photos.
     */
    private void onItemTapped(int position) {
        if (presenter != null && position != RecyclerView.NO_POSITION) {
            VelsavioFeedItem feedItem = getFeedItem(position);
            if (feedItem != null) {
                trackVideoPlayed(Velsavio.getUserId(), feedItem);
            }

            presenter.onPhotoClicked(feedItem);
        }
    }

    /**
     * True only when both lists are non-empty and the new one is longer. For example, 10 new and 8
     * old gives true, while 8 new and 10 old gives false.
     */
    protected static boolean hasNewItems(List<VelsavioFeedItem> newList, List<VelsavioFeedItem> oldList) {
        return !CaptureUtils.isCollectionEmpty(newList) && !CaptureUtils.isCollectionEmpty(oldList) &&
                newList.size() > oldList.size();
    }

    /**
     * Called only for non-video items, when the more menu opens.
     */
    protected abstract void trackMoreClicked(String feedItemId);

    protected abstract void openAuthorProfile(String userId, VelsavioFeedItem feedItem);

    /**
     * Public so callers outside the adapter can update the like state; nothing in this class calls
     * it.
     */
    public abstract void updateLikeState(boolean should, VelsavioFeedItem feedItem);

    protected abstract void trackVideoPlayed(String userId, VelsavioFeedItem feedItem);

    protected abstract String getTitle();

    /**
     * Each tracking hook runs only for a non-null item, and always before the matching presenter
     * call.
     */
    protected abstract void trackLike(String userId, VelsavioFeedItem feedItem);

    protected abstract void trackShare(String userId, VelsavioFeedItem feedItem);

    protected abstract void trackReport(String userId, VelsavioFeedItem feedItem);

    /**
     * Row holder that implements the item view contract, so the presenter can set text, visibility
     * and images. The footer like, more and share views and the video player are inherited from
     * MediaItemViewHolder.
     */
    public static final class FeedItemViewHolder
            extends MediaItemViewHolder
            implements FeedContract.FeedItemView {

        private final LinearLayout wrapper;
        private final LinearLayout starsWrapper;
        private final TextView starsText;
        private final TextView authorName;
        private final ImageView authorAvatar;
        private final TextView authorAvatarInitials;
        private final ImageView starsImage;
        private final TextView caption;
        private final View firstItemHeader;

        /**
         * listener handles footer and author taps, and listener1 handles video controls. The
         * author views are wired here with this holder as a tag under their own id, which is the
         * key that FeedAdapter.onClick reads. Every looked-up view must exist in the row layout,
         * because the author views are used right away.
         */
        public FeedItemViewHolder(
                View itemView,
                View.OnClickListener listener,
                VideoPlayerLayout.OnControlClickListener listener1,
                ControllablePlayer player) {
            super(itemView, listener, listener1, player);
            wrapper = (LinearLayout) itemView.findViewById(R.id.feed_item_wrapper);
            starsWrapper = (LinearLayout) itemView.findViewById(R.id.feed_item_stars_wrapper);
            starsText = (TextView) itemView.findViewById(R.id.feed_item_stars);
            authorName = (TextView) itemView.findViewById(R.id.feed_item_author_name);
            authorAvatar = (ImageView) itemView.findViewById(R.id.feed_item_author_avatar);
            authorAvatarInitials = (TextView) itemView.findViewById(R.id.feed_item_author_avatar_initials);
            starsImage = (ImageView) itemView.findViewById(R.id.feed_item_stars_image);
            caption = (TextView) itemView.findViewById(R.id.feed_item_caption);
            firstItemHeader = itemView.findViewById(R.id.feed_item_first_item_header_wrapper);

            authorAvatar.setOnClickListener(listener);
            authorAvatarInitials.setOnClickListener(listener);
            authorName.setOnClickListener(listener);
            authorAvatar.setTag(authorAvatar.getId(), this);
            authorAvatarInitials.setTag(authorAvatarInitials.getId(), this);
            authorName.setTag(authorName.getId(), this);
        }

        @Override
        public final void clearAvatar() {
            // Clearing the Glide request first keeps a pending load from setting a bitmap after
            // the avatar has been cleared, for example when the row is recycled.
            Glide.clear(authorAvatar);
            authorAvatar.setImageDrawable(null);
        }

        @Override
        public final void setupInListControls(boolean isVideoType) {
            // Skipped when the row has no player.
            if (videoPlayer != null) {
                videoPlayer.setupInListControlsForType(isVideoType);
            }
        }

        @Override
        public final void setAuthorName(String name) {
            authorName.setText(name);
        }

        @Override
        public final void hideAuthorName() {
            // Shows the unknown-user string instead of hiding the view.
            authorName.setText(authorName.getContext().getString(R.string.unknown_user));
        }

        @Override
        public final void setReportVisible(boolean shouldShow) {
            moreWrapper.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }

        @Override
        public final void setAvatarInitials(String toLowerCase) {
            authorAvatarInitials.setVisibility(View.VISIBLE);
            authorAvatarInitials.setText(toLowerCase);
        }

        @Override
        public final void showAuthorAvatar() {
            authorAvatarInitials.setVisibility(View.GONE);
        }

        @Override
        public final void loadAvatar(String url, CollapseListener listener1) {
            // Loads url as a bitmap with a placeholder and no animation. listener1 gets
            // onCollapsed(false) on failure and onCollapsed(true) on success. Both callbacks
            // return false, so Glide's default handling still runs and the target receives the
            // bitmap or the error.
            Glide.with(authorAvatar.getContext())
                    .load(url)
                    .asBitmap()
                    .placeholder(R.drawable.background_messaging_avatar_inactive)
                    .dontAnimate()
                    .listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                            listener1.onCollapsed(false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            listener1.onCollapsed(true);
                            return false;
                        }
                    })
                    // Custom target that wraps the loaded bitmap in a drawable before showing it
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(authorAvatar) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            android.support.v4.graphics.drawable.RoundedBitmapDrawable circularBitmapDrawable =
                                    android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(authorAvatar.getContext().getResources(), resource);
                            // setCircular crops the drawable to a circle, so the avatar shows
                            // round.
                            circularBitmapDrawable.setCircular(true);
                            authorAvatar.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }

        @Override
        public final void setFavouriteCount(int numberOfLikes) {
            // The text is updated only for a positive count. For zero or less, the old text stays
            // but the whole wrapper is hidden. For example, 3 picks the plural form for 3 and
            // passes 3 as the format argument.
            if (numberOfLikes > 0) {
                starsText.setText(starsText.getContext()
                        .getResources()
                        .getQuantityString(R.plurals.velsavio_likes, numberOfLikes, numberOfLikes));
            }

            starsWrapper.setVisibility(numberOfLikes > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public final void setTitle(String text) {
            caption.setText(text);
            // A blank caption hides the view instead of showing empty text.
            caption.setVisibility(CaptureUtils.isBlank(text) ? View.GONE : View.VISIBLE);
        }

        @Override
        public final void setThumbnail(String feedItemUserId) {
            // Uses the application context, not the row's context, and passes feedItemUserId to
            // loadThumbnail unchanged.
            Context context = wrapper.getContext().getApplicationContext();
            if (videoPlayer != null) {
                videoPlayer.loadThumbnail(context, feedItemUserId);
            }
        }

        @Override
        public final void setStarred(boolean like) {
            // The like button shows its state through the activated flag.
            likeButton.setActivated(like);
        }

        @Override
        public final void setBottomPadding(int paddingBottom) {
            Context context = wrapper.getContext();
            // The value is in dp and is converted to pixels; the left, top and right padding are
            // reset to 0.
            wrapper.setPadding(0, 0, 0,
                    (int) CaptureUtils.dpToPx(paddingBottom, context));
        }

        @Override
        public final void setAvatarImage(String url) {
            CaptureUtils.applyPlaceholderColor(authorAvatar, url, authorAvatar.getContext());
        }

        @Override
        public final void bindComplete() {
            // Reads the author name's current text for its content description, so it belongs
            // after setAuthorName or hideAuthorName in a bind. The icons and avatar views are
            // removed from accessibility.
            CaptureUtils.disableAccessibility(starsImage);

            CaptureUtils.disableAccessibility(likeButton);
            CaptureUtils.disableAccessibility(moreButton);
            CaptureUtils.disableAccessibility(shareButton);

            CaptureUtils.disableAccessibility(authorAvatar);
            CaptureUtils.disableAccessibility(authorAvatarInitials);

            authorName.setContentDescription(
                    String.format(authorName.getContext().getString(R.string.accessibility_feed_author_name),
                            authorName.getText()));
        }

        @Override
        public final void hideExtras() {
            // Hides only the like wrapper; the other footer areas are unchanged.
            likeWrapper.setVisibility(View.GONE);
        }

        @Override
        public final void setFirstItemHeaderVisible(boolean shouldShow) {
            firstItemHeader.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }

        /**
         * INVISIBLE keeps the share area's layout space while sharing is off, so the row does not
         * shift.
         */
        @Override
        public final void setShareable(boolean isPlaying) {
            shareWrapper.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);
        }
    }
}

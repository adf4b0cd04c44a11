/*
 * Feeds a message thread into a RecyclerView, choosing an incoming or outgoing row for each
 * message and handing all row binding to the presenter through the holders' view interfaces. The
 * fragment assigns the messages list and the presenter field directly, and binding needs the
 * presenter in place. Incoming rows host one VideoPlayerLayout per attachment, and all of them
 * share the adapter's single VideoPlayerController. Each attachment control carries a TimeRange
 * tag keyed by its own view id, whose start is the message index and end the attachment index, so
 * onControlClick can find the message and attachment behind a click and route it to share or
 * playback.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.json.Attachment;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.feature.feed2.BaseFeedAdapter;
import io.velsavio.capture.sdk.feature.messaging.TimeRange;
import io.velsavio.capture.sdk.feature.messaging.details.MessageDetailsContract.MessageDetailsPresenter;
import io.velsavio.capture.sdk.feature.videoplayer.player.ControllablePlayer;
import io.velsavio.capture.sdk.feature.videoplayer.controller.VideoPlayerController;
import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class MessagesAdapter extends BaseFeedAdapter implements VideoPlayerLayout.OnControlClickListener {

    /**
     * Used as the log prefix for the error paths in onControlClick.
     */
    static final String TAG = MessagesAdapter.class.getSimpleName();


    /* presenter */
    MessageDetailsPresenter presenter;


    /* data */
    List<VelsavioMessage> messages;


    /* data source (videos) */
    private final VideoPlayerController videoPlayerHelper;


    /* injected */
    private final Logger logger;
    /**
     * Used during binding, through its application context, to format relative timestamps.
     */
    private Context context;


    /**
     * Fails fast on a null context or logger, then creates the one video controller that every
     * incoming holder made by this adapter is given.
     */
    public MessagesAdapter(Context context, Logger logger) {
        super();
        this.context = CaptureUtils.requireNonNullWithMessage(context, "context cannot be null");
        this.logger = CaptureUtils.requireNonNullWithMessage(logger, "logger cannot be null");
        this.videoPlayerHelper = new VideoPlayerController(this.context);
    }

    /**
     * Get VideoPlayerHelper
     *
     */
    @Override
    public final ControllablePlayer getCurrentPosition() {
        // Hands out the same controller instance that each IncomingViewHolder and its players were
        // given.
        return this.videoPlayerHelper;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder viewHolder;

        // Type 1000 gets the incoming layout; any other type, in practice 1001, gets the outgoing
        // layout, so these values must stay in step with getItemViewType.
        if(viewType == 1000) {
            // incoming
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_velsavio_message_incoming, parent, false);
            // Incoming rows take the shared controller so addPlayer can attach each new player to
            // it.
            viewHolder = new IncomingViewHolder(view, this.videoPlayerHelper);
        } else {
            // outgoing
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_velsavio_message_outgoing, parent, false);
            viewHolder = new OutgoingViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public final int getItemViewType(int position) {
        // Outgoing messages map to 1001 and all others to 1000; onCreateViewHolder and
        // onBindViewHolder switch on exactly these two values.
        return messages.get(position).isOutgoing() ? 1001 : 1000;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        VelsavioMessage message = messages.get(position);
        long timestamp = message.getNormalisedTimestamp();
        String timestampString = "";
        // A zero timestamp leaves the label empty instead of being formatted; any other value
        // becomes relative text.
        if(timestamp != 0) {
            timestampString = CaptureUtils.formatRelativeTime(timestamp, context.getApplicationContext());
        }

        // Switches on the holder's type rather than the message, so each cast below matches the
        // holder class created for that type: 1000 is IncomingViewHolder (AttachmentView) and 1001
        // is OutgoingViewHolder (SelectionView).
        switch (holder.getItemViewType()) {

            case 1000: {
                // The adapter passes itself as the control listener so attachment clicks come back
                // to onControlClick; presenter must already be assigned by the fragment or this
                // call throws.
                presenter.bindAttachments((MessageDetailsContract.AttachmentView) holder, messages, message, timestampString, this, position);
                break;
            }

            case 1001: {
                presenter.bindMessage((MessageDetailsContract.SelectionView) holder, messages, message, timestampString, position);
                break;
            }

            // Not reached, since getItemViewType only yields 1000 or 1001.
            default: {
                // no implementation
            }
        }
    }

    @Override
    public final int getItemCount() {
        // Reports zero until the fragment first assigns messages, so the adapter can be attached
        // to the RecyclerView before any data arrives.
        return messages != null ? messages.size() : 0;
    }


    /*

        methods on click of video player controls

     */

    @Override
    public final void onControlClick(View view, VideoPlayerLayout videoPlayerLayout) {

        // The tag is stored under the view's own id by addShareButton or the player layout. For
        // example, start 3 and end 1 select the second attachment of the message at index 3 of the
        // current list.
        TimeRange timeRange = (TimeRange) view.getTag(view.getId());
        VelsavioMessage currentItem = messages.get(timeRange.start);
        List<Attachment> attachments = currentItem.getAttachments();

        // A message without an attachment list only logs an error, because none of its controls
        // should have been clickable.
        if(attachments != null) {

            Attachment attachment = attachments.get(timeRange.end);

            // Either share view goes to the presenter's share handling whether or not a layout was
            // passed; this is the only branch the two plain click listeners can reach.
            if(view.getId() == R.id.message_attachment_share_btn
                    || view.getId() == R.id.message_attachment_share_btn_wrapper) {

                presenter.onAttachmentClick(currentItem, attachment);

            } else if(videoPlayerLayout != null) {

                // Every other control needs its player layout; the three flags come from inherited
                // helpers that classify the clicked control.
                presenter.onAttachmentPlay(
                        timeRange,
                        videoPlayerLayout,
                        currentItem,
                        attachment,
                        isFullscreenControl(view),
                        isPreviewControl(view),
                        isPreviewButton(view)
                );

            } else {
                // A non-share control arriving without its layout is only logged and otherwise
                // ignored.
                logger.error(TAG, ".onVideoPlayerClicked() - video player layout was null - unexpected");
            }

        } else {
            logger.error(TAG, ".onVideoPlayerClicked() - error getting the attachment list - this item was not supposed to be clicked");
        }
    }


    /*

        view holders

    */

    /**
     * ViewHolder for base messages
     *
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder implements MessageDetailsContract.BaseView {

		/**
		 * Row container; setAlignment pads its bottom, and OutgoingViewHolder takes its context
		 * for string lookups.
		 */
		View itemWrapper;
		private TextView messageText;
		/**
		 * Package-visible so OutgoingViewHolder can place its status icon beside this text.
		 */
		TextView timestampText;

        private View newSeparator;

        /**
         * Constructor.
         */
        public BaseViewHolder(View itemView) {
            // Each id looked up here must exist in both row layouts, or the setters that use the
            // missing view will fail.
            super(itemView);

            // views
            itemWrapper = itemView.findViewById(R.id.message_item_wrapper);
            messageText = (TextView) itemView.findViewById(R.id.message_text);
            timestampText = (TextView) itemView.findViewById(R.id.message_timestamp);
            newSeparator = itemView.findViewById(R.id.message_new_separator);
        }

		@Override
		public final void setBody(String body) {
			messageText.setText(body);
		}

		@Override
		public final void setSenderName(String senderName) {
			timestampText.setText(senderName);
		}

        @Override
        public final void setAlignment(int padding) {
            // The value is in dp and becomes bottom padding only, with left, top and right set to
            // zero; for example, 8 yields 8dp converted to pixels for the current density.
            itemWrapper.setPadding(0, 0, 0, (int) CaptureUtils.dpToPx(padding, itemWrapper.getContext()));
        }

        @Override
        public final void setHighlighted(boolean isHighlighted) {
			// GONE rather than INVISIBLE, so a hidden separator takes no space in the row.
			newSeparator.setVisibility(isHighlighted ? View.VISIBLE : View.GONE);
		}
    }


    /**
     * ViewHolder for incoming messages
     */
    public static final class IncomingViewHolder extends BaseViewHolder implements MessageDetailsContract.AttachmentView {

        private TextView senderText;
        private LinearLayout attachmentContent;
        private View senderTimestampSeparator;

        // video players added to this holder
        public ArrayList<VideoPlayerLayout> videoLayouts;

        /**
         * The adapter's shared controller, handed to every player created in addPlayer.
         */
        private final VideoPlayerController player;

        /**
         * Constructor.
         */
        public IncomingViewHolder(View itemView, VideoPlayerController videoPlayerHelper) {
            super(itemView);

            // views
            senderText = (TextView) itemView.findViewById(R.id.message_sender);
            attachmentContent = (LinearLayout) itemView.findViewById(R.id.message_attachment_content);
            senderTimestampSeparator = itemView.findViewById(R.id.message_sender_timestamp_separator);

            videoLayouts = new ArrayList<>();

            this.player = videoPlayerHelper;
        }

        @Override
        public final void clearAttachments() {
            // Removing the child views and the tracked layouts together keeps videoLayouts
            // index-aligned with the children of attachmentContent; a recycled holder must be
            // cleared before players are added again, or old attachments stay.
            attachmentContent.removeAllViews();
            videoLayouts.clear();
        }

        @Override
        public final void addPlayer(TimeRange timeRange, VideoPlayerLayout.OnControlClickListener listener,
                                    boolean isInListControls) {

            // inflate the attachment layout
            LayoutInflater inflater = (LayoutInflater) attachmentContent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with attachToRoot false returns the attachment root itself, which is added
            // by hand below; the child index it lands at is the position later used by the
            // position-based methods.
            RelativeLayout attachment = (RelativeLayout) inflater
                    .inflate(R.layout.message_attachment, this.attachmentContent, false);

            // set up the media thumbnail
            VideoPlayerLayout videoPlayerLayout = (VideoPlayerLayout) attachment.getChildAt(0);
            // The thumbnail starts empty until loadThumbnail or showPlaceholderThumbnail sets it.
            videoPlayerLayout.getThumbnail().setImageDrawable(null);
            videoPlayerLayout.setupInListControlsForType(isInListControls);

            // forward clicks on the player controls to the listener
            videoPlayerLayout.setControlListener(listener, timeRange);
            // Every player in every incoming row points at the same controller.
            videoPlayerLayout.setControllablePlayer(this.player);

            // add it to the layout
            this.attachmentContent.addView(attachment);

            // Appended in the same order as the child views, so entry i here belongs to child i of
            // attachmentContent.
            this.videoLayouts.add(videoPlayerLayout);
        }

        @Override
        public final void setAttachmentTitle(String title, int position) {
            // set media panel title
            TextView mediaTitle = (TextView) this.attachmentContent.getChildAt(position).findViewById(R.id.message_attachment_media_preview_title);
            // Position is the child index from the addPlayer order, so addPlayer must already have
            // run for it.
            mediaTitle.setText(title);
        }

        @Override
        public final void addShareButton(TimeRange timeRange,
                                         VideoPlayerLayout.OnControlClickListener listener,
                                         int position) {
            // Requires addPlayer to have run for this position; the child at that index is the
            // inflated attachment root.
            View itemView = this.attachmentContent.getChildAt(position);

            View shareButtonWrapper = itemView.findViewById(R.id.message_attachment_share_btn_wrapper);
            TextView shareButton = (TextView) itemView.findViewById(R.id.message_attachment_share_btn);

            // Both the wrapper and the inner button are clickable; each listener calls
            // onControlClick with a null layout, which routes these two ids to sharing.
            shareButtonWrapper.setOnClickListener(AttachmentShareClickListener.of(listener));
            shareButton.setOnClickListener(AttachmentButtonClickListener.of(listener));

            // The tag key is each view's own id, matching the view.getTag(view.getId()) lookup in
            // onControlClick; both views carry the same TimeRange.
            shareButtonWrapper.setTag(shareButtonWrapper.getId(), timeRange);
            shareButton.setTag(shareButton.getId(), timeRange);
        }

        @Override
        public final void setAttachmentShareable(boolean isShareable, int position) {
            View itemView = this.attachmentContent.getChildAt(position);
            // Only the share wrapper's visibility changes; the player and the rest of the
            // attachment stay as they are.
            itemView.findViewById(R.id.message_attachment_share_btn_wrapper)
                    .setVisibility(isShareable ? View.VISIBLE : View.GONE);
        }

        @Override
        public final void loadThumbnail(String thumbnailUrl, int position) {
            RelativeLayout attachment = (RelativeLayout) this.attachmentContent.getChildAt(position);
            VideoPlayerLayout videoPlayerLayout = (VideoPlayerLayout) attachment.getChildAt(0);

            // Glide loads the formatted URL into the player's thumbnail, showing the same
            // placeholder while loading and on failure, with no fade animation.
            Glide.with(attachment.getContext())
                    .load(CaptureUtils.formatImageUrl(thumbnailUrl))
                    .placeholder(R.drawable.img_placeholder_preview)
                    .error(R.drawable.img_placeholder_preview)
                    .dontAnimate()
                    .into(videoPlayerLayout.getThumbnail());
        }

        @Override
        public final void showPlaceholderThumbnail(int position) {
            RelativeLayout attachment = (RelativeLayout) this.attachmentContent.getChildAt(position);
            VideoPlayerLayout videoPlayerLayout = (VideoPlayerLayout) attachment.getChildAt(0);
            // Sets the placeholder directly, without a Glide request.
            videoPlayerLayout.getThumbnail().setImageDrawable(attachment.getContext().getResources().getDrawable(R.drawable.img_placeholder_preview));
        }

        @Override
        public final void setAttachmentVisible(boolean isVisible, int position) {
            View itemView = this.attachmentContent.getChildAt(position);
            // Toggles only the footer under the media; the player itself stays visible.
            itemView.findViewById(R.id.message_attachment_media_footer_wrapper)
                    .setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        @Override
        public final void setAttachmentsVisible(boolean isVisible) {
            // Hides or shows the whole attachment container at once.
            this.attachmentContent.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        @Override
        public final void setSystemMessage(boolean isSystemMessage) {
            // The sender label is shown only when the flag is true.
            senderText.setVisibility(isSystemMessage ? View.VISIBLE : View.GONE);
        }

        @Override
        public final void setSystemStyle(boolean isSystemStyle) {
            this.senderTimestampSeparator.setVisibility(isSystemStyle ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * ViewHolder for outgoing messages
     */
    public static final class OutgoingViewHolder extends BaseViewHolder implements MessageDetailsContract.SelectionView {

        /**
         * Status line under outgoing messages, shown only when setIndex leaves it non-blank text.
         */
        private TextView statusText;

        /**
         * Constructor.
         */
        public OutgoingViewHolder(View itemView) {
            super(itemView);

            // views
            statusText = (TextView) itemView.findViewById(R.id.message_status);
        }

        @Override
        public final void setIndex(int index) {
            // Defaults to the sending text and icon, which cases 1 and any unlisted value keep.
            String text = itemWrapper.getContext().getString(R.string.messaging_state_sending);
            int id = R.drawable.ic_messaging_sending;

            // For example, -1 gives the failed text and icon, 0 gives no text and no icon, 1 keeps
            // sending, and 2 gives the delivered icon with no text.
            switch (index) {
                case -1:
                    text = itemWrapper.getContext().getString(R.string.messaging_state_failed);
                    id = R.drawable.ic_messaging_failed;
                    break;
                case 0:
                    text = "";
                    id = 0;
                    break;
                case 1:
                    break;
                case 2:
                    text = "";
                    id = R.drawable.ic_messaging_delivered;
                    break;
            }

            // The icon goes at the end (right) of the timestamp; resource 0 removes any icon left
            // by an earlier bind.
            timestampText.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);

            statusText.setText(text);
            // Blank text hides the status line, so states 0 and 2 show only the timestamp and its
            // icon.
            statusText.setVisibility(CaptureUtils.isBlank(text) ? View.GONE : View.VISIBLE);
        }
    }
}

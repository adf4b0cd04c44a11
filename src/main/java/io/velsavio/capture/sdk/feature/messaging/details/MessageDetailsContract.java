/*
 * Declares the contract between the message details screen and its presenter. The view side is
 * asked to show messages, replies, attachments and video, and the presenter binds each list row
 * through BaseView and its two subtypes. Row binding passes the row's position, which the
 * presenter uses for alignment, for highlighting and to key attachment controls.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import io.velsavio.capture.sdk.data.api.json.Attachment;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.feature.messaging.MessagingContract;
import io.velsavio.capture.sdk.feature.messaging.TimeRange;
import io.velsavio.capture.sdk.feature.videoplayer.view.LayoutCallback;
import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;

import java.util.List;

public interface MessageDetailsContract {

    interface BaseView {
        void setAlignment(int alignment);

        void setBody(String body);

        void setHighlighted(boolean hilite);

        void setSenderName(String senderName);
    }

    /**
     * Plain message row; setIndex receives the message's delivery state, not a position.
     */
    interface SelectionView extends BaseView {
        void setIndex(int index);
    }

    interface MessageDetailsView extends MessagingContract.View2<MessageDetailsPresenter> {
        void downloadAttachment(VelsavioMessage velsavioMessage, Attachment attachment);

        VelsavioMessage getMessage(int index);

        /**
         * The presenter passes the stream url, the thumbnail url and the player's current playback
         * time, in that order.
         */
        void openVideo(String msgId, String url, long playbackPosition);

        /**
         * Called with, in order, the user id, the session email, the account id, the conversation
         * message id and the typed text.
         */
        void sendReply(String parentId, String replyText, String replyId, String bodyText, String msguid);

        void showAttachment(VelsavioMessage detailMessage, Attachment attachment);

        void showEmptyState();

        void showMessageText(VelsavioMessage messageText, String borderText);

        void showRefreshDone();
    }

    interface MessageDetailsPresenter extends MessagingContract.Presenter<MessageDetailsView> {
        void bindAttachments(AttachmentView attachmentView, List<VelsavioMessage> messages, VelsavioMessage attachmentDetailAdapter, String senderName, VideoPlayerLayout.OnControlClickListener msg, int index);

        void bindMessage(SelectionView parent, List<VelsavioMessage> view0, VelsavioMessage id, String name, int level);

        void flushPendingReads();

        void loadMessages(boolean isNever);

        void loadOlderMessages(boolean isNever);

        void onAttachmentClick(VelsavioMessage velsavioMessage, Attachment attachment);

        void onAttachmentPlay(LayoutCallback msg, VideoPlayerLayout reason, VelsavioMessage error, Attachment s, boolean parent, boolean level, boolean view);

        /**
         * Arguments are whether the list is visible, then the first and last completely visible
         * positions, then the first and last visible ones; -1 means none.
         */
        void onVisibleRangeChanged(boolean id, int visrect, int autoplayIndex, int rootStyleSelected, int rootStyle);

        void resetVisibleRange();

        void sendMessage(String newsfeedHeader);

        void setParentMessage(VelsavioMessage parentMessage);
    }

    /**
     * Attachment row; apart from setAlignment, every method here taking an int receives the
     * attachment's index within its message, whatever the parameter is named.
     */
    interface AttachmentView extends BaseView {
        /**
         * The boolean is whether the attachment is a video, and the TimeRange pairs the row
         * position with the attachment index.
         */
        void addPlayer(TimeRange progress, VideoPlayerLayout.OnControlClickListener listItemView, boolean index);

        void addShareButton(TimeRange range, VideoPlayerLayout.OnControlClickListener listener, int index);

        void clearAttachments();

        void loadThumbnail(String target, int parent);

        void setAttachmentShareable(boolean dangerouslySetBorder, int roundedRadius);

        void setAttachmentTitle(String dangerouslyAppendHost, int iconVisibility);

        void setAttachmentVisible(boolean res, int iconSize);

        void setAttachmentsVisible(boolean visible);

        void setSystemMessage(boolean systemMessage);

        void setSystemStyle(boolean systemStyle);

        void showPlaceholderThumbnail(int borderColor);
    }
}

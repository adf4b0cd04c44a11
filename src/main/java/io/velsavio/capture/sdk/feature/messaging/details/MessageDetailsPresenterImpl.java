/*
 * Drives the message details screen: it loads one conversation from the local store while a remote
 * refresh runs, binds message and attachment rows into the view, routes attachment taps to video,
 * preview or download, and marks messages read as they scroll into view. Call setParentMessage
 * before subscribe, since the conversation queries and replies use the id it stores. Read marking
 * has two steps: markMessageRead updates the local store off the main thread and queues the msguid
 * in pendingReads, and flushPendingReads later dispatches the whole queue. The visible-range
 * fields, the markedAsRead map and the latched highlight msguid persist across calls.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;
import io.velsavio.capture.sdk.data.api.json.Attachment;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.feature.login.AuthPresenter;
import io.velsavio.capture.sdk.feature.messaging.TimeRange;
import io.velsavio.capture.sdk.feature.videoplayer.view.LayoutCallback;
import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.messaging.ListResultMapper;
import io.velsavio.capture.sdk.messaging.MessageRepositoryImpl;
import io.velsavio.capture.sdk.messaging.ThrowableResultMapper;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MessageDetailsPresenterImpl extends AuthPresenter<MessageDetailsContract.MessageDetailsView> implements MessageDetailsContract.MessageDetailsPresenter {
  /**
   * Log tag, set to the class's canonical name in the static block.
   */
  static final String TAG;

  /**
   * Holds the flag last passed to loadMessages; updateHighlight only latches a new highlight while
   * it is true.
   */
  private boolean loadingOlder;

  /**
   * Last first and last completely visible positions acted on, -1 when none; onVisibleRangeChanged
   * compares against them to skip repeats.
   */
  private int firstVisiblePosition = -1;

  private int lastVisiblePosition = -1;

  private String parentMessageId;

  private VelsavioMessage parentMessage;

  private final UserSessionStore userSession;

  /**
   * msguid of the highlighted message, set at most once by updateHighlight; nothing in this class
   * clears it.
   */
  private String firstUnreadMsguid;

  private final MetadataRepository metadataRepository;

  final MessageRepositoryImpl dataRepository;

  /**
   * Maps a msguid to true once a mark-read has been started, so repeated scroll callbacks start at
   * most one per message.
   */
  private final HashMap<String, Boolean> markedAsRead;

  /**
   * msguids whose store update has completed, waiting for flushPendingReads; entries are only
   * appended on the main scheduler.
   */
  private final ArrayList<String> pendingReads;

  /**
   * Each dependency goes through requireNonNullWithMessage with its own message; the view and auth
   * service go to AuthPresenter.
   */
  public MessageDetailsPresenterImpl(MessageDetailsContract.MessageDetailsView paramMessageDetailsView, MessageRepositoryImpl paramMessageRepositoryImpl, AuthService paramAuthService, MetadataRepository paramMetadataRepository, UserSessionStore paramUserSessionStore) {
    super(paramMessageDetailsView, paramAuthService);
    this.userSession = CaptureUtils.requireNonNullWithMessage(paramUserSessionStore, "userSession cannot be null");
    this.metadataRepository = CaptureUtils.requireNonNullWithMessage(paramMetadataRepository, "metadataRepository cannot be null");
    this.dataRepository = CaptureUtils.requireNonNullWithMessage(paramMessageRepositoryImpl, "dataRepository cannot be null");
    this.markedAsRead = new HashMap<>();
    this.pendingReads = new ArrayList<>();
  }

  @Override
  public final void subscribe() {
    loadMessages(true);
  }

  @Override
  public final void loadMessages(boolean latchHighlight) {
    // subscribe passes true, while reload and onMessageSent pass false. Highlight latching
    // only happens while this is true.
    this.loadingOlder = latchHighlight;
    // Loading stays on until the refresh emits or an error reaches handleError.
    getView().showLoading(true);
    clearDisposables();
    // Local store query for this conversation; onErrorReturn turns a failure into a result item,
    // so the result lambda sees it instead of the error handler, and an empty message list clears
    // the input rather than showing messages.
    addDisposable(this.dataRepository.localStore.getMessages(getUserId(), this.parentMessageId, false).map(ListResultMapper.getInstance()).onErrorReturn(ThrowableResultMapper.getInstance()).subscribeOn(DefaultSchedulerProvider.getInstance().ioScheduler()).observeOn(DefaultSchedulerProvider.getInstance().mainScheduler()).subscribe(paramListResult -> {
      if (CaptureUtils.isCollectionEmpty(paramListResult.messages)) {
        getView().clearInput();
      } else {
        getView().showMessages(paramListResult.messages);
      }
    }, paramThrowable -> {
      handleError(paramThrowable);
    }));
    // Remote refresh keyed by user id, account id and session email; its items are not shown, they
    // only hide the loading indicator.
    addDisposable(this.dataRepository.refreshMessages(getUserId(), this.metadataRepository.getAccountId(), this.userSession.getEmail()).subscribeOn(DefaultSchedulerProvider.getInstance().ioScheduler()).observeOn(DefaultSchedulerProvider.getInstance().mainScheduler()).subscribe(new HideLoadingSubscriber(this), paramThrowable -> {
      handleError(paramThrowable);
    }));
  }

  @Override
  public final void onMessageSent(String messageType) {
    // Reloads only for a non-blank, known message type and a ready view; otherwise nothing
    // happens.
    if (!CaptureUtils.isBlank(messageType) && VelsavioMessage.isKnownMessageType(messageType) && getView().isViewReady())
      loadMessages(false);
  }

  static void hideLoading(MessageDetailsPresenterImpl presenter) {
    presenter.getView().showLoading(false);
  }

  @Override
  public final void sendMessage(String paramString) {
    // A blank session email is reported as not authenticated instead of sending.
    if (CaptureUtils.isBlank(this.userSession.getEmail())) {
      handleError(new VelsavioUserNotAuthenticatedException("", this.userSession.getEmail()));
    } else {
      getView().sendReply(getUserId(), this.userSession.getEmail(), this.metadataRepository.getAccountId(), this.parentMessageId, paramString);
    }
  }

  @Override
  public final void bindMessage(MessageDetailsContract.SelectionView paramSelectionView, List<VelsavioMessage> paramList, VelsavioMessage paramVelsavioMessage, String paramString, int paramInt) {
    paramSelectionView.setBody(paramVelsavioMessage.getBody());
    paramSelectionView.setSenderName(paramString);
    paramSelectionView.setAlignment(alignmentFor(paramInt));
    paramSelectionView.setIndex(paramVelsavioMessage.getDeliveryState());
    updateHighlight(paramSelectionView, paramList, paramVelsavioMessage, paramInt);
  }

  @Override
  public final void bindAttachments(MessageDetailsContract.AttachmentView paramAttachmentView, List<VelsavioMessage> paramList, VelsavioMessage paramVelsavioMessage, String paramString, VideoPlayerLayout.OnControlClickListener paramOnControlClickListener, int paramInt) {
    List<Attachment> list = paramVelsavioMessage.getAttachments();
    boolean bool = false;
    // Clearing first makes each bind rebuild the attachment controls from scratch.
    paramAttachmentView.clearAttachments();
    // A null list and an empty list both leave bool false, which hides the attachment section
    // below.
    if (list != null && list.size() > 0)
      bool = true;
    if (bool) {
      int j = 0;
      while (j < list.size()) {
        Attachment attachment = list.get(j);
        // Keys the player and share button by row position and attachment index; for example, the
        // second attachment of row 3 gets TimeRange(3, 1).
        TimeRange timeRange = new TimeRange(paramInt, j);
        paramAttachmentView.addPlayer(timeRange, paramOnControlClickListener, attachment.isVideo());
        // A null title is shown as an empty string.
        paramAttachmentView.setAttachmentTitle((attachment.getTitle() != null) ? attachment.getTitle() : "", j);
        if (attachment.getShareable())
          paramAttachmentView.addShareButton(timeRange, paramOnControlClickListener, j);
        paramAttachmentView.setAttachmentShareable(attachment.getShareable(), j);
        String str = attachment.getThumbnailUrl();
        if (CaptureUtils.isBlank(str)) {
          paramAttachmentView.showPlaceholderThumbnail(j);
        } else {
          paramAttachmentView.loadThumbnail(str, j);
        }
        boolean bool1 = false;
        // Attachment j is made visible only with a non-blank title or when shareable, so an
        // untitled, unshareable one gets setAttachmentVisible(false, j).
        if (!CaptureUtils.isBlank(attachment.getTitle()) || attachment.getShareable())
          bool1 = true;
        paramAttachmentView.setAttachmentVisible(bool1, j);
        j++;
      }
    }
    paramAttachmentView.setAttachmentsVisible(bool);
    paramAttachmentView.setBody(paramVelsavioMessage.getBody());
    paramAttachmentView.setSenderName(paramString);
    paramAttachmentView.setAlignment(alignmentFor(paramInt));
    // The system flag drives both setSystemMessage and setSystemStyle.
    paramAttachmentView.setSystemMessage(paramVelsavioMessage.isSystemMessage());
    paramAttachmentView.setSystemStyle(paramVelsavioMessage.isSystemMessage());
    updateHighlight(paramAttachmentView, paramList, paramVelsavioMessage, paramInt);
  }

  // Highlights the last read message that is directly followed by an unread incoming one.
  private void updateHighlight(MessageDetailsContract.BaseView paramBaseView, List<VelsavioMessage> paramList, VelsavioMessage paramVelsavioMessage, int paramInt) {
    boolean bool = this.loadingOlder;
    boolean bool1 = false;
    // Position 0 and the last position never qualify, and the size check keeps get(paramInt + 1)
    // inside the list. Example: with three messages [read, read, unread incoming], binding
    // position 1 meets every test.
    if (bool && paramInt != 0 && paramInt + 1 != paramList.size() && paramVelsavioMessage.getIsRead() && !paramList.get(paramInt + 1).getIsRead() && !paramList.get(paramInt + 1).isOutgoing())
      bool1 = true;
    // Only the first qualifying message is latched; later ones are ignored.
    if (this.firstUnreadMsguid == null && bool1)
      this.firstUnreadMsguid = paramVelsavioMessage.getMsguid();
    // Once latched, the msguid alone decides, so that row stays highlighted even after loads with
    // the flag false.
    if (this.firstUnreadMsguid != null && this.firstUnreadMsguid.equals(paramVelsavioMessage.getMsguid())) {
      paramBaseView.setHighlighted(true);
    } else {
      paramBaseView.setHighlighted(false);
    }
  }

  @Override
  public final void onAttachmentPlay(LayoutCallback paramLayoutCallback, VideoPlayerLayout paramVideoPlayerLayout, VelsavioMessage paramVelsavioMessage, Attachment paramAttachment, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3) {
    String str;
    // Prefers the streamable url, falling back to the attachment's url for the default locale.
    if (paramAttachment.getStreamableUrl() != null) {
      str = paramAttachment.getStreamableUrl();
    } else {
      str = paramAttachment.getUrl(Locale.getDefault());
    }
    // The first flag opens a video full screen at the inline player's current playback time.
    if (paramBoolean1 && paramAttachment.isVideo()) {
      long l = paramVideoPlayerLayout.getCurrentPlaybackTime();
      getView().openVideo(str, paramAttachment.getThumbnailUrl(), l);
    } else if (paramBoolean2 && paramAttachment.isVideo()) {
      // With the second flag and a video, the message text is shown if the player is not set to
      // play when ready, then the preview is requested with the third flag.
      if (!paramVideoPlayerLayout.playWhenReady)
        getView().showMessageText(paramVelsavioMessage, this.userSession.getUserName());
      paramLayoutCallback.onPreviewRequested(str, paramVideoPlayerLayout, paramBoolean3);
    } else if (paramBoolean2) {
      getView().showAttachment(paramVelsavioMessage, paramAttachment);
    }
  }

  @Override
  public final void onAttachmentClick(VelsavioMessage paramVelsavioMessage, Attachment paramAttachment) {
    getView().downloadAttachment(paramVelsavioMessage, paramAttachment);
  }

  @Override
  public final void onVisibleRangeChanged(boolean visible, int firstCompletelyVisible, int lastCompletelyVisible, int firstVisible, int lastVisible) {
    // Marking runs only when the view is ready and visible.
    if (!getView().isViewReady())
      return;
    if (!visible)
      return;
    // All four at -1 means nothing is visible, so nothing is marked.
    if (firstCompletelyVisible != -1 || lastCompletelyVisible != -1 || firstVisible != -1 || lastVisible != -1) {
      // A position is marked only when it differs from the stored one and is not -1.
      if (this.firstVisiblePosition != firstCompletelyVisible && firstCompletelyVisible != -1) {
        this.firstVisiblePosition = firstCompletelyVisible;
        markMessageRead(this.firstVisiblePosition);
      }
      if (this.lastVisiblePosition != lastCompletelyVisible && lastCompletelyVisible != -1) {
        this.lastVisiblePosition = lastCompletelyVisible;
        markMessageRead(this.lastVisiblePosition);
      }
      // Mark every position between the first and last visible one as read.
      if (this.lastVisiblePosition != -1 && this.firstVisiblePosition != -1 && this.lastVisiblePosition - this.firstVisiblePosition > 0) {
        // The loop advances firstVisiblePosition itself and leaves it equal to
        // lastVisiblePosition. Example: first 2 and last 5 marks 3 and 4, then first becomes 5; a
        // later call with first completely visible 2 differs again and re-marks 2, which
        // markMessageRead then skips.
        while (++this.firstVisiblePosition < this.lastVisiblePosition)
          markMessageRead(this.firstVisiblePosition);
      }
      // One visible position with none completely visible, such as firstVisible and lastVisible
      // both 7 with both complete values -1, marks position 7.
      if (firstVisible == lastVisible && firstCompletelyVisible == -1 && lastCompletelyVisible == -1)
        markMessageRead(firstVisible);
    }
  }

  private void markMessageRead(int paramInt) {
    VelsavioMessage velsavioMessage = getView().getMessage(paramInt);
    CaptureUtils.requireNonNullWithMessage(velsavioMessage, "message cannot be null");
    // Messages of type messagePreloadedVideo, already-read messages and ones already started are
    // skipped.
    if (velsavioMessage.getMsgType().equals("messagePreloadedVideo"))
      return;
    if (velsavioMessage.getIsRead())
      return;
    if (this.markedAsRead.get(velsavioMessage.getMsguid()) != null && ((Boolean)this.markedAsRead.get(velsavioMessage.getMsguid())).booleanValue())
      return;
    // Recorded before the async work, so a callback arriving before the store update finishes does
    // not start a second one; the entry stays even if that update fails.
    this.markedAsRead.put(velsavioMessage.getMsguid(), true);
    String str = velsavioMessage.getMsguid();
    // The store update runs in doOnNext on the io scheduler; the msguid then reaches the main
    // scheduler and is queued in pendingReads, while errors are only logged.
    addDisposable(Observable.just(str).doOnNext(new MarkReadSubscriber(this, str)).subscribeOn(DefaultSchedulerProvider.getInstance().ioScheduler()).observeOn(DefaultSchedulerProvider.getInstance().mainScheduler()).subscribe(paramLocalEvent -> this.pendingReads.add(paramLocalEvent), new MarkReadErrorSubscriber(this, str)));
  }

  static void markReadInStore(MessageDetailsPresenterImpl presenter, String msguid) {
    MessageRepositoryImpl repository = presenter.dataRepository;
    String userId = presenter.getUserId();
    repository.localStore.removeSetting(msguid, userId);
  }

  static void logMarkReadError(MessageDetailsPresenterImpl presenter, String msguid) {
    presenter.logger.error(TAG, String.format("Error persisting message as read - userId: %s, msguid: %s", presenter.getUserId(), msguid));
  }

  @Override
  public final void resetVisibleRange() {
    // Back at -1, the next range change marks its first and last completely visible positions
    // again.
    this.lastVisiblePosition = -1;
    this.firstVisiblePosition = -1;
  }

  @Override
  public final void flushPendingReads() {
    // Does nothing when no reads are queued; otherwise it sends them all with the user id and
    // email in one call, then empties the queue.
    if (!CaptureUtils.isCollectionEmpty(this.pendingReads)) {
      Velsavio.dispatchReadMessage(getUserId(), this.userSession.getEmail(), this.pendingReads);
      this.pendingReads.clear();
    }
  }

  /**
   * Position 0 gets 12 and every other position gets 4.
   */
  private static int alignmentFor(int paramInt) {
    return (paramInt == 0) ? 12 : 4;
  }

  /**
   * Every error path hides loading first; a not-authenticated error reports its username, and
   * anything else goes to onError.
   */
  private void handleError(Throwable paramThrowable) {
    getView().showLoading(false);
    if (paramThrowable instanceof VelsavioUserNotAuthenticatedException) {
      getView().onNotAuthenticated(((VelsavioUserNotAuthenticatedException)paramThrowable).username);
    } else {
      getView().onError(paramThrowable);
    }
  }

  @Override
  public final void loadOlderMessages(boolean fetch) {
    // True fetches the conversation, keeps only items MessagePredicate passes and hands them to
    // LoadOlderSubscriber; false shows the empty state instead.
    if (fetch) {
      addDisposable(this.dataRepository.fetchConversation(getUserId(), this.parentMessageId).filter(MessagePredicate.getInstance()).subscribeOn(DefaultSchedulerProvider.getInstance().ioScheduler()).observeOn(DefaultSchedulerProvider.getInstance().mainScheduler()).subscribe(new LoadOlderSubscriber(this), paramThrowable -> {
        handleError(paramThrowable);
      }));
    } else {
      getView().showEmptyState();
    }
  }

  /**
   * True when the message's conversation has not started.
   */
  static boolean isConversationNotStarted(VelsavioMessage message) {
    return !message.isConversationStarted();
  }

  @Override
  public final void reload() {
    loadMessages(false);
  }

  final String getUserId() {
    // Read from the session on each call rather than cached, then passed through the null check.
    String str = this.userSession.getUserId();
    CaptureUtils.requireNonNullWithMessage(str, "userId cannot be null");
    return str;
  }

  @Override
  public final void setParentMessage(VelsavioMessage paramVelsavioMessage) {
    // Stores the parent and its conversation message id, which the local query, the older-messages
    // fetch and sendReply use.
    this.parentMessage = CaptureUtils.requireNonNullWithMessage(paramVelsavioMessage, "parentMessage cannot be null");
    this.parentMessageId = CaptureUtils.requireNonNullWithMessage(this.parentMessage.getConversationMessageId(), "parentMessageId cannot be null");
  }

  static void notifyRefreshDone(MessageDetailsPresenterImpl presenter) {
    presenter.getView().showRefreshDone();
  }

  /**
   * Reloads with highlight latching off, the same as reload.
   */
  static void doReloadOnLaunch(MessageDetailsPresenterImpl presenter) {
    presenter.reload();
  }

  static {
    TAG = MessageDetailsPresenterImpl.class.getCanonicalName();
  }
}

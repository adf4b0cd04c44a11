/*
 * Loads and refreshes the signed-in user's conversations and maps failures to view calls.
 * onCancelled is the single reload path, used by subscribe, reload, the view's swipe and push
 * types it accepts. It shows the spinner, clears earlier subscriptions and then starts two streams
 * that run on the io scheduler and report on the main scheduler. One loads stored conversations
 * and shows either the list or the empty view. The other fetches messages since the last known
 * message time, and each value it emits hides the spinner. An error from either stream stops the
 * spinner and goes through handleError.
 */
package io.velsavio.capture.sdk.feature.messaging.conversations;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.feature.login.AuthPresenter;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.messaging.MessageRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.concurrent.TimeUnit;

public final class ConversationsPresenter extends AuthPresenter<ConversationsContract.View2>
    implements ConversationsContract.Presenter {

  private final UserSessionStore userSession;
  private final MessageRepository dataRepository;
  private final MetadataRepository metadataRepository;

  public ConversationsPresenter(ConversationsContract.View2 view,
      MessageRepository dataRepository,
      MetadataRepository metadataRepository,
      AuthService authService,
      UserSessionStore userSession) {
    super(view, authService);

    // Each dependency is passed through requireNonNullWithMessage with a message that names it.
    this.userSession = CaptureUtils.requireNonNullWithMessage(userSession, "userSession cannot be null");
    this.dataRepository = CaptureUtils.requireNonNullWithMessage(dataRepository,
        "dataRepository cannot be null");
    this.metadataRepository = CaptureUtils.requireNonNullWithMessage(metadataRepository,
        "metadataRepository cannot be null");
  }

  @Override
  public final void reload() {
    onCancelled();
  }

  @Override
  public final void onCancelled() {

    // Load stored conversations and show them, or the empty view if there are none
    getView().showLoading(true);
    // Runs before the new subscriptions are added, so a reload, for example a swipe followed by a
    // push, clears those from the earlier call.
    clearDisposables();
    addDisposable(dataRepository.loadConversation(getUserId())
        .timeInterval(TimeUnit.MILLISECONDS, reporter.ioScheduler())
        // run on background thread
        .subscribeOn(reporter.ioScheduler())
        // report on main thread
        .observeOn(reporter.mainScheduler())
        .subscribe(pageModel -> {
          // An empty list shows the empty view rather than an empty RecyclerView.
          if (CaptureUtils.isCollectionEmpty(pageModel.value())) {
            getView().clearInput();
          } else {
            getView().showMessages(pageModel.value());
          }
        }, this::handleError));

    // Fetch messages since the last known time, then stop the spinner
    addDisposable(dataRepository.fetchMessagesSince(getUserId(),
        metadataRepository.getLastMessageTime(),
        userSession.getEmail())
        .subscribeOn(reporter.ioScheduler())
        // report on main thread
        .observeOn(reporter.mainScheduler())
        .subscribe(new RefreshErrorConsumer(this),
            this::handleError));
  }

  /**
   * Called by RefreshErrorConsumer for each value the fetch emits; package-private so that
   * same-package class can reach it.
   */
  void hideLoading() {
    getView().showLoading(false);
  }

  /**
   * Stops the spinner first because either stream may fail while it is showing. An authentication
   * failure passes its username to the view, and any other error goes to onError.
   */
  private void handleError(Throwable error) {
    // in case of an error, if we're refreshing then stop refreshing
    getView().showLoading(false);
    if (error instanceof VelsavioUserNotAuthenticatedException) {
      getView().onNotAuthenticated(((VelsavioUserNotAuthenticatedException) error).username);
    } else {
      getView().onError(error);
    }
  }

  @Override
  public final void onMessageSent(String type) {
    // if blank or unknown then don't refresh
    if (CaptureUtils.isBlank(type) || !VelsavioMessage.isKnownMessageType(type)) {
      // Blank types, and types that VelsavioMessage.isKnownMessageType does not accept, cause no
      // reload.
      return;
    }

    // if view is not ready, too early to handle message
    if (!getView().isViewReady()){
      // A view that is not currently added gets no reload.
      return;
    }

    // reload the conversations
    onCancelled();
  }

  private String getUserId() {
    String userId = userSession.getUserId();
    // The call is made for its null check; the result is discarded and userId is returned.
    CaptureUtils.requireNonNullWithMessage(userId, "userId cannot be null");
    return userId;
  }

  @Override
  public final void subscribe() {
    onCancelled();
  }
}

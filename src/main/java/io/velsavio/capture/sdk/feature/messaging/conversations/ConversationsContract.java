package io.velsavio.capture.sdk.feature.messaging.conversations;

import io.velsavio.capture.sdk.feature.messaging.MessagingContract;

/**
 * Contract between the conversations view and its presenter
 */

public interface ConversationsContract {

  interface View2 extends MessagingContract.View2<Presenter> {}

  interface Presenter extends MessagingContract.Presenter<View2> {

    /**
     * Reloads the conversation list. Used for the first load and for pull-to-refresh.
     */
    void onCancelled();
  }
}

package io.velsavio.capture.sdk.feature.messaging.conversations;

import io.velsavio.capture.sdk.base2.StringCallback;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;

/**
 * Callbacks from the conversations list to its hosting activity
 */
public interface MessagingListener extends StringCallback {

  /**
   * Called from the adapter after the conversation-entered analytics event. The message is never
   * null here.
   */
  void onMessageSelected(VelsavioMessage message);
}

/*
 * Bundles the repository, scheduler provider, user id and auth token that message loading needs.
 * Each value passes through CaptureUtils.requireNonNullWithMessage with its own message at
 * construction. MessageListMapper and MessagesLoadedConsumer read the package-private fields.
 */
package io.velsavio.capture.sdk.feature.messaging;

import io.velsavio.capture.sdk.messaging.MessageRepository;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public final class MessagingConfig {

    final MessageRepository repository;
    public final SchedulerProvider scheduler;
    final String userId;
    final String authToken;

    public MessagingConfig(MessageRepository repository, SchedulerProvider scheduler, String userId, String authToken) {
        this.repository = CaptureUtils.requireNonNullWithMessage(repository, "messaging repository cannot be null");
        this.scheduler = CaptureUtils.requireNonNullWithMessage(scheduler, "scheduler provider cannot be null");
        this.userId = CaptureUtils.requireNonNullWithMessage(userId, "user id cannot be null");
        this.authToken = CaptureUtils.requireNonNullWithMessage(authToken, "auth token cannot be null");
    }
}

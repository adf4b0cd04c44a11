/*
 * Holds what a message send needs and ends the send. onError finishes the send first, turns off
 * loading, and then reports either an authentication failure by username or any other error as it
 * is. finish runs the completion action at most once per instance.
 */
package io.velsavio.capture.sdk.feature.messaging;

import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;
import io.velsavio.capture.sdk.messaging.MessageRepository;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public final class MessageSender {

    public final MessageRepository repository;
    public final SchedulerProvider scheduler;
    final MessagingContract.Callbacks callbacks;
    private final MessagingContract.Action completion;
    /**
     * An empty result finishes the send from onError and again on completion; the action runs once.
     */
    private boolean finished;

    public MessageSender(MessageRepository repository,
                         SchedulerProvider scheduler,
                         MessagingContract.Callbacks callbacks,
                         MessagingContract.Action completion) {
        this.repository = repository;
        this.scheduler = scheduler;
        this.callbacks = callbacks;
        this.completion = completion;
    }


    public final void onError(Throwable error) {
        // The completion action runs before loading is turned off and before the error reaches the
        // callbacks.
        this.finish();
        this.callbacks.showLoading(false);
        if (error instanceof VelsavioUserNotAuthenticatedException) {
            MessagingContract.Callbacks notifier = this.callbacks;
            String username = ((VelsavioUserNotAuthenticatedException) error).username;
            notifier.onNotAuthenticated(username);
        } else {
            MessagingContract.Callbacks notifier = this.callbacks;
            notifier.onError(error);
        }

    }

    public final void finish() {
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.completion.execute();
    }
}

/*
 * Runs message sends as a started service that stops only after every send it started has
 * finished. A start intent of the send type has its extras checked. A MessageSender then loads the
 * parent message, sends the answer on the IO scheduler and reports its results on the main thread.
 * Each subscription joins the shared disposables and adds one to pendingSends. The service passes
 * itself to each sender as the MessagingContract.Action, and execute counts finished sends down,
 * calling stopSelf with the latest startId when the count reaches zero. onDestroy calls
 * clearDisposables after the base teardown.
 */
package io.velsavio.capture.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.base2.BaseService;
import io.velsavio.capture.sdk.messaging.MessageRepository;
import io.velsavio.capture.sdk.feature.messaging.AnswerSendFunction;
import io.velsavio.capture.sdk.feature.messaging.MessageSender;
import io.velsavio.capture.sdk.feature.messaging.MessagingContract;
import io.velsavio.capture.sdk.feature.messaging.SendResultConsumer;
import io.velsavio.capture.sdk.util.CaptureUtils;

public class MessagingService extends BaseService implements MessagingContract.Action {

    /**
     * Holds the latest start id from onStartCommand; stopSelf(startId) only stops the service if
     * no newer start has arrived since.
     */
    private int startId = -1;
    /**
     * Number of sends started and not yet finished. The service stops only when none remain.
     */
    private int pendingSends = 0;
    MessageRepository repository;

    public MessagingService() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.clearDisposables();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        io.reactivex.disposables.Disposable disposable;
        this.startId = startId;
        CaptureUtils.requireNonNullWithMessage(intent, "sending message intent cannot be null");

        // A missing velsavioRequestType makes the String switch throw NullPointerException. Any
        // other request type does nothing.
        switch (intent.getStringExtra("velsavioRequestType")) {
            case "io.velsavio.capture.extra.EXTRA_SEND_TEXT_MSG_REQUEST":
                String parentMessageId = CaptureUtils.requireNonNullWithMessage(intent.getStringExtra("parentMessageId"), "parentMessageId cannot be null");
                String authToken = CaptureUtils.requireNonNullWithMessage(intent.getStringExtra("authToken"), "authToken cannot be null");
                String userId = CaptureUtils.requireNonNullWithMessage(intent.getStringExtra("userId"), "userId cannot be null");
                String outgoingMessageText = CaptureUtils.requireNonNullWithMessage(intent.getStringExtra("outgoingMessageText"), "text cannot be null");
                // accountId is the one extra allowed to be null; it goes to AnswerSendFunction as
                // it is.
                String accountId = intent.getStringExtra("accountId");

                MessageSender sender = new MessageSender(repository, reporter, Velsavio.getInstance(), this);
                disposable = sender.repository.loadMessage(userId, parentMessageId)
                        .flatMap(new AnswerSendFunction(sender, userId, parentMessageId, outgoingMessageText, authToken, accountId))
                        .subscribeOn(sender.scheduler.ioScheduler())
                        .observeOn(sender.scheduler.mainScheduler())
                        .subscribe(new SendResultConsumer(sender), sender::onError, sender::finish);

                // A fresh container replaces a null one or one that is disposed. Every send
                // then has a live container to join.
                if (this.disposables == null || this.disposables.isDisposed()) {
                    this.disposables = new io.reactivex.disposables.CompositeDisposable();
                }

                this.disposables.add(disposable);
                pendingSends++;
                break;
        }


        // START_REDELIVER_INTENT makes the system deliver the last intent again if the process is
        // killed before stopSelf, so the send can run again.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public final void execute() {
        // Example: with two sends pending, the first execute leaves 1 and returns, and the second
        // reaches 0 and stops the service. A call with 0 pending keeps 0 and stops.
        if (pendingSends > 0) {
            pendingSends--;
        }
        if (pendingSends > 0) {
            return;
        }
        this.stopSelf(startId);
    }
}

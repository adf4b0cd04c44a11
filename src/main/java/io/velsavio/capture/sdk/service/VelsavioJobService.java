package io.velsavio.capture.sdk.service;

import android.os.Bundle;

import com.firebase.jobdispatcher.o;

import io.reactivex.h_2;
import io.velsavio.capture.sdk.base2.BaseJobService;
import io.velsavio.capture.sdk.data.api.VelsavioApiClientSingleton;
import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;
import io.velsavio.capture.sdk.data.local.ClearCallable;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.messaging.MessageRepository;
import io.velsavio.capture.sdk.feature.messaging.ErrorWrapFunction;
import io.velsavio.capture.sdk.feature.messaging.MessageListMapper;
import io.velsavio.capture.sdk.feature.messaging.MessagesLoadedConsumer;
import io.velsavio.capture.sdk.feature.messaging.MessagingConfig;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.analytics.Dependencies;
import io.velsavio.capture.sdk.util.analytics.EventBatchSender;
import io.velsavio.capture.sdk.util.analytics.MessagingRepository;
import io.velsavio.capture.sdk.log.AndroidLogger;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Handles two jobs, selected by job.e(): marking messages read and sending analytics batches.
 */
public class VelsavioJobService extends BaseJobService {

    private static final String tag = VelsavioJobService.class.getCanonicalName();
    /**
     * Created on the first job and then shared by every later job. onStopJob acts on all of them
     * together.
     */
    private io.reactivex.b.a_2 disposables;
    private Logger logger;
    MessageRepository repository;

    public VelsavioJobService() {
        this.logger = new AndroidLogger();
    }

    @Override
    public final boolean onStartJob(o job) {
        MessagingConfig messagingConfig;

        if (this.disposables == null) {
            this.disposables = new io.reactivex.b.a_2();
        }

        if (job.e().equals("persistMessageRead")) {
            Bundle extras = job.b();

            // Extras must be present. userId and authToken are also required, but messageId may be
            // absent.
            CaptureUtils.requireNonNullWithMessage(extras, "extras cannot be null");
            String messageIdsConcatenatedString = extras.getString("messageId");
            String userId = extras.getString("userId");
            String authToken = extras.getString("authToken");

            CaptureUtils.requireNonNullWithMessage(userId, "user id cannot be null");
            CaptureUtils.requireNonNullWithMessage(authToken, "auth token cannot be null");

            messagingConfig = new MessagingConfig(this.repository, this.reporter, userId, authToken);
            // messageId is a comma-separated list, so "a,b" becomes ["a", "b"]. A null value gives
            // an empty list.
            io.reactivex.b.b disposable = h_2.b(messageIdsConcatenatedString != null ? Arrays.asList(CaptureUtils.splitString(messageIdsConcatenatedString, ",")) : new ArrayList<>())
                    .c(new MessageListMapper(messagingConfig))
                    .b(new MessagesLoadedConsumer(messagingConfig))
                    .f(ErrorWrapFunction.getInstance())
                    .b(messagingConfig.scheduler.ioScheduler())
                    .a(messagingConfig.scheduler.mainScheduler())
                    .a(NoOpConsumer.getInstance(), throwable -> {
                        logger.errorWithCause(tag, ".dispatchMessageReadState() - error occurred while dispatching message read state", throwable);
                        // An authentication failure passes false and any other error passes true.
                        // Completion also passes false.
                        a(job, !(throwable instanceof VelsavioUserNotAuthenticatedException));
                    }, () -> a(job, false));

            this.disposables.a(disposable);
        } else if (job.e().equals("dispatchAnalytics")) {
            // The repository is built from the firewall flag and the local SQL data source.
            Dependencies dep = new Dependencies(MessagingRepository.getInstance(VelsavioApiClientSingleton.isGoogleFirewalled2(), SqlLocalDataSource.getInstance(this.getApplicationContext(), DefaultSchedulerProvider.getInstance())), this.reporter);
            io.reactivex.b.b disposable = io.reactivex.p.a(ClearCallable.create(dep.messagingRepository.dataManager))
                    .a(new EventBatchSender(dep))
                    .b(dep.schedulerProvider.ioScheduler())
                    .a(dep.schedulerProvider.mainScheduler())
                    .a(new JobCompletionConsumer(this, job), throwable -> {
                        logger.errorWithCause(tag, ".dispatchAnalytics() - error occurred while dispatching analytics", throwable);
                        // Analytics errors pass false, the same value used on success.
                        a(job, false);
                    });

            this.disposables.a(disposable);
        }

        // Returns true for every job, including unrecognised ones.
        return true;
    }

    @Override
    public final boolean onStopJob() {
        if (this.disposables != null) {
            this.disposables.b();
        }

        return true;
    }
}

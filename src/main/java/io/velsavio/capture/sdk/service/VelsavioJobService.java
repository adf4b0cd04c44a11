/*
 * Runs two kinds of JobDispatcher jobs as RxJava streams and reports each back through
 * jobFinished. A read-state job splits the message id list, maps it through MessageListMapper and
 * passes the results to MessagesLoadedConsumer. An analytics job builds a Single from
 * ClearCallable on the data manager and hands its result to EventBatchSender. Both streams run on
 * the IO scheduler, deliver on the main thread and join one CompositeDisposable that onStopJob
 * clears.
 */
package io.velsavio.capture.sdk.service;

import android.os.Bundle;

import com.firebase.jobdispatcher.JobParameters;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.base2.BaseJobService;
import io.velsavio.capture.sdk.data.api.VelsavioApiClientSingleton;
import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;
import io.velsavio.capture.sdk.data.local.ClearCallable;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.messaging.MessageRepository;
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
 * Handles two jobs, selected by job.getTag(): marking messages read and sending analytics batches.
 */
public class VelsavioJobService extends BaseJobService {

    private static final String tag = VelsavioJobService.class.getCanonicalName();
    /**
     * Shared by every job this instance runs; created lazily in onStartJob and emptied by
     * onStopJob.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private Logger logger;
    MessageRepository repository;

    public VelsavioJobService() {
        this.logger = new AndroidLogger();
    }

    @Override
    public final boolean onStartJob(JobParameters job) {
        MessagingConfig messagingConfig;

        if (this.disposables == null) {
            this.disposables = new io.reactivex.disposables.CompositeDisposable();
        }

        if (job.getTag().equals("persistMessageRead")) {
            Bundle extras = job.getExtras();

            // Missing extras, userId or authToken throw before any stream starts; only messageId
            // may be absent.
            CaptureUtils.requireNonNullWithMessage(extras, "extras cannot be null");
            String messageIdsConcatenatedString = extras.getString("messageId");
            String userId = extras.getString("userId");
            String authToken = extras.getString("authToken");

            CaptureUtils.requireNonNullWithMessage(userId, "user id cannot be null");
            CaptureUtils.requireNonNullWithMessage(authToken, "auth token cannot be null");

            messagingConfig = new MessagingConfig(this.repository, this.reporter, userId, authToken);
            // A null messageId extra becomes an empty list. Otherwise the string and "," go to
            // CaptureUtils.splitString and the pieces form one list, which is emitted once.
            io.reactivex.disposables.Disposable disposable = Observable.just(messageIdsConcatenatedString != null ? Arrays.asList(CaptureUtils.splitString(messageIdsConcatenatedString, ",")) : new ArrayList<>())
                    .flatMap(new MessageListMapper(messagingConfig))
                    .doOnNext(new MessagesLoadedConsumer(messagingConfig))
                    .subscribeOn(messagingConfig.scheduler.ioScheduler())
                    .observeOn(messagingConfig.scheduler.mainScheduler())
                    .subscribe(NoOpConsumer.getInstance(), throwable -> {
                        // Asks for a reschedule on any error except
                        // VelsavioUserNotAuthenticatedException, which ends the job without one.
                        logger.errorWithCause(tag, ".dispatchMessageReadState() - error occurred while dispatching message read state", throwable);
                        jobFinished(job, !(throwable instanceof VelsavioUserNotAuthenticatedException));
                    }, () -> jobFinished(job, false));

            // NoOpConsumer drops each onNext value; only completion ends the job, with no
            // reschedule.
            this.disposables.add(disposable);
        } else if (job.getTag().equals("dispatchAnalytics")) {
            // The repository is built from the API client and the local SQL data source.
            Dependencies dep = new Dependencies(MessagingRepository.getInstance(VelsavioApiClientSingleton.getInstance(), SqlLocalDataSource.getInstance(this.getApplicationContext(), DefaultSchedulerProvider.getInstance())), this.reporter);
            // JobCompletionConsumer finishes the job on success. Errors are logged and also finish
            // it without a reschedule, so the dispatcher does not retry a failed analytics batch.
            io.reactivex.disposables.Disposable disposable = io.reactivex.Single.fromCallable(ClearCallable.create(dep.messagingRepository.dataManager))
                    .flatMap(new EventBatchSender(dep))
                    .subscribeOn(dep.schedulerProvider.ioScheduler())
                    .observeOn(dep.schedulerProvider.mainScheduler())
                    .subscribe(new JobCompletionConsumer(this, job), throwable -> {
                        logger.errorWithCause(tag, ".dispatchAnalytics() - error occurred while dispatching analytics", (Throwable) throwable);
                        jobFinished(job, false);
                    });

            this.disposables.add(disposable);
        }

        // Returning true tells the dispatcher the work is still running; the jobFinished calls in
        // the streams above end it.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters job) {
        if (this.disposables != null) {
            // clear disposes every running stream of both job kinds but leaves the container
            // usable for later jobs.
            this.disposables.clear();
        }

        // Returning true asks the dispatcher to reschedule the stopped job.
        return true;
    }
}

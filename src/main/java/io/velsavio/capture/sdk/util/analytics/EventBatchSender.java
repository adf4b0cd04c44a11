/*
 * Maps a list of stored analytics rows to a Single that uploads them through the API client and
 * then deletes them locally with SentEventDeleter.
 */
package io.velsavio.capture.sdk.util.analytics;

import io.reactivex.Single;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;

import java.util.List;

public final class EventBatchSender implements io.reactivex.functions.Function {

    private final Dependencies dependencies;


    public EventBatchSender(Dependencies dependencies) {
        this.dependencies = dependencies;
    }


    @Override
    public final Object apply(Object o) {
        List batch = (List) o;
        // An empty batch is passed through unchanged instead of being sent, which also keeps
        // SentEventDeleter, which rejects an empty list, from receiving one.
        return batch.size() > 0 ? VelsavioApiClient
                .sendAnalytics(batch)
                .doOnSuccess(new SentEventDeleter(dependencies.messagingRepository))
                : Single
                .just(batch);
    }

}

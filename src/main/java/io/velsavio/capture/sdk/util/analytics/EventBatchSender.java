package io.velsavio.capture.sdk.util.analytics;

import io.reactivex.p;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;

import java.util.List;

public final class EventBatchSender implements io.reactivex.c.f {

    private final Dependencies dependencies;


    public EventBatchSender(Dependencies dependencies) {
        this.dependencies = dependencies;
    }


    @Override
    public final Object a(Object o) {
        List batch = (List) o;
        // An empty batch skips the API call entirely. That also keeps an empty list out of the
        // send path.
        return batch.size() > 0 ? VelsavioApiClient
                .sendAnalytics(batch)
                .a(new SentEventDeleter(dependencies.messagingRepository))
                : p
                .a(batch);
    }

}

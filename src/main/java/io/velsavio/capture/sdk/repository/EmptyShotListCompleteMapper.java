/*
 * Stateless singleton fallback for syncShotList: onErrorReturn uses it to turn any failure while
 * inserting or collecting items into a ShotListState built with a null list, and the throwable is
 * discarded.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.feature.shotlist.state.ShotListState;

final class EmptyShotListCompleteMapper implements Function<Throwable, ShotListState> {
    private static final EmptyShotListCompleteMapper INSTANCE = new EmptyShotListCompleteMapper();

    @Override
    public final ShotListState apply(Throwable throwable) {
        return new ShotListState(null);
    }

    private EmptyShotListCompleteMapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }
}

/*
 * Stateless singleton fallback for getLocalShotList: when reading the stored shot list fails, the
 * error is dropped and a ShotListState with a null list is emitted before the stream completes.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.feature.shotlist.state.ShotListState;

final class EmptyShotListMapper implements Function<Throwable, ShotListState> {
    private static final EmptyShotListMapper INSTANCE = new EmptyShotListMapper();

    @Override
    public final ShotListState apply(Throwable throwable) {
        return new ShotListState(null);
    }

    private EmptyShotListMapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }
}

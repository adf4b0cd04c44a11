/*
 * Stateless singleton flatMap step of syncShotList: once toList has gathered every counted item,
 * the list is wrapped in a ShotListState and emitted as a one-item Observable; an empty list gives
 * a state with an empty list.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.feature.shotlist.state.ShotListState;

import java.util.List;

final class ShotListCompleteMapper implements Function<List<ShotListItem>, Observable<ShotListState>> {
    private static final ShotListCompleteMapper INSTANCE = new ShotListCompleteMapper();

    @Override
    public final Observable<ShotListState> apply(List<ShotListItem> items) {
        return Observable.just(new ShotListState(items));
    }

    private ShotListCompleteMapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }
}

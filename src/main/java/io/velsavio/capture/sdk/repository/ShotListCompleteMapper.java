package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.reactivex.h_2;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.feature.shotlist.state.ShotListState;

import java.util.List;

/**
 * Same body as ShotListResultMapper; this one serves the end of syncShotList.
 */
final class ShotListCompleteMapper implements Function<List<ShotListItem>, h_2<ShotListState>> {
    private static final ShotListCompleteMapper INSTANCE = new ShotListCompleteMapper();

    @Override
    public final h_2<ShotListState> apply(List<ShotListItem> items) {
        return h_2.b(new ShotListState(items));
    }

    private ShotListCompleteMapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }
}

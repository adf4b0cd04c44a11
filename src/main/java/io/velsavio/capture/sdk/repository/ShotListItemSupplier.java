/*
 * Map step for ShotListCounter: it ignores the inserted value and returns the item it was built
 * with, which by then carries its counter.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;

final class ShotListItemSupplier implements Function<Long, ShotListItem> {
    private final ShotListItem item;

    ShotListItemSupplier(ShotListItem item) {
        this.item = item;
    }

    @Override
    public final ShotListItem apply(Long l) {
        return this.item;
    }
}

/*
 * Per-item step of syncShotList: apply calls insertMessage with the captured project and shot-list
 * ids and the item's title, sets the item's counter to the returned long, and emits the same item.
 * The insert runs eagerly inside apply, before Observable.just is built, so a failure throws out
 * of apply and reaches syncShotList's fallback.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;

final class ShotListCounter implements Function<ShotListItem, Observable<ShotListItem>> {
    private final ProjectRepositoryImpl repository;
    private final String projectId;
    private final String shotListId;

    @Override
    public final Observable<ShotListItem> apply(ShotListItem item) {
        return Observable.just(Long.valueOf(this.repository.localSource.insertMessage(this.projectId, this.shotListId, item.getTitle()))).doOnNext(item::setCounter).map(new ShotListItemSupplier(item));
    }

    ShotListCounter(ProjectRepositoryImpl repository, String projectId, String shotListId) {
        this.repository = repository;
        this.projectId = projectId;
        this.shotListId = shotListId;
    }
}

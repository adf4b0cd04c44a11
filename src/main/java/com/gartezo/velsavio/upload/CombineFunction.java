/*
 * Joins the latest map and list from the two local sources of loadProfile into one inner
 * Observable, which ToSingleFunction later flattens.
 */
package com.gartezo.velsavio.upload;

import io.reactivex.functions.BiFunction;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

final class CombineFunction implements BiFunction {
    private final UploadRepositoryImpl repository;

    @Override
    public final Object apply(Object first, Object second) {
        UploadRepositoryImpl repository = this.repository;
        HashMap uploadsById = (HashMap) first;
        // Keeps the records whose uploadId is not a map key: with keys {a} and records [a, b],
        // only b goes on, as one list, to MapValuesFunction with the same map.
        return Observable.just((List) second).flatMapIterable(AsListFunction.instance()).filter(new NotInMapPredicate(uploadsById)).toList().toObservable().flatMap(new MapValuesFunction(repository, uploadsById));
    }

    CombineFunction(UploadRepositoryImpl repository) {
        this.repository = repository;
    }
}

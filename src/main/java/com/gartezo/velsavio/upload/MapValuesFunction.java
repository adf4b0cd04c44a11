/*
 * Receives the records left after NotInMapPredicate and pairs them with the map's values for
 * MergeUploadsFunction.
 */
package com.gartezo.velsavio.upload;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class MapValuesFunction implements Function {
    private final UploadRepositoryImpl repository;
    private final HashMap uploadsById;

    @Override
    public final Object apply(Object value) {
        HashMap uploadsById = this.uploadsById;
        List list = (List) value;
        // The values are copied into a new ArrayList, so the reverse sort reorders only the copy
        // and never the map; with an empty map an empty list is sorted and passed on.
        return Observable.just(new ArrayList(uploadsById.values())).map(ReverseSortFunction.instance()).flatMap(new MergeUploadsFunction(list));
    }

    MapValuesFunction(UploadRepositoryImpl repository, HashMap uploadsById) {
        this.repository = repository;
        this.uploadsById = uploadsById;
    }
}

package com.gartezo.velsavio.upload;

import io.reactivex.functions.BiFunction;
import io.reactivex.h_2;

import java.util.HashMap;
import java.util.List;

final class CombineFunction implements BiFunction {
    private final UploadRepositoryImpl repository;

    @Override
    public final Object apply(Object first, Object second) {
        UploadRepositoryImpl repository = this.repository;
        HashMap uploadsById = (HashMap) first;
        // Keeps list records whose uploadId has no non-null entry in the map, then
        // MapValuesFunction adds the map values. first must be the HashMap and second the List, or
        // the casts throw ClassCastException.
        return h_2.b((List) second).d(AsListFunction.instance()).a(new NotInMapPredicate(uploadsById)).d().v_().c(new MapValuesFunction(repository, uploadsById));
    }

    CombineFunction(UploadRepositoryImpl repository) {
        this.repository = repository;
    }
}

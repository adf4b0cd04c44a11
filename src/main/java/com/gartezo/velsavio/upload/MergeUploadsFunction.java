package com.gartezo.velsavio.upload;

import com.gartezo.velsavio.feature.profile.contract.result.UploadListResult;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

final class MergeUploadsFunction implements Function {
    private final List localOnly;

    @Override
    public final Object apply(Object value) {
        List localOnly = this.localOnly;
        ArrayList sorted = (ArrayList) value;
        // The records found only in the local list come first, then the map's records, newest
        // first as ReverseSortFunction left them. One result carries the whole list.
        ArrayList merged = new ArrayList(localOnly);
        merged.addAll(sorted);
        return Observable.just(UploadListResult.fromUploads(merged));
    }

    MergeUploadsFunction(List localOnly) {
        this.localOnly = localOnly;
    }
}

package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;

import java.util.List;

/**
 * Returns the list unchanged so that its items can be emitted one by one.
 */
final class ListIdentityMapper implements Function<List<ShotListItem>, List<ShotListItem>> {
    private static final ListIdentityMapper INSTANCE = new ListIdentityMapper();

    private ListIdentityMapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public final List<ShotListItem> apply(List<ShotListItem> items) {
        // The same list instance is returned, not a copy, so the items later changed by
        // ShotListCounter are the caller's own objects.
        return items;
    }
}

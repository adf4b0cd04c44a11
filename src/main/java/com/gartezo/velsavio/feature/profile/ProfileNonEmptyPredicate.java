/*
 * Filter used while syncing remote uploads. It keeps each upload list that is not null, so an
 * empty list still passes. One shared stateless instance is used.
 */
package com.gartezo.velsavio.feature.profile;

import io.reactivex.functions.Predicate;

import java.util.ArrayList;

final class ProfileNonEmptyPredicate implements Predicate {
    private static final ProfileNonEmptyPredicate INSTANCE = new ProfileNonEmptyPredicate();

    private ProfileNonEmptyPredicate() {
    }

    public static Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public final boolean test(Object obj) {
        return ProfilePresenter.isNotNull((ArrayList) obj);
    }
}

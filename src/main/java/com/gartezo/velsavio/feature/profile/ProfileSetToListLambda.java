/*
 * Mapper for flatMapIterable in the upload sync. It returns the key set itself as an Iterable, so
 * each key is emitted in turn.
 */
package com.gartezo.velsavio.feature.profile;

import io.reactivex.functions.Function;

import java.util.Set;

final class ProfileSetToListLambda implements Function {
    private static final ProfileSetToListLambda INSTANCE = new ProfileSetToListLambda();

    private ProfileSetToListLambda() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object apply(Object obj) {
        return ProfilePresenter.toIterable((Set) obj);
    }
}

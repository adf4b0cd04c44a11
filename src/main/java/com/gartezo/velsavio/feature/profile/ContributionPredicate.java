package com.gartezo.velsavio.feature.profile;

import io.reactivex.functions.Predicate;
import io.velsavio.capture.sdk.e.f.user.UserProfileHolder;

/**
 * Shared stateless filter for the fetched profile: it passes only a profile that carries an
 * uploads map, so only then are its uploads synced.
 */
final class ContributionPredicate implements Predicate<UserProfileHolder> {
    private static final ContributionPredicate INSTANCE = new ContributionPredicate();

    private ContributionPredicate() {
    }

    public static Predicate<UserProfileHolder> getInstance() {
        return INSTANCE;
    }

    @Override
    public final boolean test(UserProfileHolder holder) {
        return ProfilePresenter.hasUploads(holder);
    }
}

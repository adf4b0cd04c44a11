package com.gartezo.velsavio.feature.profile;

import io.reactivex.functions.Consumer;

/**
 * Runs when the fetched uploads have been synced into the local store: the loading indicator is
 * hidden. The uploads themselves reach the view through the local store.
 */
final class ContributionConsumer implements Consumer<Object> {
    private final ProfilePresenter presenter;

    ContributionConsumer(ProfilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object syncedUploads) {
        ProfilePresenter.stopLoading(presenter);
    }
}

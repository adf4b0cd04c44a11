/*
 * Turns each privacy-policy click that the settings presenter receives into a call that shows the
 * privacy policy on the presenter's view.
 */
package com.gartezo.velsavio.feature.settings;

import io.reactivex.functions.Consumer;

final class ResetConsumer implements Consumer<Object> {
    private final SettingsPresenterImpl presenter;

    ResetConsumer(SettingsPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        presenter.getView().showPrivacyPolicy();
    }
}

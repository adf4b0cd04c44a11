/*
 * Calls navigateNext on the startup activity for each item it accepts; startTimer uses it to move
 * on when the three-second timer fires.
 */
package com.gartezo.velsavio.feature.startup;

import io.reactivex.functions.Consumer;

final class StartupNavigationConsumer implements Consumer<Object> {
    private final StartupActivity activity;

    StartupNavigationConsumer(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object o) {
        this.activity.navigateNext();
    }
}

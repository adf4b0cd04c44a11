package io.velsavio.capture.sdk.view;

import dagger.internal.Factory;

/**
 * Shared factory that returns a new DialogHelper on every get() call.
 */
public final class DialogHelperFactory implements Factory<DialogHelper> {
    private static final DialogHelperFactory INSTANCE = new DialogHelperFactory();

    @Override
    public final DialogHelper get() {
        return new DialogHelper();
    }

    public static Factory<DialogHelper> create() {
        return INSTANCE;
    }
}

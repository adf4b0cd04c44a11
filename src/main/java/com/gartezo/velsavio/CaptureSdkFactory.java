package com.gartezo.velsavio;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.account.TokenHolder;

/**
 * Provides Velsavio.getInstance() as the TokenHolder binding, and a null instance throws
 * NullPointerException. create always returns the one INSTANCE.
 */
public final class CaptureSdkFactory implements Factory {
    private static final CaptureSdkFactory INSTANCE = new CaptureSdkFactory();

    @Override
    public final Object get() {
       return Preconditions.checkNotNull(Velsavio.getInstance(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<TokenHolder> create() {
        return INSTANCE;
    }
}

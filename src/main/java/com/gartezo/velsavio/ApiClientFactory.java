package com.gartezo.velsavio;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.VelsavioApiClientSingleton;

/**
 * Holds no state, and create always returns the same INSTANCE. get returns
 * VelsavioApiClientSingleton.getInstance() and throws NullPointerException if that is null.
 */
public final class ApiClientFactory implements Factory {
    private static final ApiClientFactory INSTANCE = new ApiClientFactory();

    @Override
    public final Object get() {
        return Preconditions.checkNotNull(VelsavioApiClientSingleton.getInstance(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<VelsavioApiClient> create() {
        return INSTANCE;
    }
}

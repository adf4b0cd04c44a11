package io.velsavio.capture.sdk.service;

/**
 * Dagger subcomponent for VelsavioJobService. The Builder adds no members of its own.
 */
public interface VelsavioJobServiceSubcomponent extends dagger.android.AndroidInjector<VelsavioJobService> {
    abstract class Builder extends dagger.android.AndroidInjector.Builder<VelsavioJobService> {
    }
}

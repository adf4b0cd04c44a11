package io.velsavio.capture.sdk.service;

/**
 * Dagger subcomponent for VelsavioJobService. The Builder adds no members of its own.
 */
public interface VelsavioJobServiceSubcomponent extends dagger.android.b<VelsavioJobService> {
    abstract class Builder extends dagger.android.b.a_2<VelsavioJobService> {
    }
}

package io.velsavio.capture.sdk.feature.authentication;

import dagger.android.b;

/**
 * Typed to AuthenticationActivity; its Builder declares no members of its own.
 */
public interface AuthenticationSubcomponent extends b<AuthenticationActivity> {

    abstract class Builder extends b.a_2<AuthenticationActivity> {
    }
}

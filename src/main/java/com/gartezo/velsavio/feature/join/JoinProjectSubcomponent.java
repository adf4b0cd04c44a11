/*
 * Dagger Android injector for JoinProjectActivity, with an abstract builder that the component
 * binds.
 */
package com.gartezo.velsavio.feature.join;

import dagger.android.AndroidInjector;

public interface JoinProjectSubcomponent extends AndroidInjector<JoinProjectActivity> {
    abstract class Builder extends AndroidInjector.Builder<JoinProjectActivity> { }
}

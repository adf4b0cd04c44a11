/*
 * Dagger injector for ShotListFragment, with an abstract builder for the component.
 */
package io.velsavio.capture.sdk.feature.shotlist;

import dagger.android.AndroidInjector;

public interface ShotListFragmentComponent extends AndroidInjector<ShotListFragment> {
    abstract class Builder extends AndroidInjector.Builder<ShotListFragment> {}
}

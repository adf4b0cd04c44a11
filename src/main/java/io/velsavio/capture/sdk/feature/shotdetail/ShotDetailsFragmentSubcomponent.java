/*
 * Dagger subcomponent that injects a ShotDetailsFragment, with its builder declared as the nested
 * abstract class.
 */
package io.velsavio.capture.sdk.feature.shotdetail;

import dagger.android.AndroidInjector;

public interface ShotDetailsFragmentSubcomponent extends AndroidInjector<ShotDetailsFragment> {

    abstract class Builder extends AndroidInjector.Builder<ShotDetailsFragment> { }

}

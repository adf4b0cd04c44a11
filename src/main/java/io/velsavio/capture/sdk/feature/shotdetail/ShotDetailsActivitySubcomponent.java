/*
 * Dagger subcomponent that injects a ShotDetailsActivity, with its builder declared as the nested
 * abstract class.
 */
package io.velsavio.capture.sdk.feature.shotdetail;

import dagger.android.AndroidInjector;

public interface ShotDetailsActivitySubcomponent extends AndroidInjector<ShotDetailsActivity> {

    abstract class Builder extends AndroidInjector.Builder<ShotDetailsActivity> { }

}

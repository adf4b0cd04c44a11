package com.gartezo.velsavio.feature.profile;

import dagger.android.AndroidInjector;

/**
 * The interface Profile fragment component.
 */
public interface ProfileFragmentComponent extends AndroidInjector<ProfileFragment> {

    /**
     * The type Profile fragment component builder.
     */
    abstract class ProfileFragmentComponentBuilder extends AndroidInjector.Builder<ProfileFragment> {
    }
}

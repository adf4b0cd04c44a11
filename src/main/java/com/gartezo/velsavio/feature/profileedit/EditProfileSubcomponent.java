/*
 * Dagger Android injector for EditProfileActivity, with a builder that creates it.
 */
package com.gartezo.velsavio.feature.profileedit;

import dagger.android.AndroidInjector;

public interface EditProfileSubcomponent extends AndroidInjector<EditProfileActivity> {

    abstract class Builder extends AndroidInjector.Builder<EditProfileActivity> {

    }
}

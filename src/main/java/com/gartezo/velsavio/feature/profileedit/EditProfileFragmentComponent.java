/*
 * Dagger subcomponent whose builder produces the members injector for EditProfileFragment.
 */
package com.gartezo.velsavio.feature.profileedit;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface EditProfileFragmentComponent extends AndroidInjector<EditProfileFragment> {

  @Subcomponent.Builder
  abstract class Builder extends AndroidInjector.Builder<EditProfileFragment> {
  }
}

/*
 * Declares the AndroidInjector type for UploaderFragment, together with its abstract Builder.
 */
package com.gartezo.velsavio.feature.uploader;

import dagger.android.AndroidInjector;

public interface UploaderFragmentInjector extends AndroidInjector<UploaderFragment> {
    abstract class Builder extends AndroidInjector.Builder<UploaderFragment> {
    }

}

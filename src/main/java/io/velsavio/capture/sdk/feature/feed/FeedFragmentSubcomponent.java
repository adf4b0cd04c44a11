/*
 * Declares the Dagger Android injector for FeedFragment together with its abstract builder.
 */
package io.velsavio.capture.sdk.feature.feed;

import dagger.android.AndroidInjector;

public interface FeedFragmentSubcomponent extends AndroidInjector<FeedFragment>
{
    abstract class Builder extends AndroidInjector.Builder<FeedFragment>
    {

    }
}

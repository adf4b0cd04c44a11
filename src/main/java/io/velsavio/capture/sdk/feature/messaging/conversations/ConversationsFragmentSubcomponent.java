package io.velsavio.capture.sdk.feature.messaging.conversations;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Dagger subcomponent through which dagger-android injects a ConversationsFragment; its nested
 * Builder creates one for a given fragment.
 */
@Subcomponent
public interface ConversationsFragmentSubcomponent extends AndroidInjector<ConversationsFragment> {
  @Subcomponent.Builder
  abstract class Builder extends AndroidInjector.Builder<ConversationsFragment> {}
}

/*
 * Dagger factory that builds a new ConversationsPresenter on each get call. get reads the view,
 * both repositories, the auth service and the user session from their providers and passes them to
 * the presenter constructor. It then runs the members injector on the new instance and returns it,
 * so the constructor dependencies are in place before the logger and scheduler provider are
 * injected. The providers are fixed when the factory is built through the static create method.
 */
package io.velsavio.capture.sdk.feature.messaging.conversations;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.messaging.MessageRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import javax.inject.Provider;

public final class ConversationsPresenterFactory implements Factory<ConversationsPresenter> {
  private final MembersInjector<ConversationsPresenter> membersInjector;
  private final Provider<ConversationsContract.View2> viewProvider;
  private final Provider<MessageRepository> dataRepositoryProvider;
  private final Provider<MetadataRepository> metadataRepositoryProvider;
  /**
   * Supplies the AuthService that the presenter passes to its superclass constructor.
   */
  private final Provider<AuthService> baseProvider;
  private final Provider<UserSessionStore> userSessionProvider;

  @Override public ConversationsPresenter get() {
    // Each call constructs a new presenter; whether its dependencies are shared between calls
    // depends on what the providers return.
    return MembersInjectors.injectMembers(this.membersInjector, new ConversationsPresenter(viewProvider.get(),
            dataRepositoryProvider.get(),
            metadataRepositoryProvider.get(),
            baseProvider.get(),
            userSessionProvider.get()));
  }

  private ConversationsPresenterFactory(MembersInjector<ConversationsPresenter> membersInjector,
      Provider<ConversationsContract.View2> viewProvider,
      Provider<MessageRepository> dataRepositoryProvider,
      Provider<MetadataRepository> metadataRepositoryProvider,
      Provider<AuthService> baseProvider,
      Provider<UserSessionStore> userSessionProvider) {
    // Null providers are caught here only when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert dataRepositoryProvider != null;
    this.dataRepositoryProvider = dataRepositoryProvider;
    assert metadataRepositoryProvider != null;
    this.metadataRepositoryProvider = metadataRepositoryProvider;
    assert baseProvider != null;
    this.baseProvider = baseProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
  }

  public static Factory<ConversationsPresenter> create(MembersInjector<ConversationsPresenter> membersInjector,
      Provider<ConversationsContract.View2> viewProvider,
      Provider<MessageRepository> dataRepositoryProvider,
      Provider<MetadataRepository> metadataRepositoryProvider,
      Provider<AuthService> baseProvider,
      Provider<UserSessionStore> userSessionProvider) {
    return new ConversationsPresenterFactory(membersInjector, viewProvider, dataRepositoryProvider,
        metadataRepositoryProvider, baseProvider, userSessionProvider);
  }
}

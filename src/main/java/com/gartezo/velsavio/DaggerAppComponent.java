/*
 * Builds the application's dependency graph once and hands out its parts through injection.
 * initialize turns the three values given to the Builder into providers and wraps most app-wide
 * services in DoubleCheck, so each is made at most once per component. It then registers one
 * subcomponent builder per activity, fragment and service class in maps that feed
 * DispatchingAndroidInjector instances. inject gives those dispatchers and several shared services
 * to the application object. When an activity, fragment or service is later injected through its
 * dispatcher, a fresh inner builder is seeded with that instance, and its subcomponent wires a
 * presenter that receives the instance as its view.
 */
package com.gartezo.velsavio;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.gartezo.velsavio.feature.intro.IntroInjector;
import com.gartezo.velsavio.feature.join.JoinPresenterFactory;
import com.gartezo.velsavio.feature.join.JoinPresenterMembersInjector;
import com.gartezo.velsavio.feature.join.JoinProjectActivity;
import com.gartezo.velsavio.feature.join.JoinProjectActivityMembersInjector;
import com.gartezo.velsavio.feature.join.JoinProjectContract;
import com.gartezo.velsavio.feature.join.JoinProjectSubcomponent;
import com.gartezo.velsavio.feature.main.MainActivity;
import com.gartezo.velsavio.feature.main.MainActivityMembersInjector;
import com.gartezo.velsavio.feature.main.MainActivitySubcomponent;
import com.gartezo.velsavio.feature.main.MainContract;
import com.gartezo.velsavio.feature.intro.IntroPresenterFactory;
import com.gartezo.velsavio.feature.intro.ProjectIntroActivity;
import com.gartezo.velsavio.feature.intro.ProjectIntroActivitySubcomponent;
import com.gartezo.velsavio.feature.intro.ProjectIntroActivity_MembersInjector;
import com.gartezo.velsavio.feature.intro.ProjectIntroContract;
import com.gartezo.velsavio.feature.intro.ProjectIntroFragment;
import com.gartezo.velsavio.feature.intro.ProjectIntroFragmentContract;
import com.gartezo.velsavio.feature.intro.ProjectIntroFragmentInjector;
import com.gartezo.velsavio.feature.intro.ProjectIntroFragmentSubcomponent;
import com.gartezo.velsavio.feature.intro.ProjectIntroPresenter_Factory;
import com.gartezo.velsavio.feature.intro.ProjectIntroPresenter_MembersInjector;
import com.gartezo.velsavio.feature.profile.ProfileContract;
import com.gartezo.velsavio.feature.profile.ProfileFragment;
import com.gartezo.velsavio.feature.profile.ProfileFragmentComponent;
import com.gartezo.velsavio.feature.profile.ProfileFragment_MembersInjector;
import com.gartezo.velsavio.feature.profile.ProfilePresenterFactory;
import com.gartezo.velsavio.feature.profile.ProfilePresenterMembersInjector;
import com.gartezo.velsavio.feature.profileedit.EditProfileActivity;
import com.gartezo.velsavio.feature.profileedit.EditProfileActivity_MembersInjector;
import com.gartezo.velsavio.feature.profileedit.EditProfileContract;
import com.gartezo.velsavio.feature.profileedit.EditProfileContract2;
import com.gartezo.velsavio.feature.profileedit.EditProfileFragment;
import com.gartezo.velsavio.feature.profileedit.EditProfileFragmentComponent;
import com.gartezo.velsavio.feature.profileedit.EditProfileFragmentMembersInjector;
import com.gartezo.velsavio.feature.profileedit.EditProfilePresenterFactory;
import com.gartezo.velsavio.feature.profileedit.EditProfilePresenterImpl_Factory;
import com.gartezo.velsavio.feature.profileedit.EditProfilePresenterImpl_MembersInjector;
import com.gartezo.velsavio.feature.profileedit.EditProfileSubcomponent;
import com.gartezo.velsavio.feature.profileedit.ProfileMembersInjector;
import com.gartezo.velsavio.feature.project.joined.ProjectListActivity;
import com.gartezo.velsavio.feature.project.joined.ProjectListActivity_MembersInjector;
import com.gartezo.velsavio.feature.project.joined.ProjectListPresenterImpl_Factory;
import com.gartezo.velsavio.feature.project.joined.ProjectListPresenterImpl_MembersInjector;
import com.gartezo.velsavio.feature.project.projectlist.ProjectListFragment;
import com.gartezo.velsavio.feature.project.projectlist.ProjectListFragment_MembersInjector;
import com.gartezo.velsavio.feature.project.projectlist.ProjectListPresenter_Factory;
import com.gartezo.velsavio.feature.project.projectlist.ProjectListPresenter_MembersInjector;
import com.gartezo.velsavio.feature.project.projectselection.ProjectSelectionContract;
import com.gartezo.velsavio.feature.project.projectselection.ProjectSelectionFragment;
import com.gartezo.velsavio.feature.project.projectselection.ProjectSelectionFragment_MembersInjector;
import com.gartezo.velsavio.feature.project.projectselection.ProjectSelectionPresenter_Factory;
import com.gartezo.velsavio.feature.project.projectselection.ProjectSelectionPresenter_MembersInjector;
import com.gartezo.velsavio.feature.project.projectselection.ProjectSelectionSubcomponent;
import com.gartezo.velsavio.feature.project.projectselection.SelectionDialogFactory;
import com.gartezo.velsavio.feature.settings.SettingsActivity;
import com.gartezo.velsavio.feature.settings.SettingsActivitySubcomponent;
import com.gartezo.velsavio.feature.settings.SettingsActivity_MembersInjector;
import com.gartezo.velsavio.feature.settings.SettingsContract;
import com.gartezo.velsavio.feature.settings.SettingsContract2;
import com.gartezo.velsavio.feature.settings.SettingsFragment;
import com.gartezo.velsavio.feature.settings.SettingsFragmentMembersInjector;
import com.gartezo.velsavio.feature.settings.SettingsFragmentSubcomponent;
import com.gartezo.velsavio.feature.settings.SettingsPresenterFactory;
import com.gartezo.velsavio.feature.settings.SettingsPresenterMembersInjector;
import com.gartezo.velsavio.feature.settings.SettingsPresenter_Factory;
import com.gartezo.velsavio.feature.settings.SettingsPresenter_MembersInjector;
import com.gartezo.velsavio.feature.startup.StartupActivity;
import com.gartezo.velsavio.feature.startup.StartupActivityMembersInjector;
import com.gartezo.velsavio.feature.startup.StartupActivitySubcomponent;
import com.gartezo.velsavio.feature.startup.StartupContract;
import com.gartezo.velsavio.feature.startup.StartupPresenterFactory;
import com.gartezo.velsavio.feature.startup.StartupPresenterMembersInjector;
import com.gartezo.velsavio.feature.uploader.UploaderContract;
import com.gartezo.velsavio.feature.uploader.UploaderFragment;
import com.gartezo.velsavio.feature.uploader.UploaderFragmentInjector;
import com.gartezo.velsavio.feature.uploader.UploaderFragmentMembersInjector;
import com.gartezo.velsavio.feature.uploader.UploaderPresenterFactory;
import com.gartezo.velsavio.feature.uploader.UploaderPresenterMembersInjector;
import com.gartezo.velsavio.upload.UploadRepository;
import com.gartezo.velsavio.upload.UploadRepositoryImplFactory;
import com.gartezo.velsavio.upload.UploadRepositoryImplMembersInjector;


import dagger.MembersInjector;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import io.velsavio.capture.sdk.account.AuthAccountManagerFactory;
import io.velsavio.capture.sdk.account.AuthAccountManagerMembersInjector;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.account.TokenHolder;
import io.velsavio.capture.sdk.config.AppConfigFactory;
import io.velsavio.capture.sdk.config.AppConfigMembersInjector;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.local.LocalDataStore;
import io.velsavio.capture.sdk.feature.authentication.AuthenticationActivity;
import io.velsavio.capture.sdk.feature.authentication.AuthenticationActivityMembersInjector;
import io.velsavio.capture.sdk.feature.authentication.AuthenticationContract;
import io.velsavio.capture.sdk.feature.authentication.AuthenticationFactory;
import io.velsavio.capture.sdk.feature.authentication.AuthenticationPresenterFactory;
import io.velsavio.capture.sdk.feature.authentication.AuthenticationPresenterMembersInjector;
import io.velsavio.capture.sdk.feature.authentication.AuthenticationSubcomponent;
import io.velsavio.capture.sdk.feature.authentication.forgotpassword.ForgotPasswordContract;
import io.velsavio.capture.sdk.feature.authentication.forgotpassword.ForgotPasswordFragment;
import io.velsavio.capture.sdk.feature.authentication.forgotpassword.ForgotPasswordFragment_MembersInjector;
import io.velsavio.capture.sdk.feature.authentication.forgotpassword.ForgotPasswordPresenter_Factory;
import io.velsavio.capture.sdk.feature.authentication.forgotpassword.ForgotPasswordPresenter_MembersInjector;
import io.velsavio.capture.sdk.feature.authentication.forgotpassword.ForgotPasswordSubcomponent;
import io.velsavio.capture.sdk.feature.authentication.login.LoginComponent;
import io.velsavio.capture.sdk.feature.authentication.login.LoginContract;
import io.velsavio.capture.sdk.feature.authentication.login.LoginFragment;
import io.velsavio.capture.sdk.feature.authentication.login.LoginFragment_MembersInjector;
import io.velsavio.capture.sdk.feature.authentication.login.LoginPresenter_Factory;
import io.velsavio.capture.sdk.feature.authentication.login.LoginPresenter_MembersInjector;
import io.velsavio.capture.sdk.feature.authentication.selection.AuthSelectionContract;
import io.velsavio.capture.sdk.feature.authentication.selection.AuthSelectionFragment;
import io.velsavio.capture.sdk.feature.authentication.selection.AuthSelectionFragmentMembersInjector;
import io.velsavio.capture.sdk.feature.authentication.selection.AuthSelectionPresenterFactory;
import io.velsavio.capture.sdk.feature.authentication.selection.AuthSelectionPresenterMembersInjector;
import io.velsavio.capture.sdk.feature.authentication.selection.AuthSelectionSubcomponent;
import io.velsavio.capture.sdk.feature.authentication.signup.AuthFragmentMembersInjector;
import io.velsavio.capture.sdk.feature.authentication.signup.AuthPresenterFactory;
import io.velsavio.capture.sdk.feature.authentication.signup.AuthPresenterMembersInjector;
import io.velsavio.capture.sdk.feature.authentication.signup.SignupContract;
import io.velsavio.capture.sdk.feature.authentication.signup.SignupFragment;
import io.velsavio.capture.sdk.feature.authentication.signup.SignupSubcomponent;
import io.velsavio.capture.sdk.feature.authentication.verification.VerificationContract;
import io.velsavio.capture.sdk.feature.authentication.verification.VerificationFragment;
import io.velsavio.capture.sdk.feature.authentication.verification.VerificationFragmentMembersInjector;
import io.velsavio.capture.sdk.feature.authentication.verification.VerificationFragmentSubcomponent;
import io.velsavio.capture.sdk.feature.authentication.verification.VerificationPresenterFactory;
import io.velsavio.capture.sdk.feature.authentication.verification.VerificationPresenterMembersInjector;
import io.velsavio.capture.sdk.feature.feed.FeedContract;
import io.velsavio.capture.sdk.feature.feed.FeedFragment;
import io.velsavio.capture.sdk.feature.feed.FeedFragmentSubcomponent;
import io.velsavio.capture.sdk.feature.feed.FeedFragment_MembersInjector;
import io.velsavio.capture.sdk.feature.feed.FeedPresenter_Factory;
import io.velsavio.capture.sdk.feature.feed.FeedPresenter_MembersInjector;
import io.velsavio.capture.sdk.feature.messaging.conversations.ConversationsContract;
import io.velsavio.capture.sdk.feature.messaging.conversations.ConversationsFragment;
import io.velsavio.capture.sdk.feature.messaging.conversations.ConversationsFragmentMembersInjector;
import io.velsavio.capture.sdk.feature.messaging.conversations.ConversationsFragmentSubcomponent;
import io.velsavio.capture.sdk.feature.messaging.conversations.ConversationsPresenterFactory;
import io.velsavio.capture.sdk.feature.messaging.conversations.ConversationsPresenterMembersInjector;
import io.velsavio.capture.sdk.feature.messaging.details.FragmentMembersInjector;
import io.velsavio.capture.sdk.feature.messaging.details.MessageDetailsContract;
import io.velsavio.capture.sdk.feature.messaging.details.MessageDetailsSubcomponent;
import io.velsavio.capture.sdk.feature.messaging.details.MessagingDetailsActivity;
import io.velsavio.capture.sdk.feature.messaging.details.MessagingDetailsActivityMembersInjector;
import io.velsavio.capture.sdk.feature.messaging.details.MessagingDetailsComponent;
import io.velsavio.capture.sdk.feature.messaging.details.MessagingDetailsContract;
import io.velsavio.capture.sdk.feature.messaging.details.MessagingDetailsFragment;
import io.velsavio.capture.sdk.feature.messaging.details.MessagingPresenterFactory;
import io.velsavio.capture.sdk.feature.messaging.details.MessagingPresenterProviderFactory;
import io.velsavio.capture.sdk.feature.messaging.details.PresenterMembersInjector;
import io.velsavio.capture.sdk.feature.messaging.details.PresenterMembersInjectorFactory;
import io.velsavio.capture.sdk.feature.share.ShareHelperFactory;
import io.velsavio.capture.sdk.feature.shotdetail.ShotDetailFactory;
import io.velsavio.capture.sdk.feature.shotdetail.ShotDetailInjector;
import io.velsavio.capture.sdk.feature.shotdetail.ShotDetailViewInjector;
import io.velsavio.capture.sdk.feature.shotdetail.ShotDetailsActivity;
import io.velsavio.capture.sdk.feature.shotdetail.ShotDetailsActivitySubcomponent;
import io.velsavio.capture.sdk.feature.shotdetail.ShotDetailsActivity_MembersInjector;
import io.velsavio.capture.sdk.feature.shotdetail.ShotDetailsContract;
import io.velsavio.capture.sdk.feature.shotdetail.ShotDetailsFragment;
import io.velsavio.capture.sdk.feature.shotdetail.ShotDetailsFragmentContract;
import io.velsavio.capture.sdk.feature.shotdetail.ShotDetailsFragmentSubcomponent;
import io.velsavio.capture.sdk.feature.shotdetail.ShotDetailsPresenter_Factory;
import io.velsavio.capture.sdk.feature.shotdetail.ShotDetailsPresenter_MembersInjector;
import io.velsavio.capture.sdk.feature.shotlist.ShotListContract;
import io.velsavio.capture.sdk.feature.shotlist.ShotListFragment;
import io.velsavio.capture.sdk.feature.shotlist.ShotListFragmentComponent;
import io.velsavio.capture.sdk.feature.shotlist.ShotListFragmentMembersInjector;
import io.velsavio.capture.sdk.feature.shotlist.ShotListMembersInjector;
import io.velsavio.capture.sdk.feature.shotlist.ShotListPresenterFactory;
import io.velsavio.capture.sdk.feature.uploader.UploadServiceController;
import io.velsavio.capture.sdk.feature.uploader.UploadServiceManagerFactory;
import io.velsavio.capture.sdk.feature.uploader.UploadServiceManagerMembersInjector;
import io.velsavio.capture.sdk.feed.FeedRepository;
import io.velsavio.capture.sdk.feed.FeedRepositoryImplFactory;
import io.velsavio.capture.sdk.feed.FeedRepositoryImplMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.messaging.MessageRepository;
import io.velsavio.capture.sdk.messaging.MessageRepositoryImpl;
import io.velsavio.capture.sdk.messaging.MessageRepositoryImplFactory;
import io.velsavio.capture.sdk.messaging.MessageRepositoryImplMembersInjector;
import io.velsavio.capture.sdk.metadata.MetadataRepositoryFactory;
import io.velsavio.capture.sdk.metadata.MetadataRepositoryMembersInjector;
import io.velsavio.capture.sdk.metadata.MetadataStore;
import io.velsavio.capture.sdk.navigation.download.DownloadManagerDownloaderFactory;
import io.velsavio.capture.sdk.navigation.download.Downloader;
import io.velsavio.capture.sdk.navigation.preview.DefaultIntentFactoryFactory;
import io.velsavio.capture.sdk.navigation.preview.IntentFactory;
import io.velsavio.capture.sdk.preferences.Preferences;
import io.velsavio.capture.sdk.preferences.PreferencesImplFactory;
import io.velsavio.capture.sdk.preferences.PreferencesImplMembersInjector;
import io.velsavio.capture.sdk.prefs.PreferenceStore;
import io.velsavio.capture.sdk.prefs.SharedPrefsStore;
import io.velsavio.capture.sdk.profile.UserProfileRepository;
import io.velsavio.capture.sdk.profile.UserProfileRepositoryFactory;
import io.velsavio.capture.sdk.profile.UserProfileRepositoryMembersInjector;
import io.velsavio.capture.sdk.registration.RegistrationService;
import io.velsavio.capture.sdk.registration.RegistrationServiceFactory;
import io.velsavio.capture.sdk.registration.RegistrationServiceMembersInjector;
import io.velsavio.capture.sdk.repository.ProjectRepository;
import io.velsavio.capture.sdk.repository.RepositoryFactory;
import io.velsavio.capture.sdk.repository.RepositoryMembersInjector;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import io.velsavio.capture.sdk.scroll.ScrollHandlerFactory;
import io.velsavio.capture.sdk.scroll.ScrollVisibilityListener;
import io.velsavio.capture.sdk.service.MessagingService;
import io.velsavio.capture.sdk.service.MessagingServiceMembersInjector;
import io.velsavio.capture.sdk.service.MessagingServiceSubcomponent;
import io.velsavio.capture.sdk.service.VelsavioJobService;
import io.velsavio.capture.sdk.service.VelsavioJobServiceMembersInjector;
import io.velsavio.capture.sdk.service.VelsavioJobServiceSubcomponent;
import io.velsavio.capture.sdk.session.UserSessionManagerFactory;
import io.velsavio.capture.sdk.session.UserSessionManagerMembersInjector;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.InputValidator;
import io.velsavio.capture.sdk.view.DialogHelper;
import io.velsavio.capture.sdk.view.DialogHelperFactory;

import java.util.Map;

import javax.inject.Provider;

/**
 * The app's Dagger component, written by hand in the shape Dagger generates. The app-wide objects
 * are created once; every activity, fragment and service is injected by its own subcomponent,
 * which the dispatching injectors find by the instance's class.
 */
public final class DaggerAppComponent implements VelsavioComponent {
    /**
     * Wraps the Application passed to the Builder, so every get returns that same object;
     * contextProvider is built on top of it.
     */
    private Provider<Application> applicationProvider;
    /**
     * The Logger and scheduler source also come straight from the Builder. Every subcomponent
     * below passes these two to its members injectors, and the scheduler source also reaches the
     * local data store.
     */
    private Provider<Logger> loggerProvider;
    private Provider<SchedulerProvider> schedulerProvider;
    private Provider<Context> contextProvider;
    private Provider<SharedPreferences> sharedPreferencesProvider;
    /**
     * Backed by SharedPreferences. The field below is this same provider typed as
     * SharedPrefsStore, so both hand out one object.
     */
    private Provider<PreferenceStore> preferenceStoreProvider;
    private Provider<SharedPrefsStore> sharedPrefsStoreProvider;
    private Provider<LocalDataStore> localDataStoreProvider;
    /**
     * One API client per component, shared by the auth service and by every repository built in
     * initialize.
     */
    private Provider<VelsavioApiClient> apiClientProvider;
    private Provider<MetadataRepository> metadataRepositoryProvider;
    private Provider<Preferences> preferencesProvider;
    private Provider<UserSessionStore> userSessionStoreProvider;
    private Provider<AuthService> authServiceProvider;
    private Provider<FeedRepository> feedRepositoryProvider;
    /**
     * Unlike its neighbours, this provider is not wrapped in DoubleCheck, so this component does
     * no caching of it; whether repeated gets return one TokenHolder depends on CaptureSdkFactory.
     * Only the startup presenter receives it.
     */
    private Provider<TokenHolder> tokenHolderProvider;

    /**
     * Every field from here to intentFactoryProvider is DoubleCheck-wrapped;
     * messageRepositoryProvider qualifies by aliasing the wrapped impl provider.
     * scrollVisibilityListenerProvider, the last field, is the exception.
     */
    private Provider<ProjectRepository> projectRepositoryProvider;
    private Provider<RegistrationService> registrationServiceProvider;
    private Provider<UserProfileRepository> userProfileRepositoryProvider;
    private Provider<UploadRepository> uploadRepositoryProvider;
    private Provider<UploadServiceController> uploadServiceControllerProvider;
    /**
     * The concrete repository and its interface share one DoubleCheck provider. The messaging
     * details fragment takes the concrete type, while the main presenter, the conversations
     * presenter and both services take the interface, and all of them get the same object.
     */
    private Provider<MessageRepositoryImpl> messageRepositoryImplProvider;
    private Provider<MessageRepository> messageRepositoryProvider;
    private Provider<MetadataStore> metadataStoreProvider;
    private Provider<InputValidator> inputValidatorProvider;
    private Provider<DialogHelper> dialogHelperProvider;
    private Provider<DownloadManager> downloadManagerProvider;
    private Provider<Downloader> downloaderProvider;
    private Provider<IntentFactory> intentFactoryProvider;
    /**
     * Not memoized here. The feed, messaging details and shot details fragments each pass it to
     * their injectors.
     */
    private Provider<ScrollVisibilityListener> scrollVisibilityListenerProvider;

    /**
     * One provider per subcomponent builder type, and each get returns a new, unseeded builder.
     * Ten serve activities, seventeen serve fragments and the last two serve services.
     */
    private Provider<AuthenticationSubcomponent.Builder> authenticationActivitySubcomponentBuilderProvider;
    private Provider<EditProfileSubcomponent.Builder> editProfileActivitySubcomponentBuilderProvider;
    private Provider<MessagingDetailsComponent.Builder> messagingDetailsActivitySubcomponentBuilderProvider;
    private Provider<ProjectIntroActivitySubcomponent.Builder> projectIntroActivitySubcomponentBuilderProvider;
    /**
     * Written in full because the projectlist package has a second type with the same simple name
     * (the fragment one below). The two are unrelated types and must not be swapped.
     */
    private Provider<com.gartezo.velsavio.feature.project.joined.ProjectListSubcomponent.Builder> projectListActivitySubcomponentBuilderProvider;
    private Provider<SettingsActivitySubcomponent.Builder> settingsActivitySubcomponentBuilderProvider;
    private Provider<ShotDetailsActivitySubcomponent.Builder> shotDetailsActivitySubcomponentBuilderProvider;
    private Provider<StartupActivitySubcomponent.Builder> startupActivitySubcomponentBuilderProvider;
    private Provider<MainActivitySubcomponent.Builder> mainActivitySubcomponentBuilderProvider;
    private Provider<JoinProjectSubcomponent.Builder> joinProjectActivitySubcomponentBuilderProvider;
    private Provider<AuthSelectionSubcomponent.Builder> authSelectionFragmentSubcomponentBuilderProvider;
    private Provider<ConversationsFragmentSubcomponent.Builder> conversationsFragmentSubcomponentBuilderProvider;
    private Provider<EditProfileFragmentComponent.Builder> editProfileFragmentSubcomponentBuilderProvider;
    private Provider<FeedFragmentSubcomponent.Builder> feedFragmentSubcomponentBuilderProvider;
    private Provider<ForgotPasswordSubcomponent.Builder> forgotPasswordFragmentSubcomponentBuilderProvider;
    private Provider<LoginComponent.Builder> loginFragmentSubcomponentBuilderProvider;
    private Provider<MessageDetailsSubcomponent.Builder> messagingDetailsFragmentSubcomponentBuilderProvider;
    private Provider<ProfileFragmentComponent.ProfileFragmentComponentBuilder> profileFragmentSubcomponentBuilderProvider;
    private Provider<ProjectIntroFragmentSubcomponent.Builder> projectIntroFragmentSubcomponentBuilderProvider;
    private Provider<com.gartezo.velsavio.feature.project.projectlist.ProjectListSubcomponent.Builder> projectListFragmentSubcomponentBuilderProvider;
    private Provider<ProjectSelectionSubcomponent.Builder> projectSelectionFragmentSubcomponentBuilderProvider;
    private Provider<SettingsFragmentSubcomponent.Builder> settingsFragmentSubcomponentBuilderProvider;
    private Provider<ShotDetailsFragmentSubcomponent.Builder> shotDetailsFragmentSubcomponentBuilderProvider;
    private Provider<ShotListFragmentComponent.Builder> shotListFragmentSubcomponentBuilderProvider;
    private Provider<SignupSubcomponent.Builder> signupFragmentSubcomponentBuilderProvider;
    private Provider<UploaderFragmentInjector.Builder> uploaderFragmentSubcomponentBuilderProvider;
    private Provider<VerificationFragmentSubcomponent.Builder> verificationFragmentSubcomponentBuilderProvider;
    private Provider<MessagingServiceSubcomponent.Builder> messagingServiceSubcomponentBuilderProvider;
    private Provider<VelsavioJobServiceSubcomponent.Builder> velsavioJobServiceSubcomponentBuilderProvider;

    /**
     * Class-keyed maps from the runtime class of an activity, fragment or service to the provider
     * of its subcomponent builder. Fragment here is the support-library class imported above.
     */
    private Provider<Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>> activityInjectorFactoriesProvider;
    private Provider<Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>> fragmentInjectorFactoriesProvider;
    private Provider<Map<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>>> serviceInjectorFactoriesProvider;
    /**
     * Dispatchers built over the maps above. Each one looks up the exact class of the instance it
     * is asked to inject.
     */
    private Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider;
    private Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;
    private Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider;
    /**
     * These two are built over empty maps, so no receiver or content provider can be injected
     * through them.
     */
    private Provider<DispatchingAndroidInjector<BroadcastReceiver>> broadcastReceiverInjectorProvider;
    private Provider<DispatchingAndroidInjector<ContentProvider>> contentProviderInjectorProvider;

    /**
     * Injects the application object with the dispatchers and six shared services; it is assembled
     * last in initialize.
     */
    private MembersInjector<VelsavioApplication> velsavioApplicationMembersInjector;

    /**
     * Private, so the only way in is builder().build(), which has already checked all three
     * inputs. Because initialize runs here, the component is fully wired before the constructor
     * returns.
     */
    private DaggerAppComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    /**
     * Returns a new, empty builder on each call; nothing is shared between builders or between the
     * components they build.
     */
    public static VelsavioComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Assigns every provider field in dependency order. Each factory takes provider references
     * when it is created, so a field must be assigned before any line that passes it; moved above
     * its dependencies, a line would pass a still-null field. The raw (Provider) casts adapt
     * concrete-typed providers to interface-typed fields and map values, which is why unchecked
     * warnings are suppressed.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // InstanceFactory returns the exact object it was given on every get. The Builder's checks
        // mean none of these three is null here.
        this.applicationProvider = InstanceFactory.create(builder.application);
        this.loggerProvider = InstanceFactory.create(builder.logger);
        this.schedulerProvider = InstanceFactory.create(builder.schedulerProvider);
        // Everything that needs a Context reads this provider. DoubleCheck makes AppContextFactory
        // run at most once, on the first get rather than now.
        this.contextProvider = DoubleCheck.provider(AppContextFactory.create(applicationProvider));
        // Derived from the Context, so it must follow contextProvider. Its single instance backs
        // the preference store on the next line.
        this.sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(contextProvider));
        // Built on the SharedPreferences provider. The preferences service and the user session
        // store both read it, and the application object receives it through the alias below.
        this.preferenceStoreProvider = DoubleCheck.provider(SdkPreferencesFactory.create(sharedPreferencesProvider));
        // Reuses the DoubleCheck provider itself instead of making a new one, so asking for
        // PreferenceStore or SharedPrefsStore yields one object. A second DoubleCheck over
        // SdkPreferencesFactory would build a second store.
        this.sharedPrefsStoreProvider = (Provider) preferenceStoreProvider;
        // Takes the Context and the scheduler source given to the Builder. The session store and
        // every repository that reads local data share this one instance.
        this.localDataStoreProvider = DoubleCheck.provider(LocalDatabaseFactory.create(contextProvider, schedulerProvider));
        // Needs no other provider, so it could sit anywhere before its first user, the metadata
        // repository line.
        this.apiClientProvider = DoubleCheck.provider(ApiClientFactory.create());
        // Sets the pattern for the services that follow: each factory gets a members injector
        // built over the logger provider, then its constructor inputs. This one needs only the
        // Context, and its result serves as the MetadataRepository that many presenters and the
        // input validator read.
        this.metadataRepositoryProvider = (Provider) DoubleCheck.provider(AppConfigFactory.create(
                AppConfigMembersInjector.create(loggerProvider), contextProvider));
        // Built on the preference store. Only the main presenter and the application object
        // receive it.
        this.preferencesProvider = (Provider) DoubleCheck.provider(PreferencesImplFactory.create(
                PreferencesImplMembersInjector.create(loggerProvider), preferenceStoreProvider));
        // Combines the preference store and the local data store. This session store is passed to
        // the auth service, the upload service controller and most presenters, so it must be
        // assigned before any of them.
        this.userSessionStoreProvider = (Provider) DoubleCheck.provider(UserSessionManagerFactory.create(
                UserSessionManagerMembersInjector.create(loggerProvider), preferenceStoreProvider, localDataStoreProvider));
        // Has the most inputs of the app-wide services, so the Context, metadata repository,
        // session store and API client must all be assigned above it. The application object and
        // most presenters take this auth service.
        this.authServiceProvider = (Provider) DoubleCheck.provider(AuthAccountManagerFactory.create(
                AuthAccountManagerMembersInjector.create(loggerProvider), contextProvider, metadataRepositoryProvider,
                userSessionStoreProvider, apiClientProvider));
        // Reads from the API client and the local data store. The feed presenter, the shot details
        // fragment presenter and the application object take it.
        this.feedRepositoryProvider = (Provider) DoubleCheck.provider(FeedRepositoryImplFactory.create(
                FeedRepositoryImplMembersInjector.create(loggerProvider), apiClientProvider, localDataStoreProvider));
        // Created without inputs and without DoubleCheck, as noted on its field.
        this.tokenHolderProvider = CaptureSdkFactory.create();

        // Backed by the API client and the local data store. The main, join, project selection and
        // shot list presenters receive it.
        this.projectRepositoryProvider = (Provider) DoubleCheck.provider(RepositoryFactory.create(
                RepositoryMembersInjector.create(loggerProvider), apiClientProvider, localDataStoreProvider));
        // Needs only the API client. The edit profile fragment's presenter is its only consumer.
        this.registrationServiceProvider = (Provider) DoubleCheck.provider(RegistrationServiceFactory.create(
                RegistrationServiceMembersInjector.create(loggerProvider), apiClientProvider));
        // Backed by the API client and the local data store. The main activity's injector and the
        // profile presenter receive it.
        this.userProfileRepositoryProvider = (Provider) DoubleCheck.provider(UserProfileRepositoryFactory.create(
                UserProfileRepositoryMembersInjector.create(loggerProvider), apiClientProvider, localDataStoreProvider));
        // Backed by the API client and the local data store. Only the profile presenter takes it.
        this.uploadRepositoryProvider = (Provider) DoubleCheck.provider(UploadRepositoryImplFactory.create(
                UploadRepositoryImplMembersInjector.create(loggerProvider), apiClientProvider, localDataStoreProvider));
        // Uses the Context and the session store. The settings activity and main activity
        // injectors, the settings fragment presenter and the uploader presenter share this one
        // controller.
        this.uploadServiceControllerProvider = (Provider) DoubleCheck.provider(UploadServiceManagerFactory.create(
                UploadServiceManagerMembersInjector.create(loggerProvider), contextProvider, userSessionStoreProvider));
        // Typed as the concrete class so the messaging details fragment can take it; the next line
        // exposes the same provider under the interface.
        this.messageRepositoryImplProvider = DoubleCheck.provider(MessageRepositoryImplFactory.create(
                MessageRepositoryImplMembersInjector.create(loggerProvider), apiClientProvider, localDataStoreProvider));
        // An alias, not a new DoubleCheck, so interface and concrete consumers share one
        // repository instance.
        this.messageRepositoryProvider = (Provider) messageRepositoryImplProvider;
        // Backed by the API client and the local data store. Only the project selection presenter
        // takes it.
        this.metadataStoreProvider = (Provider) DoubleCheck.provider(MetadataRepositoryFactory.create(
                MetadataRepositoryMembersInjector.create(loggerProvider), apiClientProvider, localDataStoreProvider));
        // Produces the InputValidator from the metadata repository, so it must follow that
        // provider. The forgot password, login, signup and verification presenters each receive
        // it.
        this.inputValidatorProvider = DoubleCheck.provider(AuthenticationFactory.create(metadataRepositoryProvider));
        // Created without inputs. Only the settings activity's injector takes it.
        this.dialogHelperProvider = DoubleCheck.provider(DialogHelperFactory.create());
        // Obtained from the Context, and used only by the downloader on the next lines, which must
        // therefore come after it.
        this.downloadManagerProvider = DoubleCheck.provider(DownloadManagerFactory.create(contextProvider));
        // Wraps the system DownloadManager together with the logger. The messaging details and
        // main activities receive it.
        this.downloaderProvider = (Provider) DoubleCheck.provider(DownloadManagerDownloaderFactory.create(
                downloadManagerProvider, loggerProvider));
        // Needs only the logger. The messaging details, shot details and main activity injectors
        // take it.
        this.intentFactoryProvider = (Provider) DoubleCheck.provider(DefaultIntentFactoryFactory.create(loggerProvider));
        // Unlike the surrounding services, this provider is not DoubleCheck-wrapped; the cast only
        // adapts its type.
        this.scrollVisibilityListenerProvider = (Provider) ScrollHandlerFactory.create();

        // Each of these anonymous providers returns a brand-new builder per get, because a builder
        // keeps the single instance it was seeded with and sharing one would let a later injection
        // overwrite an earlier seed. They capture no dependencies, so creating them before the
        // maps costs nothing.
        this.authenticationActivitySubcomponentBuilderProvider = new Provider<AuthenticationSubcomponent.Builder>() {
            @Override
            public AuthenticationSubcomponent.Builder get() {
                // The builder is an inner class, so it and the subcomponent it builds can read
                // this component's provider fields directly.
                return new AuthenticationActivitySubcomponentBuilder();
            }
        };
        this.editProfileActivitySubcomponentBuilderProvider = new Provider<EditProfileSubcomponent.Builder>() {
            @Override
            public EditProfileSubcomponent.Builder get() {
                return new EditProfileActivitySubcomponentBuilder();
            }
        };
        this.messagingDetailsActivitySubcomponentBuilderProvider = new Provider<MessagingDetailsComponent.Builder>() {
            @Override
            public MessagingDetailsComponent.Builder get() {
                return new MessagingDetailsActivitySubcomponentBuilder();
            }
        };
        this.projectIntroActivitySubcomponentBuilderProvider = new Provider<ProjectIntroActivitySubcomponent.Builder>() {
            @Override
            public ProjectIntroActivitySubcomponent.Builder get() {
                return new ProjectIntroActivitySubcomponentBuilder();
            }
        };
        // Returns the builder for the joined package's subcomponent, which the activity map keys
        // to ProjectListActivity.
        this.projectListActivitySubcomponentBuilderProvider = new Provider<com.gartezo.velsavio.feature.project.joined.ProjectListSubcomponent.Builder>() {
            @Override
            public com.gartezo.velsavio.feature.project.joined.ProjectListSubcomponent.Builder get() {
                return new ProjectListActivitySubcomponentBuilder();
            }
        };
        this.settingsActivitySubcomponentBuilderProvider = new Provider<SettingsActivitySubcomponent.Builder>() {
            @Override
            public SettingsActivitySubcomponent.Builder get() {
                return new SettingsActivitySubcomponentBuilder();
            }
        };
        this.shotDetailsActivitySubcomponentBuilderProvider = new Provider<ShotDetailsActivitySubcomponent.Builder>() {
            @Override
            public ShotDetailsActivitySubcomponent.Builder get() {
                return new ShotDetailsActivitySubcomponentBuilder();
            }
        };
        this.startupActivitySubcomponentBuilderProvider = new Provider<StartupActivitySubcomponent.Builder>() {
            @Override
            public StartupActivitySubcomponent.Builder get() {
                return new StartupActivitySubcomponentBuilder();
            }
        };
        this.mainActivitySubcomponentBuilderProvider = new Provider<MainActivitySubcomponent.Builder>() {
            @Override
            public MainActivitySubcomponent.Builder get() {
                return new MainActivitySubcomponentBuilder();
            }
        };
        this.joinProjectActivitySubcomponentBuilderProvider = new Provider<JoinProjectSubcomponent.Builder>() {
            @Override
            public JoinProjectSubcomponent.Builder get() {
                return new JoinProjectActivitySubcomponentBuilder();
            }
        };
        // Fragment builders start here. Their subcomponents pass no dispatcher to their injectors,
        // unlike the activity ones above.
        this.authSelectionFragmentSubcomponentBuilderProvider = new Provider<AuthSelectionSubcomponent.Builder>() {
            @Override
            public AuthSelectionSubcomponent.Builder get() {
                return new AuthSelectionFragmentSubcomponentBuilder();
            }
        };
        this.conversationsFragmentSubcomponentBuilderProvider = new Provider<ConversationsFragmentSubcomponent.Builder>() {
            @Override
            public ConversationsFragmentSubcomponent.Builder get() {
                return new ConversationsFragmentSubcomponentBuilder();
            }
        };
        this.editProfileFragmentSubcomponentBuilderProvider = new Provider<EditProfileFragmentComponent.Builder>() {
            @Override
            public EditProfileFragmentComponent.Builder get() {
                return new EditProfileFragmentSubcomponentBuilder();
            }
        };
        this.feedFragmentSubcomponentBuilderProvider = new Provider<FeedFragmentSubcomponent.Builder>() {
            @Override
            public FeedFragmentSubcomponent.Builder get() {
                return new FeedFragmentSubcomponentBuilder();
            }
        };
        this.forgotPasswordFragmentSubcomponentBuilderProvider = new Provider<ForgotPasswordSubcomponent.Builder>() {
            @Override
            public ForgotPasswordSubcomponent.Builder get() {
                return new ForgotPasswordFragmentSubcomponentBuilder();
            }
        };
        this.loginFragmentSubcomponentBuilderProvider = new Provider<LoginComponent.Builder>() {
            @Override
            public LoginComponent.Builder get() {
                return new LoginFragmentSubcomponentBuilder();
            }
        };
        this.messagingDetailsFragmentSubcomponentBuilderProvider = new Provider<MessageDetailsSubcomponent.Builder>() {
            @Override
            public MessageDetailsSubcomponent.Builder get() {
                return new MessagingDetailsFragmentSubcomponentBuilder();
            }
        };
        // This builder's type is the nested ProfileFragmentComponentBuilder rather than a Builder,
        // yet the fragment map still accepts it through the same raw cast.
        this.profileFragmentSubcomponentBuilderProvider = new Provider<ProfileFragmentComponent.ProfileFragmentComponentBuilder>() {
            @Override
            public ProfileFragmentComponent.ProfileFragmentComponentBuilder get() {
                return new ProfileFragmentSubcomponentBuilder();
            }
        };
        this.projectIntroFragmentSubcomponentBuilderProvider = new Provider<ProjectIntroFragmentSubcomponent.Builder>() {
            @Override
            public ProjectIntroFragmentSubcomponent.Builder get() {
                return new ProjectIntroFragmentSubcomponentBuilder();
            }
        };
        // Returns the builder for the projectlist package's subcomponent, which the fragment map
        // keys to ProjectListFragment.
        this.projectListFragmentSubcomponentBuilderProvider = new Provider<com.gartezo.velsavio.feature.project.projectlist.ProjectListSubcomponent.Builder>() {
            @Override
            public com.gartezo.velsavio.feature.project.projectlist.ProjectListSubcomponent.Builder get() {
                return new ProjectListFragmentSubcomponentBuilder();
            }
        };
        this.projectSelectionFragmentSubcomponentBuilderProvider = new Provider<ProjectSelectionSubcomponent.Builder>() {
            @Override
            public ProjectSelectionSubcomponent.Builder get() {
                return new ProjectSelectionFragmentSubcomponentBuilder();
            }
        };
        this.settingsFragmentSubcomponentBuilderProvider = new Provider<SettingsFragmentSubcomponent.Builder>() {
            @Override
            public SettingsFragmentSubcomponent.Builder get() {
                return new SettingsFragmentSubcomponentBuilder();
            }
        };
        this.shotDetailsFragmentSubcomponentBuilderProvider = new Provider<ShotDetailsFragmentSubcomponent.Builder>() {
            @Override
            public ShotDetailsFragmentSubcomponent.Builder get() {
                return new ShotDetailsFragmentSubcomponentBuilder();
            }
        };
        this.shotListFragmentSubcomponentBuilderProvider = new Provider<ShotListFragmentComponent.Builder>() {
            @Override
            public ShotListFragmentComponent.Builder get() {
                return new ShotListFragmentSubcomponentBuilder();
            }
        };
        this.signupFragmentSubcomponentBuilderProvider = new Provider<SignupSubcomponent.Builder>() {
            @Override
            public SignupSubcomponent.Builder get() {
                return new SignupFragmentSubcomponentBuilder();
            }
        };
        this.uploaderFragmentSubcomponentBuilderProvider = new Provider<UploaderFragmentInjector.Builder>() {
            @Override
            public UploaderFragmentInjector.Builder get() {
                return new UploaderFragmentSubcomponentBuilder();
            }
        };
        this.verificationFragmentSubcomponentBuilderProvider = new Provider<VerificationFragmentSubcomponent.Builder>() {
            @Override
            public VerificationFragmentSubcomponent.Builder get() {
                return new VerificationFragmentSubcomponentBuilder();
            }
        };
        // The two service builders complete the set; their subcomponents wire no view or
        // presenter.
        this.messagingServiceSubcomponentBuilderProvider = new Provider<MessagingServiceSubcomponent.Builder>() {
            @Override
            public MessagingServiceSubcomponent.Builder get() {
                return new MessagingServiceSubcomponentBuilder();
            }
        };
        this.velsavioJobServiceSubcomponentBuilderProvider = new Provider<VelsavioJobServiceSubcomponent.Builder>() {
            @Override
            public VelsavioJobServiceSubcomponent.Builder get() {
                return new VelsavioJobServiceSubcomponentBuilder();
            }
        };

        // Maps each activity class to the provider of its builder; the raw casts let a builder
        // provider stand in as a provider of AndroidInjector.Factory. The argument 10 is the
        // expected entry count and matches the ten puts, so keep it in step when an activity is
        // added.
        this.activityInjectorFactoriesProvider =
                MapProviderFactory.<Class<? extends Activity>, AndroidInjector.Factory<? extends Activity>>builder(10)
                        .put(AuthenticationActivity.class, (Provider) authenticationActivitySubcomponentBuilderProvider)
                        .put(EditProfileActivity.class, (Provider) editProfileActivitySubcomponentBuilderProvider)
                        .put(MessagingDetailsActivity.class, (Provider) messagingDetailsActivitySubcomponentBuilderProvider)
                        .put(ProjectIntroActivity.class, (Provider) projectIntroActivitySubcomponentBuilderProvider)
                        .put(ProjectListActivity.class, (Provider) projectListActivitySubcomponentBuilderProvider)
                        .put(SettingsActivity.class, (Provider) settingsActivitySubcomponentBuilderProvider)
                        .put(ShotDetailsActivity.class, (Provider) shotDetailsActivitySubcomponentBuilderProvider)
                        .put(StartupActivity.class, (Provider) startupActivitySubcomponentBuilderProvider)
                        .put(MainActivity.class, (Provider) mainActivitySubcomponentBuilderProvider)
                        .put(JoinProjectActivity.class, (Provider) joinProjectActivitySubcomponentBuilderProvider)
                        .build();
        // Seventeen fragment entries, matching the size argument. The same feature can appear in
        // both maps under different keys, for example ProjectListActivity above and
        // ProjectListFragment here, each with its own builder.
        this.fragmentInjectorFactoriesProvider =
                MapProviderFactory.<Class<? extends Fragment>, AndroidInjector.Factory<? extends Fragment>>builder(17)
                        .put(AuthSelectionFragment.class, (Provider) authSelectionFragmentSubcomponentBuilderProvider)
                        .put(ConversationsFragment.class, (Provider) conversationsFragmentSubcomponentBuilderProvider)
                        .put(EditProfileFragment.class, (Provider) editProfileFragmentSubcomponentBuilderProvider)
                        .put(FeedFragment.class, (Provider) feedFragmentSubcomponentBuilderProvider)
                        .put(ForgotPasswordFragment.class, (Provider) forgotPasswordFragmentSubcomponentBuilderProvider)
                        .put(LoginFragment.class, (Provider) loginFragmentSubcomponentBuilderProvider)
                        .put(MessagingDetailsFragment.class, (Provider) messagingDetailsFragmentSubcomponentBuilderProvider)
                        .put(ProfileFragment.class, (Provider) profileFragmentSubcomponentBuilderProvider)
                        .put(ProjectIntroFragment.class, (Provider) projectIntroFragmentSubcomponentBuilderProvider)
                        .put(ProjectListFragment.class, (Provider) projectListFragmentSubcomponentBuilderProvider)
                        .put(ProjectSelectionFragment.class, (Provider) projectSelectionFragmentSubcomponentBuilderProvider)
                        .put(SettingsFragment.class, (Provider) settingsFragmentSubcomponentBuilderProvider)
                        .put(ShotDetailsFragment.class, (Provider) shotDetailsFragmentSubcomponentBuilderProvider)
                        .put(ShotListFragment.class, (Provider) shotListFragmentSubcomponentBuilderProvider)
                        .put(SignupFragment.class, (Provider) signupFragmentSubcomponentBuilderProvider)
                        .put(UploaderFragment.class, (Provider) uploaderFragmentSubcomponentBuilderProvider)
                        .put(VerificationFragment.class, (Provider) verificationFragmentSubcomponentBuilderProvider)
                        .build();
        // Two entries, one per service class.
        this.serviceInjectorFactoriesProvider =
                MapProviderFactory.<Class<? extends Service>, AndroidInjector.Factory<? extends Service>>builder(2)
                        .put(MessagingService.class, (Provider) messagingServiceSubcomponentBuilderProvider)
                        .put(VelsavioJobService.class, (Provider) velsavioJobServiceSubcomponentBuilderProvider)
                        .build();
        // Each dispatcher finds a builder by the instance's exact class; an instance whose class
        // has no entry cannot be injected through it.
        this.activityInjectorProvider = DispatchingAndroidInjector_Factory.create(activityInjectorFactoriesProvider);
        this.fragmentInjectorProvider = DispatchingAndroidInjector_Factory.create(fragmentInjectorFactoriesProvider);
        this.serviceInjectorProvider = DispatchingAndroidInjector_Factory.create(serviceInjectorFactoriesProvider);
        // An empty map still yields a working dispatcher object, so the application injector can
        // receive all four dispatchers.
        this.broadcastReceiverInjectorProvider = DispatchingAndroidInjector_Factory.create(
                MapProviderFactory.<Class<? extends BroadcastReceiver>, AndroidInjector.Factory<? extends BroadcastReceiver>>empty());
        // Empty for the same reason, so no content provider is registered.
        this.contentProviderInjectorProvider = DispatchingAndroidInjector_Factory.create(
                MapProviderFactory.<Class<? extends ContentProvider>, AndroidInjector.Factory<? extends ContentProvider>>empty());

        // Takes four dispatchers (activity, broadcast receiver, content provider, service) and six
        // shared services. The fragment dispatcher is absent here; it reaches the activity
        // injectors instead.
        this.velsavioApplicationMembersInjector = VelsavioApplicationInjector.create(activityInjectorProvider,
                broadcastReceiverInjectorProvider, contentProviderInjectorProvider, serviceInjectorProvider,
                sharedPrefsStoreProvider, metadataRepositoryProvider, preferencesProvider, userSessionStoreProvider,
                authServiceProvider, feedRepositoryProvider);
    }

    /**
     * Hands the application the dispatchers and services wired at the end of initialize. The
     * subcomponents below are reached through those dispatchers.
     */
    @Override
    public void inject(VelsavioApplication app) {
        velsavioApplicationMembersInjector.injectMembers(app);
    }

    /**
     * Collects the three outside inputs; each setter returns this for chaining, and a repeated
     * call replaces the earlier value. It is static, unlike the subcomponent builders, because it
     * exists before any component does.
     */
    private static final class Builder implements VelsavioComponent.Builder {
        /**
         * All three start null, which build treats as not yet set.
         */
        private Application application;
        private Logger logger;
        private SchedulerProvider schedulerProvider;

        /**
         * Preconditions.checkNotNull throws a NullPointerException at once on null, so the failure
         * points at this call instead of at build.
         */
        @Override
        public VelsavioComponent.Builder application(Application application) {
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        /**
         * Stores only the Logger, which every subcomponent and most app-wide services receive.
         */
        @Override
        public VelsavioComponent.Builder networkModule(Logger logger) {
            this.logger = Preconditions.checkNotNull(logger);
            return this;
        }

        /**
         * Stores the SchedulerProvider, which the local data store and every subcomponent use.
         */
        @Override
        public VelsavioComponent.Builder storageModule(SchedulerProvider schedulerProvider) {
            this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
            return this;
        }

        /**
         * Checks the inputs in order: application, logger, scheduler source, and reports the first
         * one missing. For example, a builder given only the application fails with the Logger's
         * canonical name followed by " must be set".
         */
        @Override
        public VelsavioComponent build() {
            if (application == null) {
                throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
            }
            if (logger == null) {
                throw new IllegalStateException(Logger.class.getCanonicalName() + " must be set");
            }
            if (schedulerProvider == null) {
                throw new IllegalStateException(SchedulerProvider.class.getCanonicalName() + " must be set");
            }
            // All inputs are present, so the constructor can run initialize. Each call builds a
            // separate component with its own single instances.
            return new DaggerAppComponent(this);
        }
    }

    /**
     * Takes one AuthenticationActivity from the activity dispatcher and turns it into a
     * subcomponent; the same seed-then-build contract holds for every builder below.
     */
    private final class AuthenticationActivitySubcomponentBuilder extends AuthenticationSubcomponent.Builder {
        private AuthenticationActivity seedInstance;

        @Override
        public AuthenticationSubcomponent build() {
            // seedInstance rejects null, so this fires only when build is called before
            // seedInstance. The message is the activity's canonical name followed by " must be
            // set".
            if (seedInstance == null) {
                throw new IllegalStateException(AuthenticationActivity.class.getCanonicalName() + " must be set");
            }
            return new AuthenticationActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(AuthenticationActivity arg0) {
            // checkNotNull throws on null, so the field stays null only if this method was never
            // called.
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    /**
     * Holds the wiring for one activity instance. A new one is built per injection, so presenter
     * providers are never shared between two activities.
     */
    private final class AuthenticationActivitySubcomponentImpl implements AuthenticationSubcomponent {
        private MembersInjector<AuthenticationActivity> authenticationActivityMembersInjector;

        private AuthenticationActivitySubcomponentImpl(AuthenticationActivitySubcomponentBuilder builder) {
            // The activity itself becomes the presenter's view, typed as
            // AuthenticationContract.AuthPresenter. This compiles only because the activity's type
            // is assignable to that interface.
            Provider<AuthenticationContract.AuthPresenter> viewProvider = InstanceFactory.<AuthenticationContract.AuthPresenter>create(builder.seedInstance);
            // The presenter factory takes a members injector over the logger and scheduler
            // providers, then the view, auth service, metadata repository and session store. It is
            // not wrapped in DoubleCheck, so nothing in this file caches the presenter.
            Provider presenterProvider = AuthenticationPresenterFactory.create(AuthenticationPresenterMembersInjector.create(loggerProvider, schedulerProvider), viewProvider, authServiceProvider, metadataRepositoryProvider, userSessionStoreProvider);
            // Activity injectors receive the fragment dispatcher so fragments they host can be
            // injected through the fragment map.
            this.authenticationActivityMembersInjector = AuthenticationActivityMembersInjector.create(fragmentInjectorProvider, loggerProvider, schedulerProvider, presenterProvider);
        }

        @Override
        public void inject(AuthenticationActivity arg0) {
            // The dispatcher passes the same instance it seeded the builder with, so fields are
            // written into the activity that supplied the view.
            authenticationActivityMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Same seed-then-build contract as the authentication builder, for EditProfileActivity.
     */
    private final class EditProfileActivitySubcomponentBuilder extends EditProfileSubcomponent.Builder {
        private EditProfileActivity seedInstance;

        @Override
        public EditProfileSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(EditProfileActivity.class.getCanonicalName() + " must be set");
            }
            return new EditProfileActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(EditProfileActivity arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class EditProfileActivitySubcomponentImpl implements EditProfileSubcomponent {
        private MembersInjector<EditProfileActivity> editProfileActivityMembersInjector;

        private EditProfileActivitySubcomponentImpl(EditProfileActivitySubcomponentBuilder builder) {
            // EditProfileActivity serves as EditProfileContract.EditProfileView.
            Provider<EditProfileContract.EditProfileView> viewProvider = InstanceFactory.<EditProfileContract.EditProfileView>create(builder.seedInstance);
            // This presenter takes the view, auth service and session store. The edit profile
            // fragment's presenter is a different type and also takes the registration service.
            Provider presenterProvider = EditProfilePresenterImpl_Factory.create(EditProfilePresenterImpl_MembersInjector.create(loggerProvider, schedulerProvider), viewProvider, authServiceProvider, userSessionStoreProvider);
            // An EditProfileFragment does not share this presenter; it is injected through its own
            // subcomponent further below.
            this.editProfileActivityMembersInjector = EditProfileActivity_MembersInjector.create(fragmentInjectorProvider, loggerProvider, schedulerProvider, presenterProvider);
        }

        @Override
        public void inject(EditProfileActivity arg0) {
            editProfileActivityMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a MessagingDetailsActivity; the fragment of the same feature has a
     * separate builder.
     */
    private final class MessagingDetailsActivitySubcomponentBuilder extends MessagingDetailsComponent.Builder {
        private MessagingDetailsActivity seedInstance;

        @Override
        public MessagingDetailsComponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(MessagingDetailsActivity.class.getCanonicalName() + " must be set");
            }
            return new MessagingDetailsActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(MessagingDetailsActivity arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class MessagingDetailsActivitySubcomponentImpl implements MessagingDetailsComponent {
        private MembersInjector<MessagingDetailsActivity> messagingDetailsActivityMembersInjector;

        private MessagingDetailsActivitySubcomponentImpl(MessagingDetailsActivitySubcomponentBuilder builder) {
            // The activity serves as MessagingDetailsContract.View2.
            Provider<MessagingDetailsContract.View2> viewProvider = InstanceFactory.<MessagingDetailsContract.View2>create(builder.seedInstance);
            // Combines the view, auth service and session store with a members injector from
            // PresenterMembersInjectorFactory over the logger and schedulers.
            Provider presenterProvider = MessagingPresenterProviderFactory.create(PresenterMembersInjectorFactory.create(loggerProvider, schedulerProvider), viewProvider, authServiceProvider, userSessionStoreProvider);
            // The injector takes seven inputs, adding the intent factory, a ShareHelperFactory
            // provider and the downloader. ShareHelperFactory.create() is called per subcomponent
            // and is not wrapped in DoubleCheck, so this component keeps no shared share helper.
            this.messagingDetailsActivityMembersInjector = MessagingDetailsActivityMembersInjector.create(fragmentInjectorProvider, loggerProvider, schedulerProvider, presenterProvider, intentFactoryProvider, ShareHelperFactory.create(), downloaderProvider);
        }

        @Override
        public void inject(MessagingDetailsActivity arg0) {
            messagingDetailsActivityMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a ProjectIntroActivity.
     */
    private final class ProjectIntroActivitySubcomponentBuilder extends ProjectIntroActivitySubcomponent.Builder {
        private ProjectIntroActivity seedInstance;

        @Override
        public ProjectIntroActivitySubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(ProjectIntroActivity.class.getCanonicalName() + " must be set");
            }
            return new ProjectIntroActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ProjectIntroActivity arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class ProjectIntroActivitySubcomponentImpl implements ProjectIntroActivitySubcomponent {
        private MembersInjector<ProjectIntroActivity> projectIntroActivityMembersInjector;

        private ProjectIntroActivitySubcomponentImpl(ProjectIntroActivitySubcomponentBuilder builder) {
            // The activity serves as ProjectIntroContract.View.
            Provider<ProjectIntroContract.View> viewProvider = InstanceFactory.<ProjectIntroContract.View>create(builder.seedInstance);
            // Besides logger and schedulers, the presenter gets only the view and no repository.
            Provider presenterProvider = ProjectIntroPresenter_Factory.create(ProjectIntroPresenter_MembersInjector.create(loggerProvider, schedulerProvider), viewProvider);
            // The session store goes to the activity's injector rather than to the presenter.
            this.projectIntroActivityMembersInjector = ProjectIntroActivity_MembersInjector.create(fragmentInjectorProvider, loggerProvider, schedulerProvider, presenterProvider, userSessionStoreProvider);
        }

        @Override
        public void inject(ProjectIntroActivity arg0) {
            projectIntroActivityMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Builds the joined package's ProjectListSubcomponent, keyed in the activity map by
     * ProjectListActivity.
     */
    private final class ProjectListActivitySubcomponentBuilder extends com.gartezo.velsavio.feature.project.joined.ProjectListSubcomponent.Builder {
        private ProjectListActivity seedInstance;

        @Override
        public com.gartezo.velsavio.feature.project.joined.ProjectListSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(ProjectListActivity.class.getCanonicalName() + " must be set");
            }
            return new ProjectListActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ProjectListActivity arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class ProjectListActivitySubcomponentImpl implements com.gartezo.velsavio.feature.project.joined.ProjectListSubcomponent {
        private MembersInjector<ProjectListActivity> projectListActivityMembersInjector;

        private ProjectListActivitySubcomponentImpl(ProjectListActivitySubcomponentBuilder builder) {
            // Typed with the joined package's ProjectListContract.ProjectListView; the projectlist
            // package has a different ProjectListContract.
            Provider<com.gartezo.velsavio.feature.project.joined.ProjectListContract.ProjectListView> viewProvider = InstanceFactory.<com.gartezo.velsavio.feature.project.joined.ProjectListContract.ProjectListView>create(builder.seedInstance);
            // Besides logger and schedulers, the presenter takes only the view.
            Provider presenterProvider = ProjectListPresenterImpl_Factory.create(ProjectListPresenterImpl_MembersInjector.create(loggerProvider, schedulerProvider), viewProvider);
            // The injector receives the fragment dispatcher, the common logger and scheduler pair,
            // and the presenter provider.
            this.projectListActivityMembersInjector = ProjectListActivity_MembersInjector.create(fragmentInjectorProvider, loggerProvider, schedulerProvider, presenterProvider);
        }

        @Override
        public void inject(ProjectListActivity arg0) {
            projectListActivityMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a SettingsActivity.
     */
    private final class SettingsActivitySubcomponentBuilder extends SettingsActivitySubcomponent.Builder {
        private SettingsActivity seedInstance;

        @Override
        public SettingsActivitySubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(SettingsActivity.class.getCanonicalName() + " must be set");
            }
            return new SettingsActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(SettingsActivity arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class SettingsActivitySubcomponentImpl implements SettingsActivitySubcomponent {
        private MembersInjector<SettingsActivity> settingsActivityMembersInjector;

        private SettingsActivitySubcomponentImpl(SettingsActivitySubcomponentBuilder builder) {
            // The activity serves as SettingsContract2.View, while the settings fragment uses
            // SettingsContract.SettingsView; the two views belong to different presenters.
            Provider<SettingsContract2.View> viewProvider = InstanceFactory.<SettingsContract2.View>create(builder.seedInstance);
            // SettingsPresenter_Factory takes the view, auth service and session store.
            Provider presenterProvider = SettingsPresenter_Factory.create(SettingsPresenter_MembersInjector.create(loggerProvider, schedulerProvider), viewProvider, authServiceProvider, userSessionStoreProvider);
            // The dialog helper and the upload service controller go to the activity's injector,
            // beyond the common inputs.
            this.settingsActivityMembersInjector = SettingsActivity_MembersInjector.create(fragmentInjectorProvider, loggerProvider, schedulerProvider, presenterProvider, dialogHelperProvider, uploadServiceControllerProvider);
        }

        @Override
        public void inject(SettingsActivity arg0) {
            settingsActivityMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a ShotDetailsActivity.
     */
    private final class ShotDetailsActivitySubcomponentBuilder extends ShotDetailsActivitySubcomponent.Builder {
        private ShotDetailsActivity seedInstance;

        @Override
        public ShotDetailsActivitySubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(ShotDetailsActivity.class.getCanonicalName() + " must be set");
            }
            return new ShotDetailsActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ShotDetailsActivity arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class ShotDetailsActivitySubcomponentImpl implements ShotDetailsActivitySubcomponent {
        private MembersInjector<ShotDetailsActivity> shotDetailsActivityMembersInjector;

        private ShotDetailsActivitySubcomponentImpl(ShotDetailsActivitySubcomponentBuilder builder) {
            // The activity serves as ShotDetailsContract.View2.
            Provider<ShotDetailsContract.View2> viewProvider = InstanceFactory.<ShotDetailsContract.View2>create(builder.seedInstance);
            // Besides logger and schedulers, the presenter takes only the view.
            Provider presenterProvider = ShotDetailsPresenter_Factory.create(ShotDetailsPresenter_MembersInjector.create(loggerProvider, schedulerProvider), viewProvider);
            // The intent factory is the one extra input to this activity's injector.
            this.shotDetailsActivityMembersInjector = ShotDetailsActivity_MembersInjector.create(fragmentInjectorProvider, loggerProvider, schedulerProvider, presenterProvider, intentFactoryProvider);
        }

        @Override
        public void inject(ShotDetailsActivity arg0) {
            shotDetailsActivityMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a StartupActivity.
     */
    private final class StartupActivitySubcomponentBuilder extends StartupActivitySubcomponent.Builder {
        private StartupActivity seedInstance;

        @Override
        public StartupActivitySubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(StartupActivity.class.getCanonicalName() + " must be set");
            }
            return new StartupActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(StartupActivity arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class StartupActivitySubcomponentImpl implements StartupActivitySubcomponent {
        private MembersInjector<StartupActivity> startupActivityMembersInjector;

        private StartupActivitySubcomponentImpl(StartupActivitySubcomponentBuilder builder) {
            // The activity serves as StartupContract.StartupView.
            Provider<StartupContract.StartupView> viewProvider = InstanceFactory.<StartupContract.StartupView>create(builder.seedInstance);
            // This is the only presenter given the TokenHolder provider, alongside the auth
            // service, metadata repository and session store.
            Provider presenterProvider = StartupPresenterFactory.create(StartupPresenterMembersInjector.create(loggerProvider, schedulerProvider), viewProvider, authServiceProvider, metadataRepositoryProvider, tokenHolderProvider, userSessionStoreProvider);
            // The injector takes the fragment dispatcher, logger, schedulers and presenter, with
            // nothing extra.
            this.startupActivityMembersInjector = StartupActivityMembersInjector.create(fragmentInjectorProvider, loggerProvider, schedulerProvider, presenterProvider);
        }

        @Override
        public void inject(StartupActivity arg0) {
            startupActivityMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a MainActivity.
     */
    private final class MainActivitySubcomponentBuilder extends MainActivitySubcomponent.Builder {
        private MainActivity seedInstance;

        @Override
        public MainActivitySubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
            }
            return new MainActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(MainActivity arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {
        private MembersInjector<MainActivity> mainActivityMembersInjector;

        private MainActivitySubcomponentImpl(MainActivitySubcomponentBuilder builder) {
            // The activity serves as MainContract.View2.
            Provider<MainContract.View2> viewProvider = InstanceFactory.<MainContract.View2>create(builder.seedInstance);
            // Written with full names because PresenterMembersInjector clashes with an imported
            // messaging class. This presenter takes the widest set here: view, auth service,
            // session store, project repository, metadata repository, message repository and
            // preferences.
            Provider presenterProvider = com.gartezo.velsavio.feature.main.PresenterFactory.create(com.gartezo.velsavio.feature.main.PresenterMembersInjector.create(loggerProvider, schedulerProvider), viewProvider, authServiceProvider, userSessionStoreProvider, projectRepositoryProvider, metadataRepositoryProvider, messageRepositoryProvider, preferencesProvider);
            // The injector takes nine inputs, including the downloader, upload service controller,
            // a ShareHelperFactory provider, the user profile repository and the intent factory.
            this.mainActivityMembersInjector = MainActivityMembersInjector.create(fragmentInjectorProvider, loggerProvider, schedulerProvider, presenterProvider, downloaderProvider, uploadServiceControllerProvider, ShareHelperFactory.create(), userProfileRepositoryProvider, intentFactoryProvider);
        }

        @Override
        public void inject(MainActivity arg0) {
            mainActivityMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a JoinProjectActivity.
     */
    private final class JoinProjectActivitySubcomponentBuilder extends JoinProjectSubcomponent.Builder {
        private JoinProjectActivity seedInstance;

        @Override
        public JoinProjectSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(JoinProjectActivity.class.getCanonicalName() + " must be set");
            }
            return new JoinProjectActivitySubcomponentImpl(this);
        }

        @Override
        public void seedInstance(JoinProjectActivity arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class JoinProjectActivitySubcomponentImpl implements JoinProjectSubcomponent {
        private MembersInjector<JoinProjectActivity> joinProjectActivityMembersInjector;

        private JoinProjectActivitySubcomponentImpl(JoinProjectActivitySubcomponentBuilder builder) {
            // The activity serves as JoinProjectContract.View2.
            Provider<JoinProjectContract.View2> viewProvider = InstanceFactory.<JoinProjectContract.View2>create(builder.seedInstance);
            // The presenter takes the view, auth service, session store and project repository.
            Provider presenterProvider = JoinPresenterFactory.create(JoinPresenterMembersInjector.create(loggerProvider, schedulerProvider), viewProvider, authServiceProvider, userSessionStoreProvider, projectRepositoryProvider);
            // The injector takes the fragment dispatcher, the logger and scheduler pair, and the
            // presenter provider.
            this.joinProjectActivityMembersInjector = JoinProjectActivityMembersInjector.create(fragmentInjectorProvider, loggerProvider, schedulerProvider, presenterProvider);
        }

        @Override
        public void inject(JoinProjectActivity arg0) {
            joinProjectActivityMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * First of the fragment builders; its subcomponent is reached through the fragment map key
     * AuthSelectionFragment.
     */
    private final class AuthSelectionFragmentSubcomponentBuilder extends AuthSelectionSubcomponent.Builder {
        private AuthSelectionFragment seedInstance;

        @Override
        public AuthSelectionSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(AuthSelectionFragment.class.getCanonicalName() + " must be set");
            }
            return new AuthSelectionFragmentSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(AuthSelectionFragment arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class AuthSelectionFragmentSubcomponentImpl implements AuthSelectionSubcomponent {
        private MembersInjector<AuthSelectionFragment> authSelectionFragmentMembersInjector;

        private AuthSelectionFragmentSubcomponentImpl(AuthSelectionFragmentSubcomponentBuilder builder) {
            // The fragment serves as AuthSelectionContract.View2.
            Provider<AuthSelectionContract.View2> viewProvider = InstanceFactory.<AuthSelectionContract.View2>create(builder.seedInstance);
            // The presenter takes the view, auth service, metadata repository and session store.
            Provider presenterProvider = AuthSelectionPresenterFactory.create(AuthSelectionPresenterMembersInjector.create(loggerProvider, schedulerProvider), viewProvider, authServiceProvider, metadataRepositoryProvider, userSessionStoreProvider);
            // Fragment injectors receive no dispatcher: only the logger, schedulers and presenter.
            this.authSelectionFragmentMembersInjector = AuthSelectionFragmentMembersInjector.create(loggerProvider, schedulerProvider, presenterProvider);
        }

        @Override
        public void inject(AuthSelectionFragment arg0) {
            authSelectionFragmentMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a ConversationsFragment.
     */
    private final class ConversationsFragmentSubcomponentBuilder extends ConversationsFragmentSubcomponent.Builder {
        private ConversationsFragment seedInstance;

        @Override
        public ConversationsFragmentSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(ConversationsFragment.class.getCanonicalName() + " must be set");
            }
            return new ConversationsFragmentSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ConversationsFragment arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class ConversationsFragmentSubcomponentImpl implements ConversationsFragmentSubcomponent {
        private MembersInjector<ConversationsFragment> conversationsFragmentMembersInjector;

        private ConversationsFragmentSubcomponentImpl(ConversationsFragmentSubcomponentBuilder builder) {
            // The fragment serves as ConversationsContract.View2.
            Provider<ConversationsContract.View2> viewProvider = InstanceFactory.<ConversationsContract.View2>create(builder.seedInstance);
            // Takes the message repository through its interface, plus the metadata repository,
            // auth service and session store.
            Provider presenterProvider = ConversationsPresenterFactory.create(ConversationsPresenterMembersInjector.create(loggerProvider, schedulerProvider), viewProvider, messageRepositoryProvider, metadataRepositoryProvider, authServiceProvider, userSessionStoreProvider);
            // The injector gets the logger, schedulers and presenter.
            this.conversationsFragmentMembersInjector = ConversationsFragmentMembersInjector.create(loggerProvider, schedulerProvider, presenterProvider);
        }

        @Override
        public void inject(ConversationsFragment arg0) {
            conversationsFragmentMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with an EditProfileFragment, independent of the EditProfileActivity
     * subcomponent.
     */
    private final class EditProfileFragmentSubcomponentBuilder extends EditProfileFragmentComponent.Builder {
        private EditProfileFragment seedInstance;

        @Override
        public EditProfileFragmentComponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(EditProfileFragment.class.getCanonicalName() + " must be set");
            }
            return new EditProfileFragmentSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(EditProfileFragment arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class EditProfileFragmentSubcomponentImpl implements EditProfileFragmentComponent {
        private MembersInjector<EditProfileFragment> editProfileFragmentMembersInjector;

        private EditProfileFragmentSubcomponentImpl(EditProfileFragmentSubcomponentBuilder builder) {
            // The fragment serves as EditProfileContract2.View.
            Provider<EditProfileContract2.View> viewProvider = InstanceFactory.<EditProfileContract2.View>create(builder.seedInstance);
            // ProfileMembersInjector supplies this presenter's members injector. This is the only
            // presenter given the registration service, next to the auth service and session
            // store.
            Provider presenterProvider = EditProfilePresenterFactory.create(ProfileMembersInjector.create(loggerProvider, schedulerProvider), viewProvider, authServiceProvider, userSessionStoreProvider, registrationServiceProvider);
            // The injector gets the logger, schedulers and presenter.
            this.editProfileFragmentMembersInjector = EditProfileFragmentMembersInjector.create(loggerProvider, schedulerProvider, presenterProvider);
        }

        @Override
        public void inject(EditProfileFragment arg0) {
            editProfileFragmentMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a FeedFragment.
     */
    private final class FeedFragmentSubcomponentBuilder extends FeedFragmentSubcomponent.Builder {
        private FeedFragment seedInstance;

        @Override
        public FeedFragmentSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(FeedFragment.class.getCanonicalName() + " must be set");
            }
            return new FeedFragmentSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(FeedFragment arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class FeedFragmentSubcomponentImpl implements FeedFragmentSubcomponent {
        private MembersInjector<FeedFragment> feedFragmentMembersInjector;

        private FeedFragmentSubcomponentImpl(FeedFragmentSubcomponentBuilder builder) {
            // The fragment serves as FeedContract.View2.
            Provider<FeedContract.View2> viewProvider = InstanceFactory.<FeedContract.View2>create(builder.seedInstance);
            // The presenter takes the auth service, feed repository and session store, the same
            // services in the same order as the shot details fragment's presenter.
            Provider presenterProvider = FeedPresenter_Factory.create(FeedPresenter_MembersInjector.create(loggerProvider, schedulerProvider), viewProvider, authServiceProvider, feedRepositoryProvider, userSessionStoreProvider);
            // Also receives the scroll visibility listener provider.
            this.feedFragmentMembersInjector = FeedFragment_MembersInjector.create(loggerProvider, schedulerProvider, presenterProvider, scrollVisibilityListenerProvider);
        }

        @Override
        public void inject(FeedFragment arg0) {
            feedFragmentMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a ForgotPasswordFragment.
     */
    private final class ForgotPasswordFragmentSubcomponentBuilder extends ForgotPasswordSubcomponent.Builder {
        private ForgotPasswordFragment seedInstance;

        @Override
        public ForgotPasswordSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(ForgotPasswordFragment.class.getCanonicalName() + " must be set");
            }
            return new ForgotPasswordFragmentSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ForgotPasswordFragment arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class ForgotPasswordFragmentSubcomponentImpl implements ForgotPasswordSubcomponent {
        private MembersInjector<ForgotPasswordFragment> forgotPasswordFragmentMembersInjector;

        private ForgotPasswordFragmentSubcomponentImpl(ForgotPasswordFragmentSubcomponentBuilder builder) {
            // The fragment serves as ForgotPasswordContract.ForgotPasswordContractView.
            Provider<ForgotPasswordContract.ForgotPasswordContractView> viewProvider = InstanceFactory.<ForgotPasswordContract.ForgotPasswordContractView>create(builder.seedInstance);
            // Takes the auth service, metadata repository, session store and input validator, the
            // same four as the login, signup and verification presenters.
            Provider presenterProvider = ForgotPasswordPresenter_Factory.create(ForgotPasswordPresenter_MembersInjector.create(loggerProvider, schedulerProvider), viewProvider, authServiceProvider, metadataRepositoryProvider, userSessionStoreProvider, inputValidatorProvider);
            // The injector gets the logger, schedulers and presenter.
            this.forgotPasswordFragmentMembersInjector = ForgotPasswordFragment_MembersInjector.create(loggerProvider, schedulerProvider, presenterProvider);
        }

        @Override
        public void inject(ForgotPasswordFragment arg0) {
            forgotPasswordFragmentMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a LoginFragment.
     */
    private final class LoginFragmentSubcomponentBuilder extends LoginComponent.Builder {
        private LoginFragment seedInstance;

        @Override
        public LoginComponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(LoginFragment.class.getCanonicalName() + " must be set");
            }
            return new LoginFragmentSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(LoginFragment arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class LoginFragmentSubcomponentImpl implements LoginComponent {
        private MembersInjector<LoginFragment> loginFragmentMembersInjector;

        private LoginFragmentSubcomponentImpl(LoginFragmentSubcomponentBuilder builder) {
            // The fragment serves as LoginContract.View2.
            Provider<LoginContract.View2> viewProvider = InstanceFactory.<LoginContract.View2>create(builder.seedInstance);
            // Uses the same service set as the forgot password presenter, ending with the input
            // validator.
            Provider presenterProvider = LoginPresenter_Factory.create(LoginPresenter_MembersInjector.create(loggerProvider, schedulerProvider), viewProvider, authServiceProvider, metadataRepositoryProvider, userSessionStoreProvider, inputValidatorProvider);
            // The injector gets the logger, schedulers and presenter.
            this.loginFragmentMembersInjector = LoginFragment_MembersInjector.create(loggerProvider, schedulerProvider, presenterProvider);
        }

        @Override
        public void inject(LoginFragment arg0) {
            loginFragmentMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a MessagingDetailsFragment; its builder type is
     * MessageDetailsSubcomponent.Builder.
     */
    private final class MessagingDetailsFragmentSubcomponentBuilder extends MessageDetailsSubcomponent.Builder {
        private MessagingDetailsFragment seedInstance;

        @Override
        public MessageDetailsSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(MessagingDetailsFragment.class.getCanonicalName() + " must be set");
            }
            return new MessagingDetailsFragmentSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(MessagingDetailsFragment arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class MessagingDetailsFragmentSubcomponentImpl implements MessageDetailsSubcomponent {
        private MembersInjector<MessagingDetailsFragment> messagingDetailsFragmentMembersInjector;

        private MessagingDetailsFragmentSubcomponentImpl(MessagingDetailsFragmentSubcomponentBuilder builder) {
            // The fragment serves as MessageDetailsContract.MessageDetailsView.
            Provider<MessageDetailsContract.MessageDetailsView> viewProvider = InstanceFactory.<MessageDetailsContract.MessageDetailsView>create(builder.seedInstance);
            // Receives the concrete repository provider, which returns the same object the
            // interface provider gives other consumers, plus the auth service, metadata repository
            // and session store.
            Provider presenterProvider = MessagingPresenterFactory.create(PresenterMembersInjector.create(loggerProvider, schedulerProvider), viewProvider, messageRepositoryImplProvider, authServiceProvider, metadataRepositoryProvider, userSessionStoreProvider);
            // FragmentMembersInjector also receives the scroll visibility listener provider.
            this.messagingDetailsFragmentMembersInjector = FragmentMembersInjector.create(loggerProvider, schedulerProvider, presenterProvider, scrollVisibilityListenerProvider);
        }

        @Override
        public void inject(MessagingDetailsFragment arg0) {
            messagingDetailsFragmentMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a ProfileFragment.
     */
    private final class ProfileFragmentSubcomponentBuilder extends ProfileFragmentComponent.ProfileFragmentComponentBuilder {
        private ProfileFragment seedInstance;

        @Override
        public ProfileFragmentComponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(ProfileFragment.class.getCanonicalName() + " must be set");
            }
            return new ProfileFragmentSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ProfileFragment arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class ProfileFragmentSubcomponentImpl implements ProfileFragmentComponent {
        private MembersInjector<ProfileFragment> profileFragmentMembersInjector;

        private ProfileFragmentSubcomponentImpl(ProfileFragmentSubcomponentBuilder builder) {
            // The fragment serves as ProfileContract.ProfileView.
            Provider<ProfileContract.ProfileView> viewProvider = InstanceFactory.<ProfileContract.ProfileView>create(builder.seedInstance);
            // This is the only presenter given the upload repository, next to the user profile
            // repository, session store and auth service.
            Provider presenterProvider = ProfilePresenterFactory.create(ProfilePresenterMembersInjector.create(loggerProvider, schedulerProvider), viewProvider, uploadRepositoryProvider, userProfileRepositoryProvider, userSessionStoreProvider, authServiceProvider);
            // The injector gets the logger, schedulers and presenter.
            this.profileFragmentMembersInjector = ProfileFragment_MembersInjector.create(loggerProvider, schedulerProvider, presenterProvider);
        }

        @Override
        public void inject(ProfileFragment arg0) {
            profileFragmentMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a ProjectIntroFragment.
     */
    private final class ProjectIntroFragmentSubcomponentBuilder extends ProjectIntroFragmentSubcomponent.Builder {
        private ProjectIntroFragment seedInstance;

        @Override
        public ProjectIntroFragmentSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(ProjectIntroFragment.class.getCanonicalName() + " must be set");
            }
            return new ProjectIntroFragmentSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ProjectIntroFragment arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class ProjectIntroFragmentSubcomponentImpl implements ProjectIntroFragmentSubcomponent {
        private MembersInjector<ProjectIntroFragment> projectIntroFragmentMembersInjector;

        private ProjectIntroFragmentSubcomponentImpl(ProjectIntroFragmentSubcomponentBuilder builder) {
            // The fragment serves as ProjectIntroFragmentContract.View.
            Provider<ProjectIntroFragmentContract.View> viewProvider = InstanceFactory.<ProjectIntroFragmentContract.View>create(builder.seedInstance);
            // IntroInjector supplies the presenter's members injector; the session store is the
            // presenter's only service.
            Provider presenterProvider = IntroPresenterFactory.create(IntroInjector.create(loggerProvider, schedulerProvider), viewProvider, userSessionStoreProvider);
            // The injector gets the logger, schedulers and presenter.
            this.projectIntroFragmentMembersInjector = ProjectIntroFragmentInjector.create(loggerProvider, schedulerProvider, presenterProvider);
        }

        @Override
        public void inject(ProjectIntroFragment arg0) {
            projectIntroFragmentMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Builds the projectlist package's ProjectListSubcomponent, keyed in the fragment map by
     * ProjectListFragment.
     */
    private final class ProjectListFragmentSubcomponentBuilder extends com.gartezo.velsavio.feature.project.projectlist.ProjectListSubcomponent.Builder {
        private ProjectListFragment seedInstance;

        @Override
        public com.gartezo.velsavio.feature.project.projectlist.ProjectListSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(ProjectListFragment.class.getCanonicalName() + " must be set");
            }
            return new ProjectListFragmentSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ProjectListFragment arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class ProjectListFragmentSubcomponentImpl implements com.gartezo.velsavio.feature.project.projectlist.ProjectListSubcomponent {
        private MembersInjector<ProjectListFragment> projectListFragmentMembersInjector;

        private ProjectListFragmentSubcomponentImpl(ProjectListFragmentSubcomponentBuilder builder) {
            // Typed with the projectlist package's ProjectListContract.View2.
            Provider<com.gartezo.velsavio.feature.project.projectlist.ProjectListContract.View2> viewProvider = InstanceFactory.<com.gartezo.velsavio.feature.project.projectlist.ProjectListContract.View2>create(builder.seedInstance);
            // Unlike the joined activity's presenter, this one also takes the session store.
            Provider presenterProvider = ProjectListPresenter_Factory.create(ProjectListPresenter_MembersInjector.create(loggerProvider, schedulerProvider), viewProvider, userSessionStoreProvider);
            // The injector gets the logger, schedulers and presenter.
            this.projectListFragmentMembersInjector = ProjectListFragment_MembersInjector.create(loggerProvider, schedulerProvider, presenterProvider);
        }

        @Override
        public void inject(ProjectListFragment arg0) {
            projectListFragmentMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a ProjectSelectionFragment.
     */
    private final class ProjectSelectionFragmentSubcomponentBuilder extends ProjectSelectionSubcomponent.Builder {
        private ProjectSelectionFragment seedInstance;

        @Override
        public ProjectSelectionSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(ProjectSelectionFragment.class.getCanonicalName() + " must be set");
            }
            return new ProjectSelectionFragmentSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ProjectSelectionFragment arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class ProjectSelectionFragmentSubcomponentImpl implements ProjectSelectionSubcomponent {
        private MembersInjector<ProjectSelectionFragment> projectSelectionFragmentMembersInjector;

        private ProjectSelectionFragmentSubcomponentImpl(ProjectSelectionFragmentSubcomponentBuilder builder) {
            // The fragment serves as ProjectSelectionContract.View2.
            Provider<ProjectSelectionContract.View2> viewProvider = InstanceFactory.<ProjectSelectionContract.View2>create(builder.seedInstance);
            // The presenter takes the session store, metadata repository, metadata store and
            // project repository.
            Provider presenterProvider = ProjectSelectionPresenter_Factory.create(ProjectSelectionPresenter_MembersInjector.create(loggerProvider, schedulerProvider), viewProvider, userSessionStoreProvider, metadataRepositoryProvider, metadataStoreProvider, projectRepositoryProvider);
            // A second InstanceFactory wraps the same seed, so the SelectionDialogFactory receives
            // the very fragment being injected.
            this.projectSelectionFragmentMembersInjector = ProjectSelectionFragment_MembersInjector.create(loggerProvider, schedulerProvider, presenterProvider, SelectionDialogFactory.create(InstanceFactory.create(builder.seedInstance)));
        }

        @Override
        public void inject(ProjectSelectionFragment arg0) {
            projectSelectionFragmentMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a SettingsFragment.
     */
    private final class SettingsFragmentSubcomponentBuilder extends SettingsFragmentSubcomponent.Builder {
        private SettingsFragment seedInstance;

        @Override
        public SettingsFragmentSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(SettingsFragment.class.getCanonicalName() + " must be set");
            }
            return new SettingsFragmentSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(SettingsFragment arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class SettingsFragmentSubcomponentImpl implements SettingsFragmentSubcomponent {
        private MembersInjector<SettingsFragment> settingsFragmentMembersInjector;

        private SettingsFragmentSubcomponentImpl(SettingsFragmentSubcomponentBuilder builder) {
            // The fragment serves as SettingsContract.SettingsView.
            Provider<SettingsContract.SettingsView> viewProvider = InstanceFactory.<SettingsContract.SettingsView>create(builder.seedInstance);
            // SettingsPresenterFactory takes the session store, auth service and upload service
            // controller, the same controller the settings activity's injector receives.
            Provider presenterProvider = SettingsPresenterFactory.create(SettingsPresenterMembersInjector.create(loggerProvider, schedulerProvider), viewProvider, userSessionStoreProvider, authServiceProvider, uploadServiceControllerProvider);
            // The injector gets the logger, schedulers and presenter.
            this.settingsFragmentMembersInjector = SettingsFragmentMembersInjector.create(loggerProvider, schedulerProvider, presenterProvider);
        }

        @Override
        public void inject(SettingsFragment arg0) {
            settingsFragmentMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a ShotDetailsFragment, separate from the ShotDetailsActivity one.
     */
    private final class ShotDetailsFragmentSubcomponentBuilder extends ShotDetailsFragmentSubcomponent.Builder {
        private ShotDetailsFragment seedInstance;

        @Override
        public ShotDetailsFragmentSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(ShotDetailsFragment.class.getCanonicalName() + " must be set");
            }
            return new ShotDetailsFragmentSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ShotDetailsFragment arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class ShotDetailsFragmentSubcomponentImpl implements ShotDetailsFragmentSubcomponent {
        private MembersInjector<ShotDetailsFragment> shotDetailsFragmentMembersInjector;

        private ShotDetailsFragmentSubcomponentImpl(ShotDetailsFragmentSubcomponentBuilder builder) {
            // The fragment serves as ShotDetailsFragmentContract.View2.
            Provider<ShotDetailsFragmentContract.View2> viewProvider = InstanceFactory.<ShotDetailsFragmentContract.View2>create(builder.seedInstance);
            // ShotDetailFactory and ShotDetailInjector build this presenter from the view, auth
            // service, feed repository and session store.
            Provider presenterProvider = ShotDetailFactory.create(ShotDetailInjector.create(loggerProvider, schedulerProvider), viewProvider, authServiceProvider, feedRepositoryProvider, userSessionStoreProvider);
            // ShotDetailViewInjector also receives the scroll visibility listener provider.
            this.shotDetailsFragmentMembersInjector = ShotDetailViewInjector.create(loggerProvider, schedulerProvider, presenterProvider, scrollVisibilityListenerProvider);
        }

        @Override
        public void inject(ShotDetailsFragment arg0) {
            shotDetailsFragmentMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a ShotListFragment.
     */
    private final class ShotListFragmentSubcomponentBuilder extends ShotListFragmentComponent.Builder {
        private ShotListFragment seedInstance;

        @Override
        public ShotListFragmentComponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(ShotListFragment.class.getCanonicalName() + " must be set");
            }
            return new ShotListFragmentSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(ShotListFragment arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class ShotListFragmentSubcomponentImpl implements ShotListFragmentComponent {
        private MembersInjector<ShotListFragment> shotListFragmentMembersInjector;

        private ShotListFragmentSubcomponentImpl(ShotListFragmentSubcomponentBuilder builder) {
            // The fragment serves as ShotListContract.View2.
            Provider<ShotListContract.View2> viewProvider = InstanceFactory.<ShotListContract.View2>create(builder.seedInstance);
            // Here ShotListFragmentMembersInjector is passed to the presenter factory, with the
            // project repository and session store.
            Provider presenterProvider = ShotListPresenterFactory.create(ShotListFragmentMembersInjector.create(loggerProvider, schedulerProvider), viewProvider, projectRepositoryProvider, userSessionStoreProvider);
            // ShotListMembersInjector builds the fragment's own injector.
            this.shotListFragmentMembersInjector = ShotListMembersInjector.create(loggerProvider, schedulerProvider, presenterProvider);
        }

        @Override
        public void inject(ShotListFragment arg0) {
            shotListFragmentMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a SignupFragment.
     */
    private final class SignupFragmentSubcomponentBuilder extends SignupSubcomponent.Builder {
        private SignupFragment seedInstance;

        @Override
        public SignupSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(SignupFragment.class.getCanonicalName() + " must be set");
            }
            return new SignupFragmentSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(SignupFragment arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class SignupFragmentSubcomponentImpl implements SignupSubcomponent {
        private MembersInjector<SignupFragment> signupFragmentMembersInjector;

        private SignupFragmentSubcomponentImpl(SignupFragmentSubcomponentBuilder builder) {
            // The fragment serves as SignupContract.View2.
            Provider<SignupContract.View2> viewProvider = InstanceFactory.<SignupContract.View2>create(builder.seedInstance);
            // AuthPresenterFactory receives the same four services as the login presenter.
            Provider presenterProvider = AuthPresenterFactory.create(AuthPresenterMembersInjector.create(loggerProvider, schedulerProvider), viewProvider, authServiceProvider, metadataRepositoryProvider, userSessionStoreProvider, inputValidatorProvider);
            // AuthFragmentMembersInjector gets the logger, schedulers and presenter.
            this.signupFragmentMembersInjector = AuthFragmentMembersInjector.create(loggerProvider, schedulerProvider, presenterProvider);
        }

        @Override
        public void inject(SignupFragment arg0) {
            signupFragmentMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with an UploaderFragment; its builder type is
     * UploaderFragmentInjector.Builder.
     */
    private final class UploaderFragmentSubcomponentBuilder extends UploaderFragmentInjector.Builder {
        private UploaderFragment seedInstance;

        @Override
        public UploaderFragmentInjector build() {
            if (seedInstance == null) {
                throw new IllegalStateException(UploaderFragment.class.getCanonicalName() + " must be set");
            }
            return new UploaderFragmentSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(UploaderFragment arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class UploaderFragmentSubcomponentImpl implements UploaderFragmentInjector {
        private MembersInjector<UploaderFragment> uploaderFragmentMembersInjector;

        private UploaderFragmentSubcomponentImpl(UploaderFragmentSubcomponentBuilder builder) {
            // The fragment serves as UploaderContract.View2.
            Provider<UploaderContract.View2> viewProvider = InstanceFactory.<UploaderContract.View2>create(builder.seedInstance);
            // The presenter takes the session store, upload service controller and auth service.
            Provider presenterProvider = UploaderPresenterFactory.create(UploaderPresenterMembersInjector.create(loggerProvider, schedulerProvider), viewProvider, userSessionStoreProvider, uploadServiceControllerProvider, authServiceProvider);
            // The injector gets the logger, schedulers and presenter.
            this.uploaderFragmentMembersInjector = UploaderFragmentMembersInjector.create(loggerProvider, schedulerProvider, presenterProvider);
        }

        @Override
        public void inject(UploaderFragment arg0) {
            uploaderFragmentMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a VerificationFragment, the last fragment entry.
     */
    private final class VerificationFragmentSubcomponentBuilder extends VerificationFragmentSubcomponent.Builder {
        private VerificationFragment seedInstance;

        @Override
        public VerificationFragmentSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(VerificationFragment.class.getCanonicalName() + " must be set");
            }
            return new VerificationFragmentSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(VerificationFragment arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class VerificationFragmentSubcomponentImpl implements VerificationFragmentSubcomponent {
        private MembersInjector<VerificationFragment> verificationFragmentMembersInjector;

        private VerificationFragmentSubcomponentImpl(VerificationFragmentSubcomponentBuilder builder) {
            // The fragment serves as VerificationContract.View2.
            Provider<VerificationContract.View2> viewProvider = InstanceFactory.<VerificationContract.View2>create(builder.seedInstance);
            // Takes the auth service, metadata repository, session store and input validator.
            Provider presenterProvider = VerificationPresenterFactory.create(VerificationPresenterMembersInjector.create(loggerProvider, schedulerProvider), viewProvider, authServiceProvider, metadataRepositoryProvider, userSessionStoreProvider, inputValidatorProvider);
            // The injector gets the logger, schedulers and presenter.
            this.verificationFragmentMembersInjector = VerificationFragmentMembersInjector.create(loggerProvider, schedulerProvider, presenterProvider);
        }

        @Override
        public void inject(VerificationFragment arg0) {
            verificationFragmentMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with a MessagingService, reached through the service map.
     */
    private final class MessagingServiceSubcomponentBuilder extends MessagingServiceSubcomponent.Builder {
        private MessagingService seedInstance;

        @Override
        public MessagingServiceSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(MessagingService.class.getCanonicalName() + " must be set");
            }
            return new MessagingServiceSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(MessagingService arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class MessagingServiceSubcomponentImpl implements MessagingServiceSubcomponent {
        private MembersInjector<MessagingService> messagingServiceMembersInjector;

        private MessagingServiceSubcomponentImpl(MessagingServiceSubcomponentBuilder builder) {
            // No view or presenter: build only checks that a seed is present, and the service's
            // injector gets the logger, schedulers and message repository.
            this.messagingServiceMembersInjector = MessagingServiceMembersInjector.create(loggerProvider, schedulerProvider, messageRepositoryProvider);
        }

        @Override
        public void inject(MessagingService arg0) {
            messagingServiceMembersInjector.injectMembers(arg0);
        }
    }

    /**
     * Seeds a subcomponent with the job service class.
     */
    private final class VelsavioJobServiceSubcomponentBuilder extends VelsavioJobServiceSubcomponent.Builder {
        private VelsavioJobService seedInstance;

        @Override
        public VelsavioJobServiceSubcomponent build() {
            if (seedInstance == null) {
                throw new IllegalStateException(VelsavioJobService.class.getCanonicalName() + " must be set");
            }
            return new VelsavioJobServiceSubcomponentImpl(this);
        }

        @Override
        public void seedInstance(VelsavioJobService arg0) {
            this.seedInstance = Preconditions.checkNotNull(arg0);
        }
    }

    private final class VelsavioJobServiceSubcomponentImpl implements VelsavioJobServiceSubcomponent {
        private MembersInjector<VelsavioJobService> velsavioJobServiceMembersInjector;

        private VelsavioJobServiceSubcomponentImpl(VelsavioJobServiceSubcomponentBuilder builder) {
            // Wired like the messaging service with the same three providers, so both services
            // share the one message repository instance.
            this.velsavioJobServiceMembersInjector = VelsavioJobServiceMembersInjector.create(loggerProvider, schedulerProvider, messageRepositoryProvider);
        }

        @Override
        public void inject(VelsavioJobService arg0) {
            velsavioJobServiceMembersInjector.injectMembers(arg0);
        }
    }
}

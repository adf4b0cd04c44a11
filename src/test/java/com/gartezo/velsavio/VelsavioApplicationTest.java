/*
 * Robolectric tests that boot the application through AppStart and check that its dependency
 * injection reaches every screen and service. The first test checks that the application hands out
 * activity and service injectors, that its local store, settings and uploader fields are non-null,
 * and that Velsavio.getInstance returns one shared object. The second opens seven activities from
 * intents, then attaches or injects fragments using a ProjectListActivity host, and finally
 * creates two services. Any null presenter fails an assertNotNull. The user id is set before the
 * activities open, and the host activity must be created before its fragment injector is used.
 */
package com.gartezo.velsavio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartezo.velsavio.feature.intro.ProjectIntroActivity;
import com.gartezo.velsavio.feature.profile.ProfileFragment;
import com.gartezo.velsavio.feature.profileedit.EditProfileActivity;
import com.gartezo.velsavio.feature.project.joined.ProjectListActivity;
import com.gartezo.velsavio.feature.project.projectselection.ProjectSelectionFragment;
import com.gartezo.velsavio.feature.settings.SettingsActivity;
import com.gartezo.velsavio.feature.uploader.UploaderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.base2.BaseActivity;
import io.velsavio.capture.sdk.base2.BaseFragment;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.data.api.json.project.IntroScreen;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.feature.authentication.AuthenticationActivity;
import io.velsavio.capture.sdk.feature.authentication.forgotpassword.ForgotPasswordFragment;
import io.velsavio.capture.sdk.feature.authentication.login.LoginFragment;
import io.velsavio.capture.sdk.feature.authentication.signup.SignupFragment;
import io.velsavio.capture.sdk.feature.authentication.verification.VerificationFragment;
import io.velsavio.capture.sdk.feature.feed.FeedFragment;
import io.velsavio.capture.sdk.feature.messaging.conversations.ConversationsFragment;
import io.velsavio.capture.sdk.feature.messaging.details.MessagingDetailsActivity;
import io.velsavio.capture.sdk.feature.shotdetail.ShotDetailsActivity;
import io.velsavio.capture.sdk.feature.shotlist.ShotListFragment;
import io.velsavio.capture.sdk.service.MessagingService;
import io.velsavio.capture.sdk.service.VelsavioJobService;

/**
 * With lazy loading, Robolectric defers creating the Application until something first asks for
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VelsavioApplicationTest {

    @Test
    public void startsTheSdkAndHandsOutInjectors() {
        // Each test calls AppStart.start first and works on the application it returns.
        VelsavioApplication app = AppStart.start();
        assertNotNull(app.activityInjector());
        assertNotNull(app.serviceInjector());
        // All three fields are checked in one condition, so a failure does not say which one was
        // null.
        assertTrue(app.sdkLocalStore != null && app.sdkSettings != null && app.sdkUploader != null);
        // Two calls returning the same reference show that getInstance hands back one shared
        // object, at least across these two calls.
        assertSame(Velsavio.getInstance(), Velsavio.getInstance());
    }

    /**
     * Every activity, every fragment it shows and every service is injected by the real
     * application's component; the fragments of the screens not in the build yet go through the
     * same fragment injector.
     */
    @Test
    public void injectsEveryScreenThroughTheApplication() {
        VelsavioApplication app = AppStart.start();
        // The id set here matches the first argument of the message built below for
        // MessagingDetailsActivity.
        app.sdkSettings.setUserId("user-1");
        ProjectDetails project = new ProjectDetails();
        // The project gets an IntroScreen because ProjectIntroActivity is opened with it. The same
        // project is passed to ShotDetailsActivity.
        project.setIntroScreen(new IntroScreen());
        // Two intents use plain constructors; the rest come from each screen's own factory, which
        // adds the extras that screen reads.
        Intent[] intents = {
                new Intent(app, AuthenticationActivity.class),
                new Intent(app, EditProfileActivity.class),
                MessagingDetailsActivity.createIntent(app, new VelsavioMessage("user-1", "text", "hi", "m1", true, true)),
                ProjectIntroActivity.newIntent(app, project),
                SettingsActivity.createIntent(app),
                ShotDetailsActivity.createIntent(app, project, new ShotListItem(), 0),
                ProjectListActivity.createIntent(app),
        };
        for (Intent intent : intents) {
            BaseActivity<?> activity = create(intent);
            assertNotNull(activity.presenter);
            // After resume, every fragment in the support fragment manager is cast to
            // BaseFragment. A fragment of any other type would throw ClassCastException here.
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                assertNotNull(((BaseFragment<?>) fragment).presenter);
            }
        }
        // The join screen's fragment is only attached: its later steps need the join screen's layout.
        ProjectListActivity host = Robolectric.buildActivity(ProjectListActivity.class).create().get();
        ProjectSelectionFragment selection = ProjectSelectionFragment.newInstance();
        // commitNow attaches synchronously, so presenter and dialog are already set when the
        // assertions run.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, selection).commitNow();
        assertNotNull(selection.presenter);
        assertNotNull(selection.dialog);
        // These fragments are built through their factories with sample arguments and are never
        // attached to the host.
        BaseFragment<?>[] fragments = {
                LoginFragment.newInstance("a@b.c"), SignupFragment.newInstance("a@b.c"),
                ForgotPasswordFragment.newInstance("a@b.c", null), VerificationFragment.newInstance("a@b.c", "1"),
                FeedFragment.newInstance(), ShotListFragment.newInstance(), ConversationsFragment.newInstance(),
                ProfileFragment.newInstance(), new UploaderFragment(),
        };
        for (BaseFragment<?> fragment : fragments) {
            // Injection is invoked directly through the host's injector, so this checks the
            // injector alone and not the fragment lifecycle.
            host.supportFragmentInjector().inject(fragment);
            assertNotNull(fragment.presenter);
        }
        // A service without an injector would throw in onCreate.
        Robolectric.buildService(MessagingService.class).create();
        // Only onCreate runs. The test passes here as long as neither creation throws.
        Robolectric.buildService(VelsavioJobService.class).create();
    }

    /**
     * Suppresses the warning for the unchecked cast from the Class returned by forName.
     */
    @SuppressWarnings("unchecked")
    private static BaseActivity<?> create(Intent intent) {
        try {
            Class<? extends BaseActivity<?>> type =
                    (Class<? extends BaseActivity<?>>) Class.forName(intent.getComponent().getClassName());
            // The activity is driven to resumed, so fragments added during create, start or resume
            // are all in its manager by the time the caller looks.
            return Robolectric.buildActivity(type, intent).create().start().resume().get();
        } catch (ClassNotFoundException e) {
            // Wrapping the checked exception lets a bad component name fail the test without a
            // throws clause.
            throw new AssertionError(e);
        }
    }
}

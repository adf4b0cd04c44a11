/*
 * walk drives the app's activities one at a time with ActivityControllers. next follows whichever
 * activity the current one started, and waitUntil and idle advance the main looper while also
 * sleeping in real time, so work on background threads, such as network calls, can finish. The
 * authenticator's answers arrive through response into authenticatorResults, and walk takes them
 * in arrival order: first the bundle with the sign-in intent, then the sign-in screen's result,
 * which finishAddAccount hands to the app's pending AccountManager request. print and texts turn
 * each screen into one "[start]" line.
 */
package com.gartezo.velsavio;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velsavio.hsbcnow.R;
import com.gartezo.velsavio.feature.startup.StartupActivity;

import io.velsavio.capture.sdk.feature.authentication.AuthenticationActivity;
import io.velsavio.capture.sdk.service.VelsavioAuthenticationService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README, "Start"): the app as a user meets it, under Robolectric, against the
 * server the velsavio.api.url setting names. The application starts, the launcher shows the
 * splash, AccountManager brings up the sign-in screen, the seeded demo user signs in, joins a
 * project and reaches the main screen; every screen's visible texts are printed, each line
 * starting with "[start]". Not a test: surefire runs it only when named
 * ({@code -Dtest=StartApp}).
 *
 * <p>Robolectric's AccountManager keeps accounts but runs no authenticator and starts no screen,
 * so this class plays the system's part: it asks the app's authenticator service for the sign-in
 * screen, starts it, and hands its result back to the request the app made.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {
    private static final String DEMO_PASSWORD = "demo1234";
    /**
     * Typed into the join screen's project ID field.
     */
    private static final String PROJECT_ID = "summer-festival";

    /**
     * response.onResult appends to this list, and walk always removes index 0, so answers are used
     * in the order they arrived.
     */
    private final List<Bundle> authenticatorResults = new ArrayList<>();

    @Test
    public void walk() throws Exception {
        // The SDK singletons are cleared before Robolectric creates the application, because the
        // application is loaded lazily.
        VelsavioApplication app = AppStart.start();
        say("Application " + app.getClass().getName() + " started, server " + System.getProperty("velsavio.api.url"));
        AccountManager accountManager = AccountManager.get(app);
        // The system knows the app's authenticator from its manifest.
        String accountType = app.sdkLocalStore.getAccountType();
        shadowOf(accountManager).addAuthenticator(accountType);
        // The authenticator answers only the system, which holds this permission.
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");

        // The launcher intent is built from the manifest. setup() takes the activity through
        // create, start, resume and becomes visible.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<StartupActivity> startup =
                Robolectric.buildActivity(StartupActivity.class, launch).setup();
        // The spinner turns into the logo before the account flow starts.
        final View logo = startup.get().findViewById(R.id.startup_logo);
        // waitUntil throws if the logo is still not shown after about five seconds.
        waitUntil(logo::isShown, 5000);
        print("Splash", startup.get().getWindow().getDecorView(), null);

        // The splash asks AccountManager for an account: the sign-in screen.
        waitUntil(() -> shadowOf(accountManager).peekNextAddAccountOptions() != null, 10000);
        // peek only checks for the options, while getNext takes them off the shadow's queue.
        Bundle options = shadowOf(accountManager).getNextAddAccountOptions();
        // The authenticator answers through response. The next line removes that answer at once,
        // so the answer has to arrive during this call.
        authenticator(app).addAccount(response, accountType, "velsavio_auth_token_full_access", null, options);
        Intent signIn = authenticatorResults.remove(0).getParcelable(AccountManager.KEY_INTENT);
        // The splash is paused and stopped while the sign-in screen is in front. It is restarted
        // after the account result has been handed back.
        startup.pause().stop();
        ActivityController<AuthenticationActivity> auth =
                Robolectric.buildActivity(AuthenticationActivity.class, signIn).setup();
        AuthenticationActivity authActivity = auth.get();
        idle(300);
        print("Sign-in", authActivity.getWindow().getDecorView(), null);
        // This switches the selection screen to the e-mail login form before its fields are
        // filled.
        authActivity.findViewById(R.id.auth_selection_main_button_login).performClick();
        idle(300);
        ((EditText) authActivity.findViewById(R.id.login_email_edit_text)).setText(DemoUser.EMAIL);
        ((EditText) authActivity.findViewById(R.id.login_password_edit_text)).setText(DEMO_PASSWORD);
        print("Log in", authActivity.getWindow().getDecorView(), null);
        authActivity.findViewById(R.id.btn_login).performClick();
        // The activity finishes once login succeeds. The 15 seconds leave room for the round trip
        // to the server.
        waitUntil(authActivity::isFinishing, 15000);
        auth.pause().stop().destroy();
        // The second queued answer is the sign-in screen's account bundle.
        finishAddAccount(accountManager, authenticatorResults.remove(0));
        startup.restart().resume();

        // Which activity the splash starts depends on the user's projects, so the join screen is
        // handled only when it appears.
        Activity current = next(startup.get());
        if (current.getClass().getSimpleName().equals("JoinProjectActivity")) {
            // The user's own projects are listed; another one is joined by its ID.
            final Activity join = current;
            // The user's own projects load from the server. The walk waits until a visible text
            // view reading exactly "Street Stories" exists.
            waitUntil(() -> find(join.getWindow().getDecorView(), "Street Stories") != null, 15000);
            ((EditText) join.findViewById(R.id.project_selection_enter_project_input)).setText(PROJECT_ID);
            print("Join a project", join.getWindow().getDecorView(), null);
            join.findViewById(R.id.project_selection_join_button).performClick();
            // Joining either shows a dialog or starts the next activity, so the walk waits for
            // whichever comes first.
            waitUntil(() -> ShadowDialog.getLatestDialog() != null || shadowOf(join).peekNextStartedActivity() != null, 15000);
            Dialog terms = ShadowDialog.getLatestDialog();
            // The latest dialog may already be closed, so it is printed and confirmed only while
            // it is showing.
            if (terms != null && terms.isShowing()) {
                print("Terms", terms.getWindow().getDecorView(), null);
                ((AlertDialog) terms).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            current = next(join);
        }

        final Activity main = current;
        final View pager = main.findViewById(R.id.view_pager);
        // The pager gets its adapter only once the main screen's pages are ready.
        waitUntil(() -> ((android.support.v4.view.ViewPager) pager).getAdapter() != null, 15000);
        idle(500);
        // The pager is skipped here because each tab's page is printed separately below.
        print("Main", main.getWindow().getDecorView(), pager);
        // The main screen may open a project intro by itself. The intro is built, printed and then
        // backed out of.
        Intent intro = shadowOf(main).getNextStartedActivity();
        if (intro != null) {
            FragmentActivity introActivity = (FragmentActivity) Robolectric.buildActivity(
                    Class.forName(intro.getComponent().getClassName()).asSubclass(Activity.class), intro).setup().get();
            idle(500);
            print("Project intro (opened by itself)", introActivity.getWindow().getDecorView(), null);
            introActivity.onBackPressed();
        }
        View interstitial = main.findViewById(R.id.velsavio_interstitial_button);
        // The interstitial button is clicked only when it is shown.
        if (interstitial.isShown()) {
            interstitial.performClick();
        }

        TabLayout tabs = main.findViewById(R.id.sliding_tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            idle(2000);
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so tab
            // i's page is found by that tag.
            Fragment page = ((FragmentActivity) main).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
            print("Tab " + tabs.getTabAt(i).getText(), page.getView(), null);
        }

        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(android.view.Gravity.START);
        // Ten steps of 100 ms give the drawer one second of looper time to open.
        for (int i = 0; i < 10; i++) {
            // Nothing is drawn here, so the drawer's slide is stepped by hand.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            main.findViewById(R.id.drawer_layout).computeScroll();
        }
        // The drawer's parent is printed, so the whole drawer panel is included and not only the
        // navigation view.
        print("Drawer", (View) main.findViewById(R.id.navigation_drawer).getParent(), null);
        say("done");
    }

    /**
     * This is the receiving end of the authenticator's answers: results are queued, continuations
     * are ignored, and an error stops the walk.
     */
    private final IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
        @Override
        public void onResult(Bundle value) {
            authenticatorResults.add(value);
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
            // The exception carries the authenticator's code and message, so the failure shows why
            // sign-in ended.
            throw new IllegalStateException("sign-in ended with error " + code + ": " + message);
        }
    };

    private static IAccountAuthenticator authenticator(VelsavioApplication app) {
        // Each call creates a new authenticator service and wraps the binder it returns in the
        // AIDL interface, the same path the system takes.
        return IAccountAuthenticator.Stub.asInterface(
                Robolectric.buildService(VelsavioAuthenticationService.class).create().get().onBind(new Intent()));
    }

    /**
     * Answers the app's pending add-account request with the sign-in screen's result, as the
     * system's AccountManager does once that screen has finished.
     */
    private static void finishAddAccount(AccountManager accountManager, Bundle result) throws Exception {
        // Robolectric keeps the pending add-account future in a private static field of its
        // shadow.
        Field pending = ShadowAccountManager.class.getDeclaredField("pendingAddFuture");
        pending.setAccessible(true);
        Object future = pending.get(null);
        Field resultBundle = future.getClass().getDeclaredField("resultBundle");
        resultBundle.setAccessible(true);
        ((Bundle) resultBundle.get(future)).putAll(result);
        // start() is declared on the future's superclass. Invoking it lets the pending request
        // complete with the merged bundle.
        Method start = future.getClass().getSuperclass().getDeclaredMethod("start");
        start.setAccessible(true);
        start.invoke(future);
        // Clearing the field keeps a later add-account request from being confused with this
        // finished one.
        pending.set(null, null);
        // The idle gives the app's callback time to run on the main looper.
        idle(500);
    }

    private static Activity next(Activity from) throws Exception {
        // The walk waits up to 15 seconds for the activity to start another one.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 15000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        from.finish();
        // The new activity is built from the exact started intent, so its extras carry over, and
        // the previous one is finished first.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle(300);
        return activity;
    }

    private static void idle(long millis) throws InterruptedException {
        // Each 50 ms round drains the main looper and then sleeps in real time. For example,
        // idle(300) runs six rounds plus a final drain.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // The condition is checked before each step, and the method throws only once more than
        // millis has passed. For example, 5000 allows 51 steps of 100 ms.
        for (long waited = 0; !condition.getAsBoolean(); waited += 100) {
            if (waited > millis) {
                throw new IllegalStateException("the screen did not get there in time");
            }
            // Advancing the looper's clock fires delayed messages, and the sleep lets background
            // threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static TextView find(View view, String text) {
        // The search is depth-first and returns the first visible TextView whose text matches
        // exactly.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Prints the visible texts of a screen in layout order: texts, the hints of empty fields, and
     * the descriptions of views without text in brackets.
     */
    private static void print(String screen, View root, View skip) {
        StringBuilder out = new StringBuilder();
        texts(root, skip, out);
        say(screen + ": " + out);
    }

    private static void texts(View view, View skip, StringBuilder out) {
        // The skip view, hidden views and all their children are left out.
        if (view == null || view == skip || !view.isShown()) {
            return;
        }
        String text = null;
        if (view instanceof TextView) {
            CharSequence value = ((TextView) view).getText();
            // An empty field prints its hint in parentheses. For example, an empty field with the
            // hint "Email" prints "(Email)".
            if (value.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                value = "(" + ((EditText) view).getHint() + ")";
            }
            text = value.toString().trim();
        } else if (!(view instanceof ViewGroup) && view.getContentDescription() != null) {
            text = "[" + view.getContentDescription() + "]";
        }
        if (text != null && !text.isEmpty()) {
            // Entries are joined with " | ", and newlines become spaces, so each screen prints as
            // one line.
            out.append(out.length() == 0 ? "" : " | ").append(text.replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), skip, out);
            }
        }
    }

    private static void say(String line) {
        // The "[start]" prefix lets the walk's lines be picked out from other test output.
        System.out.println("[start] " + line);
    }
}

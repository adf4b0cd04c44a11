/*
 * Robolectric tests for JoinProjectActivity against the API at VelsavioApiClient.API_URL. They
 * cover choosing a listed project, typing an id, accepting, rejecting or reading terms, a refused
 * session, and picking a region in a build set up through manifest metadata. Each test first sets
 * up a user, either the demo user through DemoUser.signIn or a fresh one registered by newUser,
 * then opens the screen and drives it by typing and clicking. Results arrive asynchronously, so
 * await alternates idling the main looper with 50 ms sleeps for up to 100 rounds. The dialog,
 * awaitMain and assertSnackbar helpers all wait through it. Membership is confirmed by reading the
 * user's admin record from the server.
 */
package com.gartezo.velsavio.feature.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;
import com.gartezo.velsavio.feature.main.MainActivity;
import com.velsavio.hsbcnow.R;

import io.reactivex.Single;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.api.RegistrationAction;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.VelsavioApiClientSingleton;
import io.velsavio.capture.sdk.data.api.json.Registration;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.data.local.LocalDataStore;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.common.Placeholder;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Joining a project from the real application against the server stand-in: the seeded demo user
 * is a member of street-stories; a new (anonymous) user is a member of nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class JoinProjectTest {
    private VelsavioApplication app;
    private UserSessionStore session;
    /**
     * Set by open, or directly in the region test. The join, dialog, awaitMain and assertSnackbar
     * helpers all read it, so one of those must run first.
     */
    private JoinProjectActivity activity;

    @Before
    public void start() {
        app = AppStart.start();
        session = DemoUser.session(app);
    }

    /** A build whose manifest preselects the acme group and lets the user pick its region. */
    public static class AcmeApplication extends VelsavioApplication {
        @Override
        public void onCreate() {
            // Both keys must be written before super.onCreate runs; adding them afterwards would
            // leave anything read during startup seeing the manifest's own values.
            Bundle metaData = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData;
            metaData.putString("io.velsavio.capture.sdk.AccountId", "acme");
            metaData.putBoolean("com.gartezo.velsavio.ProjectRegionsEnabled", true);
            super.onCreate();
        }
    }

    private String newUser() {
        // Registers a new user with a blocking call. It stores the returned uuid with setUserId
        // and the session auth token with setEmail, and returns the uuid for server-side checks.
        User user = (User) Single.create(new RegistrationAction(VelsavioApiClientSingleton.getInstance(),
                new Registration.Builder("1.0", null, new Placeholder()).build())).blockingGet();
        session.setUserId(user.getUuid());
        session.setEmail(user.getSessionAuthToken());
        return user.getUuid();
    }

    /**
     * Never fails on its own when the time runs out. The final idle runs either way, so work
     * posted during the last sleep is executed, and callers must assert afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen once it lists the user's projects and knows the server's (typed ids are looked up locally). */
    private RecyclerView open() throws InterruptedException {
        activity = Robolectric.buildActivity(JoinProjectActivity.class, JoinProjectActivity.createIntent(app)).setup().get();
        TextView help = activity.findViewById(R.id.velsavio_join_project_help_text);
        LocalDataStore store = SqlLocalDataSource.getInstance(app, DefaultSchedulerProvider.getInstance());
        // Both conditions must hold: the help text has loaded, and summer-festival is in the local
        // store, which the typed-id tests rely on.
        await(() -> help.length() > 0 && store.getProject("summer-festival").blockingGet() != null);
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * The text is set exactly as given, spaces included. This method does not wait; callers await
     * the outcome.
     */
    private void join(String typed) {
        ((EditText) activity.findViewById(R.id.project_selection_enter_project_input)).setText(typed);
        activity.findViewById(R.id.project_selection_join_button).performClick();
    }

    private AlertDialog dialog(String tag) throws InterruptedException {
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        // If the wait times out, findFragmentByTag returns null and the getDialog call throws,
        // which fails the test.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private Intent awaitMain() throws InterruptedException {
        // Returns the next started intent once the activity is finishing, or null if none was
        // started.
        await(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String projectsOf(String uuid) throws Exception {
        try (InputStream in = new URL(VelsavioApiClient.API_URL + "/admin/users/" + uuid).openStream()) {
            // The \A delimiter makes the whole stream a single token, so next() returns the entire
            // response body.
            String user = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Only the text from the "projects" key onward is kept, so contains checks ignore
            // earlier fields. If the key is absent, indexOf gives -1 and substring throws.
            return user.substring(user.indexOf("\"projects\""));
        }
    }

    /** The text of the newest snackbar on the screen, or null. */
    private static String snackbar(View view) {
        // Unlike the intro test's helper, this one keeps searching, and each later match
        // overwrites the earlier one, so the last snackbar text in pre-order is returned.
        String found = view instanceof TextView && view.getId() == android.support.design.R.id.snackbar_text
                ? ((TextView) view).getText().toString() : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String inner = snackbar(((ViewGroup) view).getChildAt(i));
            found = inner == null ? found : inner;
        }
        return found;
    }

    private void assertSnackbar(int message) throws InterruptedException {
        String expected = app.getString(message);
        // Waits for the text to appear; the assertion after it turns a timeout into a readable
        // mismatch.
        await(() -> expected.equals(snackbar(activity.getWindow().getDecorView())));
        assertEquals(expected, snackbar(activity.getWindow().getDecorView()));
    }

    @Test
    public void aMemberTappingTheirProjectGoesStraightToMain() throws Exception {
        DemoUser.signIn(app);
        RecyclerView list = open();
        // Only rows currently laid out as children are checked, and any row titled Street Stories
        // is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Street Stories".equals(((TextView) list.getChildAt(i).findViewById(R.id.listitem_project_title)).getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }

        assertEquals(MainActivity.class.getName(), awaitMain().getComponent().getClassName());
        // A member is taken straight to main with no terms dialog, and the startup flag stays
        // false.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("termsDialog"));
        assertEquals("street-stories", session.getProjectId());
        assertFalse(session.isShowProjectStartup());
    }

    @Test
    public void aListedProjectTheServerNoLongerHasFailsToLoad() throws Exception {
        newUser();
        UserProject gone = new UserProject();
        gone.setProjectId("gone");
        gone.setTitle("Gone");
        // The session's project list is replaced by a single project that the server does not
        // know, so row 0 below is that project.
        session.setProjectMap(Collections.singletonMap("gone", gone), true);
        open().getChildAt(0).performClick();

        assertSnackbar(R.string.join_project_error_load_project);
        // After the load error, the screen stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aNewUserAcceptsTheTermsOfATypedProjectAndIsRegistered() throws Exception {
        String uuid = newUser();
        open();
        // Surrounding spaces and capitals in the typed id still lead to the Summer Festival terms,
        // as the dialog message below shows.
        join(" Summer-Festival ");

        AlertDialog terms = dialog("termsDialog");
        assertEquals(app.getString(R.string.terms_dialog_message, "Summer Festival"),
                ((TextView) terms.findViewById(android.R.id.message)).getText().toString());
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(MainActivity.class.getName(), awaitMain().getComponent().getClassName());
        assertTrue(projectsOf(uuid).contains("summer-festival"));
        assertEquals("summer-festival", session.getProjectId());
        // Joining this project leaves the startup flag set, whereas the north-depot test expects
        // it to stay false.
        assertTrue(session.isShowProjectStartup());
    }

    @Test
    public void rejectingTheTermsJoinsNothingAndTheFullTermsCanBeReadAndAccepted() throws Exception {
        String uuid = newUser();
        open();
        join("summer-festival");
        // Rejecting leaves the activity open and, as the server record shows, leaves the user
        // outside the project.
        dialog("termsDialog").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertFalse(projectsOf(uuid).contains("summer-festival"));

        EditText input = activity.findViewById(R.id.project_selection_enter_project_input);
        // The keyboard's Go action starts the join again, reusing the id still in the field.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        // The neutral button swaps the short terms dialog for the full terms, which the page loads
        // by URL from API_URL plus "/terms/" and the project id.
        dialog("termsDialog").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AlertDialog full = dialog("termsReadDialog");
        WebView page = (WebView) ((ViewGroup) full.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        assertEquals(VelsavioApiClient.API_URL + "/terms/summer-festival", shadowOf(page).getLastLoadedUrl());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("termsDialog"));
        // Accepting from the full terms joins the project just as the short dialog does.
        full.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        awaitMain();
        assertTrue(projectsOf(uuid).contains("summer-festival"));
    }

    @Test
    public void aDraftProjectIsClosedAndAnUnknownOrBlankIdIsInvalid() throws Exception {
        newUser();
        open();
        // A blank id and an unknown id give the same invalid-id message, while the draft project
        // gives the closed message; no terms dialog appears for any of them.
        join("   ");
        assertSnackbar(R.string.msg_error_invalid_project_id);
        join("harbour-draft");
        assertSnackbar(R.string.msg_error_invalid_project_closed);
        join("nowhere");
        assertSnackbar(R.string.msg_error_invalid_project_id);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("termsDialog"));
    }

    @Test
    public void aRefusedSessionWhileJoiningLogsOutAndRestartsTheApp() throws Exception {
        DemoUser.signIn(app);
        // The session token is replaced before the screen opens, and the test expects the join
        // made with it to be refused.
        Velsavio.updateUserSession("expired-token");
        open();
        join("south-yard");
        dialog("termsDialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent restart = awaitMain();
        // The started intent is a launcher-category restart, the account is removed from
        // AccountManager, and the user id is cleared.
        assertTrue(restart.getCategories().contains(Intent.CATEGORY_LAUNCHER));
        assertEquals(0, AccountManager.get(app).getAccounts().length);
        assertNull(session.getUserId());
    }

    @Test
    public void joiningAProjectWithoutAnIntroLeavesNoIntroPending() throws Exception {
        String uuid = newUser();
        open();
        join("north-depot");
        dialog("termsDialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        awaitMain();
        assertTrue(projectsOf(uuid).contains("north-depot"));
        // The user joins north-depot, but the startup flag stays false.
        assertFalse(session.isShowProjectStartup());
    }

    @Test
    @Config(application = AcmeApplication.class)
    public void withAutoJoinThePickedRegionListsItsProjects() throws Exception {
        newUser();
        activity = Robolectric.buildActivity(JoinProjectActivity.class, JoinProjectActivity.createIntent(app)).setup().get();
        // Waits for a dialog to be showing; ShadowDialog gives the most recently created one.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView regions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("North region", regions.getAdapter().getItem(0));
        assertEquals("South region", regions.getAdapter().getItem(1));
        // In this mode the search box for typing an id is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.project_selection_search_wrapper).getVisibility());

        // Position 1 is "South region", so "south" is stored and the list shows exactly that
        // region's one project.
        regions.performItemClick(null, 1, 1);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() > 0);

        assertEquals("south", session.getAccountRegion());
        assertEquals(1, list.getChildCount());
        assertEquals("South Yard", ((TextView) list.getChildAt(0).findViewById(R.id.listitem_project_title)).getText().toString());
    }
}

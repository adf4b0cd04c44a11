/*
 * Robolectric tests for ProjectIntroActivity, opened with the project details that the API client
 * returns for "summer-festival". Before each test, start boots the app and fetches those details.
 * open launches the activity with them and then drains the main looper so that posted work has
 * run. The first test checks the pager, title, account, contributors and description, then clicks
 * terms, privacy and the action button in turn, idling after each click. The second test empties
 * or nulls parts of the intro and checks that views hide or fall back. It also checks that terms,
 * with no current project set, show the unexpected-error snackbar, which is found by searching the
 * view tree.
 */
package com.gartezo.velsavio.feature.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;
import com.velsavio.hsbcnow.R;

import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.json.Attachment;
import io.velsavio.capture.sdk.data.api.json.project.IntroScreen;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The project intro of the stand-in's festival project, in the real application.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProjectIntroTest {
    private VelsavioApplication app;
    /**
     * Fetched again before each test. The second test edits this object before open puts it into
     * the intent.
     */
    private ProjectDetails details;

    @Before
    public void start() throws Exception {
        app = AppStart.start();
        // The fetch is a direct, blocking call; any exception it throws fails the test setup.
        details = VelsavioApiClient.getProjectDetails("summer-festival");
    }

    private ProjectIntroActivity open() {
        // setup drives the activity through create, start, resume and visible.
        ProjectIntroActivity activity = Robolectric.buildActivity(ProjectIntroActivity.class,
                ProjectIntroActivity.newIntent(app, details)).setup().get();
        // Runs any tasks posted to the main looper during setup before the caller inspects the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(ProjectIntroActivity activity, int id) {
        // The cast throws if the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, pre-order search that returns the first snackbar text it meets, or null if
     * none.
     */
    private static String snackbar(View view) {
        if (view instanceof TextView && view.getId() == android.support.design.R.id.snackbar_text) {
            return ((TextView) view).getText().toString();
        }
        // The instanceof check sits in the loop condition, so leaf views skip the loop and fall
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = snackbar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void introShowsTheProjectOpensItsLinksAndItsButtonClosesIt() {
        DemoUser.session(app).setProjectId("summer-festival");
        // The startup flag is set to true so that its clearing by the action button can be seen at
        // the end.
        DemoUser.session(app).setShowProjectStartupFlag(true);
        ProjectIntroActivity activity = open();

        // Two pager pages go with two indicator dots in the wrapper.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.page_indicator_wrapper)).getChildCount());
        assertEquals("Summer Festival", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle());
        assertEquals("By City events", text(activity, R.id.project_intro_account_name));
        // With the fetched data, the count view shows the resource text unchanged. The second test
        // sets 3 contributors and expects the number in the text.
        assertEquals(app.getString(R.string.project_startup_project_contributors_count), text(activity, R.id.project_intro_contributors_count));
        assertEquals("Welcome! Watch the intro, then pick a shot.", text(activity, R.id.project_intro_description));

        activity.findViewById(R.id.project_intro_terms).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment terms = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("termsReadDialog");
        // The WebView is the first child of the AlertDialog's custom frame.
        WebView page = (WebView) ((ViewGroup) terms.getDialog().findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        // The terms reach the page as inline data through loadDataWithBaseURL, so the check reads
        // that data and not a URL.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("publish your clips"));

        activity.findViewById(R.id.project_intro_privacy_policy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Privacy opens an ACTION_VIEW intent whose data is the project's privacy policy URL.
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(details.getPrivacyPolicy(), privacy.getDataString());

        activity.findViewById(R.id.project_intro_action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The action button both finishes the activity and clears the startup flag.
        assertTrue(activity.isFinishing());
        assertFalse(DemoUser.session(app).isShowProjectStartup());
    }

    @Test
    public void missingPartsAreHiddenOrFallBackAndTermsNeedACurrentProject() {
        IntroScreen intro = details.getIntroScreen();
        // An empty attachment list hides the pager and shows the toolbar background image instead.
        intro.setAttachments(new ArrayList<Attachment>(), Locale.US);
        // An empty account description hides the account name view, as asserted below.
        intro.setAccountDescription("");
        intro.setContributors(3);
        // A null body hides the description, and a null privacy policy hides its link.
        intro.setTextBody(null);
        details.setPrivacyPolicy(null);
        ProjectIntroActivity activity = open();

        assertEquals(View.GONE, activity.findViewById(R.id.view_pager).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.collapsible_toolbar_background_image).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.project_intro_account_name).getVisibility());
        assertEquals("3 contributors", text(activity, R.id.project_intro_contributors_count));
        assertEquals(View.GONE, activity.findViewById(R.id.project_intro_description).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.project_intro_privacy_policy).getVisibility());

        activity.findViewById(R.id.project_intro_terms).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This test sets no project id, so clicking terms opens no dialog and shows the
        // unexpected-error snackbar instead.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("termsReadDialog"));
        assertEquals(app.getString(io.velsavio.capture.sdk.R.string.velsavio_unexpected_error),
                snackbar(activity.getWindow().getDecorView()));
    }
}

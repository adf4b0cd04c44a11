/*
 * Robolectric tests for MainActivity that read and click its view fields directly. The first test
 * signs in the demo user on street-stories with camera and audio permissions granted and waits for
 * the pager adapter. It then checks the tabs, drawer title and interstitial, opens the drawer, the
 * project list and the camera, and finally feeds a project-list result back. The second signs in
 * with an anonymous-style email and checks that the sign-up prompt is shown and starts an activity
 * with the sign-up mode extra set.
 */
package com.gartezo.velsavio.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;
import com.gartezo.velsavio.feature.project.joined.ProjectListActivity;

import io.velsavio.capture.sdk.feature.camera.CameraCaptureActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The main screen of the stand-in's project for the signed-in demo user: its tabs, its drawer and
 * the capture button that opens the camera, the project chosen from the project list; sign-up
 * offered to an anonymous user.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainActivityTest {

    /**
     * Polls up to 100 times, sleeping 50 ms and idling the looper each round, until the pager has
     * an adapter. It returns silently on timeout, and the later assertions fail instead.
     */
    private static void waitFor(MainActivity activity) throws InterruptedException {
        for (int i = 0; i < 100 && activity.mUIViewPager.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsTheProjectTabsDrawerAndOpensTheCamera() throws InterruptedException {
        VelsavioApplication app = AppStart.start();
        DemoUser.signIn(app);
        DemoUser.session(app).setProjectId("street-stories");
        // Permissions are granted beforehand; the camera start checked below is asserted with no
        // permission step in between.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(activity);

        // Four tabs, of which index 1 is Feed.
        assertEquals(4, activity.mTabLayout.getTabCount());
        assertEquals("Feed", activity.mTabLayout.getTabAt(1).getText().toString());
        assertEquals("Street Stories", activity.mUINavigationDrawerProjectTitle.getText().toString());
        // The interstitial is up when the screen opens, and its action button is clicked before
        // the menu is used.
        assertTrue(activity.isInterstitialShowing());
        activity.mInterstitialActionButton.performClick();

        ArrayList<View> menuButton = new ArrayList<>();
        // The drawer toggle is found by its content description in the toolbar.
        activity.mToolbar.findViewsWithText(menuButton, "Open the menu", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        menuButton.get(0).performClick();
        // Nothing is drawn here, so the drawer's slide is stepped by hand.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // computeScroll advances the drawer's scroller after each 100 ms step, 1 s in total.
            activity.mDrawerLayout.computeScroll();
        }
        assertTrue(activity.isDrawerOpen());
        activity.mUINavigationDrawerAllProjectsWrapper.performClick();
        // The project list is started for a result; its intent is kept so that the result can be
        // delivered to it later.
        Intent projectList = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ProjectListActivity.class.getName(), projectList.getComponent().getClassName());

        activity.mUICaptureActionButton.performClick();
        // The main looper is advanced by one second before the camera intent is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(CameraCaptureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // A project picked from the list becomes current and gets a fresh main screen.
        shadowOf(activity).receiveResult(projectList, Activity.RESULT_OK,
                new Intent().putExtra("io.velsavio.capture.extra.PROJECT_ID", "summer-festival"));
        // The result's PROJECT_ID extra becomes the session's project, a new MainActivity is
        // started, and this one finishes.
        assertEquals("summer-festival", DemoUser.session(app).getProjectId());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offersSignUpToAnAnonymousUser() {
        VelsavioApplication app = AppStart.start();
        DemoUser.signIn(app, "anonymous-7@anonymous-account.example");
        DemoUser.session(app).setProjectId("street-stories");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // isShown is true only if the wrapper and all of its ancestors are visible.
        assertTrue(activity.mSignupPromptWrapper.isShown());
        activity.mSignupPrompt.performClick();
        // The extra defaults to false, so an intent without it fails this check.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("io.velsavio.extra.SIGNUP_MODE", false));
    }
}

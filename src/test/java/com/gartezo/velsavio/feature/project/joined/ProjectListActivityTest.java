/*
 * Opens the joined-projects list for the signed-in demo user, who belongs to one project. It
 * checks the bar title with its count and the single row's title. It then checks that tapping the
 * row finishes with RESULT_OK and the project id as an extra.
 */
package com.gartezo.velsavio.feature.project.joined;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;
import com.velsavio.hsbcnow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProjectListActivityTest {

    @Test
    public void listsTheJoinedProjectsAndReturnsTheChosenOne() {
        VelsavioApplication app = AppStart.start();
        DemoUser.signIn(app);
        ProjectListActivity activity = Robolectric.buildActivity(ProjectListActivity.class,
                ProjectListActivity.createIntent(app)).setup().get();
        // Drains the main looper so the loaded projects reach the title and the adapter before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("My projects (1)", activity.getSupportActionBar().getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list is measured and laid out by hand in a 480 by 800 box, so getChildAt(0) has a
        // bound row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = list.getChildAt(0).findViewById(R.id.listitem_project_title);
        assertEquals("Street Stories", title.getText().toString());
        // The row click sets the activity result that is read below.
        list.getChildAt(0).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("street-stories", shadow.getResultIntent().getStringExtra("io.velsavio.capture.extra.PROJECT_ID"));
    }
}

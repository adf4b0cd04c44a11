/*
 * Checks how the shot details presenter binds a shot's description and sample to the header, using
 * a Recorder as the view that logs each call as "name[args]" and answers measureWidth with 3.0. On
 * the first bind the header is not yet measured, so the presenter hands the description to
 * bindText with a limit of 2, hides the sample and shows the title only. Once the recorder also
 * answers isMeasured with true, a second bind skips bindText, sets the title directly and shows
 * the sample.
 */
package io.velsavio.capture.sdk.feature.feed;

import io.velsavio.capture.sdk.feature.authentication.Recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.log.NoOpLogger;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The shot's brief and example in the shot details header. (Robolectric measures no text, so the
 * real header always fits: the lines are answered here.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShotDetailsPresenterTest {

    @Test
    public void aBriefOverTwoLinesIsCutWithATapToExpandAndShownInFullOnceExpanded() {
        // Every measureWidth call gets 3.0, so the presenter sees the same width on each bind.
        Recorder header = new Recorder().answer("measureWidth", 3.0);
        ShotDetailsPresenter presenter = new ShotDetailsPresenter(header.as(ShotDetailsContract.View2.class), new NoOpLogger());
        ShotListItem shot = new ShotListItem();
        shot.setDescription("The street waking up");
        shot.setSample("For example: the first bus");
        presenter.bindShot(shot);
        // The recorded string joins the arguments: the description, null, and the line limit 2.
        assertTrue(header.called("bindText[The street waking up, null, 2]"));
        assertTrue(header.called("setSampleVisible[false]"));
        assertTrue(header.calledMethod("showTitleOnly"));

        // Clearing the log leaves only the second bind's calls for the assertions that follow.
        header.calls.clear();
        // With isMeasured now true the presenter takes the measured path, which has no bindText
        // call.
        header.answer("isMeasured", true);
        presenter.bindShot(shot);
        assertFalse(header.calledMethod("bindText"));
        // The expected list fixes the count: one bindShot makes two setTitle calls with the same
        // text.
        assertEquals(Arrays.asList("setTitle[The street waking up]", "setTitle[The street waking up]"), header.callsTo("setTitle"));
        assertEquals(Arrays.asList("setSampleVisible[true]", "setSampleVisible[true]"), header.callsTo("setSampleVisible"));
    }
}

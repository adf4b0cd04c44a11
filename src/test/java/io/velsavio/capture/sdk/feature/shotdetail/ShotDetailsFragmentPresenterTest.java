/*
 * Tests the shot details presenter's toolbar title against a collapsing header. Recording proxies
 * stand in for its view, feed repository and session, and the session answers fixed project and
 * user ids. setUp loads one shot before the test feeds offsets.
 */
package io.velsavio.capture.sdk.feature.shotdetail;

import io.velsavio.capture.sdk.feature.authentication.Recorder;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.feed.FeedRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShotDetailsFragmentPresenterTest {

    /**
     * Each Recorder logs calls made through a proxy of an interface and replies with values set
     * through answer.
     */
    private final Recorder view = new Recorder();
    private final Recorder feed = new Recorder();
    private final Recorder session = new Recorder()
            .answer("getProjectId", "project-1")
            .answer("getUserId", "user-1");
    private ShotDetailsFragmentContract.View2 viewRef;
    private ShotDetailsFragmentPresenter presenter;

    @Before
    public void setUp() {
        viewRef = view.as(ShotDetailsFragmentContract.View2.class);
        presenter = new ShotDetailsFragmentPresenter(viewRef, new Recorder().as(AuthService.class),
                feed.as(FeedRepository.class), session.as(UserSessionStore.class));
        ShotListItem shot = new ShotListItem();
        shot.setTitle("Opening");
        presenter.loadShotListItem(shot, 0);
    }

    @Test
    public void toolbarTitleFadesAcrossThirtyPercentAndIsSetOnceFullyCollapsed() {
        // With a range of 200, these offsets are 20%, 30%, 100%, 100% and 5% collapsed. The
        // expected calls are one fade in when 30% is crossed and one fade out back at 5%.
        // showTitle happens once although two offsets are fully collapsed.
        presenter.onOffsetChanged(200, -40);
        presenter.onOffsetChanged(200, -60);
        presenter.onOffsetChanged(200, -200);
        presenter.onOffsetChanged(200, -200);
        presenter.onOffsetChanged(200, -10);
        assertEquals(Arrays.asList("animateTitle[true]", "animateTitle[false]"), view.callsTo("animateTitle"));
        assertEquals(1, view.callsTo("showTitle").size());
    }
}

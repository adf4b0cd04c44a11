/*
 * Tests when the shot list presenter reloads, using recording proxies for its view, project
 * repository and session. RxJava's io and main-thread schedulers are replaced by trampoline, so
 * streams run at once on the test thread and the checks can follow each call directly. The
 * repository answers an empty local list and a synced list with one shot. tearDown resets both
 * plugin hooks so later tests get the real schedulers.
 */
package io.velsavio.capture.sdk.feature.shotlist;

import io.velsavio.capture.sdk.feature.authentication.Recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.feature.shotlist.state.ShotListState;
import io.velsavio.capture.sdk.repository.ProjectRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShotListPresenterTest {

    private final Recorder view = new Recorder();
    private final Recorder projects = new Recorder();
    private final Recorder session = new Recorder()
            .answer("getProjectId", "project-1")
            .answer("getUserId", "user-1");
    private ShotListContract.View2 viewRef;
    private ShotListPresenter presenter;
    private List<ShotListItem> items;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        viewRef = view.as(ShotListContract.View2.class);
        presenter = new ShotListPresenter(viewRef, projects.as(ProjectRepository.class),
                session.as(UserSessionStore.class));
        ShotListItem shot = new ShotListItem();
        shot.setTitle("Opening");
        shot.setCounter(2);
        items = Collections.singletonList(shot);
        projects.answer("getLocalShotList", Observable.just(new ShotListState(Collections.<ShotListItem>emptyList())))
                .answer("syncShotList", Observable.just(new ShotListState(items)));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void onlyAnUploadQueueOneShorterThanBeforeReloadsTheList() {
        // Queue lengths 5, 3 and 2: the drop from 5 to 3 is two and does not reload, while the
        // drop from 3 to 2 is one and loads the local list once.
        presenter.setPosition(5);
        presenter.setPosition(3);
        assertFalse(projects.calledMethod("getLocalShotList"));
        presenter.setPosition(2);
        assertEquals(1, projects.callsTo("getLocalShotList").size());
    }

    @Test
    public void pushForAnotherProjectIsIgnoredAndOneWhileHiddenWaitsUntilTheListIsShown() {
        // The first call names project-2 while the session holds project-1, so it is dropped. The
        // second matches, but its false flag keeps it pending, so no project details are fetched
        // yet.
        presenter.requestShotList("project-2", "project-1", true);
        presenter.requestShotList("project-1", "project-1", false);
        assertFalse(projects.calledMethod("getProjectDetails"));
        // reloadIfPending runs the waiting reload: the local list is loaded and the view is told a
        // refresh is underway.
        presenter.reloadIfPending();
        assertTrue(projects.calledMethod("getLocalShotList"));
        assertTrue(view.called("onRefreshRequested[true]"));
    }
}

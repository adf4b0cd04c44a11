package com.gartezo.velsavio.feature.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gartezo.velsavio.feature.Recorder;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.data.api.json.project.IntroScreen;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.repository.ProjectRepository;
import io.velsavio.capture.sdk.result.ProjectDetailsResult;
import io.velsavio.capture.sdk.session.UserSessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JoinProjectPresenterTest {
    private final Recorder view = new Recorder();
    private final Recorder session = new Recorder().answer("getUserId", "user1").answer("getEmail", "a@b.c");
    private final Recorder projects = new Recorder().answer("observeConnected", Observable.just(true));
    private final JoinProjectContract.View2 viewProxy = view.as(JoinProjectContract.View2.class);

    private JoinProjectPresenter presenter() {
        return new JoinProjectPresenter(viewProxy, new Recorder().as(AuthService.class), session.as(UserSessionStore.class),
                projects.as(ProjectRepository.class));
    }

    private static ProjectDetails details(final String id) {
        final ProjectDetails details = new ProjectDetails();
        details.setId(id);
        return details;
    }

    @Test
    public void memberGoesStraightToMain() {
        projects.answer("getProjectDetails", Observable.just(new ProjectDetailsResult(details("p1"))));
        session.answer("streamProjectMap", Single.just((Map<String, UserProject>) Collections.singletonMap("p1", new UserProject())));

        presenter().loadProject("p1");

        assertEquals("p1", projects.arg("getProjectDetails", 0));
        assertEquals("p1", session.arg("setAccessToken", 0));
        assertEquals(false, session.arg("setShowProjectStartupFlag", 0));
        assertTrue(view.called("navigateToMain"));
        assertFalse(view.called("showTermsDialog"));
    }

    @Test
    public void newUserSeesTheTermsAndAMissingProjectFailsToLoad() {
        final ProjectDetails details = details("p2");
        projects.answer("getProjectDetails", Observable.just(new ProjectDetailsResult(details)));
        session.answer("streamProjectMap", Single.just((Map<String, UserProject>) Collections.<String, UserProject>emptyMap()));
        presenter().loadProject("p2");
        assertSame(details, view.arg("showTermsDialog", 0));
        assertFalse(view.called("navigateToMain"));

        projects.answer("getProjectDetails", Observable.just(new ProjectDetailsResult(new IllegalStateException())));
        presenter().loadProject("p3");
        assertTrue(view.called("showLoadProjectError"));
    }

    @Test
    public void acceptingRegistersTheUserAndMarksTheIntroPending() {
        final ProjectDetails details = details("p2");
        final IntroScreen intro = new IntroScreen();
        intro.setTextBody("Welcome");
        details.setIntroScreen(intro);
        final UserProject userProject = new UserProject();
        projects.answer("getLocalProject", Observable.just(new ProjectDetailsResult(details)));
        projects.answer("fetchUserProject", Single.just(userProject));

        presenter().joinProject("p2");

        assertEquals("p2", projects.arg("fetchUserProject", 0));
        assertSame(userProject, projects.arg("saveUserProject", 1));
        assertEquals("p2", session.arg("setAccessToken", 0));
        assertEquals(true, session.arg("setShowProjectStartupFlag", 0));
        assertTrue(view.called("navigateToMain"));
    }
}

package com.gartezo.velsavio.feature.project.projectselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.ArrayMap;

import com.gartezo.velsavio.feature.Recorder;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.data.api.json.project.Project;
import io.velsavio.capture.sdk.metadata.MetadataStore;
import io.velsavio.capture.sdk.repository.ProjectRepository;
import io.velsavio.capture.sdk.result.ProjectsResult;
import io.velsavio.capture.sdk.session.UserSessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProjectSelectionPresenterTest {
    private final Recorder view = new Recorder().answer("joinClicks", Observable.never()).answer("searchTextChanges", Observable.never());
    private final Recorder session = new Recorder();
    private final Recorder config = new Recorder();
    private final Recorder regions = new Recorder();
    private final Recorder projects = new Recorder();
    private final ProjectSelectionContract.View2 viewProxy = view.as(ProjectSelectionContract.View2.class);

    private ProjectSelectionPresenter presenter() {
        return new ProjectSelectionPresenter(viewProxy, session.as(UserSessionStore.class), config.as(MetadataRepository.class),
                regions.as(MetadataStore.class), projects.as(ProjectRepository.class));
    }

    private static Project project(final String id, final String status, final boolean open) {
        final Project project = new Project();
        project.setProjectId(id);
        project.setStatus(status);
        project.setOpenProject(open);
        return project;
    }

    @Test
    public void typedProjectIdIsTrimmedLowercasedAndOpened() {
        final Project project = project("abc12", "active", true);
        projects.answer("getProject", Maybe.just(project));
        view.answer("getProjectId", "  AbC12 ");

        presenter().joinProject();

        assertEquals("abc12", projects.arg("getProject", 0));
        assertSame(project, view.arg("openProject", 0));
    }

    @Test
    public void draftUnknownAndBlankIdsAreRefused() {
        view.answer("getProjectId", "draft1");
        projects.answer("getProject", Maybe.just(project("draft1", "draft", false)));
        presenter().joinProject();
        assertTrue(view.called("showProjectClosedError"));
        assertFalse(view.called("openProject"));

        view.answer("getProjectId", "nope");
        projects.answer("getProject", Maybe.empty());
        presenter().joinProject();
        assertTrue(view.called("showInvalidProjectIdError"));

        final Recorder blankRepository = new Recorder();
        view.answer("getProjectId", "   ");
        new ProjectSelectionPresenter(viewProxy, session.as(UserSessionStore.class), config.as(MetadataRepository.class),
                regions.as(MetadataStore.class), blankRepository.as(ProjectRepository.class)).joinProject();
        assertFalse(blankRepository.called("getProject"));
    }

    @Test
    public void autoJoinShowsRegionsThenTheOpenProjectsOfThePickedOne() {
        final ArrayMap<String, String> regionMap = new ArrayMap<>();
        regionMap.put("eu", "Europe");
        config.answer("shouldAutoJoin", true).answer("getSelectedProjectId", "acme").answer("isSearchEnabled", true);
        regions.answer("observeMetadata", Observable.just(regionMap));
        regions.answer("fetchMetadata", Single.just((Map<String, String>) regionMap));
        final Project open = project("open1", "active", true);
        projects.answer("listProjects", Observable.just(new ProjectsResult(Arrays.asList(open, project("closed1", "active", false)))));
        projects.answer("fetchProjects", Single.just(new ProjectsResult(Collections.<Project>emptyList())));

        final ProjectSelectionPresenter presenter = presenter();
        presenter.subscribe();

        assertEquals("acme", regions.arg("fetchMetadata", 0));
        assertSame(regionMap, view.arg("showDialog", 0));
        assertFalse(projects.called("listProjects"));

        presenter.onSubAccountSelected("eu");

        assertEquals("eu", session.arg("setAvatarUrl", 0));
        assertEquals(Collections.singletonList(open), (List<?>) view.arg("showOpenProjects", 0));
        assertEquals("acme", projects.arg("fetchProjects", 0));
    }
}

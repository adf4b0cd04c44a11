package io.velsavio.capture.sdk.repository;

import io.reactivex.c_2;
import io.reactivex.h_2;
import io.reactivex.p;
import io.velsavio.capture.sdk.base2.ConnectivityProvider;
import io.velsavio.capture.sdk.data.api.json.project.Project;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.result.ProjectDetailsResult;
import io.velsavio.capture.sdk.result.ProjectsResult;
import io.velsavio.capture.sdk.result.UserProjectsResult;
import io.velsavio.capture.sdk.feature.shotlist.state.ShotListState;

import java.util.List;

/**
 * Implementations mix network and local access; in ProjectRepositoryImpl the fetch methods call
 * VelsavioApiClient, and the local and cached ones read LocalDataStore.
 */
public interface ProjectRepository extends ConnectivityProvider {
    p<ProjectsResult> fetchProjects(String userId, String token);

    h_2<ProjectsResult> listProjects();

    p<UserProjectsResult> fetchShotList(String projectId, String token);

    h_2<UserProjectsResult> getLocalShotListDetails(String projectId);

    h_2<ProjectDetailsResult> getLocalProject(String projectId);

    p<UserProject> fetchUserProject(String userId, String projectId, String token);

    /**
     * Writes only to the local store; the token is passed along with the project.
     */
    void saveUserProject(String authenticationToken, UserProject userProject);

    c_2<Project> getProject(String projectId);

    h_2<ProjectDetailsResult> getProjectDetails(String projectId);

    h_2<ProjectDetailsResult> getCachedProject(String projectId);

    h_2<List<String>> listProjectIds();

    /**
     * Reads the shot list stored locally for the project and emits it.
     * If reading fails, an empty state is emitted instead.
     */
    h_2<ShotListState> getLocalShotList(String id);

    /**
     * The implementation inserts one local record per item and writes the returned id into that
     * item, so the items passed in are changed.
     */
    h_2<ShotListState> syncShotList(List<ShotListItem> items, String projectId, String userId);
}

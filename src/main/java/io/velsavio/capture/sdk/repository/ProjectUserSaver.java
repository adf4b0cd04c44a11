/*
 * doOnSuccess side effect of fetchShotList: the map returned by the API is saved to local storage
 * under the string captured at construction, before the Single maps it; an exception here becomes
 * an error result downstream.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Consumer;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;

import java.util.Map;

final class ProjectUserSaver implements Consumer<Map<String, UserProject>> {
    private final ProjectRepositoryImpl repository;
    private final String projectId;

    @Override
    public final void accept(Map<String, UserProject> userProjects) {
        this.repository.localSource.saveUserProjects(this.projectId, userProjects);
    }

    ProjectUserSaver(ProjectRepositoryImpl repository, String projectId) {
        this.repository = repository;
        this.projectId = projectId;
    }
}

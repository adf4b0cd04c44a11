/*
 * Stateless singleton map step of fetchProjects: the project list returned by the API, which
 * doOnSuccess has already handed to saveProjects, is wrapped in a success ProjectsResult.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.api.json.project.Project;
import io.velsavio.capture.sdk.result.ProjectsResult;

import java.util.List;

final class ProjectListResultMapper implements Function<List<Project>, ProjectsResult> {
    private static final ProjectListResultMapper INSTANCE = new ProjectListResultMapper();

    private ProjectListResultMapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public final ProjectsResult apply(List<Project> projects) {
        return new ProjectsResult(projects);
    }
}

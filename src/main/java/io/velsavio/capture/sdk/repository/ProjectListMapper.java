/*
 * Stateless singleton map step of listProjects: each project list read from local storage is
 * wrapped in a success ProjectsResult, once per emission; an empty list still yields a result
 * rather than nothing.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.api.json.project.Project;
import io.velsavio.capture.sdk.result.ProjectsResult;

import java.util.List;

final class ProjectListMapper implements Function<List<Project>, ProjectsResult> {
    private static final ProjectListMapper INSTANCE = new ProjectListMapper();

    private ProjectListMapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public final ProjectsResult apply(List<Project> projects) {
        return new ProjectsResult(projects);
    }
}

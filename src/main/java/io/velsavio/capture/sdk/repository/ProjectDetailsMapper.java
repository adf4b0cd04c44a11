/*
 * Stateless singleton map step of getLocalProject: each ProjectDetails read from local storage is
 * wrapped in a success ProjectDetailsResult; instance() returns the raw Function type so it can be
 * handed straight to the operator.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.result.ProjectDetailsResult;

final class ProjectDetailsMapper implements Function<ProjectDetails, ProjectDetailsResult> {
    private static final ProjectDetailsMapper INSTANCE = new ProjectDetailsMapper();

    private ProjectDetailsMapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public final ProjectDetailsResult apply(ProjectDetails projectDetails) {
        return new ProjectDetailsResult(projectDetails);
    }
}

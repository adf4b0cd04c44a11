package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.reactivex.h_2;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.result.ProjectDetailsResult;

/**
 * Serves getCachedProject; unlike ProjectDetailsSaver it writes nothing, since the details already
 * come from localSource.
 */
final class ProjectDetailsWrapper implements Function<ProjectDetails, h_2<ProjectDetailsResult>> {
    private static final ProjectDetailsWrapper INSTANCE = new ProjectDetailsWrapper();

    @Override
    public final h_2<ProjectDetailsResult> apply(ProjectDetails projectDetails) {
        return h_2.b(new ProjectDetailsResult(projectDetails));
    }

    private ProjectDetailsWrapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }
}

/*
 * Stateless singleton flatMap step of getCachedProject: each locally stored ProjectDetails becomes
 * a one-item Observable of a success ProjectDetailsResult, which flatMap merges back into the
 * outer stream; unlike ProjectDetailsSaver it writes nothing.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.result.ProjectDetailsResult;

final class ProjectDetailsWrapper implements Function<ProjectDetails, Observable<ProjectDetailsResult>> {
    private static final ProjectDetailsWrapper INSTANCE = new ProjectDetailsWrapper();

    @Override
    public final Observable<ProjectDetailsResult> apply(ProjectDetails projectDetails) {
        return Observable.just(new ProjectDetailsResult(projectDetails));
    }

    private ProjectDetailsWrapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }
}

/*
 * Per-request flatMap step of getProjectDetails: for the fetched ProjectDetails it stores the
 * details, then stores their shot list under the captured projectId, and finally emits one success
 * result. Both writes run synchronously inside apply, so an exception from either skips the
 * emission and reaches the chain's onErrorReturn.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.result.ProjectDetailsResult;

final class ProjectDetailsSaver implements Function<ProjectDetails, Observable<ProjectDetailsResult>> {
    private final ProjectRepositoryImpl repository;
    private final String projectId;

    @Override
    public final Observable<ProjectDetailsResult> apply(ProjectDetails projectDetails) {
        this.repository.localSource.saveProjectDetails(projectDetails);
        this.repository.localSource.saveShotList(this.projectId, projectDetails.getShotlist());
        return Observable.just(new ProjectDetailsResult(projectDetails));
    }

    ProjectDetailsSaver(ProjectRepositoryImpl repository, String projectId) {
        this.repository = repository;
        this.projectId = projectId;
    }
}

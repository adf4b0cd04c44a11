/*
 * Stateless singleton map step of getLocalShotListDetails: the string-keyed map of UserProject
 * values read from local storage is wrapped in a success UserProjectsResult, once for each
 * emission.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.result.UserProjectsResult;

import java.util.Map;

final class ProjectMapMapper implements Function<Map<String, UserProject>, UserProjectsResult> {
    private static final ProjectMapMapper INSTANCE = new ProjectMapMapper();

    private ProjectMapMapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public final UserProjectsResult apply(Map<String, UserProject> userProjects) {
        return new UserProjectsResult(userProjects);
    }
}

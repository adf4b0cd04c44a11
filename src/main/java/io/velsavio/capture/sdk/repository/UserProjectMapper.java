/*
 * Stateless singleton map step of fetchShotList: after ProjectUserSaver has stored the map in
 * doOnSuccess, that same map is wrapped in a success UserProjectsResult.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.result.UserProjectsResult;

import java.util.Map;

final class UserProjectMapper implements Function<Map<String, UserProject>, UserProjectsResult> {
    private static final UserProjectMapper INSTANCE = new UserProjectMapper();

    private UserProjectMapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public final UserProjectsResult apply(Map<String, UserProject> userProjects) {
        return new UserProjectsResult(userProjects);
    }
}

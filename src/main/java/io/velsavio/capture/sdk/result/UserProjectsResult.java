/*
 * Wraps either a string-keyed map of UserProject or an error. Each constructor fills exactly one
 * field and nulls the other, and neither touches the inherited done or failed flags.
 */
package io.velsavio.capture.sdk.result;

import io.velsavio.capture.sdk.data.api.json.user.UserProject;

import java.util.Map;

public final class UserProjectsResult extends ResultBase {
    public final Map<String, UserProject> userProjects;
    public final Throwable error;

    public UserProjectsResult(Map<String, UserProject> userProjects) {
        this.userProjects = userProjects;
        this.error = null;
    }

    public UserProjectsResult(Throwable error) {
        this.userProjects = null;
        this.error = error;
    }
}

/*
 * Holds either project details or an error: each constructor sets one and leaves the other null,
 * so a non-null error marks failure.
 */
package io.velsavio.capture.sdk.result;

import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;

public final class ProjectDetailsResult extends ResultBase {
    public final ProjectDetails details;
    public final Throwable error;

    public ProjectDetailsResult(ProjectDetails details) {
        this.details = details;
        this.error = null;
    }

    public ProjectDetailsResult(Throwable error) {
        this.error = error;
        this.details = null;
    }
}

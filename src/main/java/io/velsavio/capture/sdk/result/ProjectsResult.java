/*
 * Holds either a project list or an error. Each constructor fills one and nulls the other, and
 * loaded is true after either constructor, so it cannot tell success from failure.
 */
package io.velsavio.capture.sdk.result;

import io.velsavio.capture.sdk.data.api.json.project.Project;

import java.util.List;

public final class ProjectsResult extends ResultBase {
    public final List<Project> projects;
    public final Throwable error;
    private final boolean loaded;

    public ProjectsResult(List<Project> projects) {
        this.projects = projects;
        this.error = null;
        this.loaded = true;
    }

    public ProjectsResult(Throwable error) {
        this.error = error;
        this.projects = null;
        this.loaded = true;
    }
}

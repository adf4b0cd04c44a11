/*
 * Stateless singleton for listProjects: when reading stored projects fails, onErrorReturn emits
 * one ProjectsResult holding the throwable and then completes the Observable.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.result.ProjectsResult;

final class ProjectErrorMapper implements Function<Throwable, ProjectsResult> {
    private static final ProjectErrorMapper INSTANCE = new ProjectErrorMapper();

    private ProjectErrorMapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public final ProjectsResult apply(Throwable throwable) {
        return new ProjectsResult(throwable);
    }
}

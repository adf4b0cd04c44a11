/*
 * Stateless singleton for fetchProjects: a failed request or save yields a ProjectsResult holding
 * the throwable, so the Single succeeds with an error result instead of failing.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.result.ProjectsResult;

final class ListErrorMapper implements Function<Throwable, ProjectsResult> {
    private static final ListErrorMapper INSTANCE = new ListErrorMapper();

    private ListErrorMapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public final ProjectsResult apply(Throwable throwable) {
        return new ProjectsResult(throwable);
    }
}

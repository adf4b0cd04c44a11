/*
 * Stateless singleton for getProjectDetails: a failed network call or a failed local save becomes
 * a ProjectDetailsResult holding the throwable, emitted as the last item before the stream
 * completes.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.result.ProjectDetailsResult;

final class ErrorProjectMapper implements Function<Throwable, ProjectDetailsResult> {
    private static final ErrorProjectMapper INSTANCE = new ErrorProjectMapper();

    private ErrorProjectMapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public final ProjectDetailsResult apply(Throwable throwable) {
        return new ProjectDetailsResult(throwable);
    }
}

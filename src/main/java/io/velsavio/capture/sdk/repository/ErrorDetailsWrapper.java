/*
 * Stateless singleton used by getCachedProject's onErrorReturn: it wraps the failure in a
 * ProjectDetailsResult, so subscribers receive one result carrying the throwable and the stream
 * then completes instead of erroring.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.result.ProjectDetailsResult;

final class ErrorDetailsWrapper implements Function<Throwable, ProjectDetailsResult> {
    private static final ErrorDetailsWrapper INSTANCE = new ErrorDetailsWrapper();

    private ErrorDetailsWrapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public final ProjectDetailsResult apply(Throwable throwable) {
        return new ProjectDetailsResult(throwable);
    }
}

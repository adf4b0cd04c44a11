/*
 * Stateless singleton for getLocalProject: if observing the stored details fails, onErrorReturn
 * emits a ProjectDetailsResult that carries the throwable and then completes, so observers never
 * get onError from this chain.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.result.ProjectDetailsResult;

final class ProjectDetailsErrorMapper implements Function<Throwable, ProjectDetailsResult> {
    private static final ProjectDetailsErrorMapper INSTANCE = new ProjectDetailsErrorMapper();

    private ProjectDetailsErrorMapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public final ProjectDetailsResult apply(Throwable throwable) {
        return new ProjectDetailsResult(throwable);
    }
}

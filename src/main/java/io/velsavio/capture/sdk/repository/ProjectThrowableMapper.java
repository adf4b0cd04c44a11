/*
 * Stateless singleton for getLocalShotListDetails: when reading stored user projects fails,
 * onErrorReturn emits a UserProjectsResult holding the throwable, then completes instead of
 * signalling onError.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.result.UserProjectsResult;

final class ProjectThrowableMapper implements Function<Throwable, UserProjectsResult> {
    private static final ProjectThrowableMapper INSTANCE = new ProjectThrowableMapper();

    private ProjectThrowableMapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public final UserProjectsResult apply(Throwable throwable) {
        return new UserProjectsResult(throwable);
    }
}

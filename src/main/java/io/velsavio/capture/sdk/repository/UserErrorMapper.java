/*
 * Stateless singleton for fetchShotList: a failed API request or failed local save becomes a
 * UserProjectsResult holding the throwable, so the Single succeeds with an error result.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.result.UserProjectsResult;

final class UserErrorMapper implements Function<Throwable, UserProjectsResult> {
    private static final UserErrorMapper INSTANCE = new UserErrorMapper();

    private UserErrorMapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public final UserProjectsResult apply(Throwable throwable) {
        return new UserProjectsResult(throwable);
    }
}

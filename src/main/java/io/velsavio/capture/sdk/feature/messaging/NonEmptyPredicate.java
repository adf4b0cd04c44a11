package io.velsavio.capture.sdk.feature.messaging;

import io.reactivex.c.i;
import io.velsavio.capture.sdk.util.CaptureUtils;

/**
 * Passes only non-blank strings. It holds no state, so one shared instance serves every caller.
 */
final class NonEmptyPredicate implements i {

    @Override
    public final boolean a(Object input) {
        String s = (String) input;
        return !CaptureUtils.isBlank(s);
    }

    private NonEmptyPredicate() {
    }

    public static i getInstance() {
        return instance;
    }

    private static final NonEmptyPredicate instance = new NonEmptyPredicate();

}

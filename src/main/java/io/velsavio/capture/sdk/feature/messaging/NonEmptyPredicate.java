/*
 * Lets through only strings that CaptureUtils.isBlank rejects. AnswerSendFunction uses it to end
 * the chain when the account id is blank, and a non-String input throws ClassCastException.
 */
package io.velsavio.capture.sdk.feature.messaging;

import io.reactivex.functions.Predicate;
import io.velsavio.capture.sdk.util.CaptureUtils;

final class NonEmptyPredicate implements Predicate {

    @Override
    public final boolean test(Object input) {
        String s = (String) input;
        return !CaptureUtils.isBlank(s);
    }

    private NonEmptyPredicate() {
    }

    public static Predicate getInstance() {
        return instance;
    }

    private static final NonEmptyPredicate instance = new NonEmptyPredicate();

}

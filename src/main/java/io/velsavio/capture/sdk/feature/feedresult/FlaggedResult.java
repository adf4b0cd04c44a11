/*
 * Records a flag outcome for an id, storing isFlagged in the base result's failed field.
 */
package io.velsavio.capture.sdk.feature.feedresult;

import io.velsavio.capture.sdk.result.ResultBase;

public final class FlaggedResult extends ResultBase {

    private String label;

    public FlaggedResult(String id, boolean isFlagged) {
        this.failed = isFlagged;
        this.label = id;
    }
}

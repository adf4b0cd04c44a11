/*
 * View that adds a custom success or error drawable state, so a state-list drawable can style it
 * from validation results.
 */
package io.velsavio.capture.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import io.velsavio.capture.sdk.R;

public class VelsavioRegistrationDivider extends View {

    private static final int[] VALIDATION_SUCCESS_STATE = new int[]{
            R.attr.validation_state_success
    };

    private static final int[] VALIDATION_ERROR_STATE = new int[]{
            R.attr.validation_state_error
    };

    /**
     * After any setter at most one of the two flags is true; both false means no extra state.
     */
    private boolean validationSuccess = false;

    private boolean validationError = false;

    public VelsavioRegistrationDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        if (!validationError && !validationSuccess) {
            return super.onCreateDrawableState(extraSpace);
        }

        // Extra slots must be reserved before mergeDrawableStates can append the custom state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (validationSuccess) {
            mergeDrawableStates(drawableState, VALIDATION_SUCCESS_STATE);
        } else if (validationError) {
            mergeDrawableStates(drawableState, VALIDATION_ERROR_STATE);
        }

        return drawableState;
    }

    /**
     * false selects the error state rather than a neutral one; setSelection(false) clears both.
     */
    public void setValidationSuccess(boolean toggleState) {
        if (toggleState) {
            this.validationSuccess = true;
            this.validationError = false;
        } else {
            this.validationSuccess = false;
            this.validationError = true;
        }

        // refreshDrawableState calls onCreateDrawableState again, so the new state reaches the
        // drawables.
        refreshDrawableState();
    }

    public void setSelection(boolean state) {
        this.validationSuccess = state;
        this.validationError = false;
        refreshDrawableState();
    }

    /**
     * Reads only the success flag, so error and neutral both return false.
     */
    public boolean getValidationState() {
        return this.validationSuccess;
    }

}

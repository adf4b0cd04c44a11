/*
 * Shared mutable status for result objects; setMessage both stores the text and marks the result
 * done.
 */
package io.velsavio.capture.sdk.result;

public abstract class ResultBase {
    public String message;
    public boolean done;
    public boolean failed;

    protected boolean loading;
    private int limit = 100;

    public final void setMessage(String message) {
        this.message = message;
        done = true;
    }
}

/*
 * Single callback that receives the new collapsed state as a boolean.
 */
package io.velsavio.capture.sdk.toolbar;

public interface CollapseListener {
    void onCollapsed(boolean collapsed);
}

/*
 * Serializable, mutable holder for one camera setting: its name and value, plus flags for whether
 * it is enabled and visible.
 */
package io.velsavio.capture.sdk.feature.camera.orientation;

import java.io.Serializable;

public final class CameraSetting implements Serializable {
    public String name, value;

    public boolean enabled, visible;


    public CameraSetting(String name, String value, boolean enabled, boolean visible) {
        this.name = name;
        this.value = value;
        this.enabled = enabled;
        this.visible = visible;
    }
}

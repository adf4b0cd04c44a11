/*
 * Read-only view of a project's intro, background, logo and duration.
 */
package io.velsavio.capture.sdk.data.api.json;

public interface ProjectInfo {
    public String getIntro();
    public String getBackground();
    public String getLogo();
    public int getDuration();
}

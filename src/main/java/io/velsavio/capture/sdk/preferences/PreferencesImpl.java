/*
 * Adapts the Preferences interface onto a PreferenceStore, each method forwarding to one store
 * call. The enabled flag maps to the store's camera-level-required value, the retry count to its
 * camera overlay value, the account id to its camera-preview-interstitial-first-time value, and
 * getLastVersion reads the stored max video duration.
 */
package io.velsavio.capture.sdk.preferences;

import io.velsavio.capture.sdk.base2.BaseLoggable;
import io.velsavio.capture.sdk.prefs.PreferenceStore;
import io.velsavio.capture.sdk.util.CaptureUtils;

public class PreferencesImpl extends BaseLoggable implements Preferences {
    private static final String TAG = PreferencesImpl.class.getCanonicalName();

    private PreferenceStore preferences;

    public PreferencesImpl(PreferenceStore preferences) {
        this.preferences = CaptureUtils.requireNonNull(preferences, "preferences cannot be null");
    }

    @Override
    public final boolean isEnabled() {
        return preferences.isCameraLevelRequired();
    }

    @Override
    public final void setEnabled(boolean enabled) {
        preferences.setCameraLevelRequired(enabled);
    }

    @Override
    public final int getRetryCount() {
        return preferences.getCameraOverlay();
    }

    @Override
    public final void setRetryCount(int retryCount) {
        preferences.setCameraOverlay(retryCount);
    }

    @Override
    public final boolean isChangedFrom(String value) {
        // With "a" stored, isChangedFrom("a") is false and isChangedFrom("b") true; with nothing
        // stored the answer is true for any argument, null included.
        String lastValue = preferences.getCameraPreviewInterstitialFirstTime();
        return lastValue == null || !lastValue.equals(value);
    }

    @Override
    public final void setAccountId(String accountId) {
        // This is the stored value that isChangedFrom compares against.
        preferences.setCameraPreviewInterstitialFirstTime(accountId);
    }

    @Override
    public final void setMaxVideoDuration(int maxVideoDuration) {
        preferences.setMaxVideoDuration(maxVideoDuration);
    }

    /**
     * Gets the max video duration.
     * @return duration
     */
    @Override
    public final int getLastVersion() {
        return preferences.getMaxVideoDuration();
    }

    @Override
    public final void putValue(String key, String value) {
        preferences.setCameraPreviewInterstitialIfMatches(key, value);
    }
}

package io.velsavio.capture.sdk.preferences;

/**
 * Provides access to the main application preferences.
 */
public interface Preferences {
    /**
     * Backed by a stored flag in PreferenceStore; the default depends on the store.
     */
    boolean isEnabled();
    void setEnabled(boolean enabled);

    int getRetryCount();
    void setRetryCount(int value);

    /**
     * Implementations return true when no value is stored yet, so a first call reports a change.
     */
    boolean isChangedFrom(String current);

    /**
     * Sets the account id.
     * @param value account id
     */
    void setAccountId(String value);
    void setMaxVideoDuration(int duration);
    int getLastVersion();

    /**
     * Sets a value in the preferences.
     * @param key key
     * @param value value
     * */
    void putValue(String key, String value);
}

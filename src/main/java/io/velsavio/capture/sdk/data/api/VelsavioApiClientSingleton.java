/*
 * Lazily creates one shared VelsavioApiClient subclass instance; getInstance is synchronized, so
 * concurrent first calls cannot build two instances.
 */
package io.velsavio.capture.sdk.data.api;

public final class VelsavioApiClientSingleton extends VelsavioApiClient {

    private static VelsavioApiClientSingleton instance;

    public static synchronized VelsavioApiClientSingleton getInstance() {
        if (instance == null) {
            instance = new VelsavioApiClientSingleton();
        }
        return instance;
    }

    private VelsavioApiClientSingleton() { }
}

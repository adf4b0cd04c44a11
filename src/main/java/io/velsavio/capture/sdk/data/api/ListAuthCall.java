/*
 * Captures a raw List with a name and description, and hands the same three references to
 * VelsavioApiClient.createListItemsAuthenticatedEmitter when call runs.
 */
package io.velsavio.capture.sdk.data.api;

import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

final class ListAuthCall implements Callable {
    /**
     * The list reference is stored as given, not copied, so changes the caller makes before call
     * runs are what the client receives.
     */
    private final List items;
    private final String name;
    private final String description;

    public static Callable of(List items, String name, String description) {
        return new ListAuthCall(items, name, description);
    }

    private ListAuthCall(List items, String name, String description) {
        this.items = items;
        this.name = name;
        this.description = description;
    }

    @Override
    public Object call() throws VelsavioUserNotAuthenticatedException, IOException {
        return VelsavioApiClient.createListItemsAuthenticatedEmitter(items, name, description);
    }
}

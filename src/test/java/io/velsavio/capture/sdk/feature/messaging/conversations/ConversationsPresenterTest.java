/*
 * Unit test of the inbox presenter with a FakeMessageRepository and a view that records what it is
 * told. Metadata and auth are Recorder proxies; the session proxy answers user-1 and token-1.
 * onCancelled is used here to start a refresh, and its failure is routed by exception type:
 * not-authenticated errors go to onNotAuthenticated and others to onError, with the spinner turned
 * off in the first case. onMessageSent takes a push type and reloads the inbox only for "message".
 */
package io.velsavio.capture.sdk.feature.messaging.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.feature.authentication.Recorder;
import io.velsavio.capture.sdk.messaging.FakeMessageRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationsPresenterTest {

    private final FakeMessageRepository repository = new FakeMessageRepository();
    private final InboxView view = new InboxView();
    /**
     * JUnit makes a new instance for each test, so repository, view and presenter start fresh
     * every time.
     */
    private final ConversationsPresenter presenter = new ConversationsPresenter(view, repository,
            new Recorder().as(MetadataRepository.class), new Recorder().as(AuthService.class),
            new Recorder().answer("getUserId", "user-1").answer("getEmail", "token-1").as(UserSessionStore.class));

    @Test
    public void failedRefreshStopsTheSpinnerAndReportsSignInApart() {
        // The view must get "someone", the exception's second argument, and not the empty first
        // one.
        repository.fetchResult = Observable.error(new VelsavioUserNotAuthenticatedException("", "someone"));
        presenter.onCancelled();
        assertEquals("someone", view.notAuthenticated);
        // Only the last showLoading call is checked: the refresh may turn the spinner on first,
        // but it must end off.
        assertEquals(Boolean.FALSE, view.loading.get(view.loading.size() - 1));

        IOException offline = new IOException();
        repository.fetchResult = Observable.error(offline);
        // A plain IOException goes to onError as the very same instance, not wrapped.
        presenter.onCancelled();
        assertSame(offline, view.error);
    }

    @Test
    public void onlyKnownPushTypesReloadTheInbox() {
        // Neither an unknown type nor an empty string starts a load, so nothing is recorded.
        presenter.onMessageSent("unknown");
        presenter.onMessageSent("");
        assertTrue(view.loading.isEmpty());

        presenter.onMessageSent("message");
        // Exactly one reload: the spinner turns on, then off.
        assertEquals(List.of(true, false), view.loading);
    }

    /**
     * isViewReady answers true, so the presenter never skips a view update; each callback only
     * records what it receives.
     */
    static class InboxView implements ConversationsContract.View2 {
        final List<Boolean> loading = new ArrayList<>();
        Throwable error;
        String notAuthenticated;

        @Override public void showMessages(List<VelsavioMessage> messages) { }
        @Override public boolean isViewReady() { return true; }
        @Override public void clearInput() { }
        @Override public void onNotAuthenticated(String message) { notAuthenticated = message; }
        @Override public void onError(Throwable t) { error = t; }
        /**
         * Keeps every call in order, so tests can check both the count and the last value.
         */
        @Override public void showLoading(boolean visible) { loading.add(visible); }
        @Override public void close() { }
    }
}

/*
 * Tests that the thread presenter marks the visible unread messages read, each once, and nothing
 * while the screen is hidden. The RxJava io and Android main schedulers are replaced with
 * trampoline so all work runs on the test thread before each call returns, and they are reset
 * after each test. The local store is a dynamic proxy that records the first argument of each
 * removeSetting call and returns the current thread for getMessages. The view proxy reports itself
 * ready, returns thread entries by position from getMessage, and answers false or null to
 * everything else. A real MessageRepositoryImpl joins the presenter to that store.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.data.api.VelsavioApiClientSingleton;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.data.local.LocalDataStore;
import io.velsavio.capture.sdk.feature.authentication.Recorder;
import io.velsavio.capture.sdk.messaging.MessageRepositoryImpl;
import io.velsavio.capture.sdk.session.UserSessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageDetailsPresenterImplTest {

    /**
     * The msguids passed to removeSetting, in call order; this is what "marked read" means in
     * these tests.
     */
    private final List<String> markedRead = new ArrayList<>();
    /**
     * Each test sets this before calling the presenter; both proxies read it at call time.
     */
    private List<VelsavioMessage> thread;
    /** Held here because the presenter keeps its view weakly. */
    private MessageDetailsContract.MessageDetailsView view;
    private MessageDetailsPresenterImpl presenter;

    @Before
    public void setUp() {
        // With trampoline scheduling the marks are already recorded when onVisibleRangeChanged
        // returns, so the asserts need no waiting.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        LocalDataStore store = (LocalDataStore) Proxy.newProxyInstance(LocalDataStore.class.getClassLoader(),
                new Class<?>[]{LocalDataStore.class}, (proxy, method, args) -> {
                    if (method.getName().equals("removeSetting")) {
                        // The first argument is the msguid; the expected lists assume that.
                        markedRead.add((String) args[0]);
                    } else if (method.getName().equals("getMessages")) {
                        return Observable.just(thread);
                    }
                    // Every other method, void or not, gets null.
                    return null;
                });
        view = (MessageDetailsContract.MessageDetailsView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MessageDetailsContract.MessageDetailsView.class},
                (proxy, method, args) -> method.getName().equals("isViewReady") ? Boolean.TRUE
                        : method.getName().equals("getMessage") ? thread.get((Integer) args[0])
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        // The presenter goes through the real repository, so the test covers the repository's
        // removeSetting call as well.
        presenter = new MessageDetailsPresenterImpl(view, new MessageRepositoryImpl(VelsavioApiClientSingleton.getInstance(), store),
                new Recorder().as(AuthService.class), new Recorder().as(MetadataRepository.class),
                new Recorder().answer("getUserId", "user-1").as(UserSessionStore.class));
    }

    @After
    public void tearDown() {
        // Resetting the plugins stops the trampoline schedulers from leaking into other tests.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void visibleUnreadMessagesAreMarkedReadOnce() {
        // m1 is already read and m2 is a preloaded video; the expected ["m0", "m3"] shows both
        // kinds are skipped.
        thread = Arrays.asList(message("m0", false, "message"), message("m1", true, "message"),
                message("m2", false, "messagePreloadedVideo"), message("m3", false, "message"));

        // The first argument says the screen is visible; the position pairs 0 to 3 cover all four
        // messages.
        presenter.onVisibleRangeChanged(true, 0, 3, 0, 3);
        presenter.resetVisibleRange();
        // Repeating the same range after the reset adds nothing: the expected list holds m0 and m3
        // once each.
        presenter.onVisibleRangeChanged(true, 0, 3, 0, 3);

        assertEquals(Arrays.asList("m0", "m3"), markedRead);
    }

    @Test
    public void nothingIsMarkedWhileTheScreenIsHidden() {
        thread = Arrays.asList(message("m0", false, "message"));

        // With the visibility flag false, no message is marked even though position 0 is unread.
        presenter.onVisibleRangeChanged(false, 0, 0, 0, 0);

        assertEquals(0, markedRead.size());
    }

    /**
     * Builds a message with only the fields the presenter reads here: id, read flag and type.
     */
    private static VelsavioMessage message(String msguid, boolean read, String type) {
        VelsavioMessage message = new VelsavioMessage();
        message.setMsguid(msguid);
        message.setIsRead(read);
        message.setMsgType(type);
        return message;
    }
}

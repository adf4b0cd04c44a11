/*
 * Unit tests for FeedPresenter in which each collaborator is a Recorder that logs calls as
 * "method[args]" strings and returns the values set with answer. The tests read those logs to
 * check the empty state, star toggling with its rollback on failure, reports made while offline,
 * and row binding. The same VelsavioFeedItem is shared within a test, so its star flag and count
 * carry over from one click to the next.
 */
package io.velsavio.capture.sdk.feature.feed;

import io.velsavio.capture.sdk.feature.authentication.Recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.feature.feedresult.FeedLoadResult;
import io.velsavio.capture.sdk.feed.FeedRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedPresenterTest {

    private final Recorder view = new Recorder();
    private final Recorder auth = new Recorder();
    private final Recorder feed = new Recorder();
    /**
     * These answers supply the ids that appear inside the recorded repository calls, such as
     * user-1 and project-1.
     */
    private final Recorder session = new Recorder()
            .answer("getProjectId", "project-1")
            .answer("getUserId", "user-1");
    private final Recorder row = new Recorder();
    private FeedContract.View2 viewRef;
    /**
     * The row view type comes from the feed3 package, unlike View2, which comes from this
     * package's FeedContract.
     */
    private io.velsavio.capture.sdk.feature.feed3.FeedContract.FeedItemView rowRef;
    private FeedPresenter presenter;
    private VelsavioFeedItem item;

    @Before
    public void setUp() {
        viewRef = view.as(FeedContract.View2.class);
        rowRef = row.as(io.velsavio.capture.sdk.feature.feed3.FeedContract.FeedItemView.class);
        presenter = new FeedPresenter(viewRef, auth.as(AuthService.class), feed.as(FeedRepository.class),
                session.as(UserSessionStore.class));
        item = feedItem("item-1", "video");
        // A starting count of 3 lets the test tell a server count of 4 apart from a rollback to 3.
        item.setFavouriteCount(3);
    }

    private static VelsavioFeedItem feedItem(String id, String type) {
        VelsavioFeedItem item = new VelsavioFeedItem();
        item.setFeedItemId(id);
        item.setItemType(type);
        return item;
    }

    @Test
    public void feedWithoutItemsOrWithoutASessionShowsTheEmptyState() {
        // A loaded result with no items shows the empty state.
        presenter.onFeedLoaded(new FeedLoadResult(Collections.<VelsavioFeedItem>emptyList()));
        assertEquals(1, view.callsTo("showEmptyState").size());

        // An empty user id counts as having no session: loadFeed shows the empty state and reports
        // an error without asking the repository.
        session.answer("getUserId", "");
        presenter.loadFeed();
        assertEquals(2, view.callsTo("showEmptyState").size());
        assertTrue(view.calledMethod("onError"));
        assertFalse(feed.calledMethod("loadFeed"));
    }

    @Test
    public void starTogglesAtOnceAndTakesTheServerCount() {
        feed.answer("updateLikeCount", Observable.just(4));
        presenter.onStarClicked(rowRef, item);
        // The arguments are in the order user, project, item and the new star flag.
        assertTrue(feed.called("updateLikeCount[user-1, project-1, item-1, true]"));
        assertTrue(item.isStarSet());
        assertEquals(4, item.getFavouriteCount());
        // The row is given the server's count of 4, not a locally incremented one.
        assertTrue(row.called("setFavouriteCount[4]"));

        feed.answer("updateLikeCount", Observable.just(3));
        presenter.onStarClicked(rowRef, item);
        assertFalse(item.isStarSet());
        // Each click calls setStarred twice with the same value, so starring gives true, true and
        // unstarring gives false, false.
        assertEquals(Arrays.asList("setStarred[true]", "setStarred[true]", "setStarred[false]", "setStarred[false]"),
                row.callsTo("setStarred"));
    }

    @Test
    public void failedStarIsTakenBackAndTheErrorShown() {
        IOException failure = new IOException("offline");
        // The update fails and the connection check reports offline.
        feed.answer("updateLikeCount", Observable.error(failure))
                .answer("observeConnected", Observable.just(false));
        presenter.onStarClicked(rowRef, item);
        assertFalse(item.isStarSet());
        // The rollback restores both the star flag and the original count of 3.
        assertEquals(3, item.getFavouriteCount());
        assertEquals(Arrays.asList("setStarred[true]", "setStarred[false]"), row.callsTo("setStarred"));
        assertTrue(view.called("onError[" + failure + "]"));
    }

    @Test
    public void reportIsNotSentWhileOffline() {
        feed.answer("observeConnected", Observable.just(false));
        // While offline the report stops before streamFeed is called, and the error passed to the
        // view is an IOException.
        presenter.submitReport(item);
        assertFalse(feed.calledMethod("streamFeed"));
        assertTrue(view.callsTo("onError").get(0).contains("IOException"));
    }

    @Test
    public void ownUploadsCannotBeReportedAndTheLastRowIsSpacedMore() {
        // The uploader matches the session's user-1, so the item counts as the user's own upload.
        item.setUploaderUuid("user-1");
        // Position 0 of 2 gets bottom padding 20, while the last position, 1 of 2, gets 60 below.
        presenter.bindItem(rowRef, item, 0, 2);
        assertTrue(row.called("setReportVisible[false]"));
        assertTrue(row.called("setBottomPadding[20]"));
        // bindComplete must be the final call on the row, after all the setters.
        assertEquals("bindComplete[]", row.calls.get(row.calls.size() - 1));

        item.setUploaderUuid("someone-else");
        presenter.bindItem(rowRef, item, 1, 2);
        assertTrue(row.called("setReportVisible[true]"));
        assertTrue(row.called("setBottomPadding[60]"));
    }
}

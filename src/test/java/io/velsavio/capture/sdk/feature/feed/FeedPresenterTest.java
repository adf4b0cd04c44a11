package io.velsavio.capture.sdk.feature.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.feature.feedresult.FeedLoadResult;
import io.velsavio.capture.sdk.feature.feedresult.FlaggedResult;
import io.velsavio.capture.sdk.feed.FeedRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedPresenterTest {

    private final CallRecorder view = new CallRecorder();
    private final CallRecorder auth = new CallRecorder();
    private final CallRecorder feed = new CallRecorder();
    private final CallRecorder session = new CallRecorder()
            .answer("getAccessToken", "project-1")
            .answer("getUserId", "user-1");
    private final CallRecorder row = new CallRecorder();
    private FeedContract.View2 viewRef;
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
        item.setFavouriteCount(3);
    }

    private static VelsavioFeedItem feedItem(String id, String type) {
        VelsavioFeedItem item = new VelsavioFeedItem();
        item.setFeedItemId(id);
        item.setItemType(type);
        return item;
    }

    @Test
    public void feedShowsTheCachedItemsOrTheEmptyState() {
        List<VelsavioFeedItem> items = Arrays.asList(item, feedItem("item-2", "photo"));
        feed.answer("loadFeedFromCache", Observable.just(new FeedLoadResult(items)))
                .answer("loadFeed", Observable.just(new FeedLoadResult(items)));
        presenter.subscribe();
        assertTrue(feed.called("loadFeed[user-1, project-1, null]"));
        assertTrue(view.called("showFeedItems[" + items + "]"));
        assertEquals(Arrays.asList("showLoading[true]", "showLoading[false]"), view.callsTo("showLoading"));

        feed.answer("loadFeedFromCache", Observable.just(new FeedLoadResult(Collections.<VelsavioFeedItem>emptyList())));
        presenter.loadFeed();
        assertTrue(view.calledMethod("showEmptyState"));
    }

    @Test
    public void feedWithoutASessionShowsTheEmptyStateAndAnError() {
        session.answer("getUserId", "");
        presenter.loadFeed();
        assertTrue(view.calledMethod("showEmptyState"));
        assertTrue(view.calledMethod("onError"));
        assertFalse(feed.calledMethod("loadFeed"));
    }

    @Test
    public void starTogglesAtOnceAndTakesTheServerCount() {
        feed.answer("updateLikeCount", Observable.just(4));
        presenter.onStarClicked(rowRef, item);
        assertTrue(feed.called("updateLikeCount[user-1, project-1, item-1, true]"));
        assertTrue(item.isStarSet());
        assertEquals(4, item.getFavouriteCount());
        assertTrue(row.called("setFavouriteCount[4]"));

        feed.answer("updateLikeCount", Observable.just(3));
        presenter.onStarClicked(rowRef, item);
        assertFalse(item.isStarSet());
        assertEquals(Arrays.asList("setStarred[true]", "setStarred[true]", "setStarred[false]", "setStarred[false]"),
                row.callsTo("setStarred"));
    }

    @Test
    public void failedStarIsTakenBackAndTheErrorShown() {
        IOException failure = new IOException("offline");
        feed.answer("updateLikeCount", Observable.error(failure))
                .answer("observeConnected", Observable.just(false));
        presenter.onStarClicked(rowRef, item);
        assertFalse(item.isStarSet());
        assertEquals(3, item.getFavouriteCount());
        assertEquals(Arrays.asList("setStarred[true]", "setStarred[false]"), row.callsTo("setStarred"));
        assertTrue(view.called("onError[" + failure + "]"));
    }

    @Test
    public void anonymousUserIsAskedToSignUpInsteadOfStarringOrReporting() {
        auth.answer("isAnonymousAccount", true);
        presenter.onStarClicked(rowRef, item);
        presenter.onReportClicked(item);
        assertEquals(2, view.callsTo("showSignupPrompt").size());
        assertFalse(item.isStarSet());
        assertFalse(feed.calledMethod("updateLikeCount"));
        assertFalse(view.calledMethod("showReportDialog"));
    }

    @Test
    public void reportIsConfirmedFirstAndSentOnlyWhenOnline() {
        presenter.onReportClicked(item);
        assertTrue(view.called("showReportDialog[" + item + "]"));

        FlaggedResult flagged = new FlaggedResult("item-1", true);
        feed.answer("observeConnected", Observable.just(true))
                .answer("streamFeed", Single.just(flagged));
        presenter.submitReport(item);
        assertTrue(feed.called("streamFeed[user-1, project-1, item-1]"));
        assertTrue(view.called("showReportResult[" + flagged + "]"));

        feed.calls.clear();
        feed.answer("observeConnected", Observable.just(false));
        presenter.submitReport(item);
        assertFalse(feed.calledMethod("streamFeed"));
        assertTrue(view.callsTo("onError").get(0).contains("IOException"));
    }

    @Test
    public void rowIsBoundFromTheItemAndOwnUploadsCannotBeReported() {
        item.setAuthorName("Ada Lovelace");
        item.setUploaderUuid("user-1");
        presenter.bindItem(rowRef, item, 0, 2);
        assertTrue(row.called("setupInListControls[true]"));
        assertTrue(row.called("setAuthorName[Ada Lovelace]"));
        assertTrue(row.called("setFavouriteCount[3]"));
        assertTrue(row.called("setReportVisible[false]"));
        assertTrue(row.called("setBottomPadding[20]"));
        assertEquals("bindComplete[]", row.calls.get(row.calls.size() - 1));

        item.setUploaderUuid("someone-else");
        presenter.bindItem(rowRef, item, 1, 2);
        assertTrue(row.called("setReportVisible[true]"));
        assertTrue(row.called("setBottomPadding[60]"));
    }
}

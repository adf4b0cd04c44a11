/*
 * Feed presenter built on the shared base presenter. It supplies no user id, answers setProjectId
 * with a signup prompt, and binds each feed item to its row in a fixed sequence.
 */
package io.velsavio.capture.sdk.feature.feed;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.feed.FeedRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;

public class FeedPresenter extends io.velsavio.capture.sdk.feature.feed3.FeedBasePresenter<FeedContract.View2> implements FeedContract.Presenter
{
    private static final String TAG = FeedPresenter.class.getCanonicalName();

	public FeedPresenter(FeedContract.View2 view, AuthService authService, FeedRepository feedRepository, UserSessionStore userSessionStore)
    {
        super(view, authService, feedRepository, userSessionStore);
    }

    @Override
    protected final String getUserId()
    {
        // No user id is returned.
        return null;
    }

    @Override
    protected final void setProjectId(String projectId)
    {
        // The projectId argument is not stored; the view only shows its signup prompt.
        getView().showSignupPrompt();
    }

    @Override
	public final void bindItem(io.velsavio.capture.sdk.feature.feed3.FeedContract.FeedItemView viewHolder, VelsavioFeedItem item, int adapterPosition, int itemCount)
    {
        // Controls are set up first, for video or non-video items, and then each field is bound.
        // bindComplete comes last, after the bottom padding is set.
        viewHolder.setupInListControls(isVideo(item.getItemType()));
        bindShareable(viewHolder, item);
        bindThumbnail(viewHolder, item);
		bindAuthor(viewHolder, item);
        bindFavouriteCount(viewHolder, item);
        bindTitle(viewHolder, item);
		bindStarState(viewHolder, item);
		bindUploaderState(viewHolder, item);
		// The spacing depends on where the row sits among itemCount rows.
		int bottomPadding = calculateFeedItemSpacing(adapterPosition, itemCount);
		viewHolder.setBottomPadding(bottomPadding);
        viewHolder.bindComplete();
    }
}

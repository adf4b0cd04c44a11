/*
 * Shows the feed of items for one shot list item beneath a collapsing app bar. It reads the item
 * and its position from the fragment arguments and hands them to its presenter. It also forwards
 * every app bar offset change to the presenter, which calls back setTitle, showTitle and
 * animateTitle to fade the toolbar title and animate the toolbar color. Feed items arrive through
 * updateFeedItems and go to a single ShotDetailAdapter created in createAdapter. After each
 * update, the uploaded-count subtitle and the bottom padding of the title block are recomputed.
 */
package io.velsavio.capture.sdk.feature.shotdetail;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.feature.shotexpand.ShotExpandAdapter;
import io.velsavio.capture.sdk.feature.feed3.FeedAdapter;
import io.velsavio.capture.sdk.feature.feed3.FeedFragment;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.List;

public class ShotDetailsFragment extends FeedFragment<ShotDetailsFragmentContract.Presenter>
        implements AppBarLayout.OnOffsetChangedListener, ShotDetailsFragmentContract.View2 {

    public static final String TAG = ShotDetailsFragment.class.getCanonicalName();

    /**
     * Package-private so ToolbarColorListener can set its background color during the color
     * animation.
     */
    Toolbar toolbar;

    private TextView titleView;
    private AppBarLayout appBarLayout;
    private TextView collapsingTitle;
    private TextView collapsingSubTitle;

    /**
     * Bottom padding that updatePadding gives to whichever collapsing text view is lowest: 24dp
     * converted to pixels.
     */
    private int titleBottomPadding;
    private int horizontalPadding;
    private int topPadding;
    private int bottomPadding;
    /**
     * Toolbar colors at the two ends of animateTitle's color animation, chosen once in
     * onViewCreated.
     */
    private int endColor;
    private int startColor;

    /**
     * The title last passed to setTitle; showTitle and animateTitle copy it into the toolbar title
     * view.
     */
    private String currentTitle;

    /**
     * The feed adapter, assigned only in createAdapter and then reused; updateFeedItems and
     * showEmptyState expect it to be set already.
     */
    private ShotDetailAdapter presenter3;
    /**
     * Set by the presenter through setShotListItem and passed along with every adapter update.
     */
    private ShotListItem shotListItem;

    /**
     * The argument keys must match the ones onViewCreated reads.
     */
    public static ShotDetailsFragment newInstance(final ShotListItem shotListItem, final int position) {
        Bundle args = new Bundle();
        args.putParcelable("io.velsavio.capture.extra.SHOTLIST_ITEM", shotListItem);
        args.putInt("io.velsavio.capture.extra.SHOTLIST_ITEM_POSITION", position);
        ShotDetailsFragment shotDetailsFragment = new ShotDetailsFragment();
        shotDetailsFragment.setArguments(args);
        return shotDetailsFragment;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_shot_details_view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleBottomPadding = (int) CaptureUtils.dpToPx(24, getActivity());

        Resources resources = getResources();
        bottomPadding = (int) resources.getDimension(R.dimen.velsavio_margin_xsmall);
        horizontalPadding = (int) resources.getDimension(R.dimen.velsavio_padding_medium);
        topPadding = (int) resources.getDimension(R.dimen.velsavio_margin_xlarge);

        int scrimColor = ContextCompat.getColor(getActivity(), R.color.com_velsavio_collapsible_toolbar_scrim);

        // If isTitleShown is false when the view is built, startColor is the scrim color and
        // endColor is dark blue; if it is true, the two are swapped.
        startColor = (presenter.isTitleShown()) ?
                ContextCompat.getColor(getActivity(), R.color.com_velsavio_blue_dark) :
                scrimColor;

        endColor = (!presenter.isTitleShown()) ?
                ContextCompat.getColor(getActivity(), R.color.com_velsavio_blue_dark) :
                scrimColor;

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        // The scrim appears once the visible height of the collapsing toolbar falls to 100dp.
        collapsingToolbarLayout.setScrimVisibleHeightTrigger((int) CaptureUtils.dpToPx(100, getActivity()));

        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
        // Every offset change goes to onOffsetChanged below.
        appBarLayout.addOnOffsetChangedListener(this);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Custom title view. The action bar's own title is turned off next, so only this view
        // shows a title, and the up arrow is enabled for the activity's home handling.
        titleView = (TextView) view.findViewById(R.id.toolbar_title);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ShotListItem shotListItem = getArguments().getParcelable("io.velsavio.capture.extra.SHOTLIST_ITEM");
        int position = getArguments().getInt("io.velsavio.capture.extra.SHOTLIST_ITEM_POSITION", -1);
        CaptureUtils.requireNonNullWithMessage(shotListItem, "shotlist item cannot be null");
        // The presenter stores the item, its position and the localized title; the title reaches
        // setTitle when the presenter subscribes.
        presenter.loadShotListItem(shotListItem, position);

        collapsingTitle = (TextView) view.findViewById(R.id.collapsible_toolbar_title);
        collapsingSubTitle = (TextView) view.findViewById(R.id.collapsible_toolbar_sub_title);

        // The subtitle starts hidden, and updateFeedItems shows it once the uploaded count is
        // non-zero. While it is not VISIBLE, updatePadding treats the title as the lowest view.
        collapsingSubTitle.setVisibility(View.INVISIBLE);

        recyclerView.setItemAnimator(new ShotExpandAdapter());
    }

    @Override
    public final void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
        // The field and the parameter refer to the same app bar here. The total scroll range is
        // how far the bar can collapse, and the presenter divides the offset by it.
        int maxScroll = this.appBarLayout.getTotalScrollRange();
        presenter.onOffsetChanged(maxScroll, verticalOffset);
    }

    @Override
    protected final void updateFeedItems(final List<VelsavioFeedItem> items) {

        // Jumps to the top whenever updateItems returns true.
        if (presenter3.updateItems(items, shotListItem)) {
            recyclerView.scrollToPosition(0);
        }

        // For example, 8 adapter items with getDuration returning 2 shows 6 in the subtitle; a
        // count of 0 hides the subtitle (GONE), which moves the bottom padding back onto the
        // title.
        int uploadedCount = presenter3.getItemCount() - ShotDetailAdapter.getDuration();

        collapsingSubTitle.setText(String.format(getString(R.string.shot_page_uploaded), uploadedCount));
        collapsingSubTitle.setVisibility(uploadedCount == 0 ? View.GONE : View.VISIBLE);

        // Must run after the subtitle's visibility is set, since that visibility decides which
        // view gets the bottom padding.
        updatePadding();
    }

    @Override
    protected final FeedAdapter createAdapter() {

        // Reuses the same adapter if the base class asks again.
        if (presenter3 == null) {
            presenter3 = new ShotDetailAdapter(getActivity());
        }

        return presenter3;
    }

    @Override
    public final void showEmptyState() {
        // Both the empty wrapper and the list stay visible, and the adapter gets null items
        // together with the shot list item.
        emptyListWrapper.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        if (presenter3.updateItems(null, shotListItem)) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public final void setTitle(final String title) {
        collapsingTitle.setText(title);
        // A blank title removes its view from the layout (GONE), so it takes no space.
        collapsingTitle.setVisibility(CaptureUtils.isBlank(title) ? View.GONE : View.VISIBLE);
        currentTitle = title;

        // The title's visibility may have changed, so the bottom padding is recomputed.
        updatePadding();
    }

    @Override
    public final void setShotListItem(final ShotListItem shotListItem) {
        this.shotListItem = shotListItem;
    }

    @Override
    public final void showTitle() {
        titleView.setText(currentTitle);
    }

    private void updatePadding() {
        // Both views are reset first, so that padding from an earlier call does not stay on a view
        // that is no longer the lowest.
        collapsingTitle.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);
        collapsingSubTitle.setPadding(horizontalPadding, 0, horizontalPadding, 0);

        // Only a VISIBLE subtitle counts; if it is INVISIBLE or GONE, the title is the lowest
        // view.
        View bottomView = collapsingSubTitle.getVisibility() == View.VISIBLE ?
                collapsingSubTitle : collapsingTitle;

        bottomView.setPadding(bottomView.getPaddingLeft(),
                bottomView.getPaddingTop(),
                bottomView.getPaddingRight(),
                titleBottomPadding);
    }

    @Override
    public final void animateTitle(final boolean show) {

        // Sets the text on each call, so the toolbar title matches the latest setTitle value.
        titleView.setText(currentTitle);

        AlphaAnimation alphaAnimation;

        if (show) {
            alphaAnimation = new AlphaAnimation(0f, 1f);
        } else {
            alphaAnimation = new AlphaAnimation(1f, 0f);
        }

        alphaAnimation.setDuration(200);
        // Keeps the final alpha after the 200ms fade, so the title stays shown or hidden.
        alphaAnimation.setFillAfter(true);
        // Cancels any fade still running, so a quick reversal starts from the new animation's
        // start value.
        titleView.clearAnimation();
        titleView.startAnimation(alphaAnimation);

        // Runs from startColor to endColor when showing, and back from endColor to startColor when hiding.
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                show ? startColor : endColor, show ? endColor : startColor);
        colorAnim.setDuration(200);
        // The listener skips frames once the fragment is no longer added.
        ValueAnimator.AnimatorUpdateListener toolbarColorListener = ToolbarColorListener.create(this);
        colorAnim.addUpdateListener(toolbarColorListener);
        colorAnim.start();
    }
}

/*
 * Renders one project's intro inside a collapsing app bar: title, owner, contributor count, HTML
 * description, an attachment pager with page dots, and terms, privacy and action buttons.
 * onViewCreated binds the views, reads the ProjectDetails argument and calls
 * presenter.loadProject. From then on the presenter drives the screen through the show and hide
 * methods of ProjectIntroFragmentContract.View. Page changes, app bar offsets and attachment taps
 * go back to the presenter, and button clicks are exposed as Observables. Requests that need the
 * activity (the terms dialog, URLs and full-screen video) go through the listener captured in
 * onAttach.
 */
package com.gartezo.velsavio.feature.intro;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavio.hsbcnow.R;
import com.gartezo.velsavio.feature.link.SafeLinkMovementMethod;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.base2.BaseFragment;
import io.velsavio.capture.sdk.data.api.json.Attachment;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.feature.videoplayer.controller.VideoPlayerController;
import io.velsavio.capture.sdk.feature.videoplayer.view.LayoutCallback;
import io.velsavio.capture.sdk.feature.videoplayer.view.VideoPlayerLayout;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.analytics.Analytics;

import java.util.List;

public class ProjectIntroFragment extends BaseFragment<ProjectIntroFragmentContract.Presenter> implements
        AppBarLayout.OnOffsetChangedListener, View.OnClickListener, ProjectIntroFragmentContract.View, AttachmentPagerAdapter.OnAttachmentActionListener {
    /**
     * The host activity looks this tag up before adding a new instance.
     */
    public static final String TAG = ProjectIntroFragment.class.getCanonicalName();

    @BindView(R.id.view_pager) ViewPager mViewPager;
    @BindView(R.id.project_intro_account_name) TextView mAccountName;
    @BindView(R.id.project_intro_contributors_count) TextView mContributors;
    @BindView(R.id.project_intro_description) TextView mDescription;
    @BindView(R.id.project_intro_terms) TextView mTermsConditions;
    @BindView(R.id.project_intro_privacy_policy) TextView mPrivacyPolicy;
    @BindView(R.id.collapsing_toolbar) CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.app_bar_layout) AppBarLayout mAppBarLayout;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.page_indicator_wrapper) LinearLayout mPageIndicatorWrapper;
    @BindView(R.id.project_intro_action_button) Button mActionButton;
    @BindView(R.id.collapsible_toolbar_background_image) ImageView mCollapsibleToolbarBackground;

    /**
     * The host activity, cast in onAttach. The terms-dialog, URL and full-screen callbacks below
     * all forward to it.
     */
    private OnProjectIntroFragmentListener listener;
    /**
     * Set only when onViewCreated receives a non-null view. onDestroyView calls unbind() on it.
     */
    private Unbinder unbinder;

    /**
     * Arguments use the same "extraProjectDetails" key that onViewCreated reads. Keeping the
     * details in the arguments Bundle lets the framework restore them along with the fragment.
     */
    public static ProjectIntroFragment newInstance(final ProjectDetails details) {
        Bundle args = new Bundle();
        args.putParcelable("extraProjectDetails", details);
        ProjectIntroFragment fragment = new ProjectIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_project_intro;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        try {
            // The rethrown exception names the host class and the missing interface. A wrong host
            // therefore fails at attach time rather than at the first callback.
            listener = (OnProjectIntroFragmentListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement "
                    + OnProjectIntroFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            unbinder = ButterKnife.bind(this, view);
        }

        final ProjectDetails projectDetails = getArguments().getParcelable("extraProjectDetails");
        CaptureUtils.requireNonNullWithMessage(projectDetails, "projectDetails cannot be null");

        // Binding above must come first, because every View method the presenter can call
        // dereferences the bound fields.
        presenter.loadProject(projectDetails);

        // This fragment gets every offset change until enableCollapsingToolbar removes it.
        mAppBarLayout.addOnOffsetChangedListener(this);

        mCollapsingToolbarLayout
                .setScrimVisibleHeightTrigger((int)CaptureUtils.dpToPx(100.0F, getActivity()));

        // required for usages of ActionBar to work
        ((android.support.v7.app.AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
        android.support.v7.app.ActionBar actionBar = ((android.support.v7.app.AppCompatActivity)getActivity()).getSupportActionBar();
        // Turning on home-as-up shows the arrow whose clicks the activity handles as
        // android.R.id.home and turns into onBackPressed.
        CaptureUtils.requireNonNullWithMessage(actionBar, "actionBar cannot be null");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final void showAttachments(final List<Attachment> attachments) {
        // A new VideoPlayerController for the activity is made on each call. This fragment is
        // passed as the action listener, so taps on pager items come back through onItemAction.
        AttachmentPagerAdapter viewPagerAdapter = new AttachmentPagerAdapter(attachments, this,
                new VideoPlayerController(getActivity()));
        mViewPager.setAdapter(viewPagerAdapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);

        // With attachments the pager fills the header, so the fallback background image is hidden.
        // hideAttachments does the reverse.
        mCollapsibleToolbarBackground.setVisibility(View.GONE);
    }

    /**
     * Without attachments the pager and its dots are hidden and the toolbar background shows
     * instead.
     */
    @Override
    public final void hideAttachments() {
        mViewPager.setVisibility(View.GONE);
        mPageIndicatorWrapper.setVisibility(View.GONE);
        mCollapsibleToolbarBackground.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showProjectTitle(String title) {
        // The expanded title colour comes from a text-colour attribute of the activity's current
        // theme. It is read again each time a title is set.
        mCollapsingToolbarLayout.setExpandedTitleTextColor(ColorStateList
                .valueOf(CaptureUtils.getThemeAttributeValue(getActivity().getTheme(), R.attr.com_velsavio_text_color)));
        mCollapsingToolbarLayout.setTitle(title);
    }

    @Override
    public final void showProjectOwner(String accountName) {
        // The owner name is substituted into the project_intro_project_by format. The label
        // becomes visible only here and is hidden only by hideProjectOwner.
        mAccountName.setText(String.format(getString(R.string.project_intro_project_by), accountName));
        mAccountName.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideProjectOwner() {
        mAccountName.setVisibility(View.GONE);
    }

    @Override
    public final void showContributorsCount(int count) {
        // count both selects the plural form and fills the format. For example, in English 1 picks
        // the "one" form, while 12 picks the "other" form with 12 substituted.
        mContributors.setText(String.format(getResources()
                .getQuantityString(R.plurals.project_startup_project_contributors_count_set, count), count));
    }

    @Override
    public final void showDefaultContributors() {
        // This text carries no number and is used when no count is shown.
        mContributors.setText(getString(R.string.project_startup_project_contributors_count));
    }

    @TargetApi(24)
    @Override
    public final void showDescription(final String description) {
        // When SafeLinkMovementMethod runs its failure callback, a snackbar with failed_load_link
        // is shown on this fragment's root view.
        mDescription.setMovementMethod(new SafeLinkMovementMethod(() -> showSnackbar(getString(R.string.failed_load_link), getView())));

        // Newlines become explicit breaks first, because Html.fromHtml treats plain newlines as
        // whitespace and would join the lines.
        final String html = CaptureUtils.newlinesToBreaks(description);
        // FROM_HTML_MODE_LEGACY exists only from API 24. Older releases take the one-argument
        // fromHtml, and @TargetApi(24) keeps lint from flagging the newer call.
        if (CaptureUtils.isNougat()) {
            mDescription
                    .setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mDescription.setText(Html.fromHtml(html));
        }

        mDescription.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideDescription() {
        mDescription.setVisibility(View.GONE);
    }

    @Override
    public final void setPrivacyPolicyVisible(boolean shouldShow) {
        mPrivacyPolicy.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public final Observable<Object> termsClicks() {
        return com.jakewharton.rxbinding2.view.RxView.clicks(mTermsConditions);
    }

    @Override
    public final Observable<Object> privacyPolicyClicks() {
        return com.jakewharton.rxbinding2.view.RxView.clicks(mPrivacyPolicy);
    }

    @Override
    public final Observable<Object> actionButtonClicks() {
        return com.jakewharton.rxbinding2.view.RxView.clicks(mActionButton);
    }

    @Override
    public final VideoPlayerLayout getVideoPlayer() {
        // Without an adapter the pager has no pages, so this fails fast with IllegalStateException
        // instead of returning null.
        if (mViewPager.getAdapter() == null) {
            throw new IllegalStateException("view holder adapter doesn't exist");
        }

        return (VideoPlayerLayout)mViewPager.getChildAt(mViewPager.getCurrentItem()).findViewById(R.id.video_player);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final void showPageIndicators(final List<Attachment> attachments) {
        // Old dots are removed first, so repeated calls leave exactly one dot per attachment.
        mPageIndicatorWrapper.removeAllViews();

        // Every dot starts with the unselected drawable and a separator as its right margin,
        // except the last, whose margin is 0. For example, 3 attachments give 3 dots with margins
        // separator, separator, 0.
        for (int i = 0; i < attachments.size(); i++) {
            ImageView indicator = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.velsavio_page_indicator_separator);
            indicator.setLayoutParams(lp);
            indicator.setBackground(android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.page_indicator));
            // Individual dots are kept out of accessibility focus. The wrapper carries the
            // description set in onPageSelected instead.
            indicator.setContentDescription(null);
            indicator.setFocusable(false);
            if (i == attachments.size() - 1) {
                ((LinearLayout.LayoutParams)indicator.getLayoutParams()).rightMargin = 0;
            }
            mPageIndicatorWrapper.addView(indicator);
        }

        //trigger page event to select the current indicator
        presenter.onPageChanged(mViewPager.getCurrentItem());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once this runs every bound view field is null, so any view method called afterwards
        // would throw NullPointerException.
        unbinder.unbind();
    }

    @Override
    public void onClick(final View view) {
        // Only clicks from the toolbar's right button or its wrapper are handled. Clicks from any
        // other view are ignored.
        if (view.getId() == R.id.toolbar_right_button_wrapper || view.getId() == R.id.toolbar_right_button) {

            //events
            Analytics analytics = Analytics.getInstance();
            Velsavio.getUserId();
            // Logs a dismiss event with the current user id. The screen is then left through the
            // activity's onBackPressed, which also clears the startup flag.
            analytics.trackEventWithCategory(
                    Analytics.TrackerType.APP_TRACKER,
                    Velsavio.getUserId(),
                    io.velsavio.capture.sdk.R.string.ga_action_project_intro_page,
                    io.velsavio.capture.sdk.R.string.ga_label_dismiss,
                    io.velsavio.capture.sdk.R.string.sa_event_type_intro_page_dismiss_clicked,
                    null);

            getActivity().onBackPressed();
        }
    }

    @Override
    public final void onItemAction(View item, VideoPlayerLayout callingView, Attachment attachment, LayoutCallback callback) {
        // The three VideoPlayerLayout checks report which part of the item was tapped. The
        // presenter decides the action from those flags together with the attachment.
        presenter.onAttachmentClicked(callback, callingView, attachment,
                VideoPlayerLayout.isFullscreenView(item),
                VideoPlayerLayout.isPreviewView(item),
                VideoPlayerLayout.isPreviewButton(item));
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The presenter gets the total scroll range, the current offset and the threshold from
        // dpToPx(40). The offset is 0 when the bar is fully expanded and falls to minus the range
        // when collapsed, for example from 0 to -300 for a range of 300.
        int dpOffset = (int)CaptureUtils.dpToPx(40.0F, getActivity());
        presenter.onAppBarScrolled(appBarLayout.getTotalScrollRange(), verticalOffset, dpOffset);
    }

    @Override
    public final void onPageSelected(int position) {
        // The dot count is the format argument for the wrapper's accessibility description.
        mPageIndicatorWrapper.setContentDescription(String.format(getString(R.string.accessibility_active_page_of_two),
                mPageIndicatorWrapper.getChildCount()));

        // position indexes the dots added by showPageIndicators, so it must be below their count.
        // onPageDeselected restores the plain drawable at the same index.
        mPageIndicatorWrapper.getChildAt(position).setBackgroundResource(R.drawable.page_indicator_selected);
    }

    @Override
    public final void onPageDeselected(int position) {
        mPageIndicatorWrapper.getChildAt(position).setBackgroundResource(R.drawable.page_indicator);
    }

    @Override
    public final void enableCollapsingToolbar() {
        // After this the presenter no longer receives onAppBarScrolled calls, and the toolbar
        // background image stays visible.
        mAppBarLayout.removeOnOffsetChangedListener(this);
        mCollapsibleToolbarBackground.setVisibility(View.VISIBLE);
    }

    @Override
    public final void logTermsEvent(String guid) {
        Analytics.getInstance().trackIntroPagePlay(guid);
    }

    @Override
    public final void logPrivacyEvent(String guid) {
        Analytics.getInstance().trackIntroPagePlay(guid);
    }

    @Override
    public final void showTermsReadDialog(final String terms, final String projectId) {
        // Dialog handling lives in the host activity, which removes any earlier terms dialog
        // before showing a new one.
        listener.showTermsReadDialog(terms, projectId);
    }

    @Override
    public final void openUrl(final String url) {
        // Forwarded to the host activity, which opens the URL with ACTION_VIEW.
        listener.openUrl(url);
    }

    @Override
    public final void onVideoFullScreenClicked(final String uri, final String posterUri, final long currentPosition) {
        // Forwarded to the host activity, which rejects a null uri and starts the video player
        // otherwise.
        listener.onVideoFullScreenClicked(uri, posterUri, currentPosition);
    }

    /**
     * Of the three callbacks only onPageSelected does any work. It reports the position to the presenter,
     * then signals that the page has settled.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public final void onPageScrollStateChanged(int position) {
        }

        @Override
        public final void onPageSelected(int position) {
            presenter.onPageChanged(position);
            presenter.onPageSettled();
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    /**
     * The host activity must implement this interface; onAttach enforces that by casting.
     */
    public interface OnProjectIntroFragmentListener {
        void showTermsReadDialog(final String terms, final String projectId);

        void openUrl(final String url);

        void onVideoFullScreenClicked(final String uri, final String posterUri, long currentPosition);
    }
}

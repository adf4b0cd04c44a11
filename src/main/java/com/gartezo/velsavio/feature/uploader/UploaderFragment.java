/*
 * Renders the upload status header: queued count, status text, percentage text, a progress bar and
 * a pause/resume button. All views are bound through ButterKnife between onCreateView and
 * onDestroyView. UploaderPresenter calls the View2 methods from upload callbacks and reads button
 * clicks as Rx streams. Errors are handed on to the host activity through ErrorListener. Several
 * methods also serve accessibility users: announceStatus moves focus to the status text after a
 * delay, and showFinished shows a dialog when the presenter reports an empty queue.
 */
package com.gartezo.velsavio.feature.uploader;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavio.hsbcnow.R;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.base2.BaseFragment;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.animation.ViewAnimator;
import io.velsavio.capture.sdk.view.DialogHelper;

import java.util.Locale;

public class UploaderFragment extends BaseFragment<UploaderContract.Presenter> implements UploaderContract.View2 {
    static final String TAG = UploaderFragment.class.getCanonicalName();

    /**
     * Bound by UploaderFragment_ViewBinding in onCreateView and set back to null on unbind, so
     * these fields must not be used outside the view's lifetime.
     */
    @BindView(R.id.header_text_queued_count) TextView mUIStatusQueued;
    @BindView(R.id.header_text_status_info) TextView mUIStatusInfo;
    @BindView(R.id.header_text_meta) TextView mUIStatusMeta;
    @BindView(R.id.header_progress) ProgressBar mUIUploadProgress;
    @BindView(R.id.header_upload_status_wrapper) LinearLayout mUIStatusWrapper;
    @BindView(R.id.header_text_separator) View mUIStatusSeparator;
    @BindView(R.id.header_pause_button) ImageView mUIPauseResumeButton;
    @BindView(R.id.header_pause_wrapper) View mUIPauseResumeButtonWrapper;

    /**
     * The host activity, cast in onAttach; showError passes every error string to it.
     */
    private ErrorListener listener;
    /**
     * Set in onCreateView only when a view was rendered, and used in onDestroyView to clear the
     * bound fields.
     */
    private Unbinder unbinder;

    /**
     * Must be implemented by the activity hosting this fragment; onAttach rejects any other
     * context.
     */
    public interface ErrorListener {

        void onError(String error);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A context that is not an ErrorListener makes attaching fail with a
            // ClassCastException whose message starts with the activity's simple class name.
            this.listener = (ErrorListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement HeaderSelectionListener");
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_uploader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout named by getLayoutId, and binding happens only if
        // that produced a view.
        View rendered = super.onCreateView(inflater, container, savedInstanceState);
        if (rendered != null) {
            unbinder = ButterKnife.bind(this, rendered);
        }
        return rendered;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bar is set up as determinate, from 0 to 100, so showProgress can pass a percentage
        // straight in.
        resetProgressMode();
        mUIUploadProgress.setProgress(0);
        mUIUploadProgress.setMax(100);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound view field; callbacks that may run later, such as the
        // fade-out animation end, check for that.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /* START - View callbacks */
    @SuppressLint("SetTextI18n")
    @Override
    public final void showProgress(float percentage) {
        // The cast drops the fraction for the bar, while the text keeps two decimals: 42.567 gives
        // progress 42 and the text "42.57%". Locale.US keeps the decimal separator a dot whatever
        // the device locale.
        mUIUploadProgress.setProgress((int) percentage);
        mUIStatusMeta.setText(String.format(Locale.US, "%.2f", percentage) + "%");
        mUIStatusMeta.setVisibility(View.VISIBLE);
    }

    @Override
    public final Observable<Object> pauseResumeClicks() {
        return com.jakewharton.rxbinding2.view.RxView.clicks(mUIPauseResumeButton);
    }

    @Override
    public final Observable<Object> pauseResumeWrapperClicks() {
        return com.jakewharton.rxbinding2.view.RxView.clicks(mUIPauseResumeButtonWrapper);
    }

    @Override
    public final void updatePauseResumeButton(boolean isPaused) {
        // The flag picks a theme attribute: when paused, the resume icon is shown; otherwise the
        // pause icon.
        int iconAttribute = isPaused ?
                R.attr.com_velsavio_ic_resume_upload_drawable :
                R.attr.com_velsavio_ic_pause_upload_drawable;

        // The drawable is resolved from the activity's theme, and the TypedArray is recycled only
        // after the drawable has been read from it.
        TypedArray typedArray = getActivity().obtainStyledAttributes(new int[]{iconAttribute});
        Drawable image = typedArray.getDrawable(0);
        mUIPauseResumeButton.setImageDrawable(image);
        typedArray.recycle();

        // The spoken label is set on the wrapper view and follows the same paused/not-paused
        // choice as the icon.
        mUIPauseResumeButtonWrapper.setContentDescription(isPaused ? getString(R.string.accessibility_header_resume_button) : getString(R.string.accessibility_header_pause_button));
        ViewCompat.setImportantForAccessibility(mUIPauseResumeButton, 4);
    }

    @Override
    public final void setQueuedCountVisible(boolean isVisible) {
        mUIStatusQueued.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void setSeparatorVisible(boolean isVisible) {
        mUIStatusSeparator.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void showFinished() {
        // Visibility is read before the wrapper starts collapsing, so the check below reflects the
        // state before this call.
        int visibility = mUIStatusWrapper.getVisibility();
        setStatusWrapperVisible(false);
        // The bar and percentage text go back to zero so the next upload starts from a clean
        // display.
        mUIUploadProgress.setProgress(0);
        mUIStatusMeta.setText(getString(R.string.zero_percent));

        // The finished announcement is shown only when accessibility is on, the fragment is
        // attached, and the wrapper was not already GONE beforehand.
        if (CaptureUtils.isAccessibilityEnabled(getActivity()) && isAdded() && visibility != View.GONE) {
            DialogHelper.show(getActivity(), getString(R.string.accessibility_uploader_state_finished), 2);
        }
    }

    @Override
    public final void resetProgressMode() {
        // Keeps the bar determinate so setProgress values are drawn; the presenter calls this
        // before showing a non-empty queue.
        mUIUploadProgress.setIndeterminate(false);
    }

    @Override
    public final void showQueuedCount(int count) {
        mUIStatusQueued.setText(getString(R.string.text_header_status_queued, count));
    }

    @Override
    public final void showIdleStatus() {
        // The idle, suspended and paused statuses each set their text and zero the bar.
        // showUploadingStatus leaves the bar alone, so the value from showProgress stays.
        mUIStatusInfo.setText(getString(R.string.text_header_status_idle));
        mUIStatusInfo.setVisibility(View.VISIBLE);
        mUIUploadProgress.setProgress(0);
    }

    @Override
    public final void hideStatusInfo() {
        // INVISIBLE keeps the text's space in the layout, unlike the GONE used by the other
        // visibility setters.
        mUIStatusInfo.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void showSuspendedStatus() {
        mUIStatusInfo.setText(getString(R.string.text_header_status_suspended));
        mUIStatusInfo.setVisibility(View.VISIBLE);
        mUIUploadProgress.setProgress(0);
    }

    @Override
    public final void showPausedStatus() {
        mUIStatusInfo.setText(getString(R.string.text_header_status_paused));
        mUIStatusInfo.setVisibility(View.VISIBLE);
        mUIUploadProgress.setProgress(0);
    }

    @Override
    public final void showUploadingStatus() {
        mUIStatusInfo.setText(getString(R.string.text_header_status_uploading));
        mUIStatusInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public final void setMetaVisible(boolean isVisible) {
        mUIStatusMeta.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void setStatusWrapperVisible(boolean isVisible) {
        // Changes go through ViewAnimator's expand and collapse rather than a direct
        // setVisibility.
        if (isVisible) {
            ViewAnimator.expand(mUIStatusWrapper, null, 0);
        } else {
            ViewAnimator.collapse(mUIStatusWrapper, null, 0);
        }
    }

    @Override
    public final void announceStatus() {
        // With accessibility on and status text present, focus moves to the status text wrapper
        // two seconds later through FocusStatusRunnable. Nothing cancels earlier posts, so each
        // call queues its own focus request.
        if (CaptureUtils.isAccessibilityEnabled(getActivity()) && mUIStatusInfo.getText() != null) {
            new Handler(Looper.getMainLooper()).postDelayed(FocusStatusRunnable.create(this), 2000);
        }
    }

    @Override
    public final void showWifiRequiredMessage() {
        showSnackbar(getString(R.string.connect_to_wifi_to_start_uploading), getView());
    }

    @Override
    public final void showError(String error) {
        // Errors are not shown here but go to the host activity; the presenter passes the
        // session's project id as the string.
        listener.onError(error);
    }

    @Override
    public final void showMessage(String message) {
        showSnackbar(message, getView());
    }

    @Override
    public final void fadeOutMeta(final boolean expand) {
        // The meta text and the separator fade from full to zero alpha together over 100 ms; their
        // visibility changes wait for the end callback.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(mUIStatusMeta, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(mUIStatusSeparator, "alpha", 1f, 0f)
        );
        // Only the end of the animation is handled; start, cancel and repeat do nothing.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // At the end both are hidden and their alpha is set back to 1, so showing them
                // again later does not leave them transparent. The queued count then follows
                // expand. Nothing is done once the views have been unbound.
                if (mUIStatusMeta == null) {
                    return;
                }
                mUIStatusMeta.setVisibility(View.GONE);
                mUIStatusSeparator.setVisibility(View.GONE);
                mUIStatusMeta.clearAnimation();
                mUIStatusMeta.setAlpha(1f);
                mUIStatusSeparator.clearAnimation();
                mUIStatusSeparator.setAlpha(1f);
                mUIStatusQueued.setVisibility(expand ? View.VISIBLE : View.GONE);
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.setDuration(100);
        animatorSet.start();
    }
    /* END - View callbacks */
}

/*
 * Base for presenter-backed fragments that rely on a hosting BaseActivity. Injection runs in
 * onAttach, onCreateView inflates a layout that must exist, and the presenter is subscribed on
 * resume and unsubscribed on pause. Errors, snackbars, loading and close are all forwarded to the
 * host activity. The host must therefore be a BaseActivity, or these calls throw
 * ClassCastException.
 */
package io.velsavio.capture.sdk.base2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

public abstract class BaseFragment<P extends Presenter> extends Fragment implements ScreenView<P> {
    private static final String TAG = BaseFragment.class.getCanonicalName();

    protected Logger logger;

    SchedulerProvider reporter;

    public P presenter;

    private io.reactivex.disposables.CompositeDisposable disposables;

    @TargetApi(Build.VERSION_CODES.M) @Override public void onAttach(final Context context) {
        // AndroidSupportInjection finds its injector through the host's supportFragmentInjector,
        // which is why the activity injects itself before its fragments attach.
        dagger.android.support.AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final int layoutId = getLayoutId();
        // Unlike the activity, a fragment with a zero or negative layout id is an error: the
        // problem is logged, then an IllegalStateException is thrown.
        if (layoutId <= 0) {
            logger.error(TAG, ".onCreateView() - invalid layout for fragment");
            throw new IllegalStateException("Invalid view layout for fragment");
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false);
    }

    @Override public void onResume() {
        super.onResume();
        CaptureUtils.requireNonNullWithMessage(presenter, "presenter cannot be null");
        presenter.subscribe();
    }

    @Override public void onPause() {
        // This follows the activity's teardown order: disposables first, then the presenter, then
        // super.
        if (disposables == null) {
            logger.warn(TAG, ".clearDisposables() - clearing a non existing composite disposable");
        } else {
            disposables.dispose();
        }
        presenter.unsubscribe();
        super.onPause();
    }

    /**
     * Passes getView(), the fragment's own root, so the error snackbar anchors inside the fragment
     * rather than on the activity's content.
     */
    @Override public final void onError(final Throwable t) {
        ((BaseActivity) getActivity()).showError(t, getView());
    }

    public final void showSnackbar(final String message, final View view) {
        ((BaseActivity) getActivity()).showSnackbar(message, view);
    }

    /**
     * Does exactly the same as showSnackbar.
     */
    public final void showMessage(final String message, final View view) {
        ((BaseActivity) getActivity()).showSnackbar(message, view);
    }

    @Override public void showLoading(final boolean visible) {
        ((BaseActivity) getActivity()).showLoading(visible);
    }

    @Override public final void close() {
        ((BaseActivity) getActivity()).close();
    }

    protected abstract int getLayoutId();
}

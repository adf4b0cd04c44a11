/*
 * Base for screens that pair an AppCompat activity with a presenter. Fields are injected at the
 * start of onCreate, and the layout from getLayoutId is set only when it is positive. The
 * presenter is subscribed on every resume and unsubscribed on every pause, so its work runs only
 * while the screen is in the foreground. Errors reported through onError are mapped to a localized
 * message by showError and shown as a long snackbar, which is also announced when accessibility is
 * on. BaseFragment forwards its errors, messages, loading and close calls to this class.
 */
package io.velsavio.capture.sdk.base2;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;

import dagger.android.DispatchingAndroidInjector;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.exception.NotFoundException;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.accessibility.AccessibilityHelper;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import java.io.IOException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity<P extends Presenter> extends android.support.v7.app.AppCompatActivity implements dagger.android.support.HasSupportFragmentInjector, ScreenView<P> {
    private static final String TAG = BaseActivity.class.getCanonicalName();

    /**
     * Returned by supportFragmentInjector, so it must be set before any fragment attaches.
     */
    DispatchingAndroidInjector<Fragment> androidInjector;

    protected Logger logger;

    protected SchedulerProvider reporter;

    /**
     * Set by injection; onResume throws if it is still null.
     */
    public P presenter;

    protected io.reactivex.disposables.CompositeDisposable disposables;

    @Override protected void attachBaseContext(final Context newBase) {
        // Every context the activity uses then passes through Calligraphy's wrapper, including the
        // one used to inflate layouts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override protected void onCreate(final Bundle savedInstanceState) {
        // Injection runs before super.onCreate because super.onCreate can recreate saved
        // fragments, and their onAttach asks this activity for its fragment injector.
        dagger.android.AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        final int layoutResId = getLayoutId();
        // A zero or negative id skips setContentView, which leaves the subclass to set its own
        // content.
        if (layoutResId > 0) {
            setContentView(layoutResId);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Fails fast with a clear message if injection did not supply a presenter.
        CaptureUtils.requireNonNullWithMessage(presenter, "presenter cannot be null");
        presenter.subscribe();
    }

    @Override protected void onPause() {
        // Disposables are disposed before the presenter unsubscribes, and both happen before
        // super.onPause; a null composite is only logged as a warning.
        if (disposables == null) {
            logger.warn(TAG, "Clearing a non existing composite disposable");
        } else {
            disposables.dispose();
        }
        presenter.unsubscribe();
        super.onPause();
    }

    @Override public final dagger.android.AndroidInjector<Fragment> supportFragmentInjector() {
        return androidInjector;
    }

    public final void showSnackbar(final String message, final View view) {
        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        // The announcement runs in onShown, so it fires when the snackbar actually appears, and
        // only when the application context exists and accessibility is enabled.
        snackbar.addCallback(
                new Snackbar.Callback() {
                    @Override public final void onShown(final Snackbar snackbar) {
                        super.onShown(snackbar);
                        final Context context = getApplicationContext();
                        if (context != null && CaptureUtils.isAccessibilityEnabled(context)) {
                            final AccessibilityHelper helper = new AccessibilityHelper(context);
                            helper.announce(message, snackbar.getView());
                        }
                    }
                }
        );
        snackbar.getView().setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.com_seeint_snackbar));
        snackbar.show();
    }

    @Override public void onError(final Throwable t) {
        // android.R.id.content is the root of the activity's content, so the snackbar attaches to
        // the whole screen.
        showError(t, findViewById(android.R.id.content));
    }

    /**
     * IOException maps to the no-internet message, and a NotFoundException with message "media"
     * maps to item-not-found. Anything else is unexpected. onError passes the content view.
     */
    public final void showError(final Throwable t, final View view) {
        logger.errorWithCause(TAG, "Exception caught: ", t);
        String errorMessage = getString(R.string.velsavio_unexpected_error);
        // Example: a SocketTimeoutException is an IOException and shows the no-internet text.
        // NotFoundException("media") shows the item-not-found text, and NotFoundException("user")
        // falls back to the unexpected-error text.
        if (t instanceof IOException) {
            errorMessage = getString(R.string.velsavio_no_internet_access);
        } else if (t instanceof NotFoundException && t.getMessage().equals("media")) {
            errorMessage = getString(R.string.velsavio_item_not_found);
        }
        showSnackbar(errorMessage, view);
    }

    @Override public void showLoading(final boolean visible) {
        // runOnUiThread lets callers on any thread toggle the spinner, because the view changes in
        // LoadingRunnable then run on the UI thread.
        runOnUiThread(LoadingRunnable.create(this, visible));
    }

    @Override public void close() {
        finish();
    }

    /**
     * The layout resource for setContentView; return zero or less to skip that call.
     */
    protected abstract int getLayoutId();
}

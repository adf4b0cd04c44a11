/*
 * Shows the startup screen and routes the user onward. onCreate clears pending navigation and asks
 * the presenter to check authentication. The presenter then calls back into this activity to show
 * the splash background, start a timer, show the spinner or move on. Both the timer and the
 * spinner's exit animation end in navigateNext, which picks sign-up or login from the launch
 * intent. When a token arrives, openMainScreen or openJoinProject leave this screen, and
 * showServerError sends the user back to login.
 */
package com.gartezo.velsavio.feature.startup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.velsavio.hsbcnow.R;
import com.gartezo.velsavio.feature.join.JoinProjectActivity;
import com.gartezo.velsavio.feature.main.MainActivity;

import io.reactivex.Scheduler;
import io.reactivex.internal.operators.observable.ObservableTimer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.velsavio.capture.sdk.base2.BaseActivity;
import io.velsavio.capture.sdk.util.analytics.Analytics;
import io.velsavio.capture.sdk.navigation.FragmentNavigator;
import io.velsavio.capture.sdk.view.VelsavioProgressSpinner;

import java.util.concurrent.TimeUnit;

public class StartupActivity extends BaseActivity<StartupContract.StartupPresenter> implements StartupContract.StartupView {

    static final String TAG = StartupActivity.class.getSimpleName();
    private VelsavioProgressSpinner spinner;
    private View rootView;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_startup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spinner = findViewById(R.id.spinner);
        rootView = findViewById(R.id.activity_startup);
        // A new splash starts the account flow afresh, whatever an earlier one left pending.
        Navigator.clearPending();
        // This must come after the view lookups, because the presenter may call
        // showSplashBackground, resetSpinner or showSpinner at once, and those use rootView and
        // spinner.
        presenter.checkAuthentication();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Activity start and stop are reported to Google Analytics in the matching lifecycle
        // calls.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pending navigation is cleared again each time the activity comes back to the foreground.
        Navigator.clearPending();
    }

    @Override
    public final void resetSpinner() {
        // Restores the spinner's alpha, scale and horizontal offset to their defaults, undoing the
        // shrink and slide of the exit animation.
        spinner.setAlpha(1.0f);
        spinner.setScaleX(1.0f);
        spinner.setScaleY(1.0f);
        spinner.setTranslationX(0.0f);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Queued analytics are dispatched whenever the activity leaves the foreground.
        Analytics.dispatchAnalytics();
    }

    /**
     * Runs when the spinner reports a finished cycle, and clears its own reference on the spinner
     * before starting the exit animation.
     */
    private VelsavioProgressSpinner.CycleListener spinnerCycleListener = spinner -> {
        spinner.cycleListener = null;
        View view = findViewById(R.id.spinner);
        final ImageView logo = findViewById(R.id.startup_logo);

        final int spinnerWidth = view.getWidth();

        // For Logo start animation and then vanish
        AnimatorSet set = new AnimatorSet();
        // The five animators run together for 300 ms with linear timing. The spinner slides left
        // by its own width and shrinks to 0.7 while the logo fades in and slides right by a third
        // of its width; for example, a 120-pixel spinner ends at translationX -120, and integer
        // division moves a 301-pixel logo by 100 pixels.
        set.playTogether(
                ObjectAnimator.ofFloat(logo, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(view, "translationX", 0 - spinnerWidth),
                ObjectAnimator.ofFloat(view, "scaleX", 0.7f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.7f),
                ObjectAnimator.ofFloat(logo, "translationX", 0, (logo.getWidth() / 3)));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The logo becomes visible only when the set starts, so it does not show before
                // its fade-in.
                logo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After the first set ends, an 800 ms pause holds the logo, then both views fade
                // out over 300 ms. Only when that fade ends are they removed from layout and
                // navigateNext called, so navigation comes about 1.4 s after the cycle's end (300
                // + 800 + 300 ms).
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(ObjectAnimator.ofFloat(logo, "alpha", 1.0f, 0.0f),
                                ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f)
                        );
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                view.setVisibility(View.GONE);
                                logo.setVisibility(View.GONE);
                                navigateNext();
                            }
                        });
                        animatorSet.setInterpolator(new LinearInterpolator());
                        animatorSet.setDuration(300).start();
                    }
                }, 800);
            }
        });
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(300).start();
    };

    @Override
    public final void navigateNext() {
        // A true signup-mode extra chooses sign-up; a missing or false extra means login.
        if (isSignupMode()) {
            Navigator.navigateToSignUp(this);
        } else {
            Navigator.navigateToLogin(this);
        }
    }

    @Override
    public final void showSplashBackground() {
        Resources resources = getResources();
        // Loads the splash drawable against the current theme and sets it as the root view's
        // background; the presenter calls this only when cached metadata exists.
        Drawable splashBg = ResourcesCompat.getDrawable(resources, R.drawable.splash, getTheme());
        ViewCompat.setBackground(rootView, splashBg);
    }

    @Override
    public final void showSpinner() {
        // The cycle listener is attached before the spinner is made visible.
        spinner.setCycleListener(spinnerCycleListener);
        spinner.setVisibility(View.VISIBLE);
    }

    @Override
    public final void startTimer() {
        TimeUnit unit = TimeUnit.SECONDS;
        // The timer waits on the computation scheduler and emits a single item after three
        // seconds. That item is moved to the reporter's main scheduler before
        // StartupNavigationConsumer calls navigateNext.
        Scheduler scheduler = Schedulers.computation();
        ObjectHelper.requireNonNull(unit, "unit is null");
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        // Three-second timer, then move on to the next screen
        Disposable disposable = RxJavaPlugins.onAssembly(new ObservableTimer(Math.max(3L, 0L), unit, scheduler))
                .subscribeOn(reporter.ioScheduler())
                .observeOn(reporter.mainScheduler())
                .doOnNext(new StartupNavigationConsumer(this))
                .subscribe(Functions.emptyConsumer(), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        // The composite is recreated when it is missing or already disposed, because RxJava
        // disposes anything added to a disposed CompositeDisposable at once, and the timer would
        // then never fire.
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public final void showServerError() {
        // Shows the error on the root view, then clears pending navigation before restarting at
        // login.
        super.showSnackbar(getString(R.string.velsavio_unexpected_server_error), rootView);
        Navigator.clearPending();
        Navigator.navigateToLogin(this);
    }

    @Override
    public final void openMainScreen() {
        // Skips the launch when the activity is already finishing, so a second screen is not
        // started from a dying activity. The launch's extras (the upload notification's pause) go
        // along.
        if (!isFinishing()) {
            startActivity(new Intent(this, MainActivity.class).putExtras(getIntent()));
            finish();
        }
    }

    @Override
    public final void openJoinProject() {
        // Uses the same finishing guard as openMainScreen, but the shown call passes only the
        // target class, so the launch extras are not carried along.
        if (!isFinishing()) {
            FragmentNavigator.launchActivityAndFinish(this, JoinProjectActivity.class);
        }
    }

    @Override
    public final boolean isSignupMode() {
        // Read from the intent on each call, and false when the extra is absent.
        return getIntent().getBooleanExtra("io.velsavio.extra.SIGNUP_MODE", false);
    }
}

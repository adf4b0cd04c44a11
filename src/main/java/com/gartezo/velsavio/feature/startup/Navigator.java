package com.gartezo.velsavio.feature.startup;

/**
 * Sends the splash screen on to sign-up or login through its presenter. Only one of them starts
 * until the screen resumes again or the attempt ends in an error, so the timer and an error cannot
 * start the account flow twice.
 */
final class Navigator {
    private static boolean pending;

    private Navigator() {
    }

    static void clearPending() {
        pending = false;
    }

    static void navigateToSignUp(StartupActivity activity) {
        if (!pending) {
            pending = true;
            activity.presenter.replaceAccount(activity);
        }
    }

    static void navigateToLogin(StartupActivity activity) {
        if (!pending) {
            pending = true;
            activity.presenter.initiateAuthentication(activity);
        }
    }
}

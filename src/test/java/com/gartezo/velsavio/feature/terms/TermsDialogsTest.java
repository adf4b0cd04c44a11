package com.gartezo.velsavio.feature.terms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.gartezo.velsavio.feature.DialogHostActivity;

import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TermsDialogsTest {
    private final DialogHostActivity host = Robolectric.buildActivity(DialogHostActivity.class).setup().get();

    private void click(final DialogFragment fragment, final int button) {
        fragment.show(host.getSupportFragmentManager(), "terms");
        host.getSupportFragmentManager().executePendingTransactions();
        ((AlertDialog) fragment.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void termsDialogReportsAcceptRejectAndReadFull() {
        final ProjectDetails details = new ProjectDetails();
        details.setId("p1");
        details.setProjectTitle("City walks");

        click(TermsDialogFragment.newInstance(details), DialogInterface.BUTTON_POSITIVE);
        click(TermsDialogFragment.newInstance(details), DialogInterface.BUTTON_NEGATIVE);
        click(TermsDialogFragment.newInstance(details), DialogInterface.BUTTON_NEUTRAL);

        assertEquals(Arrays.asList("selection p1 0", "selection p1 1", "selection p1 2"), host.events);
    }

    @Test
    public void fullTermsAcceptOrRejectWhileJoiningAndCloseWhileReading() {
        click(TermsReadDialogFragment.newInstance("https://example.test/terms", "p1", true), DialogInterface.BUTTON_POSITIVE);
        click(TermsReadDialogFragment.newInstance("https://example.test/terms", "p1", true), DialogInterface.BUTTON_NEGATIVE);
        click(TermsReadDialogFragment.newInstance("<p>Be kind.</p>", "p2", false), DialogInterface.BUTTON_POSITIVE);

        assertEquals(Arrays.asList("entered p1", "rejected p1", "closed p2"), host.events);
    }
}

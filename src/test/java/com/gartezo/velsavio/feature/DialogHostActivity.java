package com.gartezo.velsavio.feature;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gartezo.velsavio.feature.terms.TermsDialogFragment;
import com.gartezo.velsavio.feature.terms.TermsReadDialogFragment;
import com.velsavio.hsbcnow.R;

import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Test host for the dialogs: uses the app theme and records each callback as a line of text.
 */
public class DialogHostActivity extends AppCompatActivity implements TermsDialogFragment.Callbacks,
        TermsReadDialogFragment.Callbacks, TermsReadDialogFragment.TermsReadListener {
    public final List<String> events = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onTermsSelectionFinished(final ProjectDetails projectDetails, final int selection) {
        events.add("selection " + projectDetails.getId() + " " + selection);
    }

    @Override
    public void onProjectEntered(final String projectId) {
        events.add("entered " + projectId);
    }

    @Override
    public void onTermsRejected(final String projectId) {
        events.add("rejected " + projectId);
    }

    @Override
    public void showErrorMessage(final String message) {
        events.add("error " + message);
    }

    @Override
    public void onTermsRead(final String projectId) {
        events.add("read " + projectId);
    }

    @Override
    public void onAcceptTerms(final String projectId) {
        events.add("closed " + projectId);
    }
}

package com.gartezo.velsavio.feature.terms;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import com.velsavio.hsbcnow.R;

import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;

/**
 * Asks a user who is not yet a member to accept the project's terms, reject them, or read them in
 * full. The choice goes to the host activity, which must implement {@link Callbacks}.
 */
public class TermsDialogFragment extends AppCompatDialogFragment {
    public static final int SELECTION_ACCEPT = 0;
    public static final int SELECTION_REJECT = 1;
    public static final int SELECTION_READ = 2;

    private static final String EXTRA_PROJECT_DETAILS = "extraProjectDetails";

    public static TermsDialogFragment newInstance(final ProjectDetails projectDetails) {
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_PROJECT_DETAILS, projectDetails);
        final TermsDialogFragment fragment = new TermsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final ProjectDetails projectDetails = getArguments().getParcelable(EXTRA_PROJECT_DETAILS);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.terms_dialog_title)
                .setMessage(getString(R.string.terms_dialog_message, projectDetails.getProjectTitle()))
                .setPositiveButton(R.string.terms_dialog_accept, (dialog, which) -> finish(projectDetails, SELECTION_ACCEPT))
                .setNegativeButton(R.string.terms_dialog_reject, (dialog, which) -> finish(projectDetails, SELECTION_REJECT))
                .setNeutralButton(R.string.terms_dialog_read, (dialog, which) -> finish(projectDetails, SELECTION_READ))
                .create();
    }

    private void finish(final ProjectDetails projectDetails, final int selection) {
        ((Callbacks) getActivity()).onTermsSelectionFinished(projectDetails, selection);
    }

    /**
     * Implemented by the host activity.
     */
    public interface Callbacks {
        /**
         * selection is {@link #SELECTION_ACCEPT}, {@link #SELECTION_REJECT} or
         * {@link #SELECTION_READ}.
         */
        void onTermsSelectionFinished(ProjectDetails projectDetails, int selection);
    }
}

/*
 * Shows a two-button confirmation dialog with a title and message and reports the user's choice
 * through ConfirmationListener. newInstance puts the message and title in the arguments and sets
 * the listener field directly. onCreate reads the arguments back, and onCreateDialog inflates the
 * layout, fills both text views and points both buttons at this fragment. The cancel button and
 * the Back key, through BackKeyListener, both end in onCancel, which reports false. The positive
 * button reports true, and each path then dismisses the dialog.
 */
package io.velsavio.capture.sdk.feature.confirmation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.util.CaptureUtils;

public final class ConfirmationDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView titleView;
    private TextView mainTextView;
    private Button cancelButton;
    private Button positiveButton;

    private String message;
    private String title;
    public ConfirmationListener listener;

    private int dialogType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so instances are expected to come from
        // newInstance.
        dialogType = getArguments().getInt("type");
        message = getArguments().getString("message");
        title = getArguments().getString("title");
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.confirmation_dialog, null);
        titleView = view.findViewById(R.id.confirmation_dialog_title);
        mainTextView = view.findViewById(R.id.confirmation_dialog_main_text);
        cancelButton = view.findViewById(R.id.confirmation_dialog_cancel_btn);
        positiveButton = view.findViewById(R.id.confirmation_dialog_positive_btn);

        titleView.setText(title);
        mainTextView.setText(message);
        cancelButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);

        // BackKeyListener is given this fragment so that Back also reports false instead of
        // closing the dialog without a result.
        return new AlertDialog.Builder(getActivity()).setView(view)
                .setOnKeyListener(BackKeyListener.create(this))
                .create();
    }

    /**
     * Relies on listener being non-null, which newInstance checks; onClick routes the cancel
     * button here too.
     */
    final void onCancel() {
        listener.onConfirmationResult(false);
        dismiss();
    }

    @Override
    public final void onClick(View v) {
        if (v == cancelButton) {
            onCancel();
        } else if (v == positiveButton && listener != null) {
            listener.onConfirmationResult(true);
            dismiss();
        }
    }

    public interface ConfirmationListener {
        void onConfirmationResult(boolean isConfirmed);
    }

    public static ConfirmationDialogFragment newInstance(String message, String title,
                                                         ConfirmationListener listener) {
        CaptureUtils.requireNonNullWithMessage(listener, "listener cannot be null");
        final Bundle args = new Bundle();
        // The type is always 0 for dialogs built here.
        args.putInt("type", 0);
        args.putString("message", message);
        args.putString("title", title);
        final ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }
}

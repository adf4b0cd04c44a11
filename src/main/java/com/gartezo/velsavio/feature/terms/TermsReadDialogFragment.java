package com.gartezo.velsavio.feature.terms;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsavio.hsbcnow.R;

/**
 * Shows a project's full terms, given as a link or as HTML text. While joining, the user accepts or
 * rejects them and the host implements {@link Callbacks}; otherwise the terms are only read and
 * the host implements {@link TermsReadListener}.
 */
public class TermsReadDialogFragment extends AppCompatDialogFragment {
    private static final String EXTRA_TERMS = "extraTerms";
    private static final String EXTRA_PROJECT_ID = "extraProjectId";
    private static final String EXTRA_JOINING = "extraJoining";

    /**
     * @param terms     the terms' link, or the terms themselves as HTML
     * @param projectId the project the terms belong to, handed back in every callback
     * @param joining   true to offer accept and reject, false to only read
     */
    public static TermsReadDialogFragment newInstance(final String terms, final String projectId, final boolean joining) {
        final Bundle args = new Bundle();
        args.putString(EXTRA_TERMS, terms);
        args.putString(EXTRA_PROJECT_ID, projectId);
        args.putBoolean(EXTRA_JOINING, joining);
        final TermsReadDialogFragment fragment = new TermsReadDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final String terms = getArguments().getString(EXTRA_TERMS);
        final String projectId = getArguments().getString(EXTRA_PROJECT_ID);
        final boolean joining = getArguments().getBoolean(EXTRA_JOINING);

        final WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                if (!joining && getActivity() != null) {
                    ((TermsReadListener) getActivity()).onTermsRead(projectId);
                }
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                if (joining && getActivity() != null) {
                    ((Callbacks) getActivity()).showErrorMessage(getString(R.string.failed_load_link));
                }
            }
        });
        if (URLUtil.isNetworkUrl(terms)) {
            webView.loadUrl(terms);
        } else {
            webView.loadDataWithBaseURL(null, terms, "text/html", "utf-8", null);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.terms_dialog_title)
                .setView(webView);
        if (joining) {
            builder.setPositiveButton(R.string.terms_dialog_accept, (dialog, which) -> ((Callbacks) getActivity()).onProjectEntered(projectId))
                   .setNegativeButton(R.string.terms_dialog_reject, (dialog, which) -> ((Callbacks) getActivity()).onTermsRejected(projectId));
        } else {
            builder.setPositiveButton(R.string.terms_dialog_close, (dialog, which) -> ((TermsReadListener) getActivity()).onAcceptTerms(projectId));
        }
        return builder.create();
    }

    /**
     * Implemented by a host that lets the user join from this dialog.
     */
    public interface Callbacks {
        void onProjectEntered(String projectId);

        void onTermsRejected(String projectId);

        void showErrorMessage(String message);
    }

    /**
     * Implemented by a host that only shows the terms.
     */
    public interface TermsReadListener {
        void onTermsRead(String projectId);

        void onAcceptTerms(String projectId);
    }
}

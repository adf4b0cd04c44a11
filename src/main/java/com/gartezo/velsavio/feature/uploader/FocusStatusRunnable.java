/*
 * Requests focus for the upload status text wrapper in the fragment's activity.
 * UploaderFragment.announceStatus posts it on the main looper with a two-second delay.
 */
package com.gartezo.velsavio.feature.uploader;

import com.velsavio.hsbcnow.R;

final class FocusStatusRunnable implements Runnable {
    private final UploaderFragment fragment;

    private FocusStatusRunnable(UploaderFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(UploaderFragment fragment) {
        return new FocusStatusRunnable(fragment);
    }

    @Override
    public final void run() {
        // The fragment may have lost its activity by the time the delayed run happens, so nothing
        // is done then.
        if (fragment.getActivity() != null) {
            fragment.getActivity().findViewById(R.id.header_upload_status_text_wrapper).requestFocus();
        }
    }
}

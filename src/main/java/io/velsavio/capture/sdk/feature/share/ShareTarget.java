package io.velsavio.capture.sdk.feature.share;

import io.velsavio.capture.sdk.R;

/**
 * The fixed ways to share an attachment, listed before the apps that can receive its link.
 */
public enum ShareTarget {
    /** Posts the link through Facebook's share dialog. */
    FACEBOOK(R.string.velsavio_share_target_facebook),
    /** Puts the link on the clipboard. */
    COPY_LINK(R.string.velsavio_share_target_copy_link),
    /** Saves the file through Android's DownloadManager. */
    DOWNLOAD(R.string.velsavio_share_target_download);

    public final int titleRes;

    ShareTarget(int titleRes) {
        this.titleRes = titleRes;
    }
}

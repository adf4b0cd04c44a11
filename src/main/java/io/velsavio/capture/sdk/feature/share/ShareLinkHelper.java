package io.velsavio.capture.sdk.feature.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;

/**
 * Builds what sharing a link needs: the Facebook link content, the send intent and the clipboard
 * copy.
 */
public final class ShareLinkHelper {

    /**
     * Carries out a share for the screen that asked for it.
     */
    public interface Listener {
        void shareLink(ShareLinkContent linkContent);

        void onShareLinkCopied();

        void openIntent(Intent intent);

        void onDownloadRequested(String url, String filename);
    }

    private ShareLinkHelper() {
    }

    public static ShareLinkContent createLinkContent(String url) {
        return new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
    }

    /**
     * A plain-text send intent holding the link, with the title as subject when there is one.
     */
    public static Intent createSendIntent(String url, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        return intent;
    }

    public static void copyLink(Context context, String url) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
    }
}

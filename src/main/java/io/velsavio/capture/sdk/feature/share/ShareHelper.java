/*
 * Keeps the attachment from the last share dialog and acts on the choice the dialog reports.
 * showAttachmentDialog must come first, because it stores the attachment; both share methods
 * return without doing anything while none is stored. The link shared is always the attachment's
 * URL for the default locale.
 */
package io.velsavio.capture.sdk.feature.share;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentManager;

import io.velsavio.capture.sdk.data.api.json.Attachment;

import java.util.Locale;

/**
 * Shares an attachment's link: offers the ways to share it, then carries out the one picked
 * through the host's ShareLinkHelper.Listener.
 */
public class ShareHelper {

    /**
     * The attachment whose share dialog was shown last.
     */
    private Attachment attachment;

    public final void showAttachmentDialog(FragmentManager fragmentManager, Attachment attachment) {
        this.attachment = attachment;
        ShareTargets.newInstance().show(fragmentManager, ShareTargets.TAG);
    }

    public final <H extends Context & ShareLinkHelper.Listener> void shareWithTarget(H host, ShareTarget shareTarget) {
        if (attachment == null) {
            return;
        }
        String url = attachment.getUrl(Locale.getDefault());
        // A Facebook choice posts link content, a copy puts the URL on the clipboard and then
        // tells the host, and a download passes the URL and title to the host.
        switch (shareTarget) {
            case FACEBOOK:
                host.shareLink(ShareLinkHelper.createLinkContent(url));
                break;
            case COPY_LINK:
                ShareLinkHelper.copyLink(host, url);
                host.onShareLinkCopied();
                break;
            case DOWNLOAD:
                host.onDownloadRequested(url, attachment.getTitle());
                break;
        }
    }

    public final <H extends Context & ShareLinkHelper.Listener> void shareWithApp(H host, ResolveInfo targetInfo) {
        if (attachment == null) {
            return;
        }
        // setClassName sends the intent straight to the chosen app's activity, so no chooser is
        // shown.
        host.openIntent(ShareLinkHelper.createSendIntent(attachment.getUrl(Locale.getDefault()), attachment.getTitle())
                .setClassName(targetInfo.activityInfo.packageName, targetInfo.activityInfo.name));
    }
}

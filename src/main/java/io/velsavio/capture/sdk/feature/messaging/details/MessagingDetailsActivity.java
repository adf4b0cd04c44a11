/*
 * Shows one message's details screen. onCreate reads the message from the launching intent,
 * installs the toolbar with an up arrow, posts a task that makes the presenter load the message,
 * and adds MessagingDetailsFragment under its tag unless one is already present. The presenter
 * then fills the action bar through setTitle and setSubtitle. Attachment callbacks start the video
 * player or a preview intent, or hand dialogs and sharing to shareHelper. Downloads go to
 * downloadHelper only when storage permission is present. Failures are logged and passed to
 * onError rather than thrown.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.json.Attachment;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.feature.login.BaseLoginActivity;
import io.velsavio.capture.sdk.feature.share.ShareHelper;
import io.velsavio.capture.sdk.feature.share.ShareLinkHelper;
import io.velsavio.capture.sdk.feature.share.ShareTarget;
import io.velsavio.capture.sdk.feature.share.ShareTargets;
import io.velsavio.capture.sdk.feature.videoplayer.VelsavioVideoPlayerActivity;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.navigation.FragmentNavigator;
import io.velsavio.capture.sdk.navigation.download.Downloader;
import io.velsavio.capture.sdk.navigation.preview.IntentFactory;
import io.velsavio.capture.sdk.permission.PermissionHelper;

@SuppressWarnings("WeakerAccess")
public class MessagingDetailsActivity extends BaseLoginActivity<MessagingDetailsContract.Presenter>
        implements MessageAttachmentView, MessagingDetailsContract.View2, ShareLinkHelper.Listener, ShareTargets.Listener {

    /**
     * Builds the intent that opens an attachment preview; it is set, like shareHelper and
     * downloadHelper, by MessagingDetailsActivityMembersInjector.
     */
    IntentFactory attachmentIntents;

    ShareHelper shareHelper;

    Downloader downloadHelper;

    /**
     * The message passed in through createIntent; the posted load task reads it.
     */
    VelsavioMessage message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity must be started with an intent from createIntent, because the message is
        // read back under the same "parentMessage" key. It is assigned before the load task below
        // is posted.
        message = getIntent().getExtras().getParcelable("parentMessage");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        // Checked because the next line dereferences the action bar that setSupportActionBar just
        // installed.
        CaptureUtils.requireNonNullWithMessage(actionBar, "action bar cannot be null");

        actionBar.setDisplayHomeAsUpEnabled(true);

        // the message is loaded once the toolbar has been laid out
        toolbar.post(ActivityCreateRunnable.create(this));

        final FragmentManager fm = getSupportFragmentManager();

        // After a configuration change the fragment manager restores the fragment. Looking it up
        // by TAG first keeps a second copy from being added to R.id.container.
        MessagingDetailsFragment fragment = (MessagingDetailsFragment) fm.findFragmentByTag(MessagingDetailsFragment.TAG);
        if (fragment == null) {
            fragment = MessagingDetailsFragment.newInstance(message);
            FragmentNavigator.addFragment(fm, fragment, R.id.container, MessagingDetailsFragment.TAG);
        }
    }

    @Override
    public final void showMainContent() {
        // nothing to do
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_messaging_details;
    }

    /**
     * The extra key here must match the one onCreate reads.
     */
    public static Intent createIntent(Context creator, VelsavioMessage message) {
        Intent intent = new Intent(creator, MessagingDetailsActivity.class);
        intent.putExtra("parentMessage", message);
        return intent;
    }

    @Override
    public final void onAttachmentFullScreenClicked(String uri, String title, long timeStamp) {
        // A null uri cannot be parsed, so it is logged and reported through onError, and no
        // activity is started.
        if (uri == null) {
            logger.error(TAG2, ".onMessageAttachmentFullScreenClicked() - uri is null - returning");
            onError(new IllegalArgumentException("uri cannot be null"));
            return;
        }
        // A null title becomes an empty string, so the player always receives a non-null title.
        title = title == null ? "" : title;
        startActivity(VelsavioVideoPlayerActivity.createIntent(this, Uri.parse(uri), title, timeStamp));
    }

    @Override
    public final void onAttachmentPreviewClicked(Attachment attachment) {
        // Only these three exception types are caught, logged and reported. Any other exception
        // from building or starting the intent propagates to the caller.
        try {
            final Intent i = attachmentIntents.createAttachmentIntent(attachment);
            startActivity(i);
        } catch (IllegalArgumentException | SecurityException | ActivityNotFoundException e) {
            logger.errorWithCause(TAG2, ".onMessageAttachmentPhotoPreviewClicked() - exception caught while starting a preview", e);
            onError(e);
        }
    }

    @Override
    public final void showAttachmentDialog(VelsavioMessage message, Attachment attachment) {
        // The message is only checked for null; only the attachment goes on to shareHelper.
        CaptureUtils.requireNonNullWithMessage(message, "message cannot be null");
        shareHelper.showAttachmentDialog(getSupportFragmentManager(), attachment);
    }

    @Override
    public final void shareLink(ShareLinkContent linkContent) {
        ShareDialog.show(this, linkContent);
    }

    @Override
    public final void openIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public final void onShareLinkCopied() {
        Toast.makeText(this, getString(R.string.velsavio_share_link_copied), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onDownloadRequested(String url, String filename) {
        // Without storage permission nothing is enqueued, and a SecurityException is reported
        // through onError instead.
        if (!PermissionHelper.hasStoragePermission(this)) {
            logger.error(TAG2, ".onDownloadRequested() - no permission to access storage - returning");
            onError(new SecurityException("no permission to access storage"));
            return;
        }

        downloadHelper.enqueueDownload(url, filename);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean result;

        // The home item is the up arrow enabled in onCreate and acts like back. Every other item
        // is left to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public final void setTitle(String title) {
        // The presenter calls this once its project lookup emits. A null action bar makes the call
        // a no-op instead of an error.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public final void setSubtitle(String subTitle) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(subTitle);
        }
    }

    @Override
    public final void shareWithApp(ResolveInfo targetInfo) {
        // Sharing is delegated to shareHelper, with this activity passed as the context.
        shareHelper.shareWithApp(this, targetInfo);
    }

    @Override
    public final void shareWithTarget(ShareTarget shareTarget) {
        shareHelper.shareWithTarget(this, shareTarget);
    }

}

/*
 * Checks that a ShareHelper sends one attachment both ways: to Facebook as link content and to a
 * picked app as a send intent. Both arrive at a listener that records each callback in order. The
 * helper gets the attachment from the dialog call, so that call comes before either share.
 */
package io.velsavio.capture.sdk.feature.share;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;

import com.facebook.share.model.ShareLinkContent;

import io.velsavio.capture.sdk.data.api.json.Attachment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareHelperTest {

    /**
     * The attachment's URL; both shares must carry it unchanged, as the Facebook content URL and
     * as the intent's text extra.
     */
    private static final String URL = "http://localhost/media/clip.mp4";

    @Test
    public void attachmentIsSharedOnFacebookOrWithAChosenApp() {
        ShareHelper helper = new ShareHelper();
        Attachment attachment = new Attachment();
        attachment.setUrl(URL);
        attachment.setTitle("Clip");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // shareWithTarget and shareWithApp take no attachment, so the helper must already hold the
        // one given here.
        helper.showAttachmentDialog(activity.getSupportFragmentManager(), attachment);
        Host host = new Host(activity);

        helper.shareWithTarget(host, ShareTarget.FACEBOOK);
        // A hand-built resolve result for one app; its activity class name is expected as the send
        // intent's component.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.example.chat";
        app.activityInfo.name = "org.example.chat.ShareActivity";
        helper.shareWithApp(host, app);

        // calls keeps callback order, so index 0 is the Facebook link content and index 1 is the
        // app intent.
        assertEquals(URL, ((ShareLinkContent) host.calls.get(0)).getContentUrl().toString());
        Intent send = (Intent) host.calls.get(1);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(URL, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("org.example.chat.ShareActivity", send.getComponent().getClassName());
    }

    /**
     * Listener that is also a Context wrapping the activity, so one object can serve the helper as
     * both; each callback appends its argument, or a marker string, to calls.
     */
    static class Host extends ContextWrapper implements ShareLinkHelper.Listener {
        final List<Object> calls = new ArrayList<>();

        Host(Context base) { super(base); }

        @Override public void shareLink(ShareLinkContent linkContent) { calls.add(linkContent); }
        @Override public void onShareLinkCopied() { calls.add("copied"); }
        @Override public void openIntent(Intent intent) { calls.add(intent); }
        @Override public void onDownloadRequested(String url, String filename) { calls.add(url + " " + filename); }
    }
}

/*
 * Builds ACTION_VIEW intents that let another app open an attachment or a feed item. Each public
 * method picks a URL: the attachment's URL for the default locale, or the item's viewable URL. It
 * then derives a MIME type from that URL through CaptureUtils.getMimeType and passes both to
 * createViewIntent.
 */
package io.velsavio.capture.sdk.navigation.preview;

import android.content.Intent;
import android.net.Uri;

import io.velsavio.capture.sdk.data.api.json.Attachment;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.log.Logger;

import java.util.Locale;

public class DefaultIntentFactory implements IntentFactory
{
	private static final String logTag = DefaultIntentFactory.class.getCanonicalName();
	private final Logger logger;

	public DefaultIntentFactory( Logger logger )
	{
		this.logger = CaptureUtils.requireNonNullWithMessage( logger, "logger cannot be null" );
	}

	@Override
	public final Intent createAttachmentIntent( Attachment attachment )
	{
		Intent result;

		Locale locale = Locale.getDefault();
		String attachmentUrl = attachment.getUrl( locale );

		new StringBuilder( ".getAttachmentPreviewIntent() - launching intent for " ).append( attachment.getUrl( locale ) );

		String mimeType = CaptureUtils.getMimeType( attachment.getUrl( locale ) );
		result = createViewIntent( attachmentUrl, mimeType );

		return result;
	}

	@Override
	public final Intent createFeedItemIntent( VelsavioFeedItem velsavioFeedItem )
	{
		Intent result;

		String url = velsavioFeedItem.getViewableUrl();
		String mimeType = CaptureUtils.getMimeType( url );

		result = createViewIntent( url, mimeType );

		return result;
	}

	private static Intent createViewIntent( String url, String mimeType )
	{
		Intent result = new Intent( Intent.ACTION_VIEW );
		// setFlags replaces any existing flags, and the read grant lets the receiving app open a
		// content URI passed as the data.
		result.setFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
		// Data and type are set in one call because setData and setType each clear the other.
		result.setDataAndType( Uri.parse( url ), mimeType );

		return result;
	}
}

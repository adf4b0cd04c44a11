/*
 * A contract for turning an attachment or a feed item into an Intent that opens its content.
 */
package io.velsavio.capture.sdk.navigation.preview;

import android.content.Intent;

import io.velsavio.capture.sdk.data.api.json.Attachment;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;

public interface IntentFactory
{
	Intent createAttachmentIntent( Attachment attachment );

	Intent createFeedItemIntent( VelsavioFeedItem velsavioFeedItem );
}

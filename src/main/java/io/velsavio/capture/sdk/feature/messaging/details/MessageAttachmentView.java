/*
 * Callbacks for attachment actions on the message details screen: showing the attachment dialog,
 * opening a uri full screen, and previewing. It also inherits StringCallback.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import io.velsavio.capture.sdk.base2.StringCallback;
import io.velsavio.capture.sdk.data.api.json.Attachment;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;

@SuppressWarnings("WeakerAccess")
public interface MessageAttachmentView extends StringCallback {

    void showAttachmentDialog(VelsavioMessage message, Attachment attachment);

    void onAttachmentFullScreenClicked(String uri, String title, long timeStamp);

    void onAttachmentPreviewClicked(Attachment attachment);

}

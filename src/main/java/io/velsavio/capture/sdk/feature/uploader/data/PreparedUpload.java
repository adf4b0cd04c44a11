package io.velsavio.capture.sdk.feature.uploader.data;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class PreparedUpload {
	public Uri fileUri;

	public String filePath;
	public String mimeType;
	public String fileName;
	public long fileSize;
	public String uuid;
	public String uploadUrl;
	public String shotId;

	public boolean retryable;

	public JsonObject metadata;
	/**
	 * Starts at -2 for freshly prepared uploads; the UploadRecord constructor copies the stored
	 * status instead.
	 */
	public int status = -2;

	/**
	 * A single Gson JsonParser shared by all instances for reparsing stored metadata.
	 */
	private static final JsonParser gson = new JsonParser();
	private static final String TAG = PreparedUpload.class.getSimpleName();

	public static PreparedUpload fromTask(UploadRecord task) {
		return new PreparedUpload(task);
	}

	private PreparedUpload(Uri fileUri, JsonObject metadata, String filePath, String mimeType, String fileName, long fileSize, boolean retryable) {
		this.fileUri = fileUri;
		this.filePath = filePath;
		this.mimeType = mimeType;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.metadata = metadata;
		this.retryable = retryable;
		// This uuid is new on every call and is separate from the request uuid stored under "uuid"
		// in metadata, which getUuid returns.
		this.uuid = UUID.randomUUID().toString();
	}

	public PreparedUpload(UploadRecord task) {
		// Fields map across under different names: the manager uuid becomes uuid, streamableUrl
		// becomes shotId and fileKey becomes filePath.
		this.uuid = task.uploadManagerUuid;
		this.status = task.status;
		if (task.localUri != null) {
			this.fileUri = Uri.parse(task.localUri);
		}
		this.uploadUrl = task.remoteUri;
		this.shotId = task.streamableUrl;
		this.filePath = task.fileKey;
		this.mimeType = task.mimeType;
		this.fileName = task.fileName;
		this.fileSize = task.fileSize;
		// The stored metadata must parse to a JSON object; any other JSON value makes this cast
		// throw ClassCastException.
		this.metadata = (JsonObject) gson.parse(task.metadata);
	}

	/**
	 * Returns 0 when the key is absent but null when it is present as JSON null, so callers that
	 * unbox the result must handle both.
	 */
	public final Long getTimestamp() {
		if (!metadata.has("timestamp")) {
			return 0L;
		}
		JsonElement jsonElement = metadata.get("timestamp");
		return (jsonElement == null || jsonElement instanceof JsonNull) ? null : jsonElement.getAsLong();
	}

	/**
	 * Like the other string getters below, returns null whether the key is missing or holds JSON
	 * null.
	 */
	public final String getFile() {
		if (!metadata.has("file")) {
			return null;
		}
		JsonElement jsonElement = metadata.get("file");
		return (jsonElement == null || jsonElement instanceof JsonNull) ? null : jsonElement.getAsString();
	}

	public final String getCaption() {
		if (!metadata.has("caption")) {
			return null;
		}
		JsonElement jsonElement = metadata.get("caption");
		return (jsonElement == null || jsonElement instanceof JsonNull) ? null : jsonElement.getAsString();
	}

	public final String getCrewId() {
		if (!metadata.has("crewid")) {
			return null;
		}
		JsonElement jsonElement = metadata.get("crewid");
		return (jsonElement == null || jsonElement instanceof JsonNull) ? null : jsonElement.getAsString();
	}

	public final String getTitle() {
		if (!metadata.has("title")) {
			return null;
		}
		JsonElement jsonElement = metadata.get("title");
		return (jsonElement == null || jsonElement instanceof JsonNull) ? null : jsonElement.getAsString();
	}

	/**
	 * Reads the request uuid from metadata, not the uuid field set by the constructors.
	 */
	public final String getUuid() {
		if (!metadata.has("uuid")) {
			return null;
		}
		JsonElement jsonElement = metadata.get("uuid");
		return (jsonElement == null || jsonElement instanceof JsonNull) ? null : jsonElement.getAsString();
	}

	/**
	 * Keeps the field and the metadata copy under "uploadUrl" in step, so both read the same
	 * value.
	 */
	public final void setUploadUrl(String str) {
		this.uploadUrl = str;
		metadata.addProperty("uploadUrl", str);
	}

	/** Creates the {@link PreparedUpload} and its JSON metadata for an upload request. */
	public static PreparedUpload prepareUpload(Context context, UploadRequest uploadRequest) {
		String fileName;
		String mimeType;
		long fileSize;
		double latitude;
		double longitude;
		Uri uri = uploadRequest.uri;
		// determine if a "file://" path or a "content://"
		if (uri.toString().startsWith("file://")) {
			fileName = uri.getLastPathSegment();
			mimeType = CaptureUtils.getMimeType(uri);
			fileSize = new File(uri.getPath()).length();
			// File paths record -1 for both coordinates, while content URIs record 0.0 when no
			// last location is held.
			latitude = -1;
			longitude = -1;
		} else {
			// Location is read only in this branch, from the SDK's last known location when a
			// location holder exists; the cursor is closed in finally even if a column read
			// throws.
			Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
			try {
			int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
			int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
			returnCursor.moveToFirst();

			Velsavio velsavio = Velsavio.getInstance();
			Location location;
			if (velsavio.locationHolder != null) {
				location = velsavio.locationHolder.lastLocation;
			} else {
				location = null;
			}
			mimeType = context.getContentResolver().getType(uri);
			fileName = returnCursor.getString(nameIndex);
			latitude = (location != null) ? location.getLatitude() : .0;
			longitude = (location != null) ? location.getLongitude() : .0;
			fileSize = returnCursor.getLong(sizeIndex);
			} finally {
			returnCursor.close();
			}
		}

		String params = String.format("File     [name=%s, mime=%s, size=%d]", fileName, mimeType, fileSize);
		params = String.format("Location [latitude=%f, longitude=%f]", latitude, longitude);

		// prepare metadata for posting
		String caption = uploadRequest.caption;
		String crewId = uploadRequest.crew;
		String uuid = uploadRequest.uuid;
		ShotListItem shotListItem = uploadRequest.shotListItem;
		// shotid in metadata is the item's position in the list, while shot_id below carries the
		// API shot id.
		int shotId = shotListItem.getPositionInList();
		// Example: crew "c1", position 3, uuid "u9" and file "a.mp4" give "c1/3/u9_a.mp4"; this
		// key is stored as fileKey and video and becomes filePath.
		String fileKey = String.format(Locale.US, "%s/%d/%s_%s", crewId, shotId, uuid, fileName);
		// Millisecond clock plus a random number from 0 to 1000 inclusive, for example "1234_417".
		String uploadId = String.format(Locale.US, "%d_%d", System.currentTimeMillis(), Math.round(Math.random() * 1000));

		String title = shotListItem != null ? shotListItem.getTitle() : "";
		String apiShotId = uploadRequest.shotListItem.getShotId();

		JsonObject metadata = new JsonObject();
		metadata.addProperty("caption", caption);
		metadata.add("comments", new JsonArray());
		metadata.addProperty("crew", crewId);
		metadata.addProperty("crewid", crewId);
		metadata.addProperty("device", "android");
		metadata.addProperty("device_model", Build.MODEL);
		metadata.addProperty("device_version", Build.VERSION.RELEASE);
		metadata.addProperty("email", "none");
		metadata.addProperty("file", uri.toString());
		metadata.addProperty("fileKey", fileKey);
		metadata.addProperty("fileName", fileName);
		metadata.addProperty("hash", (String) null);
		metadata.addProperty("latitude", latitude);
		metadata.addProperty("longitude", longitude);
		// Any MIME type beginning with "video" is tagged video; everything else, including a null
		// type from the resolver, is tagged photo.
		metadata.addProperty("media", mimeType != null && mimeType.startsWith("video") ? "video" : "photo");
		metadata.addProperty("s3file", (String) null);
		metadata.addProperty("shotid", shotId);
		metadata.addProperty("starred", false);
		metadata.addProperty("thumbnail", (String) null);
		metadata.addProperty("timeout", 0);
		metadata.addProperty("timestamp", System.currentTimeMillis());
		metadata.addProperty("token", Velsavio.getUserEmail());
		metadata.addProperty("retries", 0);
		metadata.addProperty("uploadid", uploadId);
		metadata.addProperty("uuid", uuid);
		metadata.addProperty("video", fileKey);
		metadata.addProperty("shot_id", apiShotId);
		metadata.addProperty("title", title);
		new StringBuilder(".prepareUploadTaskMetadata() - json metadata as string: ").append(metadata.toString());
		return new PreparedUpload(uri, metadata, fileKey, mimeType, fileName, fileSize, uploadRequest.retryable);
	}
}

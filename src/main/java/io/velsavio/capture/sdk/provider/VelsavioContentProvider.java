/*
 * Maps content URIs of the form /<type>/<id> to files in per-type root directories (photo, thumb,
 * video, temp), kept in internal storage or under the app's Android/data folder on external
 * storage. attachInfo checks the manifest entry, registers the URI patterns and builds the root
 * map. call("configureAvailableRoots") rebuilds that map for the other storage choice. getType,
 * query, delete and openFile all resolve their file through getFileForUri, which rejects any
 * canonical path outside its root. Thumb URIs have a JPEG thumbnail generated on first access from
 * the photo or video with the same id. insert only mints a timestamp-based id URI; the caller then
 * writes the file through openFile.
 */
package io.velsavio.capture.sdk.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.bitmap.BitmapTransformer;
import io.velsavio.capture.sdk.log.LogUtils;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class VelsavioContentProvider extends ContentProvider {

    static final String LOG_TAG = VelsavioContentProvider.class.getSimpleName();

    /**
     * Static, so one lock is shared by every instance; thumbnail generation for all ids runs one
     * at a time.
     */
    private static final Object LOCK = new Object();
    /**
     * Only insert uses the match codes, and it handles only MATCHER_PHOTO and MATCHER_VIDEO.
     */
    private static final int MATCHER_PHOTO = 1;
    private static final int MATCHER_THUMB = 2;
    private static final int MATCHER_VIDEO = 3;
    private static final int MATCHER_VIDEO_THUMB = 4;
    private static final int MATCHER_TEMP = 5;
    /**
     * Used by query when the caller passes a null projection.
     */
    private static final String[] DEFAULT_PROJECTION = new String[]{
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE
    };
    /**
     * Returned for every URI whatever mimeTypeFilter is passed.
     */
    private static final String[] STREAM_MIME_TYPES = new String[]{
            "image/jpeg",
            "image/png",
            "image/gif",
            "video/mp4"
    };
    /**
     * SimpleDateFormat is not thread-safe, hence the synchronized blocks in insert. The pattern
     * yields 17 digits, which fits in a long.
     */
    private static final DateFormat ID_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    private SqlLocalDataSource localStore;
    private UriMatcher uriMatcher;
    /**
     * Replaced as a whole by configureRoots. Being volatile, readers on other threads see the new
     * map once it is assigned.
     */
    private volatile HashMap<String, File> rootDirs;
    private MediaMetadataRetriever metadataRetriever;
    /**
     * Read by configureRoots and set only through call.
     */
    private boolean useInternalStorage = false;

    @Override
    public boolean onCreate() {

        localStore = SqlLocalDataSource.getInstance(getContext(), DefaultSchedulerProvider.getInstance());
        metadataRetriever = new MediaMetadataRetriever();

        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // getContext() is only set once the base attachInfo has run, so the checks below must
        // follow it.
        super.attachInfo(context, info);

        // Throwing here makes a wrong manifest entry fail when the provider is attached, not on
        // first use.
        if (info.exported) {
            throw new SecurityException("Provider must not be exported");
        }
        if (!info.grantUriPermissions) {
            throw new SecurityException("Provider must grant uri permissions");
        }

        // createTempUri builds URIs with this same suffix, so the two must stay in step.
        String expectedAuth = getContext().getPackageName() + ".seenitprovider";
        if (!expectedAuth.equals(info.authority)) {
            throw new SecurityException("Provider authority must be in the format \"<application_package_name>.seenitprovider\"");
        }

        // Patterns are exact paths with no id segment, so insert expects a base URI such as
        // .../photo, not .../photo/<id>.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(info.authority, "photo", MATCHER_PHOTO);
        uriMatcher.addURI(info.authority, "thumb", MATCHER_THUMB);
        uriMatcher.addURI(info.authority, "video", MATCHER_VIDEO);
        uriMatcher.addURI(info.authority, "thumb/thumb-media/external/video/media/", MATCHER_VIDEO_THUMB);
        uriMatcher.addURI(info.authority, "temp", MATCHER_TEMP);

        // At attach time useInternalStorage is still false, so roots start on external storage.
        configureRoots();
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Rebuilding moves no files; URIs issued before the switch now resolve against the new
        // base directory. The base call then supplies the return value.
        if (method.equals("configureAvailableRoots")) {
            // arg "true" keeps the files in the app's internal storage
            useInternalStorage = Boolean.parseBoolean(arg);
            configureRoots();
        }

        return super.call(method, arg, extras);
    }

    private void configureRoots() {
        // A fresh map replaces the old one. If an IOException stops this part way, only the roots
        // added before it exist, and the missing types fail in getFileForTypeAndMediaId.
        HashMap<String, File> rootDirs = new HashMap<>();

        try {
            // With no child names resolveChildFile returns the files dir itself.
            File baseDir = useInternalStorage
                    ? resolveChildFile(getContext().getFilesDir())
                    : resolveChildFile(Environment.getExternalStorageDirectory(), "Android", "data", getContext().getPackageName());

            File photoRoot = resolveChildFile(baseDir, "photo");
            if (!photoRoot.exists()) {
                String.format("Creating photo root [%s]", photoRoot.getCanonicalPath());
                photoRoot.mkdirs();
            }
            rootDirs.put("photo", photoRoot.getCanonicalFile());

            File thumbRoot = resolveChildFile(baseDir, "thumb");
            if (!thumbRoot.exists()) {
                String.format("Creating thumb root [%s]", thumbRoot.getCanonicalPath());
                thumbRoot.mkdirs();
            }
            rootDirs.put("thumb", thumbRoot.getCanonicalFile());

            File videoRoot = resolveChildFile(baseDir, "video");
            if (!videoRoot.exists()) {
                String.format("Creating video root [%s]", videoRoot.getCanonicalPath());
                videoRoot.mkdirs();
            }
            rootDirs.put("video", videoRoot.getCanonicalFile());

            //VIDEO THUMBNAIL PATH

            File videothumbRoot = resolveChildFile(baseDir, "thumb/thumb-media/external/video/media/");
            if (!videothumbRoot.exists()) {
                String.format("Creating thumb root [%s]", videothumbRoot.getCanonicalPath());
                videothumbRoot.mkdirs();
            }
            rootDirs.put("thumb/thumb-media/external/video/media/", videothumbRoot.getCanonicalFile());

            // Temp files live under a cache directory rather than baseDir, so the system may clear
            // them.
            File tempRoot = resolveChildFile(useInternalStorage
                            ? resolveChildFile(getContext().getCacheDir())
                            : resolveChildFile(getContext().getExternalCacheDir())
                    , "temp");
            if (!tempRoot.exists()) {
                String.format("Creating temp root [%s]", tempRoot.getCanonicalPath());
                tempRoot.mkdirs();
            }
            rootDirs.put("temp", tempRoot.getCanonicalFile());

        } catch (IOException e) {
            LogUtils.errorWithCause(LOG_TAG, "Error configuring content provider", e);
        }
        // Assigned after the try, so a partly built map is still published.
        this.rootDirs = rootDirs;
    }

    @Override
    public String getType(Uri uri) {
        // For a thumb URI this resolution may generate the thumbnail as a side effect.
        File file = getFileForUri(uri);
        if (file == null) {
            return null;
        }
        String extension = "";

        // The text after the last dot picks the type, e.g. photo-42.jpg gives "jpg" and
        // image/jpeg. A name without a dot, or an unknown extension, falls through to the default.
        int i = file.getName().lastIndexOf('.');
        if (i >= 0) {
            extension = file.getName().substring(i + 1);
            final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            if (mimeType != null) {
                return mimeType;
            }
        }

        // If we cant find a mime type, default to a sensible default.
        return "application/octet-stream";
    }


    @Override
    public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
        return STREAM_MIME_TYPES;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri newUri;

        switch (uriMatcher.match(uri)) {
            case MATCHER_PHOTO:
                String id;
                synchronized (ID_DATE_FORMAT) {
                    id = ID_DATE_FORMAT.format(new Date());
                }
                // Creates no file. The caller opens the returned .../photo/<id> URI for writing,
                // which resolves to photo-<id>.jpg.
                newUri = ContentUris.withAppendedId(uri, Long.parseLong(id));


                break;

            case MATCHER_VIDEO:
                String id2;
                synchronized (ID_DATE_FORMAT) {
                    id2 = ID_DATE_FORMAT.format(new Date());
                }
                newUri = ContentUris.withAppendedId(uri, Long.parseLong(id2));
                break;

            default:
                // thumb, temp and the video-thumb path all end here.
                newUri = null;
                Log.w(LOG_TAG, String.format("Invalid uri for insert [%s]", uri.toString()));
        }

        return newUri;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns a one-row cursor describing the file, or null when the URI resolved to no file.
        File file = getFileForUri(uri);
        MatrixCursor cursor = null;

        if (file != null) {
            if (projection == null) {
                projection = DEFAULT_PROJECTION;
            }
            String[] cols = new String[projection.length];
            Object[] values = new Object[projection.length];
            int i = 0;
            // Columns other than name, size and data are skipped. i counts only the columns
            // emitted; e.g. {DISPLAY_NAME, "foo", SIZE} gives i = 2.
            for (String col : projection) {

                if (MediaStore.MediaColumns.DISPLAY_NAME.equals(col)) {
                    cols[i] = MediaStore.MediaColumns.DISPLAY_NAME;
                    values[i++] = file.getName();
                } else if (MediaStore.MediaColumns.SIZE.equals(col)) {
                    cols[i] = MediaStore.MediaColumns.SIZE;
                    // File.length() gives 0 when the file does not exist yet, e.g. right after
                    // insert.
                    values[i++] = file.length();
                } else if (MediaStore.MediaColumns.DATA.equals(col)) {
                    cols[i] = MediaStore.MediaColumns.DATA;
                    try {
                        // The index i++ is evaluated before getCanonicalPath runs. If it throws,
                        // the DATA column is still kept, with a null value.
                        values[i++] = file.getCanonicalPath();
                    } catch (IOException e) {
                        Log.e(LOG_TAG, "Error getting the file path", e);
                    }
                }
            }

            // Trims both arrays to the i columns actually filled before building the cursor.
            String[] newCols = new String[i];
            System.arraycopy(cols, 0, newCols, 0, i);
            Object[] newVals = new Object[i];
            System.arraycopy(values, 0, newVals, 0, i);
            cursor = new MatrixCursor(newCols, 1);
            cursor.addRow(newVals);
        }

        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = getFileForUri(uri);

        // Resolving a thumb URI may first create the thumbnail that is then deleted.
        return file != null && file.delete() ? 1 : 0;
    }

    @Override
    public void shutdown() {
        super.shutdown();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int m = 0;
        new StringBuilder(".openFile() - entered - ").append(Thread.currentThread().getId());
        File f = getFileForUri(uri);
        if ("r".equals(mode)) {
            m = ParcelFileDescriptor.MODE_READ_ONLY;
        } else if ("w".equals(mode) || "wt".equals(mode)) {
            // "w" and "wt" behave the same. MODE_CREATE is what lets a URI from insert be written
            // to before the file exists.
            m = ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_TRUNCATE;
        } else if ("wa".equals(mode)) {
            m = ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_APPEND;
        } else if ("rw".equals(mode)) {
            m = ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE;
        } else if ("rwt".equals(mode)) {
            m = ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_TRUNCATE;
        } else {
            throw new IllegalArgumentException("Invalid mode: " + mode);
        }

        return ParcelFileDescriptor.open(f, m);
    }

    /**
     * Splits at the first slash after the leading one: "/photo/42" gives type "photo" and id "42".
     * A path with no second slash, such as "/photo", makes substring throw. The id is decoded
     * after the split, so it can contain "/" or "..". The root check in getFileForTypeAndMediaId
     * guards against that.
     */
    private File getFileForUri(Uri uri) {
        new StringBuilder(".getFileForUri() - entered - ").append(Thread.currentThread().getId());
        String filePath = uri.getEncodedPath();
        int firstSlash = filePath.indexOf('/', 1);
        String type = Uri.decode(filePath.substring(1, firstSlash));
        String id = Uri.decode(filePath.substring(firstSlash + 1));

        if ("thumb".equals(type)) {
            return resolveOrCreateThumbnail(id);
        }
        return getFileForTypeAndMediaId(type, id);
    }

    private File getFileForTypeAndMediaId(String type, String mediaId) {
        new StringBuilder(".getFileForTypeAndMediaId() - entered - ").append(Thread.currentThread().getId());
        String fileName;
        if ("photo".equals(type)) {
            // Known types wrap the id in a prefix and extension, e.g. ("video", "42") becomes
            // video-42.mp4. Any other type uses the id as the file name unchanged.
            fileName = String.format(Locale.US, "photo-%s.jpg", mediaId);
        } else if ("thumb".equals(type)) {
            fileName = String.format(Locale.US, "thumb-%s.jpg", mediaId);
        } else if ("video".equals(type)) {
            fileName = String.format(Locale.US, "video-%s.mp4", mediaId);
        } else if ("temp".equals(type)) {
            fileName = String.format(Locale.US, "temp-%s.jpg", mediaId);
        } else {
            fileName = mediaId;
        }

        File baseFile = rootDirs.get(type);
        // An unknown type, or one whose root was not created, ends here.
        if (baseFile == null) {
            throw new IllegalArgumentException(String.format("Unable to find configured root for [type=%s, mediaId=%s]", type, mediaId));
        }
        File newFile = new File(baseFile, fileName);

        try {
            newFile = newFile.getCanonicalFile();
            String.format("Resolved real path [%s]", newFile.getCanonicalPath());
        } catch (IOException e) {
            throw new IllegalArgumentException(String.format("Failed to resolve canonical path for [%s]", newFile));
        }

        // Both paths are canonical, so an id such as "../../x" resolves outside baseFile and is
        // rejected.
        if (!newFile.getPath().startsWith(baseFile.getPath())) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }

        return newFile;

    }

    private File resolveOrCreateThumbnail(String id) {
        new StringBuilder(".resolveOrCreateThumbnail() - entered - ").append(Thread.currentThread().getId());
        synchronized (LOCK) {
            // Runs under LOCK, so two requests for one missing thumbnail cannot write it at the
            // same time. A thumb file that already exists is returned as is, without checking
            // against its source.
            File thumbFile = getFileForTypeAndMediaId("thumb", id);

            if (!thumbFile.exists()) {
                // Create the thumbnail from the photo with this id, else from the video; null if that fails.
                File photoFile = getFileForTypeAndMediaId("photo", id);
                if (photoFile.exists()) {
                    OutputStream thumbOutputStream = null;
                    Bitmap photoBitmap = null;

                    try {
                        // Only decode the photo for its size
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        // With inJustDecodeBounds set, decodeFile allocates no bitmap and only
                        // fills outWidth and outHeight.
                        BitmapFactory.decodeFile(photoFile.getAbsolutePath(), opts);

                        // Target size: the larger side becomes 1024, keeping the aspect ratio.
                        int outWidth;
                        int outHeight;
                        // A 4000x3000 photo gives 1024 x (1024*3000/4000) = 1024x768. A 3000x4000
                        // photo gives 768x1024.
                        if (opts.outHeight > opts.outWidth) {
                            outWidth = 1024 * opts.outWidth / opts.outHeight;
                            outHeight = 1024;
                        } else {
                            outHeight = 1024 * opts.outHeight / opts.outWidth;
                            outWidth = 1024;
                        }
                        // The bitmap is only subsampled by a power of two, not scaled to the
                        // target. For 4000x3000 the sample size is 2, so the thumbnail is stored
                        // at 2000x1500.
                        opts.inSampleSize = calculateInSampleSize(opts, outWidth, outHeight);
                        opts.inJustDecodeBounds = false;

                        ExifInterface ei = new ExifInterface(photoFile.getPath());

                        new StringBuilder(".resolveOrCreateThumbnail() - rotating image ").append(thumbFile.getPath()).append(" - ").append(Thread.currentThread().getId()).append(" - ").append(Thread.currentThread().getName());
                        // A value of 1 is normal orientation and 0 means no tag, so only values
                        // above 1 need rotating or flipping.
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

                        if (orientation > 1) {
                            photoBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), opts);
                            photoBitmap = BitmapTransformer.applyExifOrientation(photoBitmap, orientation);
                        } else {
                            photoBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), opts);
                        }

                        // If decoding returned null, this still creates the file and it is
                        // returned with no image data.
                        thumbOutputStream = new FileOutputStream(thumbFile);

                        if (photoBitmap != null) {
                            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, thumbOutputStream);
                            photoBitmap.recycle();
                        }

                        // The finally block still closes the stream after this return.
                        return thumbFile;
                    } catch (IOException e) {
                        LogUtils.errorWithCause(LOG_TAG, "Error storing thumbnail for image", e);

                        if (photoBitmap != null && !photoBitmap.isRecycled()) {
                            photoBitmap.recycle();
                        }

                        // Removes a partly written file; control then reaches return null.
                        thumbFile.delete();
                    } finally {
                        if (thumbOutputStream != null) {
                            try {
                                thumbOutputStream.close();
                            } catch (IOException e) {
                                LogUtils.errorWithCause(LOG_TAG, "Error closing thumbnail output stream", e);
                            }
                        }
                    }

                    return null;
                } else {
                    File videoFile = getFileForTypeAndMediaId("video", id);
                    if (videoFile.exists()) {
                        String.format("Creating thumbnail for existing video [%s]", thumbFile.getAbsolutePath());
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), 1);

                        if (bitmap == null) {
                            return null;
                        }

                        OutputStream thumbOutputStream = null;
                        try {
                            thumbOutputStream = new FileOutputStream(thumbFile);
                            // Video thumbnails use quality 80, photos 90.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, thumbOutputStream);
                            return thumbFile;
                        } catch (Exception e) {
                            LogUtils.errorWithCause(LOG_TAG, "Error storing thumbail for video", e);
                            thumbFile.delete();
                        } finally {
                            if (thumbOutputStream != null) {
                                try {
                                    thumbOutputStream.close();
                                } catch (IOException e) {
                                    LogUtils.errorWithCause(LOG_TAG, "Error closing thumbnail stream for video", e);
                                    thumbFile.delete();
                                    // A return in finally overrides the try's return thumbFile, so
                                    // a close failure yields null.
                                    return null;
                                }
                            }
                        }

                        return null;
                    }
                }

                // Neither a photo nor a video: the thumbnail path is returned as it is.
                return thumbFile;
            } else {
                return thumbFile;
            }
        }
    }

    /**
     * Returns the power of two used to subsample a decode. It doubles while both halved sides,
     * divided by the current size, still exceed the request. E.g. 4000x3000 with target 1024x768:
     * halves are 2000 and 1500; at 1 both exceed, so it becomes 2; 2000/2 = 1000 is not above
     * 1024, so it stops at 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Half of the raw height and width
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            // Double the sample size while both halved dimensions stay larger than the requested ones.
            while (heightRatio / inSampleSize > reqHeight && widthRatio / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Null names are skipped. With no names the parent is returned unchanged, even if it is null.
     */
    private static File resolveChildFile(File parent, String... childNames) {
        File child = parent;

        for (String childName : childNames) {
            if (childName != null) {
                child = new File(child, childName);
            }
        }

        return child;
    }

    public static Uri createTempUri(Context context) {
        Uri uri = Uri.parse(String.format(Locale.US, "content://%s.seenitprovider/temp", context.getPackageName()));
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        return Uri.withAppendedPath(uri, timeStamp);
    }
}

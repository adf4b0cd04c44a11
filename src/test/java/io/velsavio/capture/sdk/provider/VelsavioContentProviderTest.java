/*
 * Exercises the media provider through a ContentResolver. Inserting under photo or video creates
 * an entry that is written and read as a stream, queried for name, size and path, typed by MIME
 * and deleted. Further tests cover thumbnails derived from a photo, switching storage roots
 * through call, and refusal of an escaping path and of a foreign authority. setUp registers the
 * provider before each test, and the write, read and path helpers all go through the same
 * resolver.
 */
package io.velsavio.capture.sdk.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VelsavioContentProviderTest {

    private static final String AUTHORITY = "com.velsavio.hsbcnow.seenitprovider";

    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // Attached with the manifest's provider entry.
        Robolectric.setupContentProvider(VelsavioContentProvider.class);
    }

    @Test
    public void storesPhotosAndVideosThroughTheResolver() throws Exception {
        // Insert takes no values; the returned Uri sits under /photo/ and its last segment names
        // the entry.
        Uri photo = resolver.insert(Uri.parse("content://" + AUTHORITY + "/photo"), null);
        assertTrue(photo.toString().startsWith("content://" + AUTHORITY + "/photo/"));
        write(photo, new byte[]{1, 2, 3});

        try (Cursor cursor = resolver.query(photo, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The display name is built from that last segment as photo-<id>.jpg, and the size
            // matches the three bytes just written.
            assertEquals("photo-" + photo.getLastPathSegment() + ".jpg",
                    cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
            assertEquals(3, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
        }
        assertEquals(3, read(photo).length);
        assertEquals("image/jpeg", resolver.getType(photo));

        Uri video = resolver.insert(Uri.parse("content://" + AUTHORITY + "/video"), null);
        write(video, new byte[]{4});
        assertEquals("video/mp4", resolver.getType(video));

        // The first delete removes one entry; repeating it finds nothing and returns 0.
        assertEquals(1, resolver.delete(photo, null, null));
        assertEquals(0, resolver.delete(photo, null, null));
        // The thumb path takes no inserts, so the resolver returns null.
        assertNull(resolver.insert(Uri.parse("content://" + AUTHORITY + "/thumb"), null));
    }

    @Test
    public void thumbnailIsMadeFromThePhotoOnFirstUse() throws Exception {
        Uri photo = resolver.insert(Uri.parse("content://" + AUTHORITY + "/photo"), null);
        // A real JPEG is written here, unlike the raw bytes of the first test, because the
        // thumbnail is made from this photo.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (OutputStream out = resolver.openOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // The thumbnail Uri reuses the photo's id; reading it is its first use.
        Uri thumb = Uri.parse("content://" + AUTHORITY + "/thumb/" + photo.getLastPathSegment());
        assertEquals("image/jpeg", resolver.getType(thumb));
        assertTrue(read(thumb).length > 0);
    }

    @Test
    public void configureAvailableRootsSwitchesToInternalStorage() throws Exception {
        Uri external = resolver.insert(Uri.parse("content://" + AUTHORITY + "/photo"), null);
        // Before any call, new entries are files under external storage; canonical paths make the
        // prefix check hold despite symlinks.
        assertTrue(path(external).startsWith(Environment.getExternalStorageDirectory().getCanonicalPath()));

        // The "true" argument moves later inserts to the app's internal files directory.
        resolver.call(Uri.parse("content://" + AUTHORITY), "configureAvailableRoots", "true", null);

        Uri internal = resolver.insert(Uri.parse("content://" + AUTHORITY + "/photo"), null);
        assertTrue(path(internal).startsWith(app.getFilesDir().getCanonicalPath()));
        // Temporary Uris go to the cache directory once internal roots are chosen.
        Uri temp = VelsavioContentProvider.createTempUri(app);
        write(temp, new byte[]{9});
        assertTrue(path(temp).startsWith(app.getCacheDir().getCanonicalPath()));
    }

    @Test
    public void refusesPathsOutsideItsRootsAndForeignAuthorities() {
        try {
            // %2F is an encoded slash, so the last segment decodes to a relative path climbing
            // three directories.
            resolver.query(Uri.parse("content://" + AUTHORITY + "/photo/..%2F..%2F..%2Fsecret"), null, null, null, null);
            fail("a path outside the photo root was served");
        } catch (SecurityException expected) {
            // the resolved file would leave the photo root
        }
        // Only the authority is wrong here, so the SecurityException must come from create itself.
        ProviderInfo foreign = new ProviderInfo();
        foreign.authority = "other.seenitprovider";
        foreign.grantUriPermissions = true;
        try {
            Robolectric.buildContentProvider(VelsavioContentProvider.class).create(foreign);
            fail("the provider attached under a foreign authority");
        } catch (SecurityException expected) {
            // the authority must be <package>.seenitprovider
        }
    }

    private void write(Uri uri, byte[] bytes) throws Exception {
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(bytes);
        }
    }

    /**
     * Collects the whole stream in 1024-byte chunks until read returns -1.
     */
    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = resolver.openInputStream(uri)) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        }
    }

    private String path(Uri uri) throws Exception {
        // Projecting only the DATA column puts the file path in column 0.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return new File(cursor.getString(0)).getCanonicalPath();
        }
    }
}

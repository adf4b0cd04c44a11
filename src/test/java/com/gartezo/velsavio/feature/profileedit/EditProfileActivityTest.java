/*
 * Drives the edit-profile screen of the running app against the API server. A fresh sign-up edits
 * its name, social handles and photo, then saves, and the test reads the stored user back over
 * HTTP. A second test checks that the camera option requests a permission and launches image
 * capture once it is granted. Typed inputs are debounced, so each round of edits is followed by
 * settle(). Results from the gallery, crop and permission steps are fed back by hand through the
 * Robolectric shadow.
 */
package com.gartezo.velsavio.feature.profileedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.DemoUser;
import com.gartezo.velsavio.VelsavioApplication;
import com.gartezo.velsavio.feature.profile.UploadAvatarDialog;
import com.velsavio.hsbcnow.R;
import com.yalantis.ucrop.UCropActivity;

import io.velsavio.capture.sdk.data.api.VelsavioApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EditProfileActivityTest {

    /**
     * Reads a path of the API as one string: the \A delimiter makes Scanner return the whole
     * stream as a single token. An empty body makes next() throw NoSuchElementException.
     */
    private static String get(String path) throws Exception {
        try (InputStream in = new URL(VelsavioApiClient.API_URL + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Lets the 500 ms debounce of the inputs pass and the stores run. */
    private static void settle() throws InterruptedException {
        // 700 ms leaves 200 ms beyond the 500 ms debounce before the looper is drained.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the change-photo sheet and taps its option at the given position. */
    private static void pickPhotoOption(EditProfileActivity activity, int position) {
        activity.findViewById(R.id.edit_profile_change_profile_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is a dialog fragment found by its tag. Its option grid lives in the dialog's
        // window, not in the activity's view tree, hence getDialog().
        UploadAvatarDialog dialog = (UploadAvatarDialog) activity.getSupportFragmentManager().findFragmentByTag(UploadAvatarDialog.TAG);
        GridView options = dialog.getDialog().findViewById(R.id.upload_profile_picture_grid);
        // A null view is enough for the click; the id passed is the adapter's own id for that
        // position.
        options.performItemClick(null, position, options.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changesTheNameHandlesAndPictureAndSavesThem() throws Exception {
        // A new sign-up gives a user whose stored record can be read back by uuid at the end.
        VelsavioApplication app = AppStart.start();
        String uuid = DemoUser.signUp(app, "New User").getUuid();
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(app, EditProfileActivity.class)).setup().get();
        // Lets the screen fill its inputs from the session before the name is checked.
        settle();
        EditText name = activity.findViewById(R.id.edit_profile_name_input);
        assertEquals("New User", name.getText().toString());

        // The twitter handle has spaces on both sides, while the stored record is expected to hold
        // the bare handle, trimmed.
        name.setText("Ann Lee");
        ((EditText) activity.findViewById(R.id.edit_profile_twitter_input)).setText(" annlee ");
        ((EditText) activity.findViewById(R.id.edit_profile_instagram_input)).setText("ann.shots");
        settle();

        // A picture from the gallery, cropped square.
        File picked = new File(app.getCacheDir(), "picked.png");
        // Writes a real, decodable 40 by 20 PNG, which is not square, as the picture the gallery
        // returns.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Position 1 of the sheet is the gallery option, as the ACTION_GET_CONTENT check below
        // shows; position 0 is the camera, used in the other test.
        pickPhotoOption(activity, 1);
        ShadowActivity shadow = shadowOf(activity);
        Intent gallery = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Hands the file back as if it had been picked, after which the screen starts the crop
        // activity read next.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadow.getNextStartedActivity();
        // The cropper is only created. The loop gives it up to 50 rounds of 50 ms (2.5 s) to
        // finish by itself, and then its result is handed back whatever it is.
        ActivityController<UCropActivity> cropper = Robolectric.buildActivity(UCropActivity.class, crop).create();
        for (int i = 0; i < 50 && !cropper.get().isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Passes the cropper's own result code and intent back, so the screen receives exactly
        // what the crop produced.
        shadow.receiveResult(crop, shadowOf(cropper.get()).getResultCode(), shadowOf(cropper.get()).getResultIntent());
        settle();

        // Save is a menu item. The loop waits up to 50 × 100 ms = 5 s, because the screen is
        // expected to finish once saving is done.
        shadow.clickMenuItem(R.id.edit_profile_save);
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // The admin path returns the user's stored record as text. It is also the assertion
        // message, so a failure shows the whole record.
        String stored = get("/admin/users/" + uuid);
        assertTrue(stored, stored.contains("\"name\": \"Ann Lee\"") && stored.contains("\"twitter\": \"annlee\"")
                && stored.contains("\"instagram\": \"ann.shots\""));
        // A photo url that is not null shows that a picture reached the server.
        assertTrue(stored, !stored.contains("\"profile_photo_url\": null"));
        // The stored picture is now the uploaded one.
        assertTrue(DemoUser.session(app).getProfilePicture().startsWith("http"));
    }

    @Test
    public void theCameraOpensOnceItsPermissionIsGranted() throws Exception {
        VelsavioApplication app = AppStart.start();
        DemoUser.signUp(app, "Camera User");
        // Registers an activity that resolves ACTION_IMAGE_CAPTURE, so the package manager has a
        // target for the capture intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(app, EditProfileActivity.class)).setup().get();
        settle();

        pickPhotoOption(activity, 0);

        // The screen asked for a permission rather than starting the camera. That request's code
        // is reused so the result is matched to it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Grants the permission in the shadow as well, so a later check by the screen passes, and
        // then reports the grant as the system would.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
    }
}

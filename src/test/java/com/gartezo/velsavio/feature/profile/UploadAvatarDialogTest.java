package com.gartezo.velsavio.feature.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.gartezo.velsavio.feature.DialogHostActivity;
import com.velsavio.hsbcnow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadAvatarDialogTest {
    @Test
    public void offersCameraAndGalleryAndHandsThePickBack() {
        final DialogHostActivity host = Robolectric.buildActivity(DialogHostActivity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        final UploadAvatarDialog dialog = UploadAvatarDialog.newInstance(new UploadAvatarDialog.UploadAvatarListener() {
            @Override public void onCameraSelected() {
                picked.add("camera");
            }

            @Override public void onGallerySelected() {
                picked.add("gallery");
            }
        });
        dialog.show(host.getSupportFragmentManager(), UploadAvatarDialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();

        final GridView grid = dialog.getDialog().findViewById(R.id.upload_profile_picture_grid);
        assertEquals(2, grid.getAdapter().getCount());
        final TextView gallery = grid.getAdapter().getView(1, null, grid)
                .findViewById(R.id.upload_avatar_action_selection_item_title);
        assertEquals(host.getString(R.string.edit_profile_upload_from_gallery), gallery.getText().toString());

        grid.performItemClick(null, 1, grid.getAdapter().getItemId(1));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("gallery"), picked);
        assertNull(host.getSupportFragmentManager().findFragmentByTag(UploadAvatarDialog.TAG));
    }
}

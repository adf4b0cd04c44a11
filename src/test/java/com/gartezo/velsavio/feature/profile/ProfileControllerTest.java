package com.gartezo.velsavio.feature.profile;

import static org.junit.Assert.assertEquals;

import com.gartezo.velsavio.feature.Recorder;

import io.velsavio.capture.sdk.data.api.json.user.UserProfile;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProfileControllerTest {
    private static UploadRecord upload(String id) {
        final UploadRecord upload = new UploadRecord();
        upload.uploadId = id;
        return upload;
    }

    @Test
    public void showsTheHeaderAcrossTheRowAndOneTilePerUpload() {
        final ProfileController controller = new ProfileController(new Recorder().as(ProfileController.Callbacks.class), false);
        controller.setSpanCount(2);

        controller.setData(new UserProfile.Builder().name("Ann").uploadsList(List.of(upload("u1"), upload("u2"))).build());

        assertEquals(3, controller.getAdapter().getItemCount());
        assertEquals(2, controller.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, controller.getSpanSizeLookup().getSpanSize(1));
    }
}

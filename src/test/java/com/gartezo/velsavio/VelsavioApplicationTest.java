package com.gartezo.velsavio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import io.velsavio.capture.sdk.Velsavio;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VelsavioApplicationTest {

    @Test
    public void startsTheSdkAndHandsOutInjectors() {
        VelsavioApplication app = AppStart.start();
        assertNotNull(app.activityInjector());
        assertNotNull(app.serviceInjector());
        assertTrue(app.sdkLocalStore != null && app.sdkSettings != null && app.sdkUploader != null);
        assertSame(Velsavio.getInstance(), Velsavio.getInstance());
    }
}

/*
 * Checks that AppConfig reads the app's manifest meta-data and falls back to defaults for keys
 * that are not set. The meta-data bundle is edited before AppConfig is constructed so that the
 * values are in place when it is built.
 */
package io.velsavio.capture.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import io.velsavio.capture.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppConfigTest {

    @Test
    public void missingValuesFallBackToDefaultsAndABlankAccountIdReadsAsNull() {
        final Application app = RuntimeEnvironment.getApplication();
        // This is the package info that the package manager hands out, so values put here are what
        // AppConfig sees.
        final Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // An account id made only of whitespace; it is read back as null below.
        metaData.putString("io.velsavio.capture.sdk.AccountId", " ");
        metaData.putString("com.gartezo.velsavio.AuthenticatorBackgroundImage", "selector_only");
        final AppConfig config = new AppConfig(app);
        // No rule is set, so the default applies: any password of at least eight characters.
        assertEquals("^.{8,}$", config.getPasswordValidationRule());
        assertEquals(app.getString(R.string.velsavio_registration_password_validation_default_error),
                config.getPasswordValidationError());
        assertNull(config.getAccountId());
        // With "selector_only", the background image flag is on but the all-screens flag is off.
        assertTrue(config.isAuthenticatorBackgroundImage());
        assertFalse(config.isAuthenticatorBackgroundImageAll());
    }
}

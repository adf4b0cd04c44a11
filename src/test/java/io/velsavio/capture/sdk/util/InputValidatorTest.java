package io.velsavio.capture.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import io.velsavio.capture.sdk.config.MetadataRepository;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputValidatorTest {

    @Test
    public void emailNeedsAnAtAndADottedDomainWithoutSurroundingSpaces() {
        assertTrue(InputValidator.isValidEmail("first.last+tag@mail.example.com"));
        assertFalse(InputValidator.isValidEmail("name.example.com"));
        assertFalse(InputValidator.isValidEmail("name@example"));
        assertFalse(InputValidator.isValidEmail(" name@example.com"));
        assertFalse(InputValidator.isValidEmail(null));
    }

    @Test
    public void passwordMustMatchTheWholeConfiguredRule() {
        final MetadataRepository config = (MetadataRepository) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{MetadataRepository.class}, (proxy, method, args) -> "[a-z]+");
        final InputValidator validator = new InputValidator(config);
        assertTrue(validator.matchesPattern("secret"));
        assertFalse(validator.matchesPattern("secret1"));
        assertFalse(validator.matchesPattern(null));
    }

    @Test
    public void codesAndNamesNeedMoreThanSpacesWhilePasswordsMayBeSpaces() {
        assertFalse(InputValidator.isFilled("  "));
        assertFalse(InputValidator.isNotBlankText("\t"));
        assertFalse(InputValidator.isPresent(" "));
        assertTrue(InputValidator.isPresent("Ada"));
        assertTrue(InputValidator.hasContent("  "));
        assertFalse(InputValidator.hasContent(""));
    }

    @Test
    public void dateOfBirthIsWrittenAsIsoOrRejected() {
        assertEquals("1990-03-07", InputValidator.formatDateOfBirth("7", "3", "1990"));
        for (String[] bad : new String[][]{{"7x", "3", "1990"}, {"7", "3", "90"}, {"", "3", "1990"}}) {
            try {
                InputValidator.formatDateOfBirth(bad[0], bad[1], bad[2]);
                fail("accepted " + String.join("/", bad));
            } catch (IllegalArgumentException expected) {
                // rejected as it should be
            }
        }
    }
}

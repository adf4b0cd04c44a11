package io.velsavio.capture.sdk.util;

import android.util.Patterns;

import io.velsavio.capture.sdk.config.MetadataRepository;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Checks the text of the authentication forms. The password rule comes from the app config; the
 * other checks are static.
 */
public final class InputValidator {

    private final MetadataRepository metadataRepository;

    public InputValidator(final MetadataRepository metadataRepository) {
        this.metadataRepository = CaptureUtils.requireNonNullWithMessage(metadataRepository, "metadataRepository cannot be null");
    }

    /**
     * Whether the password matches the whole of the configured validation rule (by default at
     * least eight characters). Null never matches.
     */
    public final boolean matchesPattern(final String password) {
        return password != null
                && Pattern.compile(metadataRepository.getPasswordValidationRule()).matcher(password).matches();
    }

    /**
     * The error for a password that fails matchesPattern, with the configured message.
     */
    public final IllegalArgumentException invalidPasswordError() {
        return new IllegalArgumentException(metadataRepository.getPasswordValidationError());
    }

    /**
     * A well-formed e-mail address, such as "name@example.com"; surrounding spaces are not
     * allowed.
     */
    public static boolean isValidEmail(final String email) {
        return !CaptureUtils.isBlank(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Any text at all, spaces included (passwords may be made of spaces).
     */
    public static boolean hasContent(final String text) {
        return text != null && text.length() > 0;
    }

    /**
     * Text other than spaces, as a typed code needs.
     */
    public static boolean isFilled(final String text) {
        return !CaptureUtils.isBlank(text);
    }

    /**
     * Text other than spaces, as a pasted or linked reset code needs.
     */
    public static boolean isNotBlankText(final String text) {
        return !CaptureUtils.isBlank(text);
    }

    /**
     * Text other than spaces, as a name needs.
     */
    public static boolean isPresent(final String text) {
        return !CaptureUtils.isBlank(text);
    }

    /**
     * Joins the fields of a date of birth as "yyyy-MM-dd": "7", "3", "1990" gives "1990-03-07".
     *
     * @throws IllegalArgumentException when a field is missing, the date does not exist (such as
     *                                  31 February) or lies in the future
     */
    public static String formatDateOfBirth(final String day, final String month, final String year) {
        if (CaptureUtils.isBlank(day) || CaptureUtils.isBlank(month) || CaptureUtils.isBlank(year)
                || year.trim().length() != 4) {
            throw new IllegalArgumentException("date of birth is incomplete");
        }
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        final String text = year.trim() + "-" + month.trim() + "-" + day.trim();
        // The whole text must parse: parse(String) alone would accept "1990-3-7x".
        final ParsePosition position = new ParsePosition(0);
        final Date date = format.parse(text, position);
        if (date == null || position.getIndex() != text.length()) {
            throw new IllegalArgumentException("date of birth is not a date: " + text);
        }
        if (date.after(new Date())) {
            throw new IllegalArgumentException("date of birth is in the future");
        }
        return format.format(date);
    }
}

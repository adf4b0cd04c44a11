/*
 * Reads SDK settings from the host app's manifest meta-data once, in the constructor, and answers
 * the MetadataRepository queries from the cached fields. The keys with the com.gartezo.velsavio
 * prefix are instead read from applicationInfo.metaData on each call, and getLastMessageTime asks
 * the local data source. Gaps get defaults: a blank account error and a null password validation
 * error fall back to string resources, and a null validation rule falls back to a fixed pattern.
 * If the package lookup throws NameNotFoundException, the failure is logged and every field
 * assigned inside the try keeps its Java default.
 */
package io.velsavio.capture.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.base2.BaseLoggable;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Application config.
 */
public class AppConfig extends BaseLoggable implements MetadataRepository {
    private static final String TAG = AppConfig.class.getCanonicalName();

    private final Context context;
    /**
     * Stays null when the constructor's lookup fails, in which case getCachedMetadata returns
     * null.
     */
    private ApplicationInfo applicationInfo;
    private final ArrayList supportedMimeTypes;
    private String passwordValidationRule;
    private String passwordValidationError;
    private String authenticatorType;
    private boolean experimentalFunctionsEnabled;
    private String accountType;
    private String accountError;
    private String accountId;
    private String packageName;
    private String userAgent;

    public AppConfig(Context context) {
        // Keeping the application context rather than the one passed in means a short-lived
        // component handed to this constructor is not held by this object.
        this.context = context.getApplicationContext();
        // Filled before the try block, so MIME support answers from the resource array even when
        // the meta-data lookup fails.
        supportedMimeTypes = new ArrayList<>(Arrays.asList(context.getApplicationContext().getResources().getStringArray(R.array.velsavio_mime_type_video)));
        try {
            // GET_META_DATA is required for applicationInfo.metaData to be populated; without the
            // flag the bundle is not loaded.
            applicationInfo = context.getApplicationContext()
                .getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            final Bundle metaData = applicationInfo.metaData;
            passwordValidationRule = metaData.getString("io.velsavio.capture.sdk.PasswordValidation");
            String.format("Manifest password validation rule is: %s", passwordValidationRule);

            passwordValidationError = metaData.getString("io.velsavio.capture.sdk.PasswordValidationError");
            String.format("Manifest password validation error is: %s", passwordValidationError);

            authenticatorType = metaData.getString("io.velsavio.capture.sdk.AuthenticatorType");
            new StringBuilder("Manifest authenticator set to ").append(authenticatorType);

            experimentalFunctionsEnabled = metaData.getBoolean("io.velsavio.capture.sdk.ExperimentalFunctions", false);

            accountType = metaData.getString("io.velsavio.capture.sdk.authenticator.AccountType");

            accountError = metaData.getString("io.velsavio.capture.sdk.authenticator.AccountError");

            final String metaAccountId = metaData.getString("io.velsavio.capture.sdk.AccountId");
            // A blank id is stored as null, so getAccountId returns either null or the manifest
            // value that isBlank accepted.
            accountId = CaptureUtils.isBlank(metaAccountId) ? null : metaAccountId;

            if (CaptureUtils.isBlank(accountError)) {
                accountError = context.getString(R.string.velsavio_auth_account_error);
            }

            // Only null triggers this fallback, so a manifest entry with an empty value is kept as
            // an empty message.
            if (passwordValidationError ==  null) {

                passwordValidationError = context.getString(R.string.velsavio_registration_password_validation_default_error);
            }

            // These two are set only after the meta-data reads, so they stay null if the lookup
            // throws.
            packageName = context.getPackageName();
            userAgent = CaptureUtils.getVersionName(context);

        } catch (PackageManager.NameNotFoundException e) {
            // The exception is logged and not rethrown, so it does not escape the constructor.
            logger.errorWithCause(TAG, "Failed loading metadata for application", e);
        }
    }

    @Override
    public final boolean isMimeTypeSupported(String mimeType) {
        // List.contains compares strings exactly, so "video/MP4" does not match a "video/mp4"
        // entry.
        return supportedMimeTypes.contains(mimeType);
    }

    @Override
    public final String getPasswordValidationRule() {
        // Without a manifest rule, "abcdefgh" matches and "abcdefg" does not; "." excludes line
        // terminators, so a password containing a newline also fails.
        return null == passwordValidationRule
                ? "^.{8,}$" // default password is minimum eight characters
                : passwordValidationRule;
    }

    @Override
    public final String getPasswordValidationError() {
        return passwordValidationError;
    }

    @Override
    public final boolean isExperimentalFunctionsEnabled() {
        return experimentalFunctionsEnabled;
    }

    /**
     * Each authenticator check compares the whole string exactly, so at most one of the three is
     * true, and all are false when the key is absent or holds another value such as "Full".
     */
    @Override
    public final boolean isAdalOnly() {
        return null != authenticatorType && authenticatorType.equals("adal_only");
    }

    @Override
    public final boolean isFullAuthenticator() {
        return null != authenticatorType && authenticatorType.equals("full");
    }

    @Override
    public final boolean isTwoFactor() {
        return null != authenticatorType && authenticatorType.equals("two_factor");
    }

    @Override
    public final String getAccountType() {
        return accountType;
    }

    @Override
    public final String getAccountId() {
        return accountId;
    }

    @Override
    public final boolean isAuthenticatorBackgroundVideo() {
        // These keys use the com.gartezo.velsavio prefix, not io.velsavio.capture.sdk. An absent key
        // reads as false.
        return applicationInfo.metaData.getBoolean("com.gartezo.velsavio.AuthenticatorBackgroundVideo");
    }

    @Override
    public final boolean isAuthenticatorBackgroundImage() {
        final String backgroundImage = applicationInfo.metaData.getString("com.gartezo.velsavio.AuthenticatorBackgroundImage");
        // "all" satisfies both this check and isAuthenticatorBackgroundImageAll, "selector_only"
        // only this one, and any other value or a missing key neither.
        return null != backgroundImage && (backgroundImage.equals("all") || backgroundImage.equals("selector_only"));
    }

    @Override
    public final boolean isAuthenticatorBackgroundImageAll() {
        final String backgroundImage = applicationInfo.metaData.getString("com.gartezo.velsavio.AuthenticatorBackgroundImage");
        return null != backgroundImage && backgroundImage.equals("all");
    }

    @Override
    public final String getPackageName() {
        return packageName;
    }

    @Override
    public final String getUserAgent() {
        return userAgent;
    }

    @Override
    public final boolean isProjectSearchRequired() {
        // This and the three flags after it read the bundle on every call with false as the
        // default; nothing is cached in a field.
        return applicationInfo.metaData.getBoolean("com.gartezo.velsavio.ProjectSearchRequired", false);
    }

    @Override
    public final boolean isSplashScreenRequired() {
        return applicationInfo.metaData.getBoolean("com.gartezo.velsavio.SplashScreenRequired", false);
    }

    @Override
    public final boolean isJoinProjectBackgroundImageRequired() {
        return applicationInfo.metaData.getBoolean("com.gartezo.velsavio.JoinProjectBackgroundImageRequired", false);
    }

    @Override
    public final boolean isProjectRegionsEnabled() {
        return applicationInfo.metaData.getBoolean("com.gartezo.velsavio.ProjectRegionsEnabled", false);
    }

    @Override
    public final Bundle getCachedMetadata() {
        // The bundle object itself is returned, so changes a caller makes to it are seen by the
        // methods here that read applicationInfo.metaData.
        return applicationInfo == null ? null : applicationInfo.metaData;
    }

    /**
     * The creation time of the signed-in user's newest stored message, 0 for none.
     */
    @Override
    public final long getLastMessageTime() {
        // Each call fetches the data source through getInstance and passes the current Velsavio
        // auth token; blockingGet waits on the calling thread for the Single and rethrows its
        // error.
        return SqlLocalDataSource.getInstance(context, DefaultSchedulerProvider.getInstance()).countMessages(Velsavio.getAuthToken()).blockingGet();
    }
 }

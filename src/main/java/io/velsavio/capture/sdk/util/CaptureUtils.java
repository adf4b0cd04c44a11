package io.velsavio.capture.sdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the SDK and the app: null checks, text, URLs and URIs, device and
 * network state, and small view styling.
 */
public final class CaptureUtils {
    private static final String TAG = CaptureUtils.class.getCanonicalName();

    /**
     * Input state passed to applyInputTextColor: untouched.
     */
    public static final int INPUT_STATE_NEUTRAL = 0;

    /**
     * Input state passed to applyInputTextColor: invalid.
     */
    public static final int INPUT_STATE_ERROR = 1;

    /**
     * Input state passed to applyInputTextColor: valid.
     */
    public static final int INPUT_STATE_SUCCESS = 2;

    private CaptureUtils() {
        //no-op
    }

    // ---------------------------------------------------------------------------------------------
    // Null checks
    // ---------------------------------------------------------------------------------------------

    /**
     * Returns the reference, or throws NullPointerException when it is null.
     */
    public static <T> T requireNonNull(final T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Returns the reference, or throws NullPointerException with the message when it is null.
     */
    public static <T> T requireNonNull(final T reference, final String message) {
        return requireNonNullWithMessage(reference, message);
    }

    /**
     * Returns the reference, or throws NullPointerException with the message when it is null.
     */
    public static <T> T requireNonNullWithMessage(final T reference, final String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * Same as requireNonNullWithMessage, for state checks inside a method.
     */
    public static <T> T checkNotNull(final T reference, final String message) {
        return requireNonNullWithMessage(reference, message);
    }

    /**
     * Returns the argument, or throws IllegalArgumentException with the message when it is null.
     */
    public static <T> T requireArgNotNull(final T argument, final String message) {
        return Checks.requireArgNotNull(argument, message);
    }

    // ---------------------------------------------------------------------------------------------
    // Text and objects
    // ---------------------------------------------------------------------------------------------

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(final CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isCollectionEmpty(final Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Null-safe equals: two nulls are equal.
     */
    public static boolean objectsEqual(final Object a, final Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Hash of all the values together, in order; nulls are allowed.
     */
    public static int hashObjects(final Object... values) {
        return Arrays.hashCode(values);
    }

    /**
     * Splits on the literal delimiter (not a regex): "a,b" with "," gives ["a", "b"].
     */
    public static String[] splitString(final String text, final String delimiter) {
        return text.split(Pattern.quote(delimiter));
    }

    /**
     * Turns each line break into an HTML break, so the lines survive Html.fromHtml.
     */
    public static String newlinesToBreaks(final String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /**
     * Upper-case initial of the first word and, with more than one word, of the last one: "ada
     * king lovelace" gives "AL". Blank text gives "".
     */
    public static String getInitials(final String name) {
        if (isBlank(name)) {
            return "";
        }
        final String[] words = name.trim().split("\\s+");
        String initials = words[0].substring(0, 1);
        if (words.length > 1) {
            initials += words[words.length - 1].substring(0, 1);
        }
        return initials.toUpperCase(Locale.getDefault());
    }

    /**
     * Time relative to now, such as "5 minutes ago", in the device language.
     */
    public static String formatRelativeTime(final long timestamp, final Context context) {
        return DateUtils.getRelativeTimeSpanString(context, timestamp).toString();
    }

    // ---------------------------------------------------------------------------------------------
    // URLs, URIs and media
    // ---------------------------------------------------------------------------------------------

    /**
     * Re-encodes the URL so characters such as spaces are escaped: "https://host/a b" gives
     * "https://host/a%20b".
     */
    public static String normalizeUrl(final String url) throws MalformedURLException, URISyntaxException {
        final URL parsed = new URL(url);
        final URI uri = new URI(parsed.getProtocol(), parsed.getUserInfo(), parsed.getHost(), parsed.getPort(),
                parsed.getPath(), parsed.getQuery(), parsed.getRef());
        return uri.toASCIIString();
    }

    /**
     * The URL as an image load takes it: normalized when possible, as given otherwise, and null
     * when blank.
     */
    public static String formatImageUrl(final String url) {
        if (isBlank(url)) {
            return null;
        }
        try {
            return normalizeUrl(url);
        } catch (MalformedURLException | URISyntaxException e) {
            Log.w(TAG, ".formatImageUrl() - keeping the url as given: " + url);
            return url;
        }
    }

    /**
     * The URL of a still image (thumbnail, background, hero) as an image load takes it.
     */
    public static String toStaticUrl(final String url) {
        return formatImageUrl(url);
    }

    /**
     * Maps a photo or video uri of the SDK's content provider (content://<pkg>.seenitprovider/photo/42)
     * to its thumbnail uri (content://<pkg>.seenitprovider/thumb/42). Other uris give null.
     */
    public static Uri toThumbnailUri(final Uri uri) {
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                || uri.getAuthority() == null || !uri.getAuthority().endsWith(".seenitprovider")) {
            return null;
        }
        final List<String> segments = uri.getPathSegments();
        if (segments.size() != 2 || !("photo".equals(segments.get(0)) || "video".equals(segments.get(0)))) {
            return null;
        }
        return new Uri.Builder()
                .scheme(uri.getScheme())
                .authority(uri.getAuthority())
                .appendPath("thumb")
                .appendPath(segments.get(1))
                .build();
    }

    /**
     * Mime type from the file extension of the url, or null when it has none known.
     */
    public static String getMimeType(final String url) {
        if (url == null) {
            return null;
        }
        String mimeType = null;
        final String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (!isBlank(extension)) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        }
        if (mimeType == null) {
            mimeType = URLConnection.guessContentTypeFromName(url);
        }
        return mimeType;
    }

    public static String getMimeType(final Uri uri) {
        return uri == null ? null : getMimeType(uri.toString());
    }

    /**
     * The largest power of two that keeps the decoded image at least reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * A frame of the video as a thumbnail, or null when the video cannot be read.
     */
    public static Bitmap createVideoThumbnail(final Context context, final Uri videoUri) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, videoUri);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            Log.e(TAG, ".createVideoThumbnail() - could not read " + videoUri, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.w(TAG, ".createVideoThumbnail() - release failed", e);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // App, device and network
    // ---------------------------------------------------------------------------------------------

    public static String getPackageName(final Context context) {
        return context.getPackageName();
    }

    /**
     * The app's version name, or null when the package cannot be read.
     */
    public static String getVersionName(final Context context) {
        final PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    /**
     * The app's version code, or 0 when the package cannot be read.
     */
    public static int getAppVersionAsInt(final Context context) {
        final PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(final Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, ".getPackageInfo() - package not found", e);
            return null;
        }
    }

    /**
     * True on a debug (eng or userdebug) build.
     */
    public static boolean isDebugBuild() {
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }

    public static boolean isGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isJellyBeanMr2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * HandlerThread.quitSafely exists from Jelly Bean MR2.
     */
    public static boolean canQuitSafely() {
        return isJellyBeanMr2();
    }

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * True when the model is one of the Galaxy S2 variants listed in the
     * velsavio_samsung_s2_models resource.
     */
    public static boolean isSamsungS2Model(final String model, final Context context) {
        if (model == null) {
            return false;
        }
        for (String s2Model : context.getResources().getStringArray(R.array.velsavio_samsung_s2_models)) {
            if (model.toUpperCase(Locale.US).startsWith(s2Model)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLowDensityScreen(final Resources resources) {
        return resources.getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_LOW;
    }

    public static boolean isGooglePlayServicesAvailable(final Context context) {
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * True when a network is connected. It says nothing about reaching the internet through it.
     */
    public static boolean isNetworkAvailable(final Context context) {
        final NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWifiConnected(final Context context) {
        final NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(final Context context) {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    // ---------------------------------------------------------------------------------------------
    // Views, themes and accessibility
    // ---------------------------------------------------------------------------------------------

    public static float dpToPx(final float dp, final Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Straight-line distance from the origin to (x, y), such as the diagonal of a width x height
     * view.
     */
    public static float distance(final int x, final int y) {
        return (float) Math.hypot(x, y);
    }

    /**
     * The raw data of the theme attribute (a colour for colour attributes), or 0 when the theme
     * does not define it.
     */
    public static int getThemeAttributeValue(final Resources.Theme theme, final int attr) {
        final TypedValue typedValue = new TypedValue();
        if (!theme.resolveAttribute(attr, typedValue, true)) {
            return 0;
        }
        return typedValue.data;
    }

    /**
     * The colour of the theme attribute, also when the attribute names a colour resource.
     */
    public static int getThemeColor(final Resources.Theme theme, final int attr) {
        final TypedValue typedValue = new TypedValue();
        if (!theme.resolveAttribute(attr, typedValue, true)) {
            return 0;
        }
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return typedValue.data;
        }
        return ResourcesCompat.getColor(theme.getResources(), typedValue.resourceId, theme);
    }

    /**
     * Colours the input's text and underline for its state: INPUT_STATE_NEUTRAL (0),
     * INPUT_STATE_ERROR (1) or INPUT_STATE_SUCCESS (2). The wrapper keeps its own styling.
     */
    public static void applyInputTextColor(final TextInputLayout wrapper, final EditText editText, final int state) {
        final int colorRes;
        switch (state) {
            case INPUT_STATE_ERROR:
                colorRes = R.color.velsavio_input_state_error;
                break;
            case INPUT_STATE_SUCCESS:
                colorRes = R.color.velsavio_input_state_success;
                break;
            default:
                colorRes = R.color.velsavio_input_state_neutral;
                break;
        }
        final int color = ContextCompat.getColor(editText.getContext(), colorRes);
        editText.setTextColor(color);
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(color));
    }

    /**
     * Shows a round placeholder in a colour picked from velsavio_placeholder_colors by the key
     * (a name, initials or url), so the same key always gets the same colour.
     */
    public static void applyPlaceholderColor(final ImageView imageView, final String key, final Context context) {
        final TypedArray colors = context.getResources().obtainTypedArray(R.array.velsavio_placeholder_colors);
        final int index = key == null ? 0 : (key.hashCode() & Integer.MAX_VALUE) % colors.length();
        final int color = colors.getColor(index, 0);
        colors.recycle();
        final GradientDrawable placeholder = new GradientDrawable();
        placeholder.setShape(GradientDrawable.OVAL);
        placeholder.setColor(color);
        imageView.setImageDrawable(placeholder);
    }

    public static void hideKeyboard(final View view) {
        if (view == null) {
            return;
        }
        final InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isAccessibilityEnabled(final Context context) {
        final AccessibilityManager accessibilityManager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return accessibilityManager != null && accessibilityManager.isEnabled();
    }

    /**
     * Keeps the view out of what accessibility services read.
     */
    public static void disableAccessibility(final View view) {
        ViewCompat.setImportantForAccessibility(view, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * Receives the result of checkInternetAccess on the main thread.
     */
    public interface InternetCheckListener {
        void onInternetCheckResult(boolean isInternetAvailable);
    }

    /**
     * Asks the server's health check, off the main thread, whether the internet is reachable, and
     * hands the answer to the listener on the main thread. A failed check counts as no access.
     */
    public static void checkInternetAccess(final InternetCheckListener listener) {
        VelsavioApiClient.hasInternetAccess()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onInternetCheckResult, e -> listener.onInternetCheckResult(false));
    }
}

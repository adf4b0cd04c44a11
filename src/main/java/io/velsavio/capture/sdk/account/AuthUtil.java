package io.velsavio.capture.sdk.account;

/**
 * Both hooks have empty bodies, so calling them changes nothing.
 */
public class AuthUtil {

    private static final String TAG = AuthUtil.class.getCanonicalName();

    public interface Callback {
    }

    public static void setUp() {
    }

    public static void tearDown() {
    }

}

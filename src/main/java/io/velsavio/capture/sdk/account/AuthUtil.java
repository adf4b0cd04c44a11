package io.velsavio.capture.sdk.account;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

/**
 * Both hooks have empty bodies, so calling them changes nothing.
 */
public class AuthUtil {

    private static final String TAG = AuthUtil.class.getCanonicalName();

    public interface Callback {
    }

    /**
     * Declares the key and encoding failures that creating the adal helper may report.
     */
    public AuthUtil() throws NoSuchAlgorithmException, UnsupportedEncodingException, InvalidKeySpecException {
    }

    public static void setUp() {
    }

    public static void tearDown() {
    }

}

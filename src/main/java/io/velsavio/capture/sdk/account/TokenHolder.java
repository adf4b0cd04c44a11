package io.velsavio.capture.sdk.account;

/**
 * Implementers return the identifier paired with the token they hold.
 */
public interface TokenHolder {

    /**
     * @return the identifier that corresponds to the token
     */
    String getIdentifier();

}

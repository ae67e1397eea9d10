/*
 * Checked exception for a failed cryptographic operation; the cause is the JDK's own exception.
 */
package t8ph.jcce.crypto;

/**
 * A cryptographic operation failed.
 */
public class CryptoException extends Exception {

    /** Constructor with message and cause. */
    public CryptoException(final String fsMessage, final Throwable foCause) {
        super(fsMessage, foCause);
    }
}

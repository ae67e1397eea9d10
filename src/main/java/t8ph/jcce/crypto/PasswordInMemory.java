/*
 * Keeps a password encrypted in memory with AES-GCM under a key drawn once per process; each
 * getPassword decrypts into a new PasswordHolder. The UTF-8 bytes of the password are cleared
 * after use.
 */
package t8ph.jcce.crypto;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import t8ph.jcce.util.ArrayUtil;
import t8ph.jcce.util.RandomUtil;

/**
 * A password kept encrypted in memory.
 */
public class PasswordInMemory {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    /** The key of this process, drawn on first use. */
    private static SecretKey g_key;

    private final byte[] m_iv;
    private final byte[] m_cipherText;

    /**
     * Encrypts a copy of the holder's password.
     *
     * @param foPassword The password to keep
     * @throws CryptoException If encryption fails
     */
    public PasswordInMemory(final PasswordHolder foPassword) throws CryptoException {
        ByteBuffer buf = StandardCharsets.UTF_8.encode(CharBuffer.wrap(foPassword.getPassword()));
        byte[] clear = Arrays.copyOf(buf.array(), buf.limit());
        ArrayUtil.secureClear(buf.array());
        m_iv = RandomUtil.generateRandomByteArray(IV_LENGTH);
        try {
            m_cipherText = cipher(Cipher.ENCRYPT_MODE).doFinal(clear);
        } catch (GeneralSecurityException e) {
            throw new CryptoException("Unable to encrypt password", e);
        } finally {
            ArrayUtil.secureClear(clear);
        }
    }

    /**
     * Decrypts the password; the caller closes the holder when done.
     *
     * @return A new holder of the clear password
     * @throws CryptoException If decryption fails
     */
    public PasswordHolder getPassword() throws CryptoException {
        byte[] clear = null;
        char[] chars = null;
        try {
            clear = cipher(Cipher.DECRYPT_MODE).doFinal(m_cipherText);
            chars = ArrayUtil.toCharArray(clear);
            return new PasswordHolder(chars);
        } catch (GeneralSecurityException e) {
            throw new CryptoException("Unable to decrypt password", e);
        } finally {
            if (clear != null) {
                ArrayUtil.secureClear(clear);
            }
            if (chars != null) {
                ArrayUtil.secureClear(chars);
            }
        }
    }

    /** A cipher in the given mode with this process's key and this password's IV. */
    private Cipher cipher(final int fiMode) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance(TRANSFORMATION);
        c.init(fiMode, key(), new GCMParameterSpec(TAG_BITS, m_iv));
        return c;
    }

    /** The key of this process, drawn on first call. */
    private static synchronized SecretKey key() throws GeneralSecurityException {
        if (g_key == null) {
            KeyGenerator gen = KeyGenerator.getInstance("AES");
            gen.init(256);
            g_key = gen.generateKey();
        }
        return g_key;
    }
}

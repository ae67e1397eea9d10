/*
 * Holds a copy of a password's characters until it is closed; closing overwrites the copy and
 * drops it, so getPassword then returns null.
 */
package t8ph.jcce.crypto;

import t8ph.jcce.util.ArrayUtil;

/**
 * Holder of clear password characters, cleared on {@link #close()}.
 */
public class PasswordHolder implements AutoCloseable {

    /** The held characters, null when built from null or after close. */
    private char[] m_password;

    /**
     * Creates a holder of a copy of the given characters.
     *
     * @param faPassword The password, may be null
     */
    public PasswordHolder(final char[] faPassword) {
        m_password = faPassword == null ? null : faPassword.clone();
    }

    /**
     * @return The held characters, or null when built from null or after {@link #close()}
     */
    public char[] getPassword() {
        return m_password;
    }

    /**
     * Overwrites the held characters and drops them.
     */
    @Override
    public void close() {
        if (m_password != null) {
            ArrayUtil.secureClear(m_password);
            m_password = null;
        }
    }
}

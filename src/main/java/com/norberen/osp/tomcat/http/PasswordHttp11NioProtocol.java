package com.norberen.osp.tomcat.http;

import internal.osp.common.crypto.fips.FipsPasswordSupplier;
import internal.osp.container.password.ContainerPasswordSupplier;
import internal.osp.container.password.PasswordValueHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.coyote.http11.Http11NioProtocol;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;

import t8ph.jcce.crypto.CryptoException;
import t8ph.jcce.crypto.PasswordHolder;
import t8ph.jcce.crypto.PasswordInMemory;
import t8ph.jcce.util.ArrayUtil;

/**
 * <p>Extension of {@link Http11NioProtocol} with password management.  This class
 * also registers itself as the container password supplier, allowing passwords to
 * be configured through {@link PasswordValueHandler} references.</p>
 */
public class PasswordHttp11NioProtocol extends Http11NioProtocol implements FipsPasswordSupplier, PasswordValueHandler.HasReferencedPasswords
{
    /**
     * <p>Index number used to store the value of any SSL-related passwords configured
     * through the base {@link Http11NioProtocol} configuration.</p>
     */
    private static final int LEGACY_HOST_CONFIG = -1;

    /**
     * <p>The OpenSP password utility used to retrieve password values from prompts,
     * files, and references.</p>
     */
    private PasswordValueHandler m_valueHandler;

    /**
     * <p>Passwords configured for host configurations, keyed by configuration index.</p>
     */
    private Map<Integer, HostConfigPasswords> m_passwords = new TreeMap<Integer, HostConfigPasswords>();

    /**
     * <p>Creates a new {@link PasswordHttp11NioProtocol}.</p>
     */
    public PasswordHttp11NioProtocol()
    {
        // Bring up the value handler to handle references that may occur before init
        m_valueHandler = new PasswordValueHandler(this);

        // Register this class to handle password requests from any OpenSP-enabled classes on
        // the classpath.
        ContainerPasswordSupplier.registerSupplier(this);
    }

    /**
     * <p>Retrieves the passwords for a host configuration, creating a new one if needed.</p>
     *
     * @param aConfigIndex The index of the configuration
     *
     * @return The passwords
     */
    protected HostConfigPasswords getHostConfigPasswords(int aConfigIndex)
    {
        // TreeMap keeps indexes ascending, so LEGACY_HOST_CONFIG (-1) is visited before host
        // config 0 and a setter-supplied password wins in the "first configured" lookups below.
        HostConfigPasswords passwords = m_passwords.get(aConfigIndex);
        if (passwords == null)
        {
            passwords = new HostConfigPasswords();
            m_passwords.put(aConfigIndex, passwords);
        }
        return passwords;
    }

    /*
     * (non-Javadoc)
     *
     * @see internal.osp.common.crypto.fips.FipsPasswordSupplier#getPassword()
     */
    @Override
    public char[] getPassword()
    {
        // Return the first keystore password configured
        for (HostConfigPasswords passwords : m_passwords.values())
        {
            // Only check the first certificate index (legacy)
            PasswordHolder keystorePassword = passwords.getCertKeystorePassword(0);
            // Only certificate 0 of each host config is consulted; passwords for later
            // certificates are never returned here.
            if (keystorePassword != null)
                return keystorePassword.getPassword();
        }

        // Null when no keystore password has been stored yet, for example before the setters or
        // init() have run.
        return null;
    }

    /**
     * The resolved clear text, not the raw reference, is passed to Tomcat, and a copy is stored
     * under LEGACY_HOST_CONFIG so REF: lookups can find it.
     */
    @Override
    public void setKeystorePass(String aKeystorePass)
    {
        // Null or empty input skips resolution and is passed through unchanged to the base setter.
        if (aKeystorePass != null && !aKeystorePass.isEmpty())
        {
            char[] value = m_valueHandler.getValue(aKeystorePass);
            // A reference that resolves to nothing becomes null rather than an empty string.
            if (value == null || ArrayUtil.isEmpty(value))
                aKeystorePass = null;
            else
            {
                aKeystorePass = new String(value);

                // The holder is closed on leaving the block; setCertKeystorePassword keeps its own
                // PasswordInMemory copy, made before the close.
                try (PasswordHolder pw = new PasswordHolder(value))
                {
                    getHostConfigPasswords(LEGACY_HOST_CONFIG).setCertKeystorePassword(0, pw);
                }
            }
        }

        // The base setter always runs, even when resolution produced null, so Tomcat sees the
        // cleared value.
        super.setKeystorePass(aKeystorePass);
    }

    /**
     * Same flow as setKeystorePass, but stores the key password for certificate 0 of the legacy
     * config.
     */
    @Override
    public void setKeyPass(String aKeyPass)
    {
        if (aKeyPass != null && !aKeyPass.isEmpty())
        {
            char[] value = m_valueHandler.getValue(aKeyPass);
            if (value == null || ArrayUtil.isEmpty(value))
                aKeyPass = null;
            else
            {
                aKeyPass = new String(value);

                try (PasswordHolder pw = new PasswordHolder(value))
                {
                    getHostConfigPasswords(LEGACY_HOST_CONFIG).setCertKeyPassword(0, pw);
                }
            }
        }

        super.setKeyPass(aKeyPass);
    }

    /**
     * Same flow as setKeystorePass, but stores the truststore password of the legacy config.
     */
    @Override
    public void setTruststorePass(String aTruststorePass)
    {
        if (aTruststorePass != null && !aTruststorePass.isEmpty())
        {
            char[] value = m_valueHandler.getValue(aTruststorePass);
            if (value == null || ArrayUtil.isEmpty(value))
                aTruststorePass = null;
            else
            {
                aTruststorePass = new String(value);

                try (PasswordHolder pw = new PasswordHolder(value))
                {
                    getHostConfigPasswords(LEGACY_HOST_CONFIG).setTruststorePassword(pw);
                }
            }
        }

        super.setTruststorePass(aTruststorePass);
    }

    /*
     * (non-Javadoc)
     *
     * @see internal.osp.container.password.PasswordValueHandler.HasReferencedPasswords#getKeystorePassword()
     */
    @Override
    public PasswordHolder getKeystorePassword()
    {
        // Return the first keystore password configured
        for (HostConfigPasswords passwords : m_passwords.values())
        {
            // Only check the first certificate index (legacy)
            PasswordHolder keystorePassword = passwords.getCertKeystorePassword(0);
            if (keystorePassword != null)
                return keystorePassword;
        }

        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see internal.osp.container.password.PasswordValueHandler.HasReferencedPasswords#getKeyPassword()
     */
    @Override
    public PasswordHolder getKeyPassword()
    {
        // Return the first key password configured
        for (HostConfigPasswords passwords : m_passwords.values())
        {
            // Only check the first certificate index (legacy)
            PasswordHolder keyPassword = passwords.getCertKeyPassword(0);
            if (keyPassword != null)
                return keyPassword;
        }

        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see internal.osp.container.password.PasswordValueHandler.HasReferencedPasswords#getTruststorePassword()
     */
    @Override
    public PasswordHolder getTruststorePassword()
    {
        // Return the first trust store password configured
        for (HostConfigPasswords passwords : m_passwords.values())
        {
            PasswordHolder truststorePassword = passwords.getTruststorePassword();
            if (truststorePassword != null)
                return truststorePassword;
        }

        return null;
    }

    /**
     * Passwords must be resolved before super.init(), because Tomcat reads them from the host
     * configs during initialisation.
     */
    @Override
    public void init() throws Exception
    {
        // Run through each host config, initializing passwords that may reference
        // other values
        int configIndex = 0;
        // Host configs are numbered from 0 in iteration order, so index -1 (legacy) never collides
        // with them.
        for (final SSLHostConfig sslHostConfig : findSslHostConfigs())
        {
            // Get the passwords configured against this host config
            HostConfigPasswords hostConfig = getHostConfigPasswords(configIndex++);

            // Initialize the truststore password
            PasswordHolder password = hostConfig.getTruststorePassword();
            // A password already stored for this index takes precedence over the value held on the
            // host config.
            if (password == null)
            {
                // The raw value may be a PROMPT:, FILE:, OBS:, LOADER: or REF: reference; a REF:
                // can only resolve against passwords stored earlier.
                char[] p = m_valueHandler.getValue(sslHostConfig.getTruststorePassword());
                if (!ArrayUtil.isEmpty(p))
                {
                    password = new PasswordHolder(p);
                    hostConfig.setTruststorePassword(password);
                }
            }

            // Only the returned holder is closed after copying; the stored PasswordInMemory still
            // holds the value for later lookups.
            if (password != null && password.getPassword() != null)
            {
                sslHostConfig.setTruststorePassword(new String(password.getPassword()));
                password.close();
            }

            // Initialize the certificates associated with each configuration
            int certIndex = -1;
            // certIndex starts at -1 and is incremented first, so the first certificate gets index
            // 0.
            for (final SSLHostConfigCertificate cert : sslHostConfig.getCertificates())
            {
                certIndex++;

                // Initialize the keystore password for the certificate
                password = hostConfig.getCertKeystorePassword(certIndex);
                if (password == null)
                {
                    char[] p = m_valueHandler.getValue(cert.getCertificateKeystorePassword());
                    if (!ArrayUtil.isEmpty(p))
                    {
                        password = new PasswordHolder(p);
                        hostConfig.setCertKeystorePassword(certIndex, password);
                    }
                }

                if (password != null && password.getPassword() != null)
                {
                    cert.setCertificateKeystorePassword(new String(password.getPassword()));
                    password.close();
                }

                // Initialize the key password for the certificate
                password = hostConfig.getCertKeyPassword(certIndex);
                if (password == null)
                {
                    char[] p = m_valueHandler.getValue(cert.getCertificateKeyPassword());
                    if (!ArrayUtil.isEmpty(p))
                    {
                        password = new PasswordHolder(p);
                        hostConfig.setCertKeyPassword(certIndex, password);
                    }
                }

                if (password != null && password.getPassword() != null)
                {
                    cert.setCertificateKeyPassword(new String(password.getPassword()));
                    password.close();
                }
            }
        }

        // Runs after every host config has clear-text passwords set.
        super.init();
    }

    /**
     * <p>Represents all the passwords configured against a host configuration.</p>
     */
    protected static class HostConfigPasswords
    {
        /**
         * <p>The configured password for a truststore.</p>
         */
        private PasswordInMemory m_truststorePassword;

        /**
         * <p>Stores the passwords for multiple certificates associated with this
         * configuration.</p>
         */
        private final List<CertPasswords> m_certPasswords = new ArrayList<CertPasswords>(1);

        /**
         * <p>Retrieves the trust store password.</p>
         *
         * @return The trust store password
         */
        public PasswordHolder getTruststorePassword()
        {
            // Each call creates a new holder from the stored in-memory copy; callers close what
            // they receive.
            try
            {
                return m_truststorePassword == null ? null : m_truststorePassword.getPassword();
            }
            catch (CryptoException e)
            {
                throw new IllegalStateException("Unexpected error decrypting truststore password.", e);
            }
        }

        /**
         * <p>Registers the truststore password.</p>
         *
         * @param aPassword The trust store password
         */
        public void setTruststorePassword(PasswordHolder aPassword)
        {
            // A null password is ignored and leaves any earlier value in place.
            if (aPassword != null)
            {
                try
                {
                    m_truststorePassword = new PasswordInMemory(aPassword);
                }
                catch (CryptoException e)
                {
                    throw new IllegalStateException("Unexpected error encrypting truststore password.", e);
                }
            }
        }

        /**
         * <p>Retrieves the passwords for a certificate index, creating the index if needed.</p>
         *
         * @param aCertIndex Zero-based index of the certificate
         *
         * @return The certificate passwords
         */
        private CertPasswords getCertPasswords(int aCertIndex)
        {
            // Pads the list with nulls up to the index. For example, size 1 with index 3 adds
            // three nulls, giving size 4.
            if (aCertIndex >= m_certPasswords.size())
            {
                do
                {
                    m_certPasswords.add(null);
                }
                while (m_certPasswords.size() <= aCertIndex);
            }

            CertPasswords certPasswords = m_certPasswords.get(aCertIndex);
            if (certPasswords == null)
            {
                certPasswords = new CertPasswords();
                m_certPasswords.set(aCertIndex, certPasswords);
            }

            return certPasswords;
        }

        /**
         * <p>Retrieves the certificate keystore password at an index.</p>
         *
         * @param aCertIndex Zero-based index of the certificate
         *
         * @return The certificate keystore password
         */
        public PasswordHolder getCertKeystorePassword(int aCertIndex)
        {
            // Indexes past the end return null without growing the list, unlike getCertPasswords.
            if (aCertIndex < m_certPasswords.size())
            {
                CertPasswords certPasswords = m_certPasswords.get(aCertIndex);
                return certPasswords == null ? null : certPasswords.getKeystorePassword();
            }
            else
            {
                return null;
            }
        }

        /**
         * <p>Registers a certificate keystore password.</p>
         *
         * @param aCertIndex Zero-based index of the certificate
         * @param aPassword  The password
         */
        public void setCertKeystorePassword(int aCertIndex, PasswordHolder aPassword)
        {
            // Passwords that are null or hold no characters are not stored, so they never create
            // an entry.
            if (aPassword != null && aPassword.getPassword() != null)
                getCertPasswords(aCertIndex).setKeystorePassword(aPassword);
        }

        /**
         * <p>Retrieves the certificate key password at an index.</p>
         *
         * @param aCertIndex Zero-based index of the certificate
         *
         * @return The certificate key password
         */
        public PasswordHolder getCertKeyPassword(int aCertIndex)
        {
            if (aCertIndex < m_certPasswords.size())
            {
                CertPasswords certPasswords = m_certPasswords.get(aCertIndex);
                return certPasswords == null ? null : certPasswords.getKeyPassword();
            }
            else
            {
                return null;
            }
        }

        /**
         * <p>Registers a certificate key password.</p>
         *
         * @param aCertIndex Zero-based index of the certificate
         * @param aPassword  The password
         */
        public void setCertKeyPassword(int aCertIndex, PasswordHolder aPassword)
        {
            if (aPassword != null && aPassword.getPassword() != null)
                getCertPasswords(aCertIndex).setKeyPassword(aPassword);
        }

        /**
         * <p>Represents certificate passwords associated with an {@link HostConfigPasswords}.</p>
         */
        private static class CertPasswords
        {
            private PasswordInMemory m_keystorePassword;
            private PasswordInMemory m_keyPassword;

            public PasswordHolder getKeystorePassword()
            {
                try
                {
                    return m_keystorePassword == null ? null : m_keystorePassword.getPassword();
                }
                catch (CryptoException e)
                {
                    throw new IllegalStateException("Unexpected error decrypting keystore password.", e);
                }
            }

            public void setKeystorePassword(PasswordHolder aPassword)
            {
                try
                {
                    if (aPassword != null)
                        m_keystorePassword = new PasswordInMemory(aPassword);
                }
                catch (CryptoException e)
                {
                    throw new IllegalStateException("Unexpected error encrypting keystore password.", e);
                }
            }

            public PasswordHolder getKeyPassword()
            {
                try
                {
                    return m_keyPassword == null ? null : m_keyPassword.getPassword();
                }
                catch (CryptoException e)
                {
                    throw new IllegalStateException("Unexpected error decrypting key password.", e);
                }
            }

            public void setKeyPassword(PasswordHolder aPassword)
            {
                try
                {
                    if (aPassword != null)
                        m_keyPassword = new PasswordInMemory(aPassword);
                }
                catch (CryptoException e)
                {
                    throw new IllegalStateException("Unexpected error encrypting key password.", e);
                }
            }
        }
    }
}

/*
 * The protocol named as a Connector's protocol in an embedded Tomcat 9,
 * with a keytool keystore whose password is given as FILE: and REF:, and the container password
 * supplier; plus init() resolving references in a nested SSLHostConfig and Certificate.
 */
package com.norberen.osp.tomcat.http;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import internal.osp.container.password.ContainerPasswordSupplier;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts an embedded Tomcat whose HTTPS connector names the protocol only by class name, gives its
 * passwords in the FILE:, REF: and OBS: forms, and checks that each form is resolved to the real
 * password.
 */
class PasswordHttp11NioProtocolTest
{
    /**
     * Passed to the Connector as a string, so Tomcat loads the protocol handler by class name, as
     * it would from server.xml.
     */
    private static final String PROTOCOL = "com.norberen.osp.tomcat.http.PasswordHttp11NioProtocol";
    /**
     * Serves as both the keystore password and the key password, and is also the content of the
     * password file.
     */
    private static final String PASSWORD = "s3cret-pw";

    @TempDir
    static Path g_dir;

    @BeforeAll
    static void makeKeystoreAndPasswordFile() throws Exception
    {
        // The keytool of the running JDK, found through java.home, so the test does not depend on
        // the PATH.
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        // Makes a PKCS12 store with one RSA key pair under the alias tomcat, with both passwords
        // set to PASSWORD. Output goes to a log file so a full pipe cannot block the process.
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "tomcat", "-keyalg", "RSA",
                "-dname", "CN=localhost", "-storetype", "PKCS12", "-keystore", g_dir.resolve("ks.p12").toString(),
                "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).redirectOutput(g_dir.resolve("keytool.log").toFile()).start();
        // A nonzero exit fails the setup, and every test in the class fails with it.
        assertEquals(0, p.waitFor());
        // The trailing newline checks that the FILE: form returns the password without it.
        Files.writeString(g_dir.resolve("pw.txt"), PASSWORD + "\n");
    }

    /** An HTTPS connector as server.xml would configure it, by the protocol's class name. */
    private static Connector newConnector()
    {
        Connector c = new Connector(PROTOCOL);
        // Port 0 lets the system pick a free port; it is read back with getLocalPort after start.
        c.setPort(0);
        c.setScheme("https");
        c.setSecure(true);
        c.setProperty("address", "localhost");
        c.setProperty("SSLEnabled", "true");
        c.setProperty("keystoreFile", g_dir.resolve("ks.p12").toString());
        // The keystore password is the content of the file, not the path itself.
        c.setProperty("keystorePass", "FILE:" + g_dir.resolve("pw.txt"));
        // The key password refers to the keystore password, so the reference must be resolved
        // after FILE: has been read.
        c.setProperty("keyPass", "REF:keystorePass");
        return c;
    }

    @Test
    void tomcatAnswersHttpsWithReferencedPasswords() throws Exception
    {
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(g_dir.resolve("base").toString());
        tomcat.setConnector(newConnector());
        // Creates the default engine and host, which the started server needs in order to route
        // the request.
        tomcat.getHost();
        tomcat.start();
        try
        {
            // Accepts the self-signed certificate that keytool made.
            TrustManager trustAll = new X509TrustManager()
            {
                public void checkClientTrusted(X509Certificate[] aChain, String aType) { }
                public void checkServerTrusted(X509Certificate[] aChain, String aType) { }
                public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
            };
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[] { trustAll }, null);
            URL url = new URL("https://localhost:" + tomcat.getConnector().getLocalPort() + "/");
            HttpsURLConnection con = (HttpsURLConnection)url.openConnection();
            con.setSSLSocketFactory(ssl.getSocketFactory());
            con.setHostnameVerifier((aHost, aSession) -> true);
            // A 404 means the TLS handshake worked, so the keystore was opened with the resolved
            // passwords; with no web application deployed, nothing answers at the root.
            assertEquals(404, con.getResponseCode());
        }
        finally
        {
            // Runs in finally, so the connector and its threads are released even when the
            // assertion fails.
            tomcat.stop();
            tomcat.destroy();
        }
    }

    @Test
    void containerSupplierGivesKeystorePassword()
    {
        // The connector is built but not started; the test expects setting its properties to make
        // the keystore password available to a new supplier.
        newConnector();
        assertArrayEquals(PASSWORD.toCharArray(), new ContainerPasswordSupplier().getPassword());
    }

    @Test
    void initResolvesNestedHostConfigReferences() throws Exception
    {
        Connector c = new Connector(PROTOCOL);
        c.setPort(0);
        c.setProperty("address", "localhost");
        SSLHostConfig hostConfig = new SSLHostConfig();
        // OBS: carries the Base64 of the UTF-8 bytes, so after init the value should read
        // "trust-pw".
        hostConfig.setTruststorePassword("OBS:" + Base64.getEncoder().encodeToString("trust-pw".getBytes(StandardCharsets.UTF_8)));
        SSLHostConfigCertificate cert = new SSLHostConfigCertificate(hostConfig, SSLHostConfigCertificate.Type.UNDEFINED);
        // Refers to the truststore password of the enclosing host config, which is itself given in
        // the OBS: form.
        cert.setCertificateKeystorePassword("REF:truststorePassword");
        cert.setCertificateKeyPassword("FILE:" + g_dir.resolve("pw.txt"));
        hostConfig.addCertificate(cert);
        ((PasswordHttp11NioProtocol)c.getProtocolHandler()).addSslHostConfig(hostConfig);

        // Resolution is expected during init, with no start needed; afterwards the host config and
        // certificate getters return plain passwords.
        c.init();
        try
        {
            assertEquals("trust-pw", hostConfig.getTruststorePassword());
            assertEquals("trust-pw", cert.getCertificateKeystorePassword());
            assertEquals(PASSWORD, cert.getCertificateKeyPassword());
        }
        finally
        {
            // Destroyed in finally, so a failed assertion still releases the connector.
            c.destroy();
        }
    }
}

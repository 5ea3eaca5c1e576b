package com.pelrara.raven.kw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.Base64;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.junit.Test;

import com.pelrara.raven.EmbeddedWebApp;
import com.pelrara.raven.portal.DatabaseCopy;
import com.pelrara.raven.portal.PortalException;
import com.pelrara.raven.portal.PortalServlet;
import com.pelrara.raven.portal.PortalURLConnection;
import com.pelrara.raven.portal.PortalUnAuthorizedException;
import com.pelrara.raven.portal.PortalUserCredentials;

/**
 * The https plumbing of PortalServlet's sslfactory init-param (SSLFactory, SSLHandler,
 * SSLURLConnection, SSLConnectionHandler over the SSL library stand-in) against the web app's own
 * https port with a test-made key store, and a remote session opened with the IOR read over it. A
 * URL handler factory is set once per JVM, so this class runs in a JVM of its own (pom.xml,
 * surefire execution "https").
 */
public class SSLFactoryTest {

    /** The session reference of the database server named by the parameter server, read with the user's credentials. */
    public static class IORPage extends HttpServlet {
        protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
            try {
                res.getWriter().print(SSLUtil.getIORFromServer(req.getParameter("server"), new PortalUserCredentials(req, res)));
            } catch (PortalException e) {
                throw new IOException(e);
            }
        }
    }

    /** An answer written in two flushed parts, with no Content-Length; with the parameter signin, a sign-in page refusing the request. */
    public static class PartsPage extends HttpServlet {
        protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
            if (req.getParameter("signin") != null) {
                res.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                res.getWriter().print("<HTML>\n<head><title>Server Login</title></head>\n</HTML>\n");
                return;
            }
            res.getWriter().print("first\n");
            res.flushBuffer();
            res.getWriter().print("second\n");
        }
    }

    @Test(timeout = 30000)
    public void httpsGoesThroughTheKeyRingAndTheSSLConnectionHandler() throws Exception {
        DatabaseCopy.make();
        DatabaseCopy.addUser("CN=Jane Sample/O=Portal", "jsample", "secret", "", null);
        File keys = new File(System.getProperty("dbserver.data"), "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keys.getPath(),
            "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2")
            .inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore server = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            server.load(in, "changeit".toCharArray());
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("server", server.getCertificate("server"));
        ByteArrayOutputStream ring = new ByteArrayOutputStream();
        trust.store(ring, new char[0]);
        LDAPDefaultKeyRing.keyRingData = Base64.getEncoder().encodeToString(ring.toByteArray());

        EmbeddedWebApp app = new EmbeddedWebApp(0, "/servlet/IORPage", new IORPage(), "/servlet/PartsPage", new PartsPage());
        try {
            SslContextFactory.Server ssl = new SslContextFactory.Server();
            ssl.setKeyStorePath(keys.getPath());
            ssl.setKeyStorePassword("changeit");
            ServerConnector https = new ServerConnector(app.server, ssl);
            app.server.addConnector(https);
            https.start();
            ServletHolder portal = new ServletHolder(new PortalServlet());
            portal.setInitParameter("sslfactory", "com.pelrara.raven.kw.SSLFactory");
            app.context.addServlet(portal, "/servlet/sslportal");
            app.open("/servlet/sslportal", null, null).getResponseCode();

            assertTrue(new URL("https://localhost/").openConnection() instanceof SSLURLConnection);
            String ior = EmbeddedWebApp.body(app.open("/servlet/IORPage?server=localhost:" + https.getLocalPort(), "jsample", "secret"));
            assertEquals("IOR:434e3d5365727665722f4f3d506f7274616c", ior); // CN=Server/O=Portal

            // an answer without a Content-Length is read to its end at once, without chunk markers;
            // a 401 sign-in page is handed on as a page, and its reader finds the sign-in
            String parts = "https://localhost:" + https.getLocalPort() + "/servlet/PartsPage";
            assertEquals("first\nsecond\n", new String(new URL(parts).openConnection().getInputStream().readAllBytes(), "UTF-8"));
            BufferedReader signIn = new BufferedReader(new InputStreamReader(
                new PortalURLConnection(parts + "?signin", new PortalUserCredentials(true)).openConnection()));
            try {
                PortalURLConnection.checkOutsideDomainToken(new PortalUserCredentials(true), signIn.readLine(), signIn);
                fail("a sign-in page asks the user to sign in");
            } catch (PortalUnAuthorizedException expected) {
            }

            // a server that takes remote sessions only through its IOR (RemoteSessionsByIOR=1): a calendar
            // of release 5.0.3, read through the API on a remote session, opens it with the IOR read over https
            File data = new File(System.getProperty("dbserver.data"));
            Files.copy(Paths.get("src/test/dbdata/mail/jsample.nsf"), Files.createDirectories(data.toPath().resolve("mail")).resolve("jsample.nsf"));
            Files.write(new File(data, "notes.ini").toPath(), "ServerRelease=5.0.3\nRemoteSessionsByIOR=1\n".getBytes(), StandardOpenOption.APPEND);
            String calendar = EmbeddedWebApp.body(app.open("/servlet/KWCalendar?NC_server=127.0.0.1:" + https.getLocalPort()
                + "&NC_db=mail/jsample.nsf&NC_view=(%24Calendar)&NC_kwtype=calendar&NC_grid=7&NC_date=2002-01-16&NC_httpusessl=true", "jsample", "secret"));
            assertTrue(calendar, calendar.contains("Team meeting") && calendar.contains("Dentist"));
        } finally {
            app.stop();
        }
    }
}

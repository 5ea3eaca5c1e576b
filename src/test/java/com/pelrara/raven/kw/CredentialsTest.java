/*
 * Checks that Credentials reads and writes Basic authorization headers and asks the browser for
 * them. The first two tests call Credentials directly. The third maps a servlet in an
 * EmbeddedWebApp that challenges whenever setCredentials(req) fails, then requests it without and
 * with a user.
 */
package com.pelrara.raven.kw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

import com.pelrara.raven.EmbeddedWebApp;

public class CredentialsTest
{
    @Test
    public void readsTheHeaderItsEncodingWrites()
    {
        Credentials cred = new Credentials();
        String header = "Basic " + Credentials.base64Encode("J\u00fcrgen Doe/Acme:pa:ss");
        assertTrue(cred.setCredentials(header));
        assertEquals(header, cred.getHeader());
        assertEquals("J\u00fcrgen Doe/Acme", cred.getUserName());
        assertEquals("pa:ss", cred.getPassword());
        assertEquals("abc", new String(Credentials.base64Decode(Credentials.base64Encode("abc").toCharArray())));
    }

    @Test
    public void refusesWhatIsNoBasicHeader()
    {
        Credentials cred = new Credentials();
        // A null header, another scheme, decoded text with no colon and a body that is not base64
        // are each refused.
        assertFalse(cred.setCredentials((String)null));
        assertFalse(cred.setCredentials("Bearer " + Credentials.base64Encode("a:b")));
        assertFalse(cred.setCredentials("Basic " + Credentials.base64Encode("no colon")));
        assertFalse(cred.setCredentials("Basic ***"));
    }

    @Test
    public void asksForBasicAuthorizationAndLetsThePageGoOn() throws Exception
    {
        EmbeddedWebApp app = new EmbeddedWebApp(0, "/challenge", new HttpServlet() {
            protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException
            {
                // requireAuthentication sets the 401 status and the realm header but does not end
                // the request, so "page" is still written and read back from the error stream.
                if (!new Credentials().setCredentials(req)) Credentials.requireAuthentication(res, "/lp");
                res.getWriter().print("page");
            }
        });
        try
        {
            HttpURLConnection c = app.open("/challenge", null, null);
            assertEquals(401, c.getResponseCode());
            assertEquals("Basic realm=\"/lp\"", c.getHeaderField("WWW-Authenticate"));
            assertEquals("page", EmbeddedWebApp.body(c));
            // A well-formed Basic header lets setCredentials succeed, so no challenge is set and
            // the status stays 200.
            assertEquals(200, app.open("/challenge", "jdoe", "pw").getResponseCode());
        }
        finally
        {
            app.stop();
        }
    }
}

/*
 * Runs URLDecoder against live requests to an embedded servlet and against plain strings. For each
 * of a, b and c, the servlet echoes the full list of values and then the first value, and it ends
 * with the locale that a resource bean derives. One response string therefore shows the query,
 * body and locale handling together.
 */
package com.pelrara.raven.util;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelrara.raven.EmbeddedWebApp;

public class URLDecoderTest
{
    /** Answers the values of the parameters a, b, c, then the locale a resource bean takes from lang=de set on the decoder. */
    static class EchoServlet extends HttpServlet
    {
        protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException
        {
            URLDecoder decoder = new URLDecoder(req);
            new URLDecoder(req); // a second decoder of the same request must not take the body away
            StringBuilder out = new StringBuilder();
            for (String name : new String[] {"a", "b", "c"})
            {
                String[] values = decoder.getParameterValues(name);
                // An absent parameter prints null twice, and Arrays.asList gives the bracketed,
                // comma-separated form the tests expect.
                out.append(name).append('=').append(values == null ? null : Arrays.asList(values))
                   .append(',').append(decoder.getParameter(name)).append(';');
            }
            decoder.setParameter("lang", "de");
            out.append(new ServletResourceBean(getServletContext(), req, decoder, "kw_resources").getLocale());
            res.setContentType("text/plain; charset=utf-8");
            res.getWriter().print(out);
        }
    }

    /**
     * Shared by every test: the app is started once before the class and stopped once after it.
     */
    private static EmbeddedWebApp app;

    @BeforeClass
    public static void start() throws Exception
    {
        app = new EmbeddedWebApp(0, "/echo", new EchoServlet());
    }

    @AfterClass
    public static void stop() throws Exception
    {
        app.stop();
    }

    @Test
    public void decodesTheQueryAsUtf8WithRepeatedNames() throws Exception
    {
        // %C3%A9 is the two UTF-8 bytes of é and + becomes a space. The two values of a keep their
        // order, and the bare b= gives an empty value rather than null.
        assertEquals("a=[x\u00e9 y, 2],x\u00e9 y;b=[],;c=null,null;de",
                     EmbeddedWebApp.body(app.open("/echo?a=x%C3%A9+y&a=2&b=", null, null)));
    }

    @Test
    public void readsThePostBodyAfterTheQuery() throws Exception
    {
        // Query values come before body values, so a lists 1 and then 3, and its first value is 1.
        // In the body, %2B decodes to a literal plus while + decodes to a space.
        assertEquals("a=[1, 3],1;b=null,null;c=[\u20ac 1+],\u20ac 1+;de",
                     EmbeddedWebApp.body(EmbeddedWebApp.post(app.open("/echo?a=1", null, null),
                                                             "c=%E2%82%AC+1%2B&a=3")));
    }

    @Test
    public void decodeInvertsIntlURLEncoder()
    {
        String name = "J\u00fcrgen M\u00fcller/Acme & Co";
        assertEquals(name, URLDecoder.decode(IntlURLEncoder.encode(name)));
        // a character beyond the BMP, a surrogate pair, is one four-byte UTF-8 sequence
        assertEquals("x%F0%9F%98%80y", IntlURLEncoder.encode("x\uD83D\uDE00y"));
        assertEquals("x\uD83D\uDE00y", URLDecoder.decode("x%F0%9F%98%80y"));
        // A percent sign that is not followed by two hex digits is kept as it stands.
        assertEquals("100%", URLDecoder.decode("100%"));
    }
}

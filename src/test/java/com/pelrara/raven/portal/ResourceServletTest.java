/*
 * Starts one embedded web app for the class and asks ResourceServlet for resource text three ways:
 * the default bundle as a script that assigns the given variable and ends by setting clientLang, a
 * named bundle as XML whose German request still carries the English text, and, with command=2,
 * only the resource language, which stays "en" when French is asked for.
 */
package com.pelrara.raven.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelrara.raven.EmbeddedWebApp;

public class ResourceServletTest
{
    private static EmbeddedWebApp app;

    @BeforeClass
    public static void start() throws Exception
    {
        app = new EmbeddedWebApp(0);
    }

    @AfterClass
    public static void stop() throws Exception
    {
        app.stop();
    }

    @Test
    public void writesTheDefaultBundleAsScript() throws Exception
    {
        String js = EmbeddedWebApp.body(app.open("/servlet/ResourceServlet?varname=top.res", null, null));
        assertTrue(js, js.startsWith("var top.res = {"));
        assertTrue(js, js.contains("\tresource_language: \"en\""));
        assertTrue(js, js.endsWith("var clientLang = \"en\";\n"));
    }

    @Test
    public void writesAnotherBundleAsXmlFallingBackToEnglish() throws Exception
    {
        String xml = EmbeddedWebApp.body(app.open("/servlet/ResourceServlet?usexml=1&bundle=kw_resources&lang=de", null, null));
        assertTrue(xml, xml.contains("<resourcegroup lang=\"de\">"));
        assertTrue(xml, xml.contains("<resource id=\"ERROR_INOTES\">Your web mail could not be opened.</resource>"));
    }

    @Test
    public void answersTheResourceLanguage() throws Exception
    {
        assertEquals("var resourceLang = \"en\";\n",
                     EmbeddedWebApp.body(app.open("/servlet/ResourceServlet?command=2&lang=fr", null, null)));
    }
}

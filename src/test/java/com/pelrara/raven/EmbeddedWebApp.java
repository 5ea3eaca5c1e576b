package com.pelrara.raven;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import javax.servlet.http.HttpServlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;

/** The web app of src/main/webapp in an embedded Jetty, and a small HTTP client for the tests. */
public class EmbeddedWebApp
{
    public final Server server;
    public final WebAppContext context;
    public final int port;

    /** Starts the web app on the port (0: any free port); extra servlets are mapped before the start. */
    public EmbeddedWebApp(int port, Object... pathsAndServlets) throws Exception
    {
        server = new Server(port);
        context = new WebAppContext("src/main/webapp", "/");
        context.setParentLoaderPriority(true);
        for (int i = 0; i < pathsAndServlets.length; i += 2)
            context.addServlet(new ServletHolder((HttpServlet)pathsAndServlets[i + 1]), (String)pathsAndServlets[i]);
        server.setHandler(context);
        server.start();
        this.port = ((ServerConnector)server.getConnectors()[0]).getLocalPort();
    }

    public void stop() throws Exception
    {
        server.stop();
    }

    /** Opens path on this server, with Basic authorization when user is not null; redirects are not followed. */
    public HttpURLConnection open(String path, String user, String password) throws IOException
    {
        HttpURLConnection c = (HttpURLConnection)new URL("http://localhost:" + port + path).openConnection();
        c.setInstanceFollowRedirects(false);
        if (user != null)
            c.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8")));
        return c;
    }

    /** Posts a form body. */
    public static HttpURLConnection post(HttpURLConnection c, String form) throws IOException
    {
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream())
        {
            out.write(form.getBytes("UTF-8"));
        }
        return c;
    }

    /** The answer's body as UTF-8 text, whatever its status. */
    public static String body(HttpURLConnection c) throws IOException
    {
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }
}

package com.pelrara.raven.kw;

import HTTPClient.HTTPConnection;

import com.pelrara.raven.portal.PortalURLConnection;
import com.pelrara.raven.portal.PortalUnAuthorizedException;
import com.pelrara.raven.portal.PortalUserCredentials;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandlerFactory;

import javax.servlet.ServletContext;

public class SSLUtil
{

    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp., 5724-B88, "
            + "(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

    /** Thread safe flag */
    private static final Object s_DataLock = new Object();

    /** Flag to test wether have been initialized or not */
    public static boolean s_isInitialized = false;

    /** Installs the patched SSL implementation in the java environment.   
            Once patched, any java.net.URL which uses the https:// protocol
            will use the patched SSL implementation.
             
            Any other URL object will not be patched.
    */
    public static void init()
    {
        init("com.pelrara.raven.kw.LDAPDefaultKeyRing", null);
    }

    /** Installs the patched SSL implementation in the java environment.   
            Once patched, any java.net.URL which uses the https:// protocol
            will use the patched SSL implementation.
             
            Any other URL object will not be patched.
    
            @param p_keyRingName Fully qualified name of a class that 
            implements com.ibm.sslight.SSLightKeyRing
            @param p_password password for the keyring, can be null 
            if the SSLightKeyRing implementation includes the password in the getKeyRingData result
    */
    public static void init(String p_keyRingName, String p_password)
    {
        if (SSLUtil.s_isInitialized == false)
        {
            synchronized (SSLUtil.s_DataLock)
            {
                if (SSLUtil.s_isInitialized == false)
                {
                    try
                    {
                        HTTPConnection
                            .setKeyRingDetails(
                            p_keyRingName,
                            p_password);
                        URL
                            .setURLStreamHandlerFactory(
                            new HTTPClient.https.SSLFactory());
                    }
                    catch (Exception e)
                    {
                        ;
                        // We may already be initialized
                    }
                    catch (Error err)
                    {
                         if (err instanceof ThreadDeath)
			             {
				             throw(ThreadDeath)err;
			             }

                    }
                    SSLUtil.s_isInitialized = true;
                }
            }
        }
    }

    /** Installs the patched SSL implementation in the java environment.   
            Once patched, any java.net.URL which uses the https:// protocol
            will use the patched SSL implementation.
             
            Any other URL object will not be patched.

            @param p_URLStreamClassName Fully qualified stream handler 
            factory class name
    */
    public static void init(String p_URLStreamClassName)
    {
        if (SSLUtil.s_isInitialized == false)
        {
            synchronized (SSLUtil.s_DataLock)
            {
                if (SSLUtil.s_isInitialized == false)
                {
                    try
                    {
                        // Attempt to build a factory from the
                        // specified class name, falling back to the
                        // default keyring on any failure

                        try
                        {
                            URLStreamHandlerFactory
                                factory =
                                (
                                    URLStreamHandlerFactory) Class
                                        .forName(p_URLStreamClassName)
                                        .newInstance();

                            URL
                                .setURLStreamHandlerFactory(
                                factory);
                        }
                        catch (ClassNotFoundException e)
                        {
                            HTTPConnection
                                .setKeyRingDetails(
                                "com.pelrara.raven.kw.LDAPDefaultKeyRing",
                                null);
                            URL
                                .setURLStreamHandlerFactory(
                                new HTTPClient.https.SSLFactory());
                        }
                        catch (ClassCastException e)
                        {
                            HTTPConnection
                                .setKeyRingDetails(
                                "com.pelrara.raven.kw.LDAPDefaultKeyRing",
                                null);
                            URL
                                .setURLStreamHandlerFactory(
                                new HTTPClient.https.SSLFactory());
                        }
                        catch (IllegalAccessException e)
                        {
                            HTTPConnection
                                .setKeyRingDetails(
                                "com.pelrara.raven.kw.LDAPDefaultKeyRing",
                                null);
                            URL
                                .setURLStreamHandlerFactory(
                                new HTTPClient.https.SSLFactory());
                        }
                        catch (InstantiationException e)
                        {
                            HTTPConnection
                                .setKeyRingDetails(
                                "com.pelrara.raven.kw.LDAPDefaultKeyRing",
                                null);
                            URL
                                .setURLStreamHandlerFactory(
                                new HTTPClient.https.SSLFactory());
                        }
                        catch (Exception e)
                        {
                            HTTPConnection
                                .setKeyRingDetails(
                                "com.pelrara.raven.kw.LDAPDefaultKeyRing",
                                null);
                            URL
                                .setURLStreamHandlerFactory(
                                new HTTPClient.https.SSLFactory());
                        }
                    }
                    catch (Exception e)
                    {
                        ;
                        // Any exception here just means we are already
                        // patched, so leave us already patched.
                    }
                    catch (Error err)
                    {
                         if (err instanceof ThreadDeath)
			             {
				             throw(ThreadDeath)err;
			             }

                    }
                    SSLUtil.s_isInitialized = true;
                }
            }
        }
    }

    /**
    * Retrieves the IOR from the server using basic authentication
    */
    public static String getIORFromServer(
        String serverName,
        String user,
        String password)
    {
        String ior = null;

        try
        {
            URL url =
                new URL("https://" + serverName + "/diiop_ior.txt");
            URLConnection connection = url.openConnection();

            connection.setDoInput(true);
            connection.setUseCaches(false);

            connection.setRequestProperty(
                "Authorization",
                "Basic "
                    + Credentials.base64Encode(user + ":" + password));
            InputStream in = connection.getInputStream();

            if (in != null)
                ior = getIORFromStream(in);
        }
        catch (MalformedURLException me)
        {
            ior = null;
        }
        catch (IOException ioe)
        {
            ior = null;
        }

        return ior;
    }

    /**
    * Retrieves the IOR from the server using the portal user credentials
    */
    public static String getIORFromServer(
        String serverName,
        PortalUserCredentials userCred)
    {
        String ior = null;

        try
        {
            String urlstr = "https://" + serverName + "/diiop_ior.txt";

            PortalURLConnection conn =
                new PortalURLConnection(urlstr, userCred);

            InputStream in = conn.openConnection();

            if (in != null)
                ior = getIORFromStream(in);

        }
        catch (MalformedURLException me)
        {
            ior = null;
        }
        catch (IOException ioe)
        {
            ior = null;
        }
        catch (PortalUnAuthorizedException pue)
        {
            ior = null;
        }
        return ior;
    }

    /**
    * Retrieves the IOR from local  file
    */
    public static String getIOR(ServletContext context)
    {
        String ior = null;

        try
        {
            File f = null;
            String path = context.getRealPath("/lp/html/");
            int index = path.indexOf("lp/html/");
            if (index == -1)
                index = path.indexOf("lp\\html\\");

            if (index != -1)
            {
                // Look for the file in the directory above lp/html
                path = path.substring(0, index) + "diiop_ior.txt";
                f = new File(path);
            }

            if ((f == null) || ((f != null) && (f.exists() != true)))
            {
                // Otherwise fall back to the root of the servlet context
                path = context.getRealPath("/") + "diiop_ior.txt";

                f = new File(path);
            }

            if (f.exists() && (f.length() > 0))
            {
                InputStream is = new FileInputStream(f);

                ior = SSLUtil.getIORFromStream(is);
            }
        }

        catch (Exception e)
        {
            System
                .out
                .println("SSLUtil_ERR_GETIOR_FAILED: due to " + e);
            e.printStackTrace();
            ior = null;
        }

        if (ior == null)
        {
            System.out.println("SSLUtil_ERR_INVALID_IOR - null");
            return null;
        }

        if (!ior.startsWith("IOR:"))
        {
            System
                .out
                .println("SSLUtil_ERR_INVALID_IOR - invalid_IOR");
            ior = null;
        }

        return ior;
    }

    /**
    *   Parses out the IOR from the input stream 
    */
    public static String getIORFromStream(InputStream is)
    {
        String ior = null;
        BufferedReader reader = null;

        try
        {
            reader =
                new BufferedReader(new InputStreamReader(is));
            boolean done = false;

            while (!done)
            {
                String line = reader.readLine();
                if (line == null)
                    done = true;
                else
                {
                    if (ior == null)
                        ior = line;
                    else
                        ior = ior + line;

                    if (ior.startsWith("IOR:"))
                        done = true;
                }
            }

            reader.close();
        }
        catch (Exception e)
        {
            System
                .out
                .println(
                "SSLUtil_ERR_IOR_FROM_STREAM_FAILED: due to "
                    + e);
            e.printStackTrace();
            ior = null;
        }
        finally
        {
            try
            {
                if (reader != null)
                    reader.close();
                else if (is != null)
                    is.close();
            }
            catch (IOException ioe)
            {
                ;
            }
        }

        if (ior == null)
        {
            System.out.println("SSLUtil_ERR_INVALID_IOR - null");
            return null;
        }

        if (!ior.startsWith("IOR:"))
        {
            System.out.println("SSLUtil_ERR_INVALID_IOR - invalid_IOR");
            ior = null;
        }

        return ior;
    }

}

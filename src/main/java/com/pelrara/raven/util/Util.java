package com.pelrara.raven.util;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class Util
{
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp, " +
        "5724-B88, " +
        "(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

    //Cache stuff
    private static Hashtable sm_imageResources = new Hashtable();

    /**
     * This is the only action for which notesName changes the name.
     */
    public final static int ABBREVIATE = 0;

    /**
     * The default 1.0 means the full size. The setters do not check the range.
     */
    private static float sm_window_width_percent = (float)1.0;
    private static float sm_window_height_percent = (float)1.0;


    public static float getWindowHeightPercent()
    {
        return sm_window_height_percent;
    }


    public static float getWindowWidthPercent()
    {
        return sm_window_width_percent;
    }


    public static void setWindowHeightPercent(float value)
    {
        sm_window_height_percent = value;
    }


    public static void setWindowWidthPercent(float value)
    {
        sm_window_width_percent = value;
    }


    public static Image getDialogBackgroundImage(Applet applet)
    {
            URL u = applet.getCodeBase();
            StringBuffer imgPath = new StringBuffer();
            imgPath.append(u.getProtocol());
            imgPath.append("://");
            imgPath.append(u.getHost());
            if (u.getPort() != -1)
                imgPath.append(":").append(u.getPort());
            imgPath.append("/lp/image/");

            Image[] images = loadImages(applet, new String[]{"dialogback.gif"}, imgPath.toString());

            return (images!=null && images[0]!=null) ? images[0] : null;
    }


    /**
     * name must not be null. Any action other than ABBREVIATE returns the name unchanged, apart
     * from the "dc=" case.
     */
    public static String notesName(int action, String name)
    {
        String newName = name;
        int index = -1;
        int len = 0;
        int y=0;

        // Names containing "dc=" in any case keep their keys, and only commas become slashes.
        // Example: "cn=a,dc=org" becomes "cn=a/dc=org".
        if (newName.toLowerCase().indexOf("dc=")>-1) {
            //assume it is already converted
            //just replace commas with strokes
            newName = newName.replace(',','/');
            return newName;
        }


        switch (action)
        {
            case ABBREVIATE:
                // Each "key=" is removed together with the comma or slash before it, which is
                // replaced by "/". Example: "CN=A B,OU=East,O=Org" becomes "A B/East/Org". Every
                // '=' counts as a key separator.
                index = newName.indexOf('=');
                while(index != -1)
                {
                    y = index;
                    while(true)
                    {
                        if (--y < 0)
                        {
                            //We have hit the beginning of the line, replace the name
                            newName = newName.substring(index + 1);
                            index = newName.indexOf('=');
                            break;
                        }
                        if ((newName.charAt(y) == ',') || (newName.charAt(y) == '/'))
                        {
                            newName = new StringBuffer().append(newName.substring(0,y))
                                                        .append("/")
                                                        .append(newName.substring(index + 1)).toString();
                            index = newName.indexOf('=');
                            break;
                        }
                    }
                }
                break;

            default:
                break;
        }

        return newName;
    }


    /**
     * return a set of LDAP entries, using client-side servlets
     */
    public static String[][] getLDAPQueryClientSide(String protocol, String host, String[] names, String[] attributes)
    {
        return getLDAPQueryClientSide(protocol,host,names,attributes,null,null,"0");
    }


    /**
     * Retrieve a set of LDAP entries, using client-side servlets.
     */
    public static String[][] getLDAPQueryClientSide(String protocol, String host, String[] names, String[] attributes, String cache, String ttl, String querytype) {
        if( host == null || host.length()<1 || names == null || names.length<1 || attributes == null ||attributes.length<1)
        {
            // Missing input gives one empty row, not null. Network errors and empty replies return
            // null instead.
            return new String[][]{new String[0]};
        }
        // The servlet path is fixed on the given host.
        String urlString = new StringBuffer().append(protocol).append("://").append(host).append("/servlet/ldaploader").toString();

        String[][] queryresults = null;
        Vector lineV = new Vector();
        BufferedWriter out = null;
        BufferedReader dis = null;

        try
        {
            //Break up the arrays into a simple comma seperated string
            String name = names[0];
            for (int i=1; i<names.length; i++)
                name = new StringBuffer().append(name).append(",").append(names[i]).toString();
            String attr = attributes[0];
            for (int i=1; i<attributes.length; i++)
                attr = new StringBuffer().append(attr).append(",").append(attributes[i]).toString();

            //Base the query request on this new comma seperated string
            String dataString = new StringBuffer().append("names=").append(IntlURLEncoder.encode(name)).append("&attributes=").append(IntlURLEncoder.encode(attr)).toString();
            if (cache != null)
                dataString = new StringBuffer().append(dataString).append("&cache=").append(cache).toString();
            if (ttl != null)
                dataString = new StringBuffer().append(dataString).append("&ttl=").append(ttl).toString();
            if (querytype != null)
                dataString = new StringBuffer().append(dataString).append("&querytype=").append(querytype).toString();
            //Send the query to the servlet via the URL.
            URL infoURL = new URL(urlString);
            URLConnection urlConn = infoURL.openConnection();
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.setUseCaches(false);
            urlConn.setAllowUserInteraction(false);
            // Writing a body makes the request a POST. The body must be written and closed before
            // getInputStream is read.
            out = new BufferedWriter(new OutputStreamWriter(urlConn.getOutputStream(),"UTF8"));
            out.write(dataString, 0, dataString.length());
            out.flush();
            out.close();

            dis = new BufferedReader(new InputStreamReader(urlConn.getInputStream(),"UTF8"));
            String line = "";
            int i=0;

            while ((line = dis.readLine())!=null)
            {
                //the servlet reports an empty result with this line; skip it
                if (line.equals("No matches were found.")) {
                    continue;
                }

                lineV.addElement(line);
            }
            dis.close();
        }
        catch (MalformedURLException mue)
        {
            return null;
        }
        catch (IOException ioe)
        {
            return null;
        }
        finally
        {
            try { if (out != null) out.close(); } catch (IOException e) {}
            try { if (dis != null) dis.close(); } catch (IOException e) {}
        }



        try {
                //convert the servlet lines into result rows
                if (lineV.size()>0) {
                    queryresults = new String[lineV.size()][];
                    for (int x=0; x<lineV.size(); x++)
                    {
                        // StringTokenizer skips empty fields, so "a,,b" gives two values, not
                        // three.
                        StringTokenizer t = new StringTokenizer((String)lineV.elementAt(x), ",");
                        String[] tmp = new String[t.countTokens()];
                        int j=0;
                        while (t.hasMoreTokens())
                        {
                            // The row is assigned only when its line has at least one token, so a
                            // blank line leaves that row null.
                            queryresults[x] = tmp;
                            tmp[j] = t.nextToken();
                            j++;
                        }
                    }
                } else {
                    return null;
                }


            return queryresults;
        }
        catch (Exception e) {
            return null;
        }
    }


    /**
     * Pads a string on the left side to achieve a minimum length.
     * Uses spaces for the padding.
     * Used for making columnar numbers line up.
     */
    public final static String intToString(int value, int padWidth) {
        // Example: intToString(42, 5) gives "   42". Wider values are not truncated, and a minus
        // sign counts toward the width.
        String s = String.valueOf(value);

        int iLen = s.length();

        padWidth -= iLen;

        if (padWidth > 0)
        {
            StringBuffer sb = new StringBuffer(iLen + padWidth);

            for (int i=0; i<padWidth; i++)
            {
                sb.append(' ');
            }

            s = new StringBuffer().append(sb.toString()).append(s).toString();
        }

        return s;
    }


    /**
     * The result is truncated toward zero. (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives 1.
     */
    public final static int Distance(Point pt1, Point pt2)
    {
        double dx = Math.abs(pt1.x - pt2.x);
        double dy = Math.abs(pt1.y - pt2.y);

        return ((int)Math.sqrt((dx*dx)+(dy*dy)));
    }


    /**
     * Returns the Frame that this component is contained by, or
     * <CODE>null</CODE>.
     */
    public static Frame getFrame(Component comp) {
        for (Component c = comp; c != null; c = c.getParent()) {
            if (c instanceof Frame) {
                return (Frame) c;
            }
        }
        return null;
    }
    /**
     * Returns the Applet that this component is contained by, or
     * <CODE>null</CODE>.
     */
    public static Applet getApplet(Component comp) {
        for (Component c = comp; c != null; c = c.getParent()) {
            if (c instanceof Applet) {
                return (Applet) c;
            }
        }
        return null;
    }

    /**
     * Returns the outermost ancestor, comp itself when it has no parent, or null for null.
     */
    public static Component getTopParent(Component comp) {
        Component c = null;
        while(comp != null)
        {
            c = comp.getParent();
            if(c == null)
                break;
            else
                comp = c;
        }
        return comp;
    }

    public static Vector convertToVector(Object[] array)
    {
        Vector vect = new Vector();
        for (int x=0; x<array.length; x++)
            vect.addElement(array[x]);

        return vect;
    }

    public static void setCursor(int cursorType, Component component) {
        if (component == null) return;
        Cursor cursor = Cursor.getPredefinedCursor(cursorType);
        setCursor(cursor, component);
    }
    public static void setCursor(Cursor cursor, Component component) {
        if (cursor == null || component == null) return;
        component.setCursor(cursor);
    }
    public static Cursor getCursor(Component component) {
        if(component == null) return null;
        return component.getCursor();
    }



    /**
     * For the class name passed to this method, return the 'package' name.  If the class was not packaged,
     * then an empty string is returned.
     *
     * @param objectClassName The class name.
     * @return The 'package' name.
     */
    public static String getPackageName(String objectClassName) {
        // Example: "java.util.Vector" gives "java.util". A null name throws.
        String packageName = "";

        int lastPackageSeparator = objectClassName.lastIndexOf(".");

        if (lastPackageSeparator == -1) {
            packageName = "";
        }
        else {
            try {
                packageName = objectClassName.substring(0,lastPackageSeparator);
            } catch (StringIndexOutOfBoundsException e) {
                packageName = "";
            }
        }

        return packageName;
    }



    /**
     * For the class name passed to this method, return just the class name without the
     * package information.
     *
     * @param objectClassName The class name.
     * @return The class name without the package information.
     */
    public static String getClassName(String objectClassName) {
        // Example: "a.b.C" gives "C", and a trailing dot gives "".
        String className = "";

        int lastPackageSeparator = objectClassName.lastIndexOf(".");

        if (lastPackageSeparator == -1) {
            className = objectClassName;
        }
        else {
            try {
                className = objectClassName.substring(lastPackageSeparator+1);
            } catch (StringIndexOutOfBoundsException e) {
                className = objectClassName;
            }
        }

        return className;
    }




    /**
     * This routine will invoke the MediaTracker to load an image and wait for an image to be returned.
     *
     * @param image Image to be verified.
     * @param c     The component that will be displaying the image.
     * @return false if waiting was interrupted, true otherwise.
     */
    public static boolean waitForImage(Image image, Component c) {

        return waitForImage(image, c, 0, 0);
    }



    /**
     * This routine will invoke the MediaTracker to load an image and wait for an image to be returned.
     *
     * NOTE: use with care. This LOCKS the thread until the image is received from the server.
     *
     * @param image Image to be verified.
     * @param c     The component that will be displaying the image.
     * @param width The width to scale to
     * @param height The hight to scale to
     * @return false if waiting was interrupted, true otherwise.
     */
    public static boolean waitForImage(Image image, Component c, int width, int height) {
        boolean success = false;
        int height2 = image.getHeight(c);
        // A known height means the image is already loaded far enough, so no waiting is needed.
        if (height2 > -1) success = true;
        else
        {
            MediaTracker tracker = new MediaTracker(c);
            try
            {
                // Zero in either dimension tracks the image unscaled.
                if (width == 0 || height == 0)
                    tracker.addImage(image, 0);
                else
                    tracker.addImage(image, 0, width,height);

                tracker.waitForID(0);

                // True means only that waiting ended. Load errors are not checked here.
                success = true;
            }
            catch (InterruptedException e) {
                success = false;
            }
        }
        return success;
    }


    /**
     * Constructs an Image object from a local file name or a URL.
     *
     * @param aStringOrURL file name or URL
     * @return Image   the loaded image
     * @exception IllegalArgumentException   When a parameter is not a String or URL
     */
    public static Image getImage(Object aStringOrURL) throws Exception {
        Image     image        = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        Toolkit       tk           = Toolkit.getDefaultToolkit();

        try {
            // A file name is read fully into memory and then decoded. A URL goes to
            // Toolkit.getImage, which returns before the image has loaded.
            if (aStringOrURL instanceof String) {
                bis = new BufferedInputStream(new FileInputStream((String)
                                                                  aStringOrURL));
                baos = new ByteArrayOutputStream();

                int                read;
                while ((read = bis.read()) != -1) {
                    baos.write(read);
                }
                baos.flush();
                image = tk.createImage(baos.toByteArray());
            } else if (aStringOrURL instanceof java.net.URL) {
                image = tk.getImage((URL) aStringOrURL);
            } else {
                throw new IllegalArgumentException("invalid parameter type");
            }
        } finally {
            // Streams are closed even when reading fails. Errors from close are thrown to the
            // caller.
            if (bis != null)
                bis.close();

            if (baos != null)
                baos.close();
        }

        return image;
    }


    /**
     *  Loads the named images, using a cache and a MediaTracker to wait for them.
     *  Returns null if loading failed.
     */
    public static Image[] loadImages(Applet applet, String[] imageNames, String path) {

        // Null or empty names leave a null entry. A null applet or name array returns null.
        Image[]     images       = null;
        URL                imagePathURL = null;
        String hashKey = null;

        if (applet != null && imageNames != null )
        {
            try{
                if(path == null){
                    imagePathURL = applet.getCodeBase();
                }
                else{
                    // The trailing slash makes the base URL resolve names inside that directory.
                    // Without it, the last path segment would be replaced.
                    if (!path.endsWith("/"))
                    path = new StringBuffer().append(path).append("/").toString();
                    imagePathURL = new URL(path);
                }
                images = new Image[imageNames.length];

                MediaTracker tracker = null;

                for (int x=0; x<imageNames.length; x++)
                {
                    //only go if the element is not null or an empty string. If it is, then return
                    //element as loaded (i.e., null).
                    if (imageNames[x] != null && imageNames[x].length() > 0) {
                        // The cache key is the base URL and the image name, both lowercased, so
                        // names differing only in case share one entry. Entries are added here and
                        // removed only if loading fails, and an image is stored before its loading finishes.
                        hashKey = new StringBuffer().append(imagePathURL.toString().toLowerCase()).append(imageNames[x].toLowerCase()).toString();
                        images[x] = (Image)sm_imageResources.get(hashKey);
                        if (images[x] == null){
                            if (tracker==null)
                                tracker = new MediaTracker(applet);

                            java.net.URL imgURL = null;
                            imgURL = applet.getClass().getResource( imageNames[x]);
                            // A class-relative resource is used only when it resolves to a
                            // non-http URL, such as a file or jar entry. Otherwise the image is
                            // fetched from the base URL.
                            if ( imgURL != null && !(imgURL.getProtocol().equalsIgnoreCase("http")))
                                images[x] = applet.getImage( imgURL);
                            else
                                images[x] = applet.getImage(imagePathURL, imageNames[x]);

                            // The tracker ID is the array index. Images taken from the cache are
                            // not tracked, so a call where every image is cached does not wait.
                            tracker.addImage(images[x], x);
                            sm_imageResources.put(hashKey, images[x]);
                        }
                    }
                    else {
                        images[x] = null;
                    }
                }

                if (tracker!=null)
                {
                    // The thread runs at minimum priority while it blocks, then is set to
                    // NORM_PRIORITY, not to its earlier priority.
                    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                    tracker.waitForAll();
                    Thread.currentThread().setPriority(Thread.NORM_PRIORITY);

                    for (int x=0; x<imageNames.length; x++)
                        if ((tracker.statusID(x, false) & (MediaTracker.ERRORED | MediaTracker.ABORTED)) != 0)
                            sm_imageResources.remove(new StringBuffer().append(imagePathURL.toString().toLowerCase()).append(imageNames[x].toLowerCase()).toString());

                    // If the combined status is errored or aborted, the whole array becomes null
                    // and no images are returned.
                    int status = tracker.statusAll(true);
                    if ((status & (MediaTracker.ERRORED | MediaTracker.ABORTED)) != 0)
                    {
                        images = null;
                    }
                }
            }catch (MalformedURLException mue){
                    mue.printStackTrace();
                    images = null;
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                images = null;
            } catch (Exception e) {
                e.printStackTrace();
                images = null;
            }
        }

        return images;
    }




    /**
     *  Loads the named images from the applet's code base.
     */
    public static Image[] loadImages(Applet applet, String[] imageNames) {

        return loadImages(applet, imageNames,null);
    }


    /**
     * Returns true if the lpbuild cookie marks an RDS build.
     */
    public static boolean isRDSAvailable(Applet applet)
    {
        // getCookie always returns "", so this is always false.
        return (getCookie(applet, "lpbuild").startsWith("ka_raven") ? true : false);
    }


    /**
     * Retrieve the RDS URL stored in the cookie.
     *
     */
    public static String getRDSURL(Applet applet) {
        String lpbuild = getCookie(applet,"lpbuild");
        //get Urls for the RDS URL
        String returnURL = "";
        if (lpbuild!=null && lpbuild.length() > 0) {
            // The URL is the text from the first "http" onward. Since getCookie returns "", this
            // method always returns "".
            int index = lpbuild.indexOf("http");
            if (index!=-1)
                return lpbuild.substring(index);
        }
        return returnURL;
    }
    /**
     * Cookies are not read; always returns "".
     */
    public static String getCookie(Applet a, String valueWanted) {
        return "";
    }



    /**
     * Tiles the specified image across the component. This blocks the calling thread
     * until the image is loaded.
     *
     * @param comp The component to tile
     * @param g The Graphics object for the component
     * @param image The image t display
     */
    public static void tileImage(Component comp, Graphics g, Image image) {
        Dimension compsize = comp.getSize();

        waitForImage(image, comp);

        int patchW = image.getWidth(comp);
        int patchH = image.getHeight(comp);

        // If the size is still unknown after waiting, nothing is drawn.
        if (patchW == -1 || patchH == -1) return;

        // Tiles start at the top-left corner, and the last row and column are clipped by the
        // component bounds.
        for (int r = 0; r < compsize.height; r += patchH) {
            for (int c = 0; c < compsize.width; c += patchW) {
                g.drawImage(image, c, r, comp);
            }
        }
    }


    /**
     * We need to any single apostrophes to escaped-apostrophes since that is what the HTML parser
     * is expecting.
     *
     * @param name - The first name, last name, or whatever we want to send to the parser.
     * @return The string with any apostrophes escaped.
     */
    public static String escapeApostrophes(String name) {
        if (name == null || name.length() < 1) return "";

        String newName = "";

        //Check for any single apostrophes and convert them to escaped apostrophes
        StringTokenizer st = new StringTokenizer(name, "'");

        // StringTokenizer drops empty tokens, so leading, trailing and repeated apostrophes
        // collapse. "O'Neil" gives "O\'Neil", "a''b" gives "a\'b", and "'a" gives "a".
        if (st.hasMoreTokens())
        newName = new StringBuffer().append(newName).append(st.nextToken()).toString();

        while (st.hasMoreTokens())
        newName = new StringBuffer().append(newName).append("\\'").append(st.nextToken()).toString();

        return newName;
    }



    /**
     * For HTML tags, we we don't want the parser to get tripped up by any single quotes, however those quotes might be in the
     * BrowseName so we need to convert those back to a single apostrophe.
     *
     * @param name - The string name with escaped apostrophes in it.
     * @return The string with single apostrophes in it.
     */

        static String[] from = {"amp;", "apos;", "quot;", "lt;", "gt;" };
    /**
     * from and to are parallel arrays, so from[i] names the entity for to[i]. "&" must come first:
     * escapeXMLValue works through this array in order, and escaping "&" later would re-escape the
     * entities already written.
     */
    static String[] to = { "&", "\'" , "\"" , "<", ">"};


    public static String unescapeApostrophes(String name){
        // This runs two passes: "&amp;" first, then every entity. So "&amp;lt;" becomes "&lt;" and
        // then "<".
        return unescapeApostrophes(unescapeApostrophes(name, new String[]{"amp;"}),from);
    }




    /**
     * unescape a XML value. For example, following string:
        <code>
           Dept/East/Example&apos;&amp;&quot;&lt;&gt;
        </code>

        Will be converted into following one:
        <code>
           Dept/East/Example'&"<>
        </code>
        @param name a XML string
        @param from the entity names (without the leading '&') to expand
        @return the expanded string

     */



    public static String unescapeApostrophes(String name, String[] from) {
        String tmp = "";
        int index = -1;
        int len = from.length;
        for(int pos=0; (index = name.indexOf('&',pos)) != -1;){
            tmp = name.substring(index+1);

            for(int i=0;i<len;i++)
            {
                // The replacement is to[i], indexed by the position in the caller's array. A
                // custom from array must keep the same positions as Util.to, as the {"amp;"} call
                // does.
                if (tmp.startsWith(from[i]))
                {
                    name = new StringBuffer().append(name.substring(0, index)).append(to[i]).append(name.substring(index + 1 + from[i].length())).toString();
                }
            }
            // Scanning resumes just after the '&' that was examined, so text inserted by a
            // replacement is not rescanned in the same pass.
            pos = index + 1;

        }

        return name;
    }

    public static String escapeXMLValue(String name) {
        return escapeXMLValue(name, to);
    }



    /**
     * escape a XML value. For example, following string:
        <code>
           Dept/East/Example'&"<>
        </code>

        Will be converted into following one:
        <code>
           Dept/East/Example&apos;&amp;&quot;&lt;&gt;
        </code>
        @param name the original String
        @param to the characters to escape
        @return a string with escaped values
     */

    public static String escapeXMLValue(String name, String[] to) {
        String str = name;
        for(int i=0;i<to.length;i++){
                // to[i] is paired with Util.from[i] by position, so a custom array must follow the
                // same order and be no longer than from.
                str = xmlproof(str,to[i],new StringBuffer().append("&").append(Util.from[i]).toString());
        }
        return str;
    }


    /**
     * non-regular expression replacement procedure
     */
    public static String xmlproof(String str, String from, String to) {
        StringBuffer sb=new StringBuffer("");
        String temp="";
        int idx;
        while(str.length()>0)
        {
            if( (idx=str.indexOf(from))>-1)
            {
                if( idx>0 )
                {
                    temp=str.substring(0,idx);
                    sb.append(temp);
                }
                sb.append(to);
                // Scanning resumes one character past the start of the match, so from is used as a
                // single character. Example: xmlproof("a<b", "<", "&lt;") gives "a&lt;b".
                if(idx+1 < str.length() )
                    str=str.substring(idx+1);
                else
                    break;
            }
            else
            {
                sb.append(str);
                break;
            }

        }
        return sb.toString();


    }

    /**
     * Apostrophes are escaped as in escapeApostrophes, and then spaces become '+'. Example: "it's
     * a" gives "it\'s+a".
     */
    public static String convertToWebString(String name)
    {
        if (name == null || name.length() < 1) return "";

        String webName = "";
        int indexOf = -1;

        while ((indexOf = name.indexOf("%20")) != -1)
        {
            name = new StringBuffer().append(name.substring(0, indexOf)).append("+").append(name.substring(indexOf + 3)).toString();
        }

        StringTokenizer st = new StringTokenizer(name, "'");

        if (st.hasMoreTokens())
        webName = new StringBuffer().append(webName).append(st.nextToken()).toString();

        while (st.hasMoreTokens())
        webName = new StringBuffer().append(webName).append("\\'").append(st.nextToken()).toString();

        //return the string with spaces replaced with '+'
        return webName.replace(' ', '+');
    }



    /*******************************************************************
     * START: Used for handling resource bundles
     ******************************************************************/

    private static Hashtable sm_resources = new Hashtable();


    public static void initResources(Class CallerClass, URL CallerCodeBase, String RES_BUNDLE_NAME, Locale CurrentUILocale)
    {
        LFCResourceLoader.setCodeBaseHint(CallerCodeBase);
        LFCResourceLoader resLoader = LFCResourceLoader.getResourceLoader(CallerClass, null);

        // The first bundle registered under a name is kept. Later calls with another locale do not
        // replace it.
        if (!sm_resources.containsKey(RES_BUNDLE_NAME)) {
            sm_resources.put(RES_BUNDLE_NAME, resLoader.getResourceBundle(RES_BUNDLE_NAME,CurrentUILocale));
        }
    }


    /**
     * If the applet wants to use its own copy of the
     * resource bundle it should call this method.
     */
    public void initResources(String RES_BUNDLE_NAME, ResourceBundle rb)
    {
        // First registration wins here too. This method needs an instance, unlike the static
        // overload.
        if (!sm_resources.containsKey(RES_BUNDLE_NAME)) {
            sm_resources.put(RES_BUNDLE_NAME, rb);
        }
    }


    public static String getResourceString(String RES_BUNDLE_NAME, String key)
    {
        // key is passed as the default value as well as the lookup key.
        return LFCResourceLoader.getString((ResourceBundle)sm_resources.get(RES_BUNDLE_NAME), key, key);
    }


    public static String getResourcePhrase(String RES_BUNDLE_NAME, String key, Object[] args)
    {
        return LFCResourceLoader.getPhrase((ResourceBundle)sm_resources.get(RES_BUNDLE_NAME), key, args, key);
    }


    /**
     * Get a localizable font object. There should be one line in the resource properties file
     * which is the key passed in and the format of this value should be :
     * keyFont=DialogInput,10,PLAIN
     *
     * @param RES_BUNDLE_NAME
     * @param key
     * @return The font object from the property file, or a default font
     */
    public static Font getFont(String RES_BUNDLE_NAME, String key)
    {
        try
        {
            String fontString = getResourceString(RES_BUNDLE_NAME,key);
            // Expected form is "Name,size,STYLE", for example "DialogInput,10,BOLD". A missing
            // comma or a bad size falls through to the catch block.
            int comma1 = fontString.indexOf(",");
            int comma2 = fontString.indexOf(",",comma1 + 1);
            String fontName = fontString.substring(0,comma1);
            int fontSize = Integer.parseInt(fontString.substring(comma1 + 1,comma2));
            String fontStyle = fontString.substring(comma2+1);

            int style = Font.PLAIN;

            // Only PLAIN, BOLD and ITALIC are recognised. Any other style, such as "BOLDITALIC",
            // gives PLAIN.
            if (fontStyle.equalsIgnoreCase("PLAIN")) style = Font.PLAIN;
            else if (fontStyle.equalsIgnoreCase("BOLD")) style = Font.BOLD;
            else if (fontStyle.equalsIgnoreCase("ITALIC")) style = Font.ITALIC;

            return new Font(fontName,style,fontSize);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            System.out.println("Error loading font " + key + " from resource bundle " + RES_BUNDLE_NAME);

            return new Font("serif",Font.PLAIN,12); // This should be a printable font on all Java Clients
        }
    }

    /*******************************************************************
     * END: Used for handling resource bundles
     ******************************************************************/

    public static String checkEscapeXML(String source){
        if (source == null) return null;
        int srcLen = source.length();
        int numSpecial = 0;
        for(int i = 0; i < srcLen; i++){
                char ch = source.charAt(i);
                if(ch == '&' || ch =='<' || ch == '>')
                        numSpecial++;
        }
        if(numSpecial == 0)
                return source;
        // "&" grows by 4 characters, "<" and ">" by 3, so 4 per special character is an upper
        // bound. replaceIndex gives the real length. Example: "a<b" allocates 7 and uses 6, giving
        // "a&lt;b". Quotes are left as they are, and "&amp;" becomes "&amp;amp;".
        char buf[] = new char[srcLen + numSpecial * 4];
        int replaceIndex = 0;
        for(int i = 0; i < srcLen; i++){
                char ch = source.charAt(i);
                if(ch == '&'){
                        buf[replaceIndex++] = '&';
                        buf[replaceIndex++] = 'a';
                        buf[replaceIndex++] = 'm';
                        buf[replaceIndex++] = 'p';
                        buf[replaceIndex++] = ';';
                } else
                if(ch == '<'){
                        buf[replaceIndex++] = '&';
                        buf[replaceIndex++] = 'l';
                        buf[replaceIndex++] = 't';
                        buf[replaceIndex++] = ';';
                } else
                if(ch == '>'){
                        buf[replaceIndex++] = '&';
                        buf[replaceIndex++] = 'g';
                        buf[replaceIndex++] = 't';
                        buf[replaceIndex++] = ';';
                } else {
                        buf[replaceIndex++] = ch;
                }
        }
        return new String(buf, 0, replaceIndex);
    }

    public static String replaceSubstring(String source, String target,
                                          String replacementValue)
    {
        // Only source is checked for null.
        if (source == null)
        {
            return "";
        }

        return replace(source,target,replacementValue);
    }


    /**
     * This routine will replace every occurrence of a character in a string.
     * @param s      String containing the string to do replacing on.
     * @param c      The char to be replaced.
     * @param newStr The string to replace it with.
     * @return String   is the string with all the characters replaced.
     */
    public static String replace(String s, char c, String newStr) {
        int                max = s.length();
        StringBuffer    r   = new StringBuffer(max + 10);

        for (int i=0; i < max; i++)
        {
            if (s.charAt(i) != c)
            {
                r.append(s.charAt(i));
            }
            else
            {
                r.append(newStr);
            }
        }

        return r.toString();
    }


    public static String replace(String src, String oldStr, String newStr)
    {
        int start = src.indexOf(oldStr);
        if(start == -1)
            return src;
        int olddLen = oldStr.length();
        char srcChars[] = src.toCharArray();
        StringBuffer buffer = new StringBuffer(olddLen + 20);
        int copyFrom = 0;
        // Matches are found left to right without overlap: replace("aaa", "aa", "b") gives "ba".
        // oldStr must not be empty, because an empty string matches at copyFrom again and the loop
        // never ends.
        for(; start != -1; start = src.indexOf(oldStr, copyFrom))
        {
            buffer.append(srcChars, copyFrom, start - copyFrom);
            buffer.append(newStr);
            copyFrom = start + olddLen;
        }

        buffer.append(srcChars, copyFrom, srcChars.length - copyFrom);
        return buffer.toString();
    }

    public static boolean parseBoolean(String bool){
        // Null gives false. Matching is case-insensitive.
        return(bool!=null && bool.equalsIgnoreCase("true")?true:false);
    }


    public static float parseFloat(String flt){
        // The text is parsed as a double and then narrowed. Null or malformed text throws.
        return Double.valueOf(flt).floatValue();
    }


    public static double parseDouble(String dbl){
        return Double.valueOf(dbl).doubleValue();
    }



    /**
     * This routine allows a synched InputStream to be cached to a single byte array
     * @param in InputStream
     * @param int inc The amount to increase buffer size by each read of data.
     * @return byte[] of stream
     */
    public static synchronized final byte[] cacheStreamSynched(InputStream in, int inc) throws IOException {
        // A static synchronized method locks Util.class, so all callers run one at a time, even on
        // different streams.
        return cacheStream(in,inc);
    }


    /**
     * This routine allows an InputStream to be cached to a single byte array.
     * @param in InputStream
     * @param int inc The amount to increase buffer size by each read of data.
     * @return byte[] of stream
     */
    public static final byte[] cacheStream(InputStream in, int inc) throws IOException {
        byte[] cacheData = new byte[0];
        int off = cacheData.length;  // 0
        try {
            // inc must be positive. A zero-length read returns 0, not -1, so the loop would not
            // end.
            int rcvd = 0;
            // grow the buffer by inc before each read
            do {
                // Example with inc=4 and a 6-byte stream: the buffer grows to 4 and 4 bytes are
                // read, then to 8 and 2 are read, then to 10 and the read ends. Trimming leaves 6
                // bytes.
                off += rcvd;
                cacheData = resize(cacheData, off + inc);
            } while ((rcvd = in.read(cacheData, off, inc)) != -1);
            cacheData = resize(cacheData, off);
        } catch (IOException ioe)
        {
            cacheData = null;
            throw ioe;
        }
        finally
        {
            // The stream is always closed here, even when reading fails. Close errors are ignored,
            // so the read error is the one thrown.
            try
            {
                in.close();
            }
            catch (IOException ioe)
            {
                //ignore
            }
        }

        return cacheData;
    }


    /**
     * This routine expands / shrinks a byte array to and from a new length.
     * @param src
     * @param newlength
     * @return byte[] of new size.
     */
    public final static byte[] resize( byte[] src, int newlength )  {
        byte[] tmp = new byte[newlength];
        // Only the shorter of the two lengths is copied: a smaller newlength truncates and a
        // larger one pads with zeros. A negative newlength throws.
        System.arraycopy(src,0, tmp,0, (src.length < newlength) ? src.length : newlength);
        return tmp;

    } //resize



}//class Util

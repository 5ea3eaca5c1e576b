package com.pelrara.raven.util;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

final class CodeBaseResourceLoader extends LFCResourceLoader {
    private Class c;
    private URL codebase;
    private BeanResourceLoader backupLoader;

    /**
     * This loader actually seeks resouces from the directory
     * holding the same name as the package from the codebase
     * URL.
     */
    protected CodeBaseResourceLoader(Class c, URL codebase) {
        this.c = c;
        this.codebase = codebase;
        /*
          * Additional resources will be looked for
          * as resources on the CLASSPATH.
          */
        backupLoader = new BeanResourceLoader(c);
    }


    /**
     * return a URL to the resource that is retrieved from the package
     * directory of the class utilizing this class, below the codebase.
     */
    public final URL getResource(String res) {
        URL url = null;
        // get the package name.
        String packageName = Util.getPackageName(c.getName());

        //The Java 2 API uses a '/' for resource lookup (Java 1.1 API uses a '.')
        packageName = packageName.replace('.', '/');

        try {

            url = new URL(codebase, packageName + '/' + res);

        }//try
        catch (MalformedURLException e) {
            /*
             * Try to load the resource from the
             * CLASSPATH.
             */
            url = backupLoader.getResource(res);
        }//catch

        return url;
    }


    /**
     * return an input stream to the resource that is retrieved from the package
     * directory of the class utilizing this class, below the codebase.
     */
    public final InputStream getResourceAsStream(String res) {
        URL url = getResource(res);
        InputStream in = null;

        try {

            if (url != null)
                in = url.openStream();
        }//try
        catch (Exception e) {

        }//catch

        if (in == null) {
            /*
             * Try to load the resource from the
             * CLASSPATH.
             */
            in = backupLoader.getResourceAsStream(res);
        }

        return in;
    }

    // Tries a bundle class first, then a property file from the codebase,
    // then the inherited lookup, then property files for fallback locales.
    public ResourceBundle getResourceBundle(String res, Locale locale)
            throws MissingResourceException {
        ResourceBundle bundle = null;
        String suffix = getResourceSuffix(locale);

        try {
            bundle
                    = (ResourceBundle) Class.forName(res + suffix)
                    .newInstance();
            return bundle;
        }
        catch (Exception e) {
            bundle = loadPropertyBundle(res.replace('.', '/'), locale);

            if (bundle != null)
                return bundle;

            try {
                bundle = super.getResourceBundle(res, locale);
                return bundle;
            }//try
            catch (Exception e2) {
                bundle = getPropertyBundle(res, locale);

                if (bundle != null)
                    return bundle;

                throw new MissingResourceException("Resource Not Found",
                        res + getResourceSuffix(locale)
                        + ".class",
                        "");
            }//catch
        }//catch

    }//getResourceBundle(String)


    /**
     * Converts a resource string into a property resource bundle.
     * Note an important distinction in how Java 1.1 and Java 2 APIs handle
     * resources.  Java 1.1 treats the '.' as the package deliminter (i.e.
     * AAA.BBB.CCC refers to package AAA, subpackage BBB, resource CCC).
     * Java 2 APIs follow UNIX conventions (i.e. AAA.BBB.CCC refers to
     * file AAA, BBB.CCC, e.g. file PAC_Resources.properties).
     */
    private ResourceBundle getPropertyBundle(String res, Locale locale) {
        //Java 2 APIs use '/' as the delimiter for resources
        res = res.replace('.', '/');

        ResourceBundle bundle = null;
        // first try the current locale
        bundle = loadPropertyBundle(res, locale);

        if (bundle != null)
            return bundle;
        else {
            // then try the default locale
            bundle = loadPropertyBundle(res, Locale.getDefault());

            if (bundle != null)
                return bundle;
            else {
                // finally, the last resort: English
                bundle = loadPropertyBundle(res, Locale.ENGLISH);
                return bundle;
            }

        }
    }//getPropertyBundle(String, Locale)


    private ResourceBundle loadPropertyBundle(String res, Locale locale) {
        ResourceBundle bundle = null;
        String fileName = res + getResourceSuffix(locale) + ".properties";
        InputStream in = null;

        try {
            URL url = new URL(codebase, fileName);
            in = url.openStream();
            bundle = new PropertyResourceBundle(new BufferedInputStream(in));
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return bundle;
    }//loadPropertyBundle(String, Locale)
}

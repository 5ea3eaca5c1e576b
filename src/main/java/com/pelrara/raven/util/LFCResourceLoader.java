package com.pelrara.raven.util;

import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This utility class finds and loads resource files.  A resource file 
 * is either the name of a java class that extends
 * <I>java.util.ResourceBundle</I> or a properties file.
 */
public abstract class LFCResourceLoader {

    /**
	 * Returns the resource bundle's string assigned to the given key.  
	 * If a matching key is not found the key itself is returned.
	 * 
	 * @return String the string value of the given key or the key itself
	 *
	 * @param rb the resource bundle assigned to the locale
	 * @param key the name of the string resource
	 *
	 *
	 */
    public static String getString(ResourceBundle rb, String key) {
        // A null bundle or a missing key returns the key itself, so a missing resource shows its
        // key in the UI instead of failing.
        return (getString(rb, key, key));
    }

    /**
	 * Returns the resource bundle's string assigned to the given key and format
     * that string with the given values.
	 * 
	 * @return String the string value of the given key formatted with the given arguments
	 *
	 * @param rb the resource bundle assigned to the locale
	 * @param key the name of the string resource to use as a format string
     * @param arguments array of objects to be used as data in formatting
     * @param defAlt default value
	 */
    public static String getPhrase(final ResourceBundle rb, String key, Object arguments[], String defAlt) {
        String ret;

        // The null default is what tells a missing key apart from a found one; only found strings
        // go through MessageFormat.
        if ((ret = getString(rb, key, null)) != null) {
            // MessageFormat treats single quotes in the resource string as escapes, so a literal
            // apostrophe must be written as two quotes.
            ret = MessageFormat.format(ret, arguments);
        } else {
            // The fallback is returned as is and is never formatted with the arguments.
            ret = defAlt;
        }

        return ret;
    }

    /**
	 * Returns the resource bundle's string assigned to the given key and format
     * that string with the given values.  If the key is not found the key
     * itself is returned.
	 * 
	 * @return String the string value of the given key formatted with the given arguments
	 *
	 * @param rb the resource bundle assigned to the locale
	 * @param key the name of the string resource to use as a format string
     * @param arguments array of objects to be used as data in formatting
	 */
    public static String getPhrase(final ResourceBundle rb, String key, Object arguments[]) {
        // When the key is missing, the key itself comes back without the arguments filled in.
        return getPhrase(rb, key, arguments, key);
    }

    /**
	 * Returns a resource as a URL of the given name.
	 * 
	 * @return URL the fully qualified url of the resource
	 *
	 * @param resourceName name of the resource
	 */
    abstract public URL getResource(final String resourceName);

    /**
	 * Returns a resource as a stream of the given name.
	 * 
	 * @return InputStream the stream to read from this resource
	 *
	 * @param resource name of the resource
	 */
    abstract public InputStream getResourceAsStream(final String resource);

    /**
	 * Returns a resource bundle that is implemented by the given class.
     * An error is generated if a resource bundle class cannot be found.
     * <p>
     * <H4>Implementation Note:</H4>
     * Following is the sequence in which this method looks for resources
     * <OL>
     *     <LI>1. searches by class name for fully qualified name based on locale
     *     <LI>2. searches by class name for fully qualified name based on default locale
     *     <LI>3. searches by class name for fully qualified name based on the English locale
     *     <LI>4. searches by bundle name based on locale
     *     <LI>5. searches by bundle name based on default locale
     *     <LI>6. searches by bundle name based on the English locale
     * </OL>
     *
	 * @return ResourceBundle implemented by the given class.
	 *
	 * @param res base name of the resource bundle class or properties file
	 * @param loc the locale to be used in searching for the resource
	 */
    public ResourceBundle getResourceBundle(String res, Locale loc) throws MissingResourceException {
        ResourceBundle rb = null;
		// Only the last failure is kept, so the thrown exception's message comes from the English
		// properties lookup.
		Exception e;	// error from try block

        //
        //  try the ResourceBundle class for the given locale
        //
        String lang = getResourceSuffix(loc);
		try {
	        rb = (ResourceBundle) Class.forName(res + lang).newInstance();
            return rb;
		} catch (Exception e1) {
			e = e1;
		}

        //
        //  try the ResourceBundle class for the default locale
        //
        lang = getResourceSuffix(Locale.getDefault());
		try {
	        rb = (ResourceBundle) Class.forName(res + lang).newInstance();
            return rb;
		} catch (Exception e2) {
			e = e2;
		}

        //
        //  try "<name>_en" java ResourceBundle
        //
        lang = getResourceSuffix(Locale.ENGLISH);
		try {
	        rb = (ResourceBundle) Class.forName(res + lang).newInstance();
            return rb;
		} catch (Exception e3) {
			e = e3;
		}

        //
        //  try by properties name based on loc
        //
		try {
			// getBundle applies its own candidate chain, which can end at the base bundle with no
			// suffix.
			rb = ResourceBundle.getBundle(res, loc);
            return rb;
		} catch (Exception e4) {
			e = e4;
		}

        //
        //  try by properties name based on default
        //
		try {
			rb = ResourceBundle.getBundle(res, Locale.getDefault());
            return rb;
		} catch (Exception e5) {
			e = e5;
		}

        //
        //  try by properties name based on en
        //
		try {
			rb = ResourceBundle.getBundle(res, Locale.ENGLISH);
            return rb;
		} catch (Exception e6) {
			e = e6;
		}
		
		// The reported class name uses the requested locale, even though six lookups failed.
		throw  new MissingResourceException(e.getMessage(), res + getResourceSuffix(loc) + ".class", "");
    }

	/**
	 * Return a string suffix for the resource based on the specified locale.
	 * 
	 * @return Suffix associated with the specified locale.
	 *
	 * @param loc the locale
	 */
	protected String getResourceSuffix(final Locale loc) {
        // Only the Taiwan country code is kept. zh_TW gives "_zh_TW", while zh_CN gives "_zh" and
        // en_US gives "_en".
        String suffix = "_" + loc.getLanguage();
        String country = loc.getCountry();
        if (country.equals("TW")) {
            suffix += "_" + country;
        }        
        return suffix;
    }

	/**
	 * Return a string from a locale
	 * 
	 * @return String of the locale
	 *
	 * @param loc the locale
	 */
	public static String getLocaleString(Locale loc) {
		// This follows the same rule as getResourceSuffix but has no leading underscore: zh_TW
		// gives "zh_TW" and fr_CA gives "fr".
		StringBuffer ret = new StringBuffer(loc.getLanguage());
		String country = loc.getCountry();
		if (country.equals("TW")) {
			ret.append("_");
			ret.append(country);
		}
		return ret.toString();
	}
        
    /**
     * This is static, so one hint applies to every later getResourceLoader call made with a null
     * codebase.
     */
    protected static URL s_codeBaseHint = null; 

    public static void setCodeBaseHint(URL codeBaseHint){
        s_codeBaseHint = codeBaseHint;
    }
   
    /**
	 * Factory method for creating a resource loader tied to the specified codebase.
     * If the passed in codeBase is null the hint set by setCodeBaseHint is used;
     * without a hint the loader is based on the given class.
	 * 
	 * @return resource loader based on a codebase
	 *
	 * @param c class whose classloader we will be using
	 * @param codeBase codebase 
	 */
    public static final LFCResourceLoader getResourceLoader( final Class c, URL codeBase){

        // An explicit codebase always wins over the hint.
        if(codeBase != null){
            return new CodeBaseResourceLoader(c, codeBase);
        }else{
            if(s_codeBaseHint != null)
                return new CodeBaseResourceLoader(c, s_codeBaseHint);
            else
                return new BeanResourceLoader(c);
        }
    }

    /**
     * Returns the resource bundle's string assigned to the given key.
     * If a matching key is not found the defAlt is returned.
     * 
     * @return String the string value of the given key or the resource bundle's default value
     *
     * @param rb the resource bundle assigned to the locale
     * @param key the name of the string resource
     * @param defAlt default value
     */
	public static String getString(ResourceBundle rb, String key, String defAlt) {
		String ret;
        try {
            // A null bundle counts as a missing key. Only MissingResourceException is caught here.
            ret= (rb != null) ? rb.getString(key) : null;
            
            if (ret == null) {
                ret = defAlt;
            }
        } catch (MissingResourceException mre) {
            ret = defAlt;
        }
        
		return ret;
    }
    
    /**
	 * Returns the resource bundle's string series assigned to the given key and length.  
     * An error is generated if a matching key is not found.
     * <p>
     * To locate a series of strings in the properties file each string must be formatted
     * as (key + index) = String, with index starting at 0.
	 * 
	 * @return array of String objects found based on the series of keys (key -> key + (length - 1))
	 *
	 * @param rb the resource bundle assigned to the locale
	 * @param key the name of the key that identifies a series of strings 
     * @param len expected number of elements
     *
     * @throws MissingResourceException if any key of the series is missing
	 */
    public static String[] getStringSeries(ResourceBundle rb, String key, int len)
      throws MissingResourceException
    {
        // A len of 0 gives an empty array. The first missing key throws, and no partial array is
        // returned.
        String ary[] = new String[len];

        for (int i = 0; i < len; i++){
            ary[i] = rb.getString(key + i);
        }

        return ary;
    }
    
    /**
	 * Returns the resource bundle's string series assigned to the given key.  
     * An error is generated if a matching key is not found.
     * <p>
     * To locate a series of strings in the properties file each string must be formatted
     * as (key + index) = String, with index starting at 0.
	 * 
	 * @return the array of strings belonging to the key
	 *
	 * @param rb the resource bundle assigned to the locale
	 * @param key the name of the key that identifies a series of strings
     *
     * @throws MissingResourceException if not even the first key of the series is found
	 */
    public static String[] getStringSeries( ResourceBundle rb, String key)
      throws MissingResourceException
    {
        String[] ary = null;
        Vector v = new Vector();

        int i = 0;
        try { 
            do {
                // The post-increment reads key0, key1 and so on. The first gap ends the series, so
                // with key0, key1 and key3 present only two strings come back.
                v.addElement(rb.getString(key + i++));                
            } 
            while (true);     
        }
        catch (MissingResourceException mre) {
            int len = v.size();
            if (0 < len) {
                ary = new String[len];
            	
                // transfer to preallocated array
            	v.copyInto(ary);
            }
            else {
                // No key0 at all means an empty series, which is reported by rethrowing the lookup
                // error for key + "0".
                throw mre;
            }
        }

        return ary;
    }
  
  
    /**
     * "en_US" gives Locale("en","US"). Any variant part such as "en_US_X" is dropped. Null, blank
     * or all-underscore input returns null. StringTokenizer skips empty tokens, so "_US" yields
     * language "US".
     */
    public static final Locale parseLocaleString(String localestring)
    {
    	String language = "";
    	String country = "";
    	String variant = "";

    	if (localestring != null)
    	{
    		StringTokenizer token = new StringTokenizer(localestring.trim(), "_");
    		if (token.hasMoreTokens())
    			language = token.nextToken();
    		if (token.hasMoreTokens())
    			country = token.nextToken();
    	}

    	if (language.length() != 0)
    		return new Locale(language, country, variant);
    	else
    		return null;

    }  
    
}

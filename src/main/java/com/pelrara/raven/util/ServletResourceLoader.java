/*
 * Finds a resource bundle for a name and locale, trying class bundles and .properties files under
 * a base directory in a fixed fallback order. The full language_country suffix is tried first,
 * then the loader's shorter suffix, then the inherited lookup, then the default locale's and
 * English property files. If every step fails, a MissingResourceException is thrown.
 */
package com.pelrara.raven.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class ServletResourceLoader extends LFCResourceLoader {
	private static final String COPYRIGHT =
	"Licensed Materials - Property of Example Corp., 5724-B88, (C) Copyright " +
		"Example Corp. 2001, 2002 - All Rights reserved.";

    private Class m_Class;
    private String  m_Base;

    public ServletResourceLoader(Class c,String base ) {
	super();

	// With no class given, getResource and getResourceAsStream resolve against this loader's own
	// class.
	m_Class = c != null ? c: getClass();
	// An empty base makes property file paths relative to the process working directory.
	m_Base = base != null ? base : "";
    }
    public final URL getResource(String res)  {
	return m_Class.getResource(res);
    }
    public final InputStream getResourceAsStream(String res) {
	return m_Class.getResourceAsStream(res);
    }
    public ResourceBundle getResourceBundle(String res,Locale locale) throws MissingResourceException {
        ResourceBundle bundle=null;
        String fullsuffix = getFullSuffix(locale);
	try {
	   bundle = (ResourceBundle)(Class.forName(res+fullsuffix).newInstance());
	   return bundle;
	}	
	catch(Exception e) {
	    // For example, "a.b.Res" with Locale("en","US") looks for "a/b/Res_en_US.properties" under
	    // m_Base.
	    String fileName = res.replace('.','/')+fullsuffix+".properties";
	    bundle = doLoadPropertyBundle(fileName);
	    if (bundle != null)
		return bundle;
	    String suffix = getResourceSuffix(locale);
	    try {
		bundle = (ResourceBundle)(Class.forName(res+suffix).newInstance());
		return bundle;
	    }
	    catch(Exception e1) {
		bundle = loadPropertyBundle(res.replace('.','/'),locale);
	    		if (bundle != null)
			    return bundle;
		try{
		    bundle = super.getResourceBundle(res,locale);
		    return bundle;
         	}
		catch(Exception e2) {
	        	bundle = getPropertyBundle(res);
		    if (bundle != null)
			return bundle;
	        	throw new MissingResourceException("Resource Not Found",res+getResourceSuffix(locale)+".class","");
		}
		
	    }
	}
    }

    // try the default locale first, then English
    private ResourceBundle getPropertyBundle(String res) {
	res = res.replace('.','/');
	ResourceBundle bundle = null;
	bundle = loadPropertyBundle(res,Locale.getDefault());
	if (bundle != null)
	    return bundle;
	bundle = loadPropertyBundle(res,Locale.ENGLISH);
	return  bundle;
    }
    private ResourceBundle loadPropertyBundle(String res,Locale locale) {
    	 String fileName =res+getResourceSuffix(locale)+".properties";
    	 return doLoadPropertyBundle(fileName);
    }
    private ResourceBundle doLoadPropertyBundle(String fileName) { // this is only called when a class file is not available
	ResourceBundle bundle  = null;
        try {
	    File f = new File(m_Base+fileName);
            InputStream  in = new FileInputStream(f);
	    try {
		bundle = new PropertyResourceBundle(new BufferedInputStream(in));
	    } finally {
		in.close();
	    }
        }
        catch(Exception e) {

	}
	return bundle;
	
    }
    private String getFullSuffix(Locale locale) { 
        StringBuffer ret = new StringBuffer(6);
        ret.append("_");
        ret.append(locale.getLanguage());
        ret.append("_");
        ret.append(locale.getCountry());
        return ret.toString();
    }
}

/*
 * Works out the locale for a servlet request and loads one resource bundle for string and phrase
 * lookups in that locale. init takes the locale from the "lang" parameter, which comes from the
 * given decoder when there is one and from the request otherwise. If that gives no locale, it uses
 * the highest-weighted usable Accept-Language entry, and getLocale falls back to English when
 * neither gives one. The bundle comes from a ServletResourceLoader rooted at the real path of the
 * virtual path, and getString and getPhrase fall back to a default when a key is absent.
 */
package com.pelrara.raven.util;

import java.io.File;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 *
 * Bean for getting the locale used for string lookups.
 * It also loads the resource bundle, given the bundle class.
 *
 */

public class ServletResourceBean {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp., 5724-B88, " +
		"(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

    private ResourceBundle m_Bundle;
    private Locale m_Locale;
    /**
     * Read by init only, so setVirtualPath has to be called before init to affect loading; the
     * constructors that call init always use this default.
     */
    private String m_VirtualPath = "/lp/resource";

	public ServletResourceBean() {
		super();
	}

	public ServletResourceBean(ServletContext ctx,HttpServletRequest req,URLDecoder decoder,String res) {
		super();
		init(ctx,req,decoder,res);
	}
	public ServletResourceBean(ServletContext ctx,HttpServletRequest req,String res) {
		super();
		init(ctx,req,null,res);
	}
	public void init(ServletContext ctx,HttpServletRequest req,String res) {
	    init(ctx,req,null,res);
	}
	public void init(ServletContext ctx,HttpServletRequest req,URLDecoder decoder,String res) {
	    String base = null;
	    if (ctx != null)
		base = ctx.getRealPath(m_VirtualPath);
	    // The trailing separator lets the loader join the base and a relative file name by plain
	    // concatenation.
	    if (base != null)
		base +=  File.separator;
	    String lang = null;
	    if (decoder != null)
		lang = decoder.getParameter("lang");
	    else
		lang = req.getParameter("lang");  // query parm takes precedence
	    m_Locale = LFCResourceLoader.parseLocaleString(lang);
	    if (m_Locale == null)
		checkLanguageHeader(req);         // next is 'Accept-Language' header
	   try {
		   if(res != null) {
			   LFCResourceLoader loader  =  new ServletResourceLoader(null, base);
			   // Goes through getLocale so that an unresolved locale becomes English before the
			   // bundle lookup.
			   m_Bundle = loader.getResourceBundle(res, getLocale());
		   }   
	   }
	   catch(MissingResourceException me) {
		// A missing bundle is only logged, so m_Bundle keeps its earlier value, null if none, and
		// later lookups return their defaults.
		System.out.println(me.getMessage() + "bundle: " + res + " locale: " + m_Locale);
	   }
	}
	public Locale getLocale(){
		if (m_Locale == null)
			m_Locale = Locale.ENGLISH;   
		return m_Locale;
	}
	public void setLocale(Locale locale) {
		m_Locale = locale;
	}
	public ResourceBundle getResourceBundle() {
		return m_Bundle;
	}
	public void setResourceBundle(ResourceBundle bundle) {
		m_Bundle = bundle;
	}
	public String  getVirtualPath() {
		return m_VirtualPath;
	}
	public void setVirtualPath(String path) {
		m_VirtualPath = path;
	}

	public String getString(String key,String defVal) {
		return LFCResourceLoader.getString(m_Bundle, key, defVal);
	}
	public String getString(String key) {
		return LFCResourceLoader.getString(m_Bundle, key, key);
	}
	public String getPhrase(String key,Object[] args,String defVal) {
		// Passing null as the default makes a missing key detectable here, so the caller's defVal
		// is returned unformatted.
		String phrase = LFCResourceLoader.getString(m_Bundle, key, null);
		if (phrase != null)
			return MessageFormat.format(phrase,args);
		return defVal;
	}
	public String getPhrase(String key,Object[] args) {
		return getPhrase(key,args,key);
	}

	private void checkLanguageHeader(HttpServletRequest req) {
            try {
                 String accept = req.getHeader("Accept-Language");
                 if (accept != null) {
                     // Only entries with q above this value can win, so entries with q=0 are never
                     // chosen and on equal q the first entry is kept. For example, "fr-CA;q=0.8,
                     // en;q=0.9" gives Locale("en", "").
                     double best = 0;
		     StringTokenizer tok = new StringTokenizer(accept.trim(),",");
			while (tok.hasMoreTokens()) {
				 double qvalue = 1;
				 StringTokenizer at = new StringTokenizer(tok.nextToken().trim(),";");
				 Locale theLocale = null;
				 String localeStr = null;
				 if (at.hasMoreTokens())
					localeStr = at.nextToken();
   	       		 String languageValue = "";
               	 String countryValue = "";
				if (localeStr != null)
				{
					StringTokenizer st = new StringTokenizer(localeStr.trim(), "-");
					if (st.hasMoreTokens())
						languageValue = st.nextToken();
					if (st.hasMoreTokens())
						countryValue = st.nextToken();
				}
				// An empty or "*" language names no locale, so the entry is skipped.
				if (languageValue.length() == 0 || languageValue.equals("*")){
					theLocale = null;
				}
				else {
					theLocale = new Locale(languageValue, countryValue);
				}
					if (theLocale != null) {
						try {
							if (at.hasMoreTokens()) {
								// Drops the two-character "q=" prefix; a malformed value throws
								// and is ignored, so q stays 1.
								String qvalstr = at.nextToken().trim().substring(2);
								qvalue = (new Double(qvalstr)).doubleValue();
							}
						} catch (Exception e) {
						}		// ignore, leaving a q of 1.0
						if (qvalue > best) {
							m_Locale = theLocale;
							best = qvalue;
						}
					}
			}
		 }
               }
		catch (Exception ce) {
		System.out.println(getClass().getName()+".checkLanguageHeader caught " + ce);
		}
       }
}

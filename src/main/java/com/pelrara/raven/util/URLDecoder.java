package com.pelrara.raven.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * The parameters of a request, from its query string and, for a POST, its form body,
 * decoded as UTF-8 whatever the container's request encoding: the counterpart of IntlURLEncoder.
 */
public class URLDecoder
{
	/** Request attribute keeping the body, so that a second decoder of the same request sees it too. */
	private static final String BODY_ATTRIBUTE = URLDecoder.class.getName() + ".body";

	/** Parameter name -> Vector of its values, in order. */
	private Hashtable m_Parameters = new Hashtable();

	public URLDecoder(HttpServletRequest req)
	{
		parse(req.getQueryString());
		if ("POST".equalsIgnoreCase(req.getMethod()))
		{
			String body = (String)req.getAttribute(BODY_ATTRIBUTE);
			if (body == null)
			{
				body = readBody(req);
				req.setAttribute(BODY_ATTRIBUTE, body);
			}
			parse(body);
			if (body.length() == 0)
			{
				// The container has read the form already: take its values for what is still missing.
				for (Enumeration e = req.getParameterNames(); e.hasMoreElements(); )
				{
					String name = (String)e.nextElement();
					if (m_Parameters.containsKey(name)) continue;
					String[] values = req.getParameterValues(name);
					for (int i = 0; i < values.length; i++) add(name, values[i]);
				}
			}
		}
	}

	/** The first value of the parameter, or null when it is absent. */
	public String getParameter(String name)
	{
		Vector values = (Vector)m_Parameters.get(name);
		return (values == null) ? null : (String)values.firstElement();
	}

	/** Every value of the parameter, or null when it is absent. */
	public String[] getParameterValues(String name)
	{
		Vector values = (Vector)m_Parameters.get(name);
		if (values == null) return null;
		String[] result = new String[values.size()];
		values.copyInto(result);
		return result;
	}

	/** Sets the parameter to this one value, for the later getParameter calls. */
	public void setParameter(String name, String value)
	{
		Vector values = new Vector();
		values.addElement(value);
		m_Parameters.put(name, values);
	}

	/** Decodes %XX escapes of UTF-8 bytes and '+' as a space; a malformed escape leaves the text as it is. */
	public static String decode(String s)
	{
		try
		{
			return java.net.URLDecoder.decode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException | IllegalArgumentException e)
		{
			return s;
		}
	}

	private void parse(String query)
	{
		if (query == null) return;
		StringTokenizer pairs = new StringTokenizer(query, "&");
		while (pairs.hasMoreTokens())
		{
			String pair = pairs.nextToken();
			int eq = pair.indexOf('=');
			if (eq < 0) add(decode(pair), "");
			else add(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
		}
	}

	private void add(String name, String value)
	{
		Vector values = (Vector)m_Parameters.get(name);
		if (values == null)
		{
			values = new Vector();
			m_Parameters.put(name, values);
		}
		values.addElement(value);
	}

	private static String readBody(HttpServletRequest req)
	{
		String type = req.getContentType();
		if (type != null && !type.toLowerCase().startsWith("application/x-www-form-urlencoded")) return "";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try
		{
			InputStream in = req.getInputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
			return body.toString("UTF-8");
		}
		catch (IOException | IllegalStateException e)
		{
			return "";
		}
	}
}

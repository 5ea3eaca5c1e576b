/*
 * Answers LDAP lookups over HTTP. It reads comma-separated names and attributes from the request,
 * optionally picks a shared or per-session cache, and authenticates the caller through
 * PortalUserCredentials. It then runs LDAPUtil.getLDAPQuery and writes the rows as plain text.
 * Authentication failures print a fixed message, and any other exception is reported as "No
 * matches were found.".
 */
package com.pelrara.raven.portal;

import com.pelrara.raven.util.URLDecoder;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

//
//This servlet performs LDAP query  
//

public class LDAPQuery extends HttpServlet
{

    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        PrintWriter m_out = null;
 		try{
			// Extract Request Parameters
			String[][] queryresults = null;
			String[] arrattributes = null;
			URLDecoder decoder = new URLDecoder(req);
			String names = decoder.getParameter("names");
			String attributes = decoder.getParameter("attributes");
			req.getHeader("HOST");
			Object cache = null;
			String usecache = decoder.getParameter("cache");
			// The default TTL is 14400, and a ttl parameter that is not an integer falls back to
			// it.
			int ttl = 14400;
			String time = decoder.getParameter("ttl");
			if(time != null) {
				try {
					ttl = Integer.parseInt(time);
				}
				catch(NumberFormatException nfe) {
					ttl = 14400;
				}
			}
			// cache=1 selects the process-wide cache, cache=2 the caller's session cache, and any
			// other value runs uncached.
			if(usecache != null && usecache.equals("1")) {
				cache = LDAPDatabaseType.getGlobalCache(ttl);
			}	
			else if(usecache != null && usecache.equals("2")) {
				cache = LDAPDatabaseType.getUserCache(req, ttl);
			}

			// Authenticate
			PortalUserCredentials cred = null;

			try {
				cred = new PortalUserCredentials(req,res);
				// When the credentials are not authenticated, the method returns without writing
				// anything here.
				if (!cred.authenticated()) {
					return;
				}
			} catch (Exception e) {
				if (m_out == null) {
					res.setContentType("text/plain; charset=utf-8");
					m_out = res.getWriter();
				}
				m_out.println("Authentication has failed.");
				m_out.close();
				m_out = null;
				return;
			}	

			// Do Query

			StringTokenizer t1 = new StringTokenizer( names , ",");
			// A missing names or attributes parameter makes a tokenizer throw, and the outer catch
			// reports this as no matches.
			StringTokenizer t2 = new StringTokenizer( attributes , ",");
			int t2CountTok = t2.countTokens();
			String[] arrnames = new String[t1.countTokens()];

			// Make space for the dn which will not be output or queried on 

			if (("," + attributes + ",").indexOf(",dn,") > -1) {
				arrattributes = new String[t2CountTok-1]; }
			else {
					arrattributes = new String[t2CountTok]; }

			res.setContentType("text/plain; charset=utf-8");
			m_out = res.getWriter();
			int i = 0;
			int j = 0;
			int x = 0;
			String temp = null;

			// Put names in array 
			i=0;
			while ( t1.hasMoreTokens() ) {
				arrnames[i] = t1.nextToken();
				i++; }

			// Put attributes other than dn in array
			i=0;
			x=0;
			while ( t2.hasMoreTokens() ) {
				temp = t2.nextToken();
				if (! temp.equals("dn") ) {
					arrattributes[x] = temp;
					x++;
				}
			i++; }

			// Query Directory
			try {
				// An unauthorized result prints the failure message, and an I/O error sends HTTP
				// 500 instead of output.
				queryresults = LDAPUtil.getLDAPQuery(cred, arrnames, arrattributes, m_out, "cn=", cache);
			}
			catch(PortalUnAuthorizedException pue) {
				m_out.println("Authentication has failed.");
				m_out.close();
				m_out = null;
				return;
			}
			catch (IOException ioe) {
				res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				return;
			}

			// Print results

			for (i = 0; i < queryresults.length; i++) {	
				// Each row prints its non-null attribute values, each followed by a comma. After
				// the loop j equals arrattributes.length, so the column at that index ends the
				// line. When that column and column 0 are both null, no line break is printed.
				for (j = 0; j < arrattributes.length; j++) {
					if (queryresults[i][j] != null)
						m_out.print(queryresults[i][j] + ",");
				}
				if (queryresults[i][j] != null) m_out.println(queryresults[i][j]);
				else if (queryresults[i][0] != null) m_out.println();
			}
			m_out.close();
			m_out = null;
 		} catch (Exception ex) {
			if (m_out == null) {
				res.setContentType("text/plain; charset=utf-8");
				m_out = res.getWriter();
			}
			m_out.println("No matches were found.");
			m_out.close();
			m_out = null;
 		}
    }

    /**
     * POST is handled exactly like GET.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        doGet(req, res);
    }
}

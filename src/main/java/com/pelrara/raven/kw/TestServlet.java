/*
 * Serves an HTML table of view rows. doGet builds portal credentials, fills a KWNotesWorldInfo and
 * a KWViewInfo from request parameters, then creates an XMLNavigator and asks it for the server
 * version. That version and the view type decide whether the XML navigator is initialised or
 * replaced by a NotesNavigator. The rows of whichever navigator remains are printed one table row
 * each through printRow and escapeHtml, and doPost takes the same path.
 */
package com.pelrara.raven.kw;

import com.pelrara.raven.portal.PortalException;
import com.pelrara.raven.portal.PortalUserCredentials;
import com.pelrara.raven.util.ServletResourceBean;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lotus.domino.NotesException;

public class TestServlet extends HttpServlet
{

	private static final String COPYRIGHT =
			"Licensed Materials - Property of Example Corp, 5724-B88, " +
			"(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

	public void doGet( HttpServletRequest req, HttpServletResponse res ) 
		throws ServletException, IOException
	{
		/* Various variables used for processing */
		KWNavigator nav = null;
		KWRow row = null;
		KWViewInfo viewInfo = null;
		ServletResourceBean loader = new ServletResourceBean();
		// The loader resolves message keys and phrases from the kw_resources bundle, so it must be
		// initialised before the credential failure path below looks up text in it.
		loader.init(getServletContext(),req,"kw_resources");
	
		/* Get username and password from the request, with test defaults */
		
		String user = req.getParameter( "user" );
		if( user == null )
			user = "jane sample";
		
		String password = req.getParameter( "password" );
		if( password == null )
			password = "password";
		
		PortalUserCredentials cred = null;
		try
		{
			 cred = new PortalUserCredentials( req,res );
		} 
		catch(PortalException pe)
		{
			// If credentials cannot be built, the page shows only the failure.
			System.out.println(pe.getMessage());
			res.setContentType( "text/html; charset=utf-8" );
			// The exception message is used as a resource key, so the page shows the bundle text
			// for that key rather than the raw message.
			res.getOutputStream().println( loader.getString( pe.getMessage() ) );
			return;
		}
		
		// World info is built before the content type is set, and it receives the response as well
		// as the request.
		KWNotesWorldInfo notesDataSourceInfo = fillNotesWorldInfo( req, res, cred );
		
		viewInfo = fillViewInfo( req, loader );
		
		res.setContentType( "text/html; charset=utf-8" );

		// Once the table is opened, navigator setup failures are written into the page instead of
		// ending the request, so the closing tags are still printed.
		ServletOutputStream out = res.getOutputStream();
		out.println( "<html><body>" );
		out.println( "<table border=1 width=\"100%\">" );
			
		nav = new XMLNavigator(notesDataSourceInfo,viewInfo,cred,loader,req);
		// -1 marks a version that could not be determined; it stays -1 when determineDominoVersion
		// throws, which keeps the init branch below from running.
		int dominoVersion = -1;
		
		try
		{
			dominoVersion = ((XMLNavigator)nav).determineDominoVersion();
		}
		catch( Exception nb )
		{
			out.println( nb.getMessage() );
		}
		
		// Calendar views on a server reporting version 1 switch to NotesNavigator. If that
		// constructor throws, the error is shown in the page and no rows are printed.
		if( dominoVersion == XMLNavigator.DOMINO_CALENDARCAUTION && viewInfo.kwtypeIsCalendar )
		{
			try
			{
				nav = new NotesNavigator(notesDataSourceInfo,viewInfo,cred,loader);
			}
			catch( NotesException ne )
			{
				nav = null;
				// These listed Notes error ids get the ERROR_DIIOP1 phrase with the server name;
				// any other id prints its raw id and text.
				if( ne.id == 4456 || ne.id == 4457 ||ne.id == 4463 || ne.id == 4062 )
				{
					Object[] args = {notesDataSourceInfo.getServerName()};
					System.out.println( loader.getPhrase("ERROR_DIIOP1",args) );
					out.println( escapeHtml( loader.getPhrase("ERROR_DIIOP1",args) ) );
				}
				else
				{
					System.out.println( "NotesException in DataModelBean! " + ne.id + " " + ne.text );
					out.println( escapeHtml( ne.id + " " + ne.text ) );
				}
			}
			catch( Exception e )
			{
				// Clearing nav skips the row loop, leaving an empty table after the error text.
				nav = null;
				System.out.println( "Exception in DataModelBean! " + e.getMessage() );
				out.println( escapeHtml( e.getMessage() ) );
			}
		}
		else if( nav != null && dominoVersion != -1 )
		{
			try
			{
				((XMLNavigator)nav).init();
			}
			catch( Exception xe )
			{
				System.out.println( "Exception in DataModelBean! " + xe.getMessage() );
			}
		}

		if( nav != null )
		{

			// Rows are pulled one at a time until getNextRow returns null.
			for( row = nav.getFirstRow(); row != null; row = nav.getNextRow() )
			{
				out.println( "<tr>" + printRow( row ) + "</tr>" );
			}
			
		}

		out.println( "</table>" );
		out.println( "</body></html>" );
	
	}

	public void doPost( HttpServletRequest req, HttpServletResponse res ) 
		throws ServletException, IOException
	{
		doGet( req, res );
	}

	/* Build the table cells for one row */

	String printRow( KWRow kwrow )
	{
		// Concatenates one escaped td cell per value from getColumnValues, in that order; a row
		// with no values yields an empty string, so its tr has no cells.
		String docInfo = "";
		String[] row;
		
		row = kwrow.getColumnValues();
		int size = row.length;
				
		for( int i = 0; i < size; i++ )
		{
			docInfo += ("<td>" + escapeHtml( row[i] ) + "</td>");
		}
		
		return docInfo;
	}

	/* Encode text for use as HTML element content */
	private static String escapeHtml( String text )
	{
		// Null becomes an empty cell rather than the text null.
		if( text == null )
			return "";
		StringBuffer sb = new StringBuffer( text.length() );
		for( int i = 0; i < text.length(); i++ )
		{
			char c = text.charAt( i );
			// Example: a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;; every other character is copied
			// unchanged.
			switch( c )
			{
				case '<': sb.append( "&lt;" ); break;
				case '>': sb.append( "&gt;" ); break;
				case '&': sb.append( "&amp;" ); break;
				case '"': sb.append( "&quot;" ); break;
				case '\'': sb.append( "&#39;" ); break;
				default: sb.append( c );
			}
		}
		return sb.toString();
	}
	
	/* Fill the world info class with data from the http request */
	private KWNotesWorldInfo fillNotesWorldInfo(HttpServletRequest req, HttpServletResponse res, PortalUserCredentials cred)
	{
		// The db and view parameters are stored as given, so either is null when absent.
		KWNotesWorldInfo notesDataSourceInfo = new KWNotesWorldInfo(cred);

		String server = req.getParameter( "server" );
		notesDataSourceInfo.setTrueServerName(server, req, res);
		notesDataSourceInfo.dbName = req.getParameter( "db" );
		notesDataSourceInfo.viewName = req.getParameter( "view" );
		
		return notesDataSourceInfo;
	}
	
	/* Fill the view info class with data from http request */
	private KWViewInfo fillViewInfo(HttpServletRequest req,  ServletResourceBean loader)
	{
	
		String tempString = "";
		Integer tempInteger;
		req.getParameter( "usexml" );

		/* Set up view info */

		KWViewInfo viewInfo = new KWViewInfo();
		viewInfo.category = req.getParameter( "category" );
		
		tempString = req.getParameter( "filter" );
		// initFilter receives the filter parameter even when it is null.
		viewInfo.filterInfo.initFilter( tempString, loader );

		tempString = req.getParameter( "count" );
		// count sets both totalCount and the filter maximum, so count=25 gives totalCount 25 and
		// setMaximum(25); a non-numeric value throws NumberFormatException out of doGet.
		if( tempString != null )
		{
			tempInteger = new Integer( tempString );
			viewInfo.totalCount = tempInteger.intValue();
			viewInfo.filterInfo.setMaximum( tempInteger );
		}

		viewInfo.startdate = req.getParameter( "date" );
		
		viewInfo.setGridStyle( req.getParameter( "grid" ) );
		
		tempString = req.getParameter("hidecolumn");
		if( tempString != null )
		{
			// hidecolumn is a comma list of column numbers: 0,3 adds the Integers 0 and 3 to
			// hiddenColumns, empty tokens are skipped by StringTokenizer, and a non-numeric token
			// throws NumberFormatException.
			StringTokenizer st = new StringTokenizer(tempString, ",");

			while(st.hasMoreTokens())
				  {
					tempString = st.nextToken();
					tempInteger = new Integer( tempString );
					viewInfo.hiddenColumns.addElement( tempInteger );
			  }
		}
		
		viewInfo.sort = req.getParameter( "kwsort" );

		viewInfo.kwtype = req.getParameter( "kwtype" ); 
		
		// At most one type flag is set, by exact case-sensitive match; any other kwtype leaves all
		// three false, and the calendar flag is what allows the NotesNavigator switch in doGet.
		if (viewInfo.kwtype != null)
		{	
			if (viewInfo.kwtype.equals("email"))
				viewInfo.kwtypeIsEmail = true;
			else if (viewInfo.kwtype.equals("calendar"))
				viewInfo.kwtypeIsCalendar = true;
			else if (viewInfo.kwtype.equals("todo"))
				viewInfo.kwtypeIsToDo = true;
		}
		
		return( viewInfo );
	}
}

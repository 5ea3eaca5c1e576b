/*
 * Serves a resource bundle, chosen from request parameters and the caller's locale, as UTF-8 plain
 * text in one of three forms: a JavaScript object literal followed by a locale variable, an XML
 * resourcegroup document, or a single resourceLang variable. doGet reads and defaults the
 * parameters and has ServletResourceBean load the bundle for the request. It turns the loader's
 * locale into a string with LFCResourceLoader and then passes the bundle to one of the two private
 * writers. isScriptName screens the variable names, because they are written unquoted into the
 * script output.
 */
package com.pelrara.raven.portal;

import com.pelrara.raven.util.LFCResourceLoader;
import com.pelrara.raven.util.ServletResourceBean;
import com.pelrara.raven.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  This servlet class creates a resource bundle based on user information
 *  and writes properties to downlevel clients.
 *
 *  @see ServletResourceBean
 *  @see LFCResourceLoader
 */
public class ResourceServlet extends HttpServlet
{
   //------------------------------
   // Member Data
   //------------------------------

   /**
    * copyright notice
    */
   private static final String COPYRIGHT = "Licensed Materials "
      + "- Property of Example Corp, 5724-B88, (C) Copyright Example Corp. 2001, 2002 "
      + "- All Rights reserved.";

   /**
    * Process incoming HTTP GET requests
    *
    * @param req HTTP request
    * @param resp HTTP response
    * @exception ServletException
    * @exception IOException
    */
   public void doGet( HttpServletRequest req, HttpServletResponse resp )
   throws ServletException, IOException
   {
      try
      {
         resp.setContentType( "text/plain; charset=utf-8" );
         PrintWriter out = resp.getWriter();

         String command = req.getParameter( "command" );
         // Command "1" asks for the locale only and "2" for the resource language only. A missing
         // or other value gives the full bundle.
         boolean localeOnly = command != null && command.equals("1");
         boolean resLangOnly = command != null && command.equals("2");

         String path = req.getParameter( "path" );
         String bundle = req.getParameter( "bundle" );
         // A missing or empty bundle name falls back to portal_resources.
         if ( bundle == null || (bundle != null && bundle.length() == 0) )
            bundle = "portal_resources";
         String varname = req.getParameter( "varname" );
         // A name that isScriptName rejects is replaced by the default: "parent.res" is kept, but
         // "x;alert(1)" becomes portalResourceBundle.
         if ( varname == null || (varname != null && varname.length() == 0)
              || !isScriptName( varname ) )
            varname = "portalResourceBundle";
         String langname = req.getParameter( "langname" );
         if ( langname == null || (langname != null && langname.length() == 0)
              || !isScriptName( langname ) )
            langname = "clientLang";
         String xml = req.getParameter( "usexml" );
         boolean useXML = xml != null && xml.equals("1");

         ServletResourceBean loader = new ServletResourceBean();
         // With varname null, the JavaScript writer skips the object literal and prints only the
         // langname line.
         if (localeOnly){
           bundle = null;
           varname = null;
           path = null;
         }

         // The virtual path is applied before init, the call that receives the bundle name.
         if ( path != null )
              loader.setVirtualPath( path );

         loader.init( getServletContext(), req, bundle );

         ResourceBundle resbundle = loader.getResourceBundle();
         String locale = LFCResourceLoader.getLocaleString(
                                 loader.getLocale() );

         // If no bundle was loaded, the language falls back to "en".
         if (resLangOnly)
         {
           String resLang = null;
           if (resbundle != null) {
                resLang = resbundle.getString("resource_language");
           }
           out.println( "var resourceLang = \""
                      + ((resLang!=null) ? resLang : "en")
                      + "\";" );
         }
         else if ( useXML )
              writeBundleAsXML( resbundle, out, locale );
         else
              writeBundleAsJavaScript( resbundle, out, varname, locale, langname );

         out.flush();
      }
      catch ( Exception e )
      {
         // Every exception is printed to standard output, but only IOException and
         // ServletException are rethrown. Any other failure leaves the response with whatever was
         // already written.
         e.printStackTrace( System.out );
         if ( e instanceof IOException )
            throw (IOException)e;
         if ( e instanceof ServletException )
            throw (ServletException)e;
      }
   }

   /**
    * Checks that a name is a JavaScript variable name, optionally
    * qualified with dots (e.g. "parent.portalResourceBundle").
    *
    * @param name the requested variable name
    * @return true if the name consists of identifiers separated by dots
    */
   private static boolean isScriptName( String name )
   {
      int len = name.length();
      // start is true when the next character must begin an identifier: at index 0 and right after
      // an accepted dot.
      boolean start = true;
      for ( int i = 0; i < len; i++ )
      {
         char c = name.charAt( i );
         // A dot is accepted only after an identifier character and only if it is not the last
         // character. Tracing "a.b": 'a' starts, the dot at i=1 < 2 resets start, and 'b' starts
         // again, so the result is true. For ".a" and "a." the dot reaches the identifier checks
         // instead and fails them.
         if ( c == '.' && !start && i < len - 1 )
         {
            start = true;
            continue;
         }
         // Ignorable characters count as identifier parts in Java, so they are rejected here
         // before the part check can accept them.
         if ( Character.isIdentifierIgnorable( c ) )
            return false;
         if ( start ? !Character.isJavaIdentifierStart( c )
                    : !Character.isJavaIdentifierPart( c ) )
            return false;
         start = false;
      }
      // An empty name returns false.
      return len > 0;
   }

   /**
    * Write resourse bundle propertes using JavaScript hash.
    *
    * @param bundle Resourse bandle
    * @param out writer
    */
   private void writeBundleAsJavaScript( ResourceBundle bundle, PrintWriter out,
                                         String varname, String locale, String langname )
   {
       // A null varname writes no object, only the locale variable.
       if ( varname != null )
       {
            out.println( "var " + varname + " = {" );

            if ( bundle != null )
            {
               String value  = null;
               String pname = null;
               Enumeration e = bundle.getKeys();

               while ( e.hasMoreElements() )
               {
                  pname = (String)e.nextElement();

                  StringBuffer code = new StringBuffer("\t");
                  code.append( pname );
                  code.append( ": \"" );
                  value = bundle.getString( pname );
                  // Double quotes are backslash-escaped so the value cannot end the string literal
                  // early: say "hi" is written as say \"hi\".
                  if ( value.indexOf( "\"" ) != -1 )
                     code.append( Util.replaceSubstring( value, "\"", "\\\"" ) );
                  else
                     code.append( value );
                  code.append( "\""  );

                  // The comma goes only between entries, so the last property has no trailing
                  // comma.
                  if ( e.hasMoreElements() )
                    code.append( "," );

                  out.println( code.toString() );

              }

            }

            out.println( "};" );
       }

       out.println( "var " + langname + " = \"" + locale + "\";" );
   }

   /**
    * Write resourse bundle propertes as XML.
    *
    * @param bundle Resourse bandle
    * @param out writer
    */
   private void writeBundleAsXML( ResourceBundle bundle, PrintWriter out,
                                  String lang )
   {
        out.println( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" );

        StringBuffer code = new StringBuffer( "<resourcegroup lang=\"" );
        code.append( lang );
        code.append( "\">" );
        out.println( code.toString() );

        // A null bundle produces an empty resourcegroup element.
        if ( bundle != null )
        {
           String pname = null;
           Enumeration e = bundle.getKeys();

           while ( e.hasMoreElements() )
           {
              pname = (String)e.nextElement();

              code = new StringBuffer( "<resource id=\"" );
              code.append( pname );
              code.append( "\">" );

              String value = bundle.getString( pname );
              // The ampersand is replaced first. Otherwise the entities added for < and > would be
              // escaped again, turning "<" into "&amp;lt;" instead of "&lt;".
              value = Util.replaceSubstring( value, "&", "&amp;" );
              value = Util.replaceSubstring( value, "<", "&lt;" );
              value = Util.replaceSubstring( value, ">", "&gt;" );

              code.append( value );
              code.append( "</resource>" );

              out.println( code.toString() );
           }
        }

        out.println( "</resourcegroup>" );
   }
}

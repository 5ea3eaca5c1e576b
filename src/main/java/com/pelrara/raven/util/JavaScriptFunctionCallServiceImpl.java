/*
 * Calls JavaScript functions in the page that hosts an applet, through that applet's JSObject
 * window. setUpMappings() builds a table from logical names to page function names. callFunction()
 * and actualCallFunction() look the name up there, fall back to the name itself, and return the
 * function's result, or null on any failure. The window is fetched anew on each call and stored in
 * m_jsWindow, so a window set by setJSWindow() is replaced by the next call or eval.
 */
package com.pelrara.raven.util;

import java.applet.Applet;
import java.util.Hashtable;
import java.util.StringTokenizer;

import netscape.javascript.JSObject;

public class JavaScriptFunctionCallServiceImpl
   implements JavaScriptFunctionCallService
{
  private static final String COPYRIGHT =
  "Licensed Materials - Property of Examplesoft, 5724-B88, (C) Copyright Examplesoft Corp. 2001, 2002 - All Rights reserved.";
  private Applet m_parent = null;
  private Hashtable m_mappings = null;
  /**
   * Holds the table set aside by setUpMappings(null), to be restored by the next null call. A
   * non-null string replaces only the active table.
   */
  private Hashtable m_save_mappings = null;
  private JSObject m_jsWindow = null;

  public JavaScriptFunctionCallServiceImpl()
  {
  }

  public JavaScriptFunctionCallServiceImpl(Applet theParent)
  {
    m_parent = theParent;
  }

  public void setApplet(Applet applet)
  {
    m_parent = applet;
  }

  public void setUpMappings(String mapString)
  {
    if (mapString == null)
    {
      // Toggle between the active and the saved mappings.
      if (m_mappings == null)
      {
        m_mappings = m_save_mappings;
        m_save_mappings = null;
      }
      else
      {
        m_save_mappings = m_mappings;
        m_mappings = null;
      }
    }
    else
    {
      m_mappings = new Hashtable();
      try
      {
        // Entries are split on ';' or ',', then on '='. For example, "Open=doOpen; close" maps
        // "open" to "doOpen" and "close" to itself, and in "a=b=c" the part after the second '='
        // is ignored.
        StringTokenizer stTop = new StringTokenizer(mapString, ";,");
        while (stTop.hasMoreTokens())
        {
          StringTokenizer st = new StringTokenizer(stTop.nextToken(), "=");
          if (st.hasMoreTokens())
          {
            String name = st.nextToken().trim();
            if ((name != null) && (name.length() > 0))
            {
              String value = name;
              if (st.hasMoreTokens())
              {
                value = st.nextToken().trim();
              }
              if ((value != null) && (value.length() > 0))
              {
                // Keys are stored lower-cased while the lookups below use the name as passed, so
                // only a lower-case logical name finds its mapping.
                m_mappings.put(name.toLowerCase(), value);
              }
            }
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public boolean isFunctionMapped(String logicalName)
  {
    if (m_mappings != null)
    {
      Object result = m_mappings.get(logicalName);
      return (result != null);
    }
    else
    {
      return false;
    }
  }

  public Object callFunction(String logicalName, Object[] args)
  {
    return callFunction(logicalName, args, m_parent);
  }

  public Object callFunction(String logicalName, Object[] args, Applet applet)
  {
    Object result = null;
    // A null name returns null without touching the page.
    if (logicalName != null)
    {
      result = actualCallFunction(logicalName, args, applet);
    }
    return result;
  }

  public Object actualCallFunction(String logicalName, Object[] args)
  {
    return actualCallFunction(logicalName, args, m_parent);
  }

  public Object actualCallFunction(String logicalName, Object[] args, Applet applet)
  {
    Object result = null;
    // Any exception, such as no page window for the applet or a failed call, is swallowed, and the
    // caller gets null.
    try
    {
      m_jsWindow = JSObject.getWindow(applet);
      if (m_jsWindow != null)
      {
        String handler = null;
        if (m_mappings != null)
        {
          handler = (String) m_mappings.get(logicalName);
        }
        if (handler == null)
        {
          handler = logicalName;
        }
        result = m_jsWindow.call(handler, args);
      }
    }
    catch (Exception e)
    {
    }
    return result;
  }

  public void eval(String code)
  {
    try
    {
      m_jsWindow = JSObject.getWindow(m_parent);
      if (m_jsWindow != null)
      {
        m_jsWindow.eval(code);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setJSWindow(Object js)
  {
    try
    {
      // Walks from the given window to document.frames[0], printing each step, then calls the
      // "loggedIn" handler there (the mapped name if one exists) with three fixed strings.
      // Failures only print a stack trace.
      m_jsWindow = (JSObject) js;
      System.out.println(m_jsWindow);
      // Starts from the given window and walks to
      // document.frames[0].
      m_jsWindow = (JSObject) m_jsWindow.getMember("document");
      System.out.println(m_jsWindow);
      m_jsWindow = (JSObject) m_jsWindow.getMember("frames");
      System.out.println(m_jsWindow);
      m_jsWindow = (JSObject) m_jsWindow.getSlot(0);
      System.out.println(m_jsWindow);

      String[] args = new String[3];
      args[0] = "one";
      args[1] = "two";
      args[2] = "three";

      String methodName = "loggedIn";
      System.out.println("methodName = " + methodName);
      String handler = null;
      if (m_mappings != null)
      {
        handler = (String) m_mappings.get(methodName);
      }
      if (handler == null)
      {
        handler = methodName;
      }
      m_jsWindow.call(handler, args);

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

}

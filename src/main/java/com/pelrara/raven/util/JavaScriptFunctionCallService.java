/*
 * Declares calls from an applet into its page's JavaScript: mapping logical function names to page
 * handlers, calling them with the stored or a given applet, evaluating code, and setting the
 * window object used.
 */
package com.pelrara.raven.util;

import java.applet.Applet;

public interface JavaScriptFunctionCallService
{
    public void setApplet(Applet applet);
    public void setUpMappings(String mappings);
    public boolean isFunctionMapped(String name);
    public Object callFunction(String name, Object[] args);
    public Object callFunction(String name, Object[] args, Applet applet);
    public void eval(String s);
    public void setJSWindow(Object window);
    public Object actualCallFunction(String name, Object[] args);
    public Object actualCallFunction(String name, Object[] args, Applet applet);
}

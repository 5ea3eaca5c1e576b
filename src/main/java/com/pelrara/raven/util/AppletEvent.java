/*
 * An event object that carries the applet it came from and an event name. getApplet casts the
 * source, so a source that is not an Applet causes a ClassCastException there.
 */
package com.pelrara.raven.util;

import java.applet.Applet;
import java.util.EventObject;

public class AppletEvent extends EventObject {
  private static final String COPYRIGHT = 
    	"Licensed Materials - Property of Example Corp., (C) Copyright Example Corp. 2001," +
    	" 2002 - All Rights reserved.";

  protected String m_eventName = null;

  public AppletEvent(Object sourceApplet, String eventName) {
    super(sourceApplet);

    m_eventName = eventName;
  }

  public Applet getApplet() {
    return (Applet) getSource();
  }

  public String getEventName() {
    return m_eventName;
  }
}

package com.pelrara.raven.util;

import java.util.EventObject;

/**
 * The event that gets fired when something causes the Place Tree to
 * refresh.
 */

public class PlaceEvent extends EventObject
{
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp., 5724-B88, " +
		"(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

    /**
     * Names the cause of the refresh; stored as given, so it may be null.
     */
    protected String m_eventName = null;


    public PlaceEvent(Object source, String eventName)
    {
        super(source);  // set the event source
        m_eventName = eventName;
    }


    public String getEventName()
    {
        return m_eventName;
    }


}

/*
 * Carries one drag, drop or scroll-zone notice from DoubleBufferedContainer to its listeners,
 * which tell the kinds apart by the event name string. The four-argument constructor fills the
 * source and target components for drag and drop. The five-argument one fills the zone codes and
 * mouse point instead and leaves the target null. Any field a constructor skips stays null.
 */
package com.pelrara.raven.util;

import java.awt.Component;
import java.awt.Point;
import java.util.EventObject;

/**
 * An event which indicates that a drag event specific to 
 * DoubleBufferedContainer has occurred.
 *
 */
public class DoubleBufferedContainerEvent extends EventObject
{
    private static final String COPYRIGHT = 
    "Licensed Materials - Property of Examplesoft, 5724-B88, (C) Copyright Examplesoft Corp. 2001, 2002 - All Rights reserved.";


    /**
     * Codes come in slow and fast pairs per edge, slow even and fast odd.
     * DoubleBufferedContainer.triggerDragEvent puts at most two of them in the zones array and
     * uses -1 for an unused slot.
     */
    public static final int SLOW_LEFT   = 0;
    public static final int FAST_LEFT   = 1;
    public static final int SLOW_RIGHT  = 2;
    public static final int FAST_RIGHT  = 3;
    public static final int SLOW_TOP    = 4;
    public static final int FAST_TOP    = 5;
    public static final int SLOW_BOTTOM = 6;
    public static final int FAST_BOTTOM = 7;

    private String m_eventName = null; 
    private Component m_sourceComp = null;
    private Component m_targetComp = null;
    private int[] m_zones = null;
    private Point m_mousePoint = null;


    /**
     * Creates a simple, non-scrolling DoubleBufferedContainerEvent.
     */
    public DoubleBufferedContainerEvent( Object source, String eventName,
                                         Component sourceComp,
                                         Component targetComp )
    {
        super(source);
        m_eventName = eventName;
        m_sourceComp = sourceComp;
        m_targetComp = targetComp;
    }



    /**
     * Creates a container scroll-enabled event.
     */
    public DoubleBufferedContainerEvent( Object source, String eventName,
                                         int[] zones, Component sourceComp,
                                         Point mousePoint )
    {
        super(source);
        m_eventName = eventName;
        m_zones = zones;
        m_sourceComp = sourceComp;
        m_mousePoint = mousePoint;
    }



    /**
     * Returns the stored array itself, and every listener gets the same event object, so a change
     * made by one listener shows to the later ones. Null for events built with the four-argument
     * constructor.
     */
    public int[] getZones()
    {
        return m_zones;
    }



    public Point getMousePoint()
    {
        return m_mousePoint;
    }



    public String getEventName()
    {
        return m_eventName;
    }



    public Component getSourceComponent()
    {
        return m_sourceComp;
    }



    public Component getTargetComponent()
    {
        return m_targetComp;
    }



    /**
     * Zones and mouse point are left out of the text.
     */
    public String toString()
    {
        return m_eventName + ", source = " + m_sourceComp +
            ", target = " + m_targetComp;
    }
}

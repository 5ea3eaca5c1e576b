package com.pelrara.raven.util;

import java.util.EventListener;

/**
 * Defines an interface for listening to events fired by
 * DoubleBufferedContainer
 */

public interface DoubleBufferedContainerListener extends EventListener
{
    public abstract void componentDragged(DoubleBufferedContainerEvent e);
    
    public abstract void componentDropped(DoubleBufferedContainerEvent e);
    
    /**
     * Reads the zone codes from getZones(). The target component is null for this event.
     */
    public abstract void dragScrollZoneUpdate(DoubleBufferedContainerEvent e);

}

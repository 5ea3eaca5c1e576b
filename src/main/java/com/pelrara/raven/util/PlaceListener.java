package com.pelrara.raven.util;

import java.util.EventListener;

/**
 * Listener notified when the Place Tree should refresh itself.
 */

public interface PlaceListener extends EventListener
{
	/**
	 * Called with an event naming what triggered the refresh.
	 */
	public void placeTreeNeedsRefresh(PlaceEvent event);
}

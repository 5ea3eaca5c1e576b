/*
 * A listener whose single callback receives an AppletEvent.
 */
package com.pelrara.raven.util;

import java.util.EventListener;

public interface AppletListener extends EventListener {
	void newApplet(AppletEvent event);
}

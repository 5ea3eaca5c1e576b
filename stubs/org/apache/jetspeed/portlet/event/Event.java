/*
 * Stand-in for the portal server's portlet API: an event the portal hands a portlet.
 */
package org.apache.jetspeed.portlet.event;

public interface Event
{
}

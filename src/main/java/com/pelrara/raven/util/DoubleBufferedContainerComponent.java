package com.pelrara.raven.util;

/**
 * Interface for components under the scrolling containers.  
 * 
 * The dbcRepaint() method should implement repainting the component on the container's
 * buffer rather than on the container.
 * 
 */
public interface DoubleBufferedContainerComponent {
    /**
     * Components are handed the container here so that dbcRepaint() can draw into its offscreen
     * buffer.
     */
    public void setContainer(DoubleBufferedContainer container);
    public void dbcRepaint();
    public boolean isDropAllowed();
    public boolean showAsDropTarget(boolean showNewState);
}

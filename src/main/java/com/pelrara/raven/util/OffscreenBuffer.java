package com.pelrara.raven.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Double buffer for a component. The workplace image is drawn to the screen, and the background
 * image is copied into the workplace to restore it. Both images match the component's size.
 */
public class OffscreenBuffer
{
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp., 5724-B88, (C) Copyright " +
		"Example Corp. 2001, 2002 - All Rights reserved.";

	private Component m_component = null;
	private Image m_wpBuffer = null;	// the workplace on the screen
	private Image m_bgBuffer = null;	
	private Dimension m_offscreenSize = null;
	


    public OffscreenBuffer (Component component)
    {
        m_component = component;
    }

    public Image getWorkplaceBuffer()
    {
        return m_wpBuffer;
    }
 
    public Image getBackgroundBuffer()
    {
        return m_bgBuffer;
    }
 
    /**
     * Both buffers are null until update() succeeds, so these calls throw NullPointerException
     * before that. Each call returns a new Graphics that the caller must dispose.
     */
    public Graphics getWorkplaceGraphics()
    {
	    return m_wpBuffer.getGraphics();
    }

    
    public Graphics getBackgroundGraphics()
    {
	    return m_bgBuffer.getGraphics();
    }
    
    // Perform a bit-blit from the workplace buffer to the screen
    public void blitWorkplaceToScreen()
    {
    	blitWorkplaceToScreen (null);
    }      
    
    // Perform a bit-blit from the background buffer to the workplace
    public void blitBackgroundToWorkplace()
     {
    	blitBackgroundToWorkplace(null);
    }

    	
    // Perform a bit-blit from the workplace buffer to the screen
    public void blitWorkplaceToScreen(Rectangle clip)
    {
		// Buffers are created on first use. A component with zero width or height leaves them
		// unbuilt.
		if(m_wpBuffer == null)
		{
			update();
		}

		Graphics screenGraphics = m_component.getGraphics();
		if(clip != null)
		   screenGraphics.setClip(clip);
		screenGraphics.drawImage(m_wpBuffer, 0, 0, m_component);
		// This method created this Graphics, so it disposes it.
		screenGraphics.dispose();
    }      
    
    // Perform a bit-blit from the background buffer to the workplace
    public void blitBackgroundToWorkplace(Rectangle clip)
    {

		Graphics wpg = getWorkplaceGraphics();
        if(clip != null)
        	wpg.setClip(clip);
        wpg.drawImage(m_bgBuffer, 0, 0, m_component);
		wpg.dispose();
    }
    
     // Perform a bit-blit from the background buffer to the workplace
    public void blitBackgroundToWorkplace(int x, int y)
    {
		Graphics wpg = getWorkplaceGraphics();
        // Shifts the background on the workplace; (10, 5) draws the background's origin at (10,
        // 5).
        wpg.translate(x,y);
        wpg.drawImage(m_bgBuffer, 0, 0, m_component);
		wpg.dispose();
    }
      
   /**
    * Returns false only when the component has zero width or height.
    */
   public boolean update()
    {
      if (needNewOffscreenBuffer())
	      return createBuffers();
      
      else
	      return true;
    }

    private boolean needNewOffscreenBuffer()
    {
	     Dimension currentSize = m_component.getSize();
	     // The null test comes first, because m_offscreenSize is null until createBuffers has run
	     // once.
	     return (m_wpBuffer == null || currentSize.width != m_offscreenSize.width || currentSize.height != m_offscreenSize.height);
    }

    private boolean createBuffers()
    {
        // The size is stored even when zero, while the old images are kept.
        m_offscreenSize = m_component.getSize();
        if(m_offscreenSize.width > 0 &&  m_offscreenSize.height > 0)
         {  
        	 m_wpBuffer = createOffscreenImage(m_offscreenSize);
        	 // Both images are replaced together on resize, so their contents are lost and must be
        	 // redrawn.
        	 m_bgBuffer = createOffscreenImage(m_offscreenSize);
   	         return true;
       }
        else
    	    return false;
    }
    
    public Image createOffscreenImage(Dimension size)
    {
	    Image image = m_component.createImage(size.width, size.height);
	    Graphics g = image.getGraphics();
	    // make sure the image is ready before it is used
	    Util.waitForImage(image, m_component);
	    g.dispose();
	    return image;
    }

}

package com.pelrara.raven.portal;

import java.util.Date;

import javax.servlet.ServletContext;

import lotus.domino.NotesThread;

/**
 * CleanupThread periodically cleans up places and users in the background.
 */

class CleanupThread implements Runnable
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
	
	Thread t = null;
    boolean on = false;
    private ServletContext sctx = null;
    private CleanupService cs = null;
    private PortalUserCredentials placeRepositoryInfo = null;
    
    // Constructor
    CleanupThread(ServletContext sctx)
    {
        this.sctx = sctx;
        // to lowest priority
        this.t = new Thread(this);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }
    
    public void run()
    {
        LPSessionContext ctx = null;
        try 
        {
            on = true;
            // Every thread that uses Domino must be initialised. The finally block pairs this with
            // stermThread.
            NotesThread.sinitThread(); 
			ctx = new LPSessionContext(sctx);
	        LPAccess access = new LPAccess(ctx);
            // 2: places and users cleanup
            cs = new CleanupService(RemovalServlet.CLEANUP_ALL, access);
            for (;on;)
            {
                // The first cleanup runs only after the first 5-minute wait. An interrupt during
                // the wait ends the loop; ctx is recycled in the finally block.
                Thread.currentThread().sleep(300000); // every 5 minutes....
                try
                {
                    doCleanup(access);
                }
                catch (Exception e)
                {
                    System.out.println("Portal Exception: " + e);
                }
            }
        }
        catch (InterruptedException ie)
        {
            on = false;
        }
        catch (PortalException pe)
		{
			System.out.println("Portal Exception: " + pe);
		}
		finally 
		{
			if (ctx != null)
			{
				try
				{
					ctx.recycle();
				}
				catch (Exception e)
				{
					System.out.println("Recycle Exception: " + e);
				}
			}
			NotesThread.stermThread();
		}
    }
    
    void interrupt()
    { 
        debug("interrupt");
        t.interrupt(); 
    }
    
    /** 
     * Method to run cleanup in this thread's runnable 
     *
     * Algorithm:
     * o Open databases
     * o Cleanup places
     * o Cleanup users
     * o Close all databases
     */
    private void doCleanup(LPAccess access) throws PortalException
    {
        debug("date " + (new Date()).toString());
        try
        {
            cs.restartDatabases(access);
           	cs.cleanupPlaces();
            // placeRepositoryInfo stays null until setplaceRepositoryInfo is called.
            cs.cleanupUsers(placeRepositoryInfo);
        }
        finally
        {
            cs.closeDatabases(access);
        }
    }
            
    void setplaceRepositoryInfo( PortalUserCredentials info )
    {
		placeRepositoryInfo = info;
    }
	
	private void debug(String msg)
    {
	}
}

/*
 * Handles one group membership change per request. It reads the member id from a cookie and takes
 * the group name and command from request parameters. It then checks that the caller may act on
 * the place named after the last "|" in the group name, waits while another request holds that
 * group, and edits the group in the names database. All Domino work runs between
 * NotesThread.sinitThread at the start of doGet and stermThread in its finally block. The steps
 * pass request data through instance fields, and doGet is synchronized on the servlet instance.
 */
package com.pelrara.raven.portal;

import com.pelrara.raven.util.ServletResourceBean;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lotus.domino.NotesThread;

/** 
 * Class GroupServlet is used to handle the maintenance of membership in a group.
 * 
 * @method   doGet
 * @method   doPost
 * @method   getAuthentication
 * @method   checkCredentials
 * @method   checkLocks
 * @method   modifyNAB
 * @method   debug
 * 
 */
public class GroupServlet extends HttpServlet
{
   /** This identifies the program. */
   private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, (C) Copyright Example Vendor - All Rights reserved.";

   /**
    * Static, so it is shared across servlet instances. doGet adds the group name before modifyNAB
    * and removes it in a finally block, and checkLocks polls it.
    */
   static Vector lockedDocuments = new Vector();

   /**
    * These per-request values live in the instance rather than in locals, so every request on this
    * servlet shares them. The synchronized doGet keeps one request's values from mixing with
    * another's.
    */
   private String memberid = null;
   private int cmd = -1;
   private String groupName = null;
   private String placeid = null;

   public synchronized void doGet(
      HttpServletRequest req,
      HttpServletResponse res)
      throws ServletException, IOException
   {

      // Must be paired with stermThread in the finally block on every path.
      NotesThread.sinitThread();
      LPSessionContext ctx = null;

      try {
         debug("begin doget");
         // Must run before checkCredentials, which looks up the membership record by the memberid
         // set here.
         getAuthentication(req, res);
         debug("authenticate");
         debug("has session");
         ctx = new LPSessionContext(getServletContext()); // that's Domino access

         LPAccess access = new LPAccess(ctx);
         res.setHeader("Cache-Control", "no-cache");

         debug("checked initial stuff");
         checkCredentials(req, access);
         debug("checked credentials");
         checkLocks();
         debug("document not locked");
         LPNABDatabase namesdb = new LPNABDatabase(ctx);
         debug("opened database");
         if (namesdb != null) {
            // The name is removed in the finally block even when modifyNAB throws, so a failure
            // leaves no stale lock.
            lockedDocuments.addElement(groupName);
            try {
               modifyNAB(namesdb, req);
            } finally {
               lockedDocuments.removeElement(groupName);
            }
         }
      } catch (PortalException pe) {
         ServletResourceBean loader =
            PortalUtils.getResourceBean(
               getServletContext(),
               req,
               null,
               "kw_resources",
               false);
         // The error page is written first; an IOException or ServletException wrapped in the
         // PortalException is then rethrown.
         PortalUtils.displayError(res, pe, loader);
         if (pe.e != null) {
            if (pe.e instanceof ServletException)
               throw (ServletException) pe.e;
            if (pe.e instanceof IOException)
               throw (IOException) pe.e;
         }
      } finally {
         if (ctx != null)
            ctx.recycle();
         NotesThread.stermThread();
      }
   }

   public void doPost(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException
   {
      // POST goes through exactly the same steps as GET.
      doGet(req, res);
   }

   private void getAuthentication(HttpServletRequest req, HttpServletResponse res)
      throws PortalException
   {
      memberid = PortalCookie.getCookieValue(PortalUtils.COOKIE_MEMBERID, req);
      // A missing or empty cookie stops the request as unauthorized.
      if (memberid == null || memberid.length() == 0)
         throw new PortalException(0, "ERRMSG_UNAUTHORIZED");
   }

   private void checkCredentials(HttpServletRequest req, LPAccess access)
      throws PortalException
   {
      String value = req.getParameter("cmd");
      groupName = req.getParameter("g");
      boolean permitted = false;
      placeid = null;
      if (groupName != null) {
            // Example: "Sales|P01" gives placeid "P01". "Sales|" or a name with no "|" leaves
            // placeid null, and the request is refused.
            int idx = groupName.lastIndexOf("|");
            if (idx > -1 && idx + 1 < groupName.length())
               placeid = groupName.substring(idx + 1).trim();
      }
      debug(groupName + ": " + placeid );

      if (placeid == null)
         throw new PortalException(0, "ERRMSG_UNAUTHORIZED");
      // getNumber is given -1 as its default here, and -1 is refused just like a missing command.
      cmd = PortalUtils.getNumber(value, -1);
      if (cmd == -1)
         throw new PortalException(0, "ERRMSG_UNAUTHORIZED");

      if (cmd == 0) {
         // Creating a group (cmd 0) needs only "ShPlacePerm" somewhere in the permissions cookie.
         String permissions = PortalCookie.getCookieValue(PortalUtils.COOKIE_PERMISSIONS, req);
         debug("createe " + permissions );
         if (permissions == null || permissions.indexOf("ShPlacePerm") == -1)
            throw new PortalException(0, "ERRMSG_UNAUTHORIZED");
      } else {
         debug( "execute " + cmd );
         // Any other command needs a membership record for this member in the place, with place
         // access "ka_mgr".
         LPDirectoryDatabase dirdb = access.getDirectoryDatabase();
         LPDatabaseRecord rec = dirdb.getPlaceMembershipRecord(memberid,placeid);
         if (rec == null) {
            throw new PortalException(0, "ERRMSG_UNAUTHORIZED");
         } else {
            String role = rec.getFieldValueString(LPDirectoryDatabase.PLACEACCESS_FD);
            if (role == null || !role.equals("ka_mgr"))
               throw new PortalException(0, "ERRMSG_UNAUTHORIZED");
         }
      }
   }

   private void checkLocks() throws PortalException, ServletException
   {
      // Sleeps one second per turn. After 101 sleeps the time reaches 101000, which exceeds
      // 100000, so the wait ends with a ServletException. An interrupt is wrapped in a
      // PortalException.
      int time = 0;
      while (lockedDocuments.contains(groupName)) {
         // time out
         if (time > 100000)
            throw new ServletException();
         else {
            try {
               Thread.sleep(1000);
               time += 1000;
            } catch (InterruptedException ie) {
               throw new PortalException(ie, 0);
            }
         }
      }
   }

   private void modifyNAB(LPNABDatabase namesdb, HttpServletRequest req)
   {
      // Parameter n is the name: cmd 0 creates the group with it, 1 appends it, 2 removes it, and
      // 3 renames it to n1. Any other value changes nothing.
      String name = req.getParameter("n");
      if (cmd == 0) {
         namesdb.createRecord(groupName, name);
      } else {
         if (cmd == 1)
            namesdb.appendMember(groupName, name);
         else if (cmd == 2)
            namesdb.removeMember(groupName, name);
         else if (cmd == 3)
            namesdb.renameMember(groupName, name, req.getParameter("n1"));
      }
   }

   private void debug(String msg)
   {
      // Goes to standard output unconditionally.
      System.out.println(msg);
   }

}

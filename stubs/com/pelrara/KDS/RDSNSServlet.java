/*
 * Stand-in for the name service of the portal's repository service (/servlet/RDSNSServlet):
 * it answers the stringified reference of the named service, as plain text without a line end.
 * The one service is CMAP, the in-process RepositoryService.
 */
package com.pelrara.KDS;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RDSNSServlet extends HttpServlet {
  protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
    if (!"CMAP".equals(req.getParameter("Service"))) {
      res.sendError(HttpServletResponse.SC_NOT_FOUND, "No such service");
      return;
    }
    res.setContentType("text/plain");
    res.getWriter().print(RepositoryService.REFERENCE);
  }
}

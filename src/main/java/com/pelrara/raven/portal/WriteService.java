package com.pelrara.raven.portal;

import com.pelrara.raven.util.URLDecoder;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class provides service to save user data
 *
 */
class WriteService implements PortalService {
    private final static java.lang.String COPYRIGHT = "Licensed Materials - Property of Northwind, 5724-B88, " +
        "(C) Copyright Northwind Corp. 2001, 2002 - All Rights reserved.";

   private String viewkey = null;
   
   String data = null;
   
   private int docType;
   String fullname = "*";
	/**
	 * This constructor reads the data to be written and the name of the
	 * member writing it
	 * @param	req	the servlet request carrying member information
	 * @param	decoder	the decoder holding the request parameters
	 * @param	access	the access to poral databases
	 * @param	docType the document namespace
	 * @param	viewkey	the key of the record in the view
	 * @exception com.pelrara.raven.portal.PortalException
	 */

	WriteService(HttpServletRequest req, URLDecoder decoder, LPAccess access,int docType, String viewkey) 
          throws PortalException {
      this.viewkey = viewkey;
      this.docType = docType;
      //store the data;
      LPDirectoryDatabase dirdb = access.getDirectoryDatabase();
      String memberid = com.pelrara.raven.portal.PortalCookie.getCookieValue(PortalUtils.COOKIE_MEMBERID,req);

      fullname = dirdb.getUserName(memberid);
      data = decoder.getParameter("data");
	}
	
   /**
     * This method return the status of written data
     */
    
    public void provideService(HttpServletResponse res, LPAccess access) throws PortalException{
    	String response = "";
        try {
		    res.setHeader("Cache-Control", "no-cache");
            res.setDateHeader("Expires", System.currentTimeMillis());
            res.setContentType("text/plain; charset=utf-8");
            PrintWriter out = res.getWriter();
    		if (data == null) {
            	response = "HTTP/1.0 204";
            }
            else {
            	if (writeRecords(access)) {
                	response = getSuccessResponse();
                 }
            else
            	response = "HTTP/1.0 501";
            }
            out.println(response);
        }
        catch (IOException ioe) {
          throw new PortalException(ioe,0);
        }
    }
    
    String getSuccessResponse() {
    	return "HTTP/1.0 200";
    }


    /*
    * Write the record onto the database
    */
    boolean writeRecords(LPAccess access) throws PortalException {
    	LPDataDatabase  datadb = access.getDataDatabase();
        LPDatabaseRecord rec;
        
        String view = null;
        boolean ok = true;
    	
    	
    	
       Hashtable fields = new Hashtable();

       String fieldNames[] = datadb.getFieldNames(docType);
       	
 		if (viewkey != null && viewkey.length()>0) {
            view = datadb.getViewName(docType);
          if (data != null && data.length()>0) {
            fields.put(fieldNames[1],data);
            // look up the existing record for this key
             rec = datadb.getFstRecordFromView(view, viewkey, docType);
            // now we check if we have to modify the record instead.
            if (rec != null){
                // modify:
               ok = datadb.modifyRecord(fields,rec);
            }
            else {
                fields.put(fieldNames[0],viewkey);
                String formName = datadb.getFormName(docType);
                ok = datadb.createRecord(fields,formName,docType,fullname) != null;

            }
          } else {
            // No Data, Delete the record
            datadb.removeDocument(view, viewkey);
          }
        }
        return ok;
	}
	
	
    private void debug(String msg) {
    }

}

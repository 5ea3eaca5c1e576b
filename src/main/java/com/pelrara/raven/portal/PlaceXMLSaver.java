/*
 * Handles POSTs from the place editor. After the user is authenticated, it either runs a template
 * command (save place settings into a template, copy a template or delete one) and replies with a
 * plain "OK", or, with no command, writes submitted keyword and property XML back into a place's
 * Domino document and redirects the browser to the lp servlet for that place. Each worker method
 * brackets its Domino work with NotesThread.sinitThread and, in finally, stermThread, building its
 * own LPSessionContext and LPAccess from the user's credentials and recycling them before the
 * thread is ended. Unauthorized errors travel up to doPost, which asks the credentials to
 * reauthenticate; other errors are printed. Template ids from a save or copy go back to the
 * browser in the template cookie.
 */
package com.pelrara.raven.portal;

import com.pelrara.raven.util.URLDecoder;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.NotesThread;

public class PlaceXMLSaver extends HttpServlet {
    /**
     * Routes on the "command" parameter: "0", "1" and "2" pick a template handler, and any other
     * non-null value runs no handler but still gets "OK". A missing command saves the place and
     * redirects. When authentication fails the method returns without writing anything here.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) {
        PortalUserCredentials cred = null;
        try {
            UserData user = new UserData(request, response);
            if (!user.authenticated()) 
                return;
            URLDecoder decoder = new URLDecoder(request); 
            String command = decoder.getParameter("command");
            cred = user.getUserCredentials();
            if (command != null) {
                if (command.equals("0"))    // save template
                    savePlaceToTemplate(decoder, response, cred);
                else if (command.equals("1"))   // copy template
                    createTemplateCopy(decoder, response, cred); 
                else if (command.equals("2"))   // delete template
                    deleteTemplate(decoder, response, cred);        
                // The OK reply is written after the handler returns, so a handler that logs and
                // swallows its own error still answers OK; only an exception thrown out of the
                // handler skips it.
                PrintWriter out = response.getWriter();
                response.setContentType("text/plain");
                out.println("OK");
            }
            else {
                // The save runs before the redirect is built, so an exception from savePlace goes
                // to the catch blocks below and no redirect is sent.
                savePlace(request, user, decoder);
                String placeid = decoder.getParameter("placeid");
                String pageid = decoder.getParameter("pageid");
                String mode = decoder.getParameter("mode");
                String scheme = request.getScheme(); 
                // getScheme normally returns a value, and "http" is used only when it is null.
                if (scheme == null) 
                    scheme = "http";
                String location = scheme+"://"+request.getHeader("HOST")+"/servlet/lp?command=0&placeid="+encodeQueryValue(placeid);
                // pageid and mode are appended only when present and non-empty.
                if (pageid != null && pageid.length() > 0) 
                    location += "&pageid="+encodeQueryValue(pageid);
                if (mode != null && mode.length() > 0) 
                    location += "&mode="+encodeQueryValue(mode);
                response.sendRedirect(location);
            }
        }           
        catch (PortalUnAuthorizedException puae) { // attempt reauthentication
            try {
                // cred was taken from the user before any handler ran. A failure to reauthenticate
                // is only printed.
                cred.authenticate(request, response);
            }
            catch (PortalException pe) {
                pe.printStackTrace();
            }
        }               
        catch (Exception e) {
            System.out.println("Exception in PlaceXMLSaver.doPost: "+e.getMessage());   
            e.printStackTrace();   
        }           
        
    }   
    
    /**
     * Null passes through as null. URLEncoder uses form encoding: a space becomes '+', and other
     * reserved or non-ASCII characters become %XX escapes of their UTF-8 bytes, for example "é"
     * gives "%C3%A9".
     */
    private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
        if (value == null)
            return null;
        return URLEncoder.encode(value, "UTF-8");
    }
    
    /**
     * Loads the place document named by placeid, saves submitted keyword XML into it, then
     * compares the submitted property XML with XML rebuilt from the stored fields and, on any
     * difference, copies each property into its field. The document is recomputed and saved only
     * when something changed; repository and bookmark updates hang off the flags set along the
     * way. Errors are logged and rethrown to doPost.
     */
    private void savePlace(HttpServletRequest request, UserData user, URLDecoder decoder) throws Exception {
        String placeid = decoder.getParameter("placeid");
        String placekwxml = decoder.getParameter("placekwxml");
        String placepropxml = decoder.getParameter("placepropxml");
        PortalUserCredentials cred = user.getUserCredentials();
        boolean placeTypeChanged = false;
        
        // When the keyword XML begins with an XML declaration, everything before the first
        // "<place>" is cut off, so savePlaceKWs receives the place element alone.
        if (placekwxml != null && placekwxml.indexOf("<?")!=-1) 
            placekwxml = placekwxml.substring(placekwxml.indexOf("<place>"));
            
        LPSessionContext ctx = null;
        LPAccess access =  null;        
        LPPlacesDatabase placedb = null;
        LPDatabaseRecord placeRec = null;
        Document placeDoc = null;
        String oldPlaceProp = null;
        String oldPlaceKW = null;   
        boolean isKDSandDashboardPlace = false;     // Determine whether KDS DB and Dashboard DB need to be updated
        boolean dashboardUpdate = false;                // executes update of Dashboard from KDS

        try {
            // Must run before any Domino object is created on this thread; the stermThread call in
            // finally balances it.
            NotesThread.sinitThread(); 
            ctx = new LPSessionContext(getServletContext(), cred);
            access = new LPAccess(ctx);
            placedb = access.getPlacesDatabase();
            placeRec = placedb.getPlaceRecord(placeid);
            if (placeRec==null)
                System.out.println("Error saving Place. Couldn't locate place record with instanceid: "+placeid);
            else
                placeDoc = placedb.getDocument(placeRec.getPtr());
            // A missing record yields an empty type, so the type checks below simply fail instead
            // of throwing.
            String placeType = (placeRec == null) ? "" : placeRec.getFieldValueString("fd_placetype");
            
            // Check to see whether KDS and Dashboard databases needs updating.
            if (PortalCookie.getCookieValue(PortalUtils.COOKIE_BUILD, request).equalsIgnoreCase("ka_raven")) {
                if (placeType.equals("ka_public")) {
                    isKDSandDashboardPlace = true;
                }
                else if (placeType.equals("ka_shared") && placepropxml != null){
                    int start, end;
                    start = placepropxml.indexOf("<type>");
                    end = placepropxml.indexOf("</type>");
                    String newType = "";
                    if (start!=-1 && end !=-1)
                        newType = placepropxml.substring(start+6, end);
                    if (newType.equals("ka_public")) {
                        isKDSandDashboardPlace = true;
                        dashboardUpdate = true;
                    }
                }   
            }
            if (placeDoc != null) {
                boolean docChanged = false;
                boolean deleteRepository = false;   
                
                // update the place doc with new place keyword info, if there are any
                if (placekwxml!=null && placekwxml.length() > 0) {
                    if (isKDSandDashboardPlace)
                        oldPlaceKW = placedb.buildPlaceXMLDataIsland(placeDoc, access);
                    docChanged = placedb.savePlaceKWs(placeDoc, placekwxml, access);
                    if (docChanged)
                        dashboardUpdate = true;
                }   
                
                // update the place doc with new place property values, if there are any
                boolean placePropertiesChanged = false;
                // The stored properties are rebuilt as XML and compared with the submitted XML as
                // whole strings. Any difference, even in spacing or attribute order, marks the
                // document changed and makes every block below re-check its field.
                String oldValue = placedb.buildPlacePropertyXMLFromFields(placeRec);
                oldPlaceProp =  oldValue;
                if (placepropxml != null && !oldValue.equals(placepropxml)) {
                    docChanged = true;
                    placePropertiesChanged = true;
                }

                if (placePropertiesChanged) {
                    String fieldName;
                    String newValue;    
                    int start, end;
                    boolean inherit = (placekwxml==null);
                                    
                    // The inherit flag follows whether keyword XML was sent. A request without it
                    // sets "ka_inherit" on an empty field, and a request with it clears an
                    // existing "ka_inherit"; any other stored value is left alone.
                    fieldName = "fd_inherit";
                    if (!placeDoc.hasItem(fieldName))
                        oldValue = "";
                    else  {   
                        oldValue = placeDoc.getItemValueString(fieldName);
                        if (oldValue == null) 
                            oldValue = "";
                    }       
                    if (placekwxml==null && oldValue.equals("")) // selecting inherit
                        placeDoc.replaceItemValue(fieldName, "ka_inherit");
                    else if (placekwxml!=null && oldValue.equals("ka_inherit")) // removing inherit, adding kws
                        placeDoc.replaceItemValue(fieldName, "");
                    
                    fieldName = "fd_instancename";  
                    // *** expects a "name=XXXXX" attribute in this position ***
                    start = placepropxml.indexOf("name=");   
                    // *** expects an "id=" attribute in this position ***
                    end = placepropxml.indexOf("id=");                  
                    if (start!=-1 && end != -1) {                   
                        // start+6 skips the six characters of name=", and end-2 drops the closing
                        // quote and the space before id=. For `<place name="Team" id="7">` this
                        // yields Team.
                        newValue = placepropxml.substring(start+6, end-2);  
                        oldValue = placeDoc.getItemValueString(fieldName);  
                        if (oldValue == null || !(oldValue.equals(newValue))) {
                            placeDoc.replaceItemValue(fieldName, newValue);
                            // A rename counts as a repository change even when no keywords
                            // changed.
                            dashboardUpdate = true;
                        }
                    }
                       
                    fieldName = "fd_description";
                    start = placepropxml.indexOf("<description>"); 
                    end = placepropxml.indexOf("</description>");    
                    
                    // "<description>" is thirteen characters. An absent element blanks the field
                    // instead of keeping the old value; the contact blocks below behave the same
                    // way.
                    if (start!=-1 && end != -1) 
                        newValue = placepropxml.substring(start+13, end);
                    else
                        newValue = "";
                    oldValue = placeDoc.getItemValueString(fieldName);
                    if (oldValue == null || !(oldValue.equals(newValue))) 
                        placeDoc.replaceItemValue(fieldName, newValue);                         
                                                            
                    fieldName = "fd_PlaceAccessStatus";
                    start = placepropxml.indexOf("<type>"); 
                    end = placepropxml.indexOf("</type>");                   
                    // Only an actual type change is applied. Going from ka_public to ka_shared
                    // also asks the broker to delete the repository entry.
                    if (start!=-1 && end != -1) {
                        newValue = placepropxml.substring(start+6, end);    
                        oldValue = placeDoc.getItemValueString(fieldName);  
                        if (oldValue == null || !(oldValue.equals(newValue))) { 
                            if ("ka_public".equals(oldValue) && newValue.equals("ka_shared")) {
                                    dashboardUpdate = true;
                                    deleteRepository = true;
                            }
                            // The new type goes into both fd_PlaceAccessStatus and fd_placetype.
                            // fd_fullname becomes the current user's name for ka_shared and "*"
                            // for any other type.
                            placeDoc.replaceItemValue(fieldName, newValue); 
                            placeDoc.replaceItemValue("fd_placetype", newValue);    
                            String author = "*"; 
                            if (newValue.equals("ka_shared"))
                                author = cred.getUserName();    
                            fieldName = "fd_fullname";  
                            newValue = author;  
                            placeDoc.replaceItemValue(fieldName, newValue); 
                            // This flag makes the place's bookmark record pick up the new author
                            // and reader lists after the save.
                            placeTypeChanged = true;
                        } 
                    }   
                    
                    fieldName = "fd_theme"; 
                    start = placepropxml.indexOf("<theme>"); 
                    end = placepropxml.indexOf("</theme>");   
                    
                    // "<theme>" is seven characters, and a missing theme element resets the field
                    // to "default".
                    if (start!=-1 && end != -1) 
                        newValue = placepropxml.substring(start+7, end);    
                    else
                        newValue = "default";   
                    oldValue = placeDoc.getItemValueString(fieldName);  
                    if (oldValue == null || !(oldValue.equals(newValue))) 
                        placeDoc.replaceItemValue(fieldName, newValue); 
                                                                                                                        
                    fieldName = "fd_placeContactName";  
                    start = placepropxml.indexOf("<contactname>"); 
                    end = placepropxml.indexOf("</contactname>");    
                    
                    if (start!=-1 && end != -1) 
                        newValue = placepropxml.substring(start+13, end);   
                    else
                        newValue = "";  
                    oldValue = placeDoc.getItemValueString(fieldName);  
                    if (oldValue == null || !(oldValue.equals(newValue))) 
                        placeDoc.replaceItemValue(fieldName, newValue); 
                        
                    fieldName = "fd_ContactEmailAddress";   
                    start = placepropxml.indexOf("<contactemail>");    
                    end = placepropxml.indexOf("</contactemail>");      
                    
                    // "<contactemail>" is fourteen characters, one more than "<contactname>"
                    // above.
                    if (start!=-1 && end != -1)   
                        newValue = placepropxml.substring(start+14, end);   
                    else
                        newValue = "";  
                    oldValue = placeDoc.getItemValueString(fieldName);  
                    if (oldValue == null || !(oldValue.equals(newValue))) 
                        placeDoc.replaceItemValue(fieldName, newValue);         
                }
                
                if (docChanged) {
                    // The repository is updated from the in-memory document before it is saved,
                    // and any failure there is only logged, so the save still goes ahead.
                    if (isKDSandDashboardPlace && dashboardUpdate) {
                        updatePlaceInDashboard(new RepositoryBroker(cred, placeDoc), oldPlaceKW, placekwxml, deleteRepository);
                    }   
                                        
                    // computeWithForm(false, false) runs the form's formulas without raising
                    // validation errors, and save(true) forces the write even if the document was
                    // changed elsewhere in the meantime.
                    placeDoc.computeWithForm(false, false); 
                    placeDoc.save(true);
                    if (placeTypeChanged)
                        updateBookmarks(access, placeDoc);  
                }
            }
            else
                System.out.println("Error saving Place. Document not found with instanceid: "+placeid);
        }
        catch (PortalUnAuthorizedException puae) {
            // Unauthorized errors pass through unlogged so doPost can reauthenticate; the other
            // catches log first and then rethrow the same exception.
            throw puae;
        }
        catch (NotesException ne) {
            System.out.println("Error saving Place. NotesException in PlaceXMLSaver.savePlace: "+ne.id+" "+ne.text);
            ne.printStackTrace();
            throw ne;
        }
        catch (PortalException pe) {
            System.out.println("Error saving Place. PortalException in PlaceXMLSaver.savePlace: "+pe.getMessage());
            pe.printStackTrace();
            throw pe;
        }       
        catch (Exception e) {
            System.out.println("Error saving Place. Exception in PlaceXMLSaver.savePlace: "+e.getMessage());
            e.printStackTrace();
            throw e;
        }
        finally {
            // Recycling releases the Domino back-end objects, and stermThread ends the thread
            // started by sinitThread; it runs even when something above threw.
            if (placeDoc != null) 
                placeDoc.recycle();
            if (ctx != null)
                ctx.recycle();
            NotesThread.stermThread();
        }
    }
    
    /**
     * Finds the first bookmark record in view va_placebookmarks keyed by the place's fd_instanceid
     * and overwrites its fd_Author and fd_Readers with the place's current values. Nothing happens
     * when no bookmark exists.
     */
    private void updateBookmarks(LPAccess access, Document placeDoc) throws NotesException, PortalException {
        Vector authors = placeDoc.getItemValue("fd_Author");    
        Vector readers = placeDoc.getItemValue("fd_Readers");   
        String placeid = placeDoc.getItemValueString("fd_instanceid");
        LPDataDatabase datadb = access.getDataDatabase();
        LPDatabaseRecord rec = datadb.getFstRecordFromView("va_placebookmarks", placeid, LPDataDatabase.PLACEBOOKMARK);
        if (rec != null) {
            Hashtable fields = new Hashtable(2);    
            fields.put("fd_Author", authors);   
            fields.put("fd_Readers", readers);  
            datadb.modifyRecord(fields, rec);
        }
    }           
    /**
     * Either deletes the repository entry described by the old keyword XML or asks the broker to
     * move it from old to new keywords. Exceptions are printed to stderr and never escape, so a
     * repository failure never aborts the place save.
     */
    private void updatePlaceInDashboard(RepositoryBroker broker, String oldPlaceKWXML, String newPlaceKWXML, boolean delete) {
        boolean dashboardUpdated = false;
        try {
            if (delete) 
                        broker.deletePlaceRepository(oldPlaceKWXML);
            else 
                        dashboardUpdated = broker.updatePlace(oldPlaceKWXML, newPlaceKWXML); 
        } catch (Exception e) {
            System.err.println("Exception updating repository data on Place Save: "+e.getMessage());
                
        }
        finally {
            // For an update, any result other than true, including one cut short by an exception,
            // is reported as a problem; deletes are not checked.
            if (!delete && !dashboardUpdated)
                System.err.println("Problem updating repository data on Place Save.");
        }           
    }   

    /**
     * With a templateid, the existing template document is updated; without one, a new
     * fa_PlaceSpec document is created with the user as author. The place keywords are saved into
     * it, the form is computed and the document saved. Only non-null name, type and description go
     * into the field table, so absent parameters keep their stored values. Notes and portal errors
     * are logged and swallowed, while other exceptions are wrapped in a RuntimeException that
     * doPost prints.
     */
    private void savePlaceToTemplate(URLDecoder decoder, HttpServletResponse response, PortalUserCredentials cred) throws PortalUnAuthorizedException {
        String placekwxml = decoder.getParameter("placekwxml"); 
        String name = decoder.getParameter("name");
        String description = decoder.getParameter("description");
        String templateid = decoder.getParameter("templateid");
        String placetype = decoder.getParameter("type");
        
        if (placekwxml != null && placekwxml.indexOf("<?")!=-1)                     
            placekwxml = placekwxml.substring(placekwxml.indexOf("<place>"));
            
        LPSessionContext ctx = null;
        LPAccess access =  null;        
        LPPlacesDatabase placedb = null;
        LPStoreDatabase catalog = null;
        Document template = null;
        
        try {
            NotesThread.sinitThread(); 
            ctx = new LPSessionContext(getServletContext(), cred);
            access = new LPAccess(ctx);
            placedb = access.getPlacesDatabase();
            catalog = access.getStoreDatabase();
            
            Hashtable fields = new Hashtable();
            if (name != null)
                fields.put("fd_instancename", name);
            if (placetype != null)
                fields.put("fd_placetype", placetype);
            if (description != null)
                fields.put("fd_description", description);
            if (templateid!=null) {
                LPDatabaseRecord placeTemplate = catalog.getTemplateRecord(templateid);
                if (placeTemplate != null) {
                    template = catalog.getDocument(placeTemplate.getPtr());
                    if (template != null)
                        catalog.modifyDocument(fields, template, false);
                }                   
            }       
            else {
                template = catalog.createDocument(fields, "fa_PlaceSpec", cred.getUserName());
            }   
                
            if (template != null) {
                boolean success = true;
                if (placekwxml != null)
                    success = placedb.savePlaceKWs(template, placekwxml, access);
                // The results of computeWithForm and save are only logged; a false result does not
                // stop the later steps.
                success = template.computeWithForm(false, false);   
                if (!success)   
                    System.out.println("template.computewithform returns false");
                success = template.save(true);  
                if (!success)
                    System.out.println("template.save returns false");  
                // Only a newly created template's universal id is returned in the cookie, since an
                // existing template's id is already known to the caller.
                if (templateid==null) {
                    PortalCookie pc = new PortalCookie(PortalUtils.COOKIE_TEMPLATE);
                    pc.setValue(template.getUniversalID());
                    response.addCookie(pc.add());
                }
            }   
        }   
        catch (PortalUnAuthorizedException puae) {
            throw puae;
        }
        catch (NotesException ne) {
            System.out.println("Error saving Place. NotesException in PlaceXMLSaver.savePlaceToTemplate: "+ne.id+" "+ne.text);
            ne.printStackTrace();
        }
        catch (PortalException pe) {
            System.out.println("Error saving Place. PortalException in PlaceXMLSaver.savePlaceToTemplate: "+pe.getMessage());
            pe.printStackTrace();
        }       
        catch (Exception e) {
            System.out.println("Error saving Place. Exception in PlaceXMLSaver.savePlaceToTemplate: "+e.getMessage());
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        finally {
            // Cleanup errors are caught here so stermThread still runs.
            try {
                if (template != null)
                    template.recycle();
                if (ctx != null)
                    ctx.recycle();
            }
            catch (Exception re) {
                re.printStackTrace();
            }
            NotesThread.stermThread();
        }       
        
    }
    
    /**
     * Copies every field of the template record except fd_instanceid into a new fa_PlaceSpec
     * record owned by the user. It optionally renames the copy and sets fd_defaultstatus to ka_no
     * and the type to ka_shared. The new record's universal id is sent back in the template
     * cookie. Without a templateid it returns before touching Domino.
     */
    private void createTemplateCopy(URLDecoder decoder, HttpServletResponse response, PortalUserCredentials cred) throws PortalUnAuthorizedException {
        String templateid = decoder.getParameter("templateid");
        if (templateid == null) 
            return;
        
        String name = decoder.getParameter("name");                 
        LPSessionContext ctx = null;
        LPAccess access =  null;        
        LPStoreDatabase catalog = null;
        try {
            NotesThread.sinitThread(); 
            ctx = new LPSessionContext(getServletContext(), cred);
            access = new LPAccess(ctx);
            catalog = access.getStoreDatabase();
            LPDatabaseRecord placeTemplate = catalog.getTemplateRecord(templateid);
            if (placeTemplate != null) {                    
                Hashtable fields = new Hashtable();
                for (Enumeration e = placeTemplate.getFields(); e.hasMoreElements();) {
                    String fieldname = (String)e.nextElement();
                        if (fieldname.equals("fd_instanceid")) 
                            ;// do nothing
                        else
                            fields.put(fieldname, placeTemplate.getFieldValue(fieldname));          
                }
                if (name != null)
                    fields.put("fd_instancename", name);
                // These puts replace any values copied from the source template, so every copy
                // starts as a non-default shared template.
                fields.put("fd_defaultstatus", "ka_no");
                fields.put("fd_placetype", "ka_shared");
                LPDatabaseRecord newTemplate = catalog.createRecord(fields, "fa_PlaceSpec", LPStoreDatabase.PLACETEMPLATE_RECORD, cred.getUserName());
                if (newTemplate != null) {
                        String unid = newTemplate.getPtr().getUnid();   
                        PortalCookie pc = new PortalCookie(PortalUtils.COOKIE_TEMPLATE);  
                        pc.setValue(unid);  
                        response.addCookie(pc.add());
                }
            } 
        }       
        catch (PortalUnAuthorizedException puae) {
            throw puae;
        }   
        catch (PortalException pe) {
            System.out.println("PlaceXMLSaver.createTemplateCopy: "+pe.getMessage());   
            pe.printStackTrace();
        }   
        catch (Exception e) {
            System.out.println("PlaceXMLSaver.createTemplateCopy: "+e.getMessage());   
            e.printStackTrace();
        }   
        finally {
            try {
                if (ctx != null)
                    ctx.recycle();
            }
            catch (Exception re) {
                re.printStackTrace();
            }
            NotesThread.stermThread();
        }       
    }
    
    /**
     * Deletes the template record named by templateid. An unknown id or a missing parameter does
     * nothing and raises no error. The store database is closed as well as the context recycled in
     * finally.
     */
    private void deleteTemplate(URLDecoder decoder, HttpServletResponse response, PortalUserCredentials cred) throws PortalUnAuthorizedException {
        String templateid = decoder.getParameter("templateid");
        if (templateid == null) 
            return;
                     
        LPSessionContext ctx = null;
        LPAccess access =  null;        
        LPStoreDatabase catalog = null;
        try {
            NotesThread.sinitThread(); 
            ctx = new LPSessionContext(getServletContext(), cred);
            access = new LPAccess(ctx);
            catalog = access.getStoreDatabase();
            LPDatabaseRecord placeTemplate = catalog.getTemplateRecord(templateid);
            if (placeTemplate != null) {                    
                catalog.deleteRecord(placeTemplate);
            }       

        }       
        catch (PortalUnAuthorizedException puae) {
            throw puae;
        }   
        catch (PortalException pe) {
            System.out.println("PlaceXMLSaver.deleteTemplate: "+pe.getMessage());   
            pe.printStackTrace();
        }   
        catch (Exception e) {
            System.out.println("PlaceXMLSaver.deleteTemplate: "+e.getMessage());   
            e.printStackTrace();
        }
        finally {
            try {
                if (catalog != null)
                    catalog.close();
                if (ctx != null)
                    ctx.recycle();
            }
            catch (Exception re) {
                re.printStackTrace();
            }
            NotesThread.stermThread();
        }       
    }   
            
    /**
     * Decodes '+' to a space and each "%XX" to the character with that hex value, copying
     * everything else; "a+b%21" becomes "a b!". Each escape yields one char from one byte value,
     * so multi-byte UTF-8 sequences come out as separate characters. A bad hex pair or a truncated
     * escape returns the input unchanged, and the input must not be null.
     */
    public static String urlDecode(String in)   {
        int max = in.length();
        StringBuffer outBuf = new StringBuffer(max);
        try { 
            for (int i = 0; i < max; ) {
                    char ch = in.charAt(i++);
                    if (ch == '+') {
                            ch = ' ';
                    } else if (ch == '%') {
                            // i already points past the '%', so substring(i, i+2) is the two hex
                            // digits, and the increment skips over them.
                            ch = (char)Integer.parseInt(in.substring(i, i+2), 16);
                            i += 2;
                    }
                    outBuf.append(ch);
            }
            return new String(outBuf);
        }
        catch (Exception e) {
            return in;
        }
              
    }       
   private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-B88, (C) Copyright IBM Corp. 2001, 2002 - All Rights reserved.";
}

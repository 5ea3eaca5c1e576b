package com.pelrara.raven.portal;

import com.pelrara.raven.kw.Credentials;
import com.pelrara.raven.util.IntlURLEncoder;
import com.pelrara.raven.util.ServletResourceBean;
import com.pelrara.raven.util.URLDecoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
  * Represents a HTTP cookie, storing the servlet attach information such as the parent
  *  UserData object and the keys for the Cookie name
  */
public class PortalCookie {  
    
   private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp. - All Rights reserved.";
   
   
   // These defines are used to initialize the static keys arrays below   
   final static int 	ENCODING_NONE = 0,
				ENCODING_URL = 1,
				ENCODING_BASE64 = 2;
	
   // Whether the request answered on this thread came in over https
   private static final ThreadLocal<Boolean> isSecure = ThreadLocal.withInitial(() -> Boolean.FALSE);
   static String domain = null;
				
   // Internal vars, parent and id
   private UserData parent = null;			
   private int id = -1;							
   String name = null;				
   String value = null;							
				
   // Cookie names, indexed by cookie id; the order of these keys is important
   static String[] names     = {		"lpmemberid",
                                                "lpfullname",
                                                "lpprofileid",
                                                "lpcurplace",
                                                "lpcurrole",
                                                "lppermissions",
                                                "lpbuild",
                                                "lpfindURL",
                                                "lplanguage",
                                                "lpprimaryserver",
                                                "lptemplate",
                                                "lpplaceid",
                                                "lpdefaultplace"};                   						    				
   // Whether a cookie applies to the whole domain, indexed by cookie id
   static boolean[] wholedomain = { 	false,
				                true,
				                false,
				                false,
				                false,
				                false,
				                false,
				                false,
				                false,
				                false,
				                true,
				                false,
				                false };
				        	
   
   // Encoding used for each cookie value, indexed by cookie id
   static int[] encoding ={	ENCODING_NONE,
					            ENCODING_BASE64,
					            ENCODING_NONE,
					            ENCODING_NONE,
					            ENCODING_NONE,
					            ENCODING_NONE,
					            ENCODING_NONE,
					            ENCODING_URL,
					            ENCODING_NONE,
					            ENCODING_URL,
					            ENCODING_URL,
					            ENCODING_NONE,
                                ENCODING_NONE };
   
   // Takes the domain part (e.g. ".xx.com") of the HOST header, if it has at least two dots,
   //  and records whether the request came in over https
    static void setPortalDomain(HttpServletRequest req) {
        if (domain == null) {  
            String host = req.getHeader("HOST");
		    int start = (host == null) ? -1 : host.indexOf(".");
		    if (start > -1) {
			    domain = host.substring(start);		
		        start = domain.indexOf(".",1);
		        if (start == -1) {
			        domain = null;
		        }
		    }    
        }
        String protocol = req.getScheme();
        isSecure.set((protocol != null) && protocol.toLowerCase().startsWith("https"));
    }
	     
                     		 	
    
	
    /**
      * Constructs a Portal cookie, given the ID. If ID is invalid, the
      *  cookie has no name.
      */
    public PortalCookie(int id) {
        if((id > -1) && (id < names.length)) {
            this.name = names[id];
	    this.id = id;
	}
    }

    /** 
      * Sets the value of this cookie, normally done by the init method
      */
    public void setValue(String value) { this.value = value; }


    /**
      * Applies this cookie to the request, parsing the data object for the 
      *  appropriate value to set.
      */
    boolean init(int optionID, HttpServletRequest req, UserData theParent) {
	parent = theParent;
	value = null;

        switch (optionID) {
	    case 0: // lpmemberid
		value = theParent.getMemberId(req);
		break;
			
	    case 1: // lpfullname
		value = theParent.getFullName();
		break;
			
	    case 2:
		value = theParent.getProfileId();
		break;
			
	    case 3:
		value = theParent.getCurrentPlaceId();
		break;			

	    case 4:
		value = theParent.getCurrentRole();
		break;
					
	    case 5:
		value = theParent.getPortalPermissions();
		break;
	    					
	    case 6:
		value = theParent.getBuild(null);
		break;					
					
	    case 7:
		value = theParent.getfindURL();
		break;
					
	    case 8:
                ServletResourceBean loader = new ServletResourceBean(null, req,  null);
                value = loader.getLocale().toString();
                break;
		        										
	    case 9:
		value = theParent.getPrimaryServer();
		break;
                        
  	    case 11:
		value = theParent.getPersonalPlaceId();
		break;
                
            case 12:
                value = theParent.getDefaultPlaceId();
                break;
                	
	} 

        return ((value != null) && (value.length() > 0));
    } 
                

    /** 
      * Creates the cookie to be added to the response.
      */
    public Cookie add() {
    	// Do not create a cookie if the value is missing
	Cookie c = null;
	if(value != null && value.length() > 0 )
	{
		String encodedvalue = getEncodedValue(this.value);
		c = new Cookie(name, encodedvalue);
			
		try {
                    c.setPath("/");
					if (isSecure.get()) {
						c.setSecure(true);
					}
		} catch (Exception e) {
			System.out.println("cookie.add caught"+e);
        	        e.printStackTrace();
		}
	}
		
        return c;
    }


    /**
      * Returns the name of the cookie with the given ID
      */
    static String getName(int IDPortalCookie) {
    	return names[IDPortalCookie];
    }
        
 	                        
    /**
      * Returns the value of a cookie from the given request, parsing the cookie store
      */
    public static String getCookieValue(int id, HttpServletRequest req) {
	return getCookieValue(names[id], req, encoding[id]);
    }
        
    /**
      * Returns the value of a cookie of the given name
      */
    public static String getCookieValue(String name, HttpServletRequest req, int encodingtype) {
        Cookie[] cookies = req.getCookies();
        String value = "";
	if(cookies != null) {
            int max = cookies.length;
            for (int i=0; i<max; i++) {
                if(cookies[i].getName().equals(name)) {
                    Cookie cookie = cookies[i];
                    String encodedvalue = cookie.getValue();
                    value = getDecodedValue(encodingtype, encodedvalue);
                }     
            } 
	    return value;
	}
	else {
            return value;
	}
    }
    
    private String getEncodedValue(String value)
    {
    	String encodedvalue =	value;
    	
    	if(this.id > -1) {
    		if (encoding[id] == ENCODING_URL) {
			    encodedvalue = IntlURLEncoder.encode(value);
		    } else if (encoding[id] == ENCODING_BASE64) {
			    encodedvalue = Credentials.base64Encode(value);
		    } 
    	}
    	return encodedvalue;
    }
    
    static String getDecodedValue(int encodingtype,String encodedvalue)
    {
    	String value = 	encodedvalue;
    	
    	if (encodingtype  == ENCODING_URL) {
    		value = URLDecoder.decode(encodedvalue);
    	} else if (encodingtype  == ENCODING_BASE64) {
    	    char[] raw = encodedvalue.toCharArray();
    	    
    	    value = new String(Credentials.base64Decode(raw));
    	}  
    	return value;
    }
	     	        
}

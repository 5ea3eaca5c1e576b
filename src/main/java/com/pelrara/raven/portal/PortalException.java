package com.pelrara.raven.portal;

/**
  * General portal application exception.
  *  Contains a <i>type</i> flag and an Error number
  */
public class PortalException extends Exception {    
        
      private static final String COPYRIGHT =
      "Licensed Materials - Property of Example Corp. - All Rights reserved.";
    
      private String message = ""; // error details
      private int err = 0;	// error number
      Exception e = null; 	// can be a wrapper around other exceptions

      private int type = 0;	// the type of exception. currently a nonlocalized error, and a localized error are supported

      private Object[] args = null;	 // parameters when displaying error html from resource
    
      public static final int	LOCALIZED = 1,
    				LOCALIZED_PHRASE = 2;
      /**
        *   Constructor with a localized phrase and its parameters. 
        @param errid the error message number
        @param details specific error details
        @param args the parameters of the localized phrase
        * @see PortalUtils#displayError
        */    
      public PortalException(int errid, String details, Object[] args) {
                  super(details);
                  this.err = errid;
                  this.message = details;
                  this.args = args;
                  this.type = LOCALIZED_PHRASE;
      }

      /**
        *   Constructor with localized exception message. 
        @param errid the error message number        
        @param details specific error details
        * @see PortalUtils#displayError
        */
      public PortalException(int errid, String details) {
        super(details);
        this.err = errid;
        this.message = details;
        this.type = LOCALIZED;
        }
        
       
      /**
        * Wrapper constructor that wraps an exception with an Portal exception.
        * The details are the wrapped exception's message, or its class if it has none.
        */   
      public PortalException(Exception e, int errid) {
        super(e.getMessage() != null ? e.getMessage() : e.getClass().toString(), e);
        this.e = e;
        this.message = e.getMessage();
        if (this.message == null) 
		this.message = e.getClass().toString();
        this.err = errid;
        }   
        	
      public Object[] getArguments() {
    	    return args;
      }
    
      /**
        *  Gets the exception message. This is either preset, or the exception's own message.
        */
      public String getDetails() {
            return message;
      }

      /** Gets the Error ID */
      public int getErrorType() {
            return err;
      }
 
      /** Returns the localization type of this exception */
      public int getLocalizedType() {
      	return type;
      }    
}

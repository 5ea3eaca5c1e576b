/*
 * Describes a serializable model behind a rendered view. The init and getData entry points take
 * the request, response, context and a URLDecoder, getNavigator hands out the rows, and the other
 * getters supply the style sheet, script, image and indent settings for the page.
 * KWDataModelFactory hands out a DataModelBean as the implementation.
 */
package com.pelrara.raven.kw;

import com.pelrara.raven.util.URLDecoder;

import java.io.IOException;
import java.io.Serializable;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface KWDataModel extends Serializable {

	public void init(HttpServletRequest request, 
		 		  	 HttpServletResponse response,
				  	 ServletContext context,
					 URLDecoder uRLDecoder) 
					 throws ServletException, IOException;
					
	public void getData(HttpServletRequest request, 
		 		  	    HttpServletResponse response,
				  	    ServletContext context,
					    URLDecoder uRLDecoder) 
					    throws ServletException, IOException;

	/**
	 * Returns the navigator through which callers read the column layout and walk the rows with
	 * getFirstRow and getNextRow.
	 */
	public KWNavigator getNavigator();
	
	public String getStyleSheet();
	
	public String getAltBgColor();

	public String getMenuXMLLocation();

	public String getMenuJSLocation();
	
	public String getTwistieJSLocation();
	
	public String getPaJSLocation();

	public String getOpenTwistieImage();

	public String getClosedTwistieImage();
	
	public String getBlankTwistieImage();

	public String getMenuDefaultImage();

	public String getMenuMouseOverImage();

	public String getMenuMouseDownImage();

	public String getOfflineStatusImage();
	
	public String getOnlineStatusImage();
	
	public String getDoNotDisturbStatusImage();
	
	public String getBlankStatusImage();

	/**
	 * Unlike the other page settings, which are strings, the indent amount is returned as an int.
	 */
	public int getIndentAmount();

	public String getSortAscendingImage();

	public String getSortDescendingImage();
}

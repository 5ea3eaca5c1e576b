package com.pelrara.raven.kw;

import com.pelrara.raven.util.URLDecoder;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class KWDataModelFactory {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., " +
											"(C) Copyright Example Corp. - All Rights reserved.";

	/* Returns the data model used to serve the request; always a standard DataModelBean.
	 */
	public static KWDataModel createDataModel(HttpServletRequest request, ServletContext context,
				URLDecoder uRLDecoder){
		// The request, context and decoder are not read, and each call returns a new instance.
		return new DataModelBean();
	}
}

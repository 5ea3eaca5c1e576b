/*
 * Serves one template as XML. The constructor takes the template id from the request parameter or
 * the cookie and stores it on an unlabelled root tag, so the inherited provideService writes only
 * the declaration and whatever getData returns. getData looks up the template record in the store
 * database and has the places database build the data island. Each failure yields a short error
 * element in the stream instead of an exception.
 */
package com.pelrara.raven.portal;

import com.pelrara.raven.util.URLDecoder;

import javax.servlet.http.HttpServletRequest;

import lotus.domino.Document;

class XMLTemplateService extends XMLService {
  private static final String COPYRIGHT = 
	"Licensed Materials - Property of Example Corp., (C) Copyright Example Corp. 2001," +
	" 2002 - All Rights reserved.";

	private XMLTag m_TopTag;
	private LPStoreDatabase m_Catalog;
	private LPPlacesDatabase m_Places;
	private LPAccess m_Access;
	
	XMLTemplateService(HttpServletRequest req, URLDecoder decoder, LPAccess access) {
		String templateid = decoder.getParameter("templateid");
		// fall back to the template id stored in cookie slot 10
		if (templateid==null) templateid = PortalCookie.getCookieValue(PortalUtils.COOKIE_TEMPLATE, req);
		m_Access = access;
		m_TopTag = new XMLTag("", this, templateid);
		try {
			m_Catalog = access.getStoreDatabase();
			m_Places = access.getPlacesDatabase();
		} catch (PortalException pe) {
			m_Catalog = null;
			m_Places = null;
		}
	}
	
	
	String getData(String id) {
		if (m_Catalog==null || m_Places==null) return "<error>no placedb</error>";
		// getTemplateXML reads the id from the root tag, not from this argument.
		if (id!=null) return getTemplateXML();
		return "<error>no data</error>";
	}
	
	
	private String getTemplateXML() {
		if (m_TopTag==null) return "<error>no tags</error>";
		String templateid = m_TopTag.id;
		if (templateid==null || (templateid!=null && templateid.length()==0)) return "<error>no template id</error>";
		LPDatabaseRecord record = m_Catalog.getTemplateRecord(templateid);
		// The id comes from the request or the cookie, so it is escaped; for example, a<b becomes
		// a&lt;b.
		if (record==null) return "<error>no record with id "+escapeXML(templateid)+"</error>";
		Document document = m_Catalog.getDocument(record.getPtr());
		String text = m_Places.buildPlaceXMLDataIsland(document, m_Access);
		if (text==null || (text!=null && text.length()==0)) return "<error>no field in template id"+escapeXML(templateid)+"</error>";
		return text;
	}
	
	
	// escapes markup characters so request values are written as plain text
	private static String escapeXML(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<s.length(); i++) {
			char ch = s.charAt(i);
			if (ch=='&') sb.append("&amp;");
			else if (ch=='<') sb.append("&lt;");
			else if (ch=='>') sb.append("&gt;");
			else if (ch=='"') sb.append("&quot;");
			else if (ch=='\'') sb.append("&apos;");
			else sb.append(ch);
		}
		return sb.toString();
	}
	
	
	/**
	 * Always true, so the error strings from getData are written as well.
	 */
	boolean hasData(String id) {
		return true;
	}
	
	
	XMLTag getTopTag() {
		return m_TopTag;
	}
}

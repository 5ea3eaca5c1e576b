/*
 * Writes an XML response by walking a tree of XMLTag nodes depth first. getTopTag supplies the
 * root, and getData, hasData, hasAttrs and getAttrs supply each tag's content. In this class those
 * hooks return no tree, no data and no attributes, so nothing is written unless a subclass
 * overrides them. provideService sets no-cache headers, writes the declaration, then writes the
 * root, its subtree and its closing tag.
 */
package com.pelrara.raven.portal;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class XMLService implements PortalService {
  private static final String COPYRIGHT = 
	"Licensed Materials - Property of Example Corp., (C) Copyright Example Corp. 2001," +
	" 2002 - All Rights reserved.";


	/**
	 * True only when the permissions cookie value ends with "AdminPerm".
	 */
	boolean isAdmin(HttpServletRequest req) {
		// cookie slot 5 holds the user's permissions
		String permissions = PortalCookie.getCookieValue(PortalUtils.COOKIE_PERMISSIONS, req);
		return permissions.endsWith("AdminPerm");
	}

	public void provideService(HttpServletResponse res, LPAccess access) throws PortalException {
		XMLTag tag = getTopTag();
		// With no root tag, nothing is written and no headers are set.
		if (tag==null) return;
		PrintWriter out = null;
		try {
			res.setHeader("Cache-Control", "no-cache");
			// An expiry equal to the send time marks the response as already stale.
			res.setDateHeader("Expires", System.currentTimeMillis());
			res.setContentType("text/xml; charset=utf-8");
			out = res.getWriter();
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
			openTag(out, tag);
			loopChildren(out, tag.child);
			closeTag(out, tag);
		} catch (java.io.IOException ie) {
			throw new PortalException(ie, 0);
		} finally {
			if (out != null) out.close();
		}
	}
	
	String getData(String id) {
		return "data";
	}
	
	
	boolean hasData(String id) {
		return false;
	}
	
	
	boolean hasAttrs(String id) {
		return false;
	}
	
	
	String getAttrs(XMLTag tag, String id) {
		return null;
	}
	
	
	XMLTag getTopTag() {
		return null;
	}
	
	
	/**
	 * Depth first: each tag's whole subtree is written before the loop moves on to its sibling.
	 */
	private void loopChildren(PrintWriter out, XMLTag tag) throws java.io.IOException {
		while (tag!=null) {
			openTag(out, tag);
			loopChildren(out, tag.child);
			closeTag(out, tag);
			tag = tag.getSibling();
		}
	}
	
	
	/**
	 * An empty label writes no markup, so an unlabelled tag adds only its data, which is printed
	 * without escaping.
	 */
	private void openTag(PrintWriter out, XMLTag tag) throws java.io.IOException {
		if (tag.hasLabel()) out.println(tag.openTag());
		if (tag.hasData()) out.println(tag.getData());
	}
	
	
	private void closeTag(PrintWriter out, XMLTag tag) throws java.io.IOException {
		if (tag.hasLabel()) out.println(tag.closeTag());
	}
}

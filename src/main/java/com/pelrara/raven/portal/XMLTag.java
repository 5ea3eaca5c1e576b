/*
 * A node in a first-child, next-sibling tree that renders its own start and end markup and asks
 * its owning XMLService, keyed by id, for its data and attributes.
 */
package com.pelrara.raven.portal;

class XMLTag {
  private static final String COPYRIGHT = 
	"Licensed Materials - Property of Example Corp., (C) Copyright Example Corp. 2001," +
	" 2002 - All Rights reserved.";
	
	
	static String openXML = "<";
	static String closeXML = ">";
	static String endXML = "/";
	
	String label = "";
	String id = null;
	String attrs = null;
	XMLService parent = null;
	XMLTag sibling = null;
	XMLTag child = null;
	
	XMLTag(String name, XMLService parent, String id) {
		this(name, null, parent, id);
	}
	
	
	XMLTag(String name, String attrs, XMLService parent, String id) {
		label = name;
		this.attrs = attrs;
		this.parent = parent;
		this.id = id;
	}
	
	boolean hasLabel() {
		return (label!=null && label.length()>0);
	}
	
	
	String openTag() {
		return labelToXML(false);
	}
	
	
	String closeTag() {
		return labelToXML(true);
	}
	
	
	/**
	 * Attributes go only on the start tag: label "a" with attrs "x='1'" gives "<a x='1'>" and
	 * "</a>".
	 */
	private String labelToXML(boolean close) {
		StringBuffer sb = new StringBuffer();
		sb.append(openXML);
		if (close) sb.append(endXML);
		sb.append(label);
		if (!close && hasAttrs()) {
			sb.append(" ");
			sb.append(attrs);
		}
		sb.append(closeXML);
		return sb.toString();
	}
	
	
	/**
	 * Non-empty attrs are used as they are. Otherwise the parent is asked, and the fetched value
	 * is stored so that later calls skip the parent when it is non-empty.
	 */
	boolean hasAttrs() {
		if (attrs!=null && attrs.length()>0) return true;
		if (parent.hasAttrs(id)==false) return false;
		attrs = parent.getAttrs(this, id);
		return true;
	}
	
	
	boolean hasData() {
		return parent.hasData(id);
	}
	
	
	String getData() {
		return parent.getData(id);
	}
	
	
	XMLTag getSibling() {
		return sibling;
	}
	
	/**
	 * Replaces any existing sibling rather than appending to a chain.
	 */
	void addSibling(XMLTag sibling) {
		this.sibling = sibling;
	}
}

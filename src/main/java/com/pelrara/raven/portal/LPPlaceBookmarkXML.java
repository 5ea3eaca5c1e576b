/*
 * Builds an XML string from a record's bookmark fields, meaning those whose names start with b_ or
 * f_. Each field value is parsed into a BookmarkField. Items without a parent form the top level,
 * and the rest are attached beneath matching parents. Every level is then sorted by saved
 * position; items whose position is out of range or already taken get a new position, and their
 * rewritten field value is stored in changedFields. isModified and getModifiedFields report those
 * changes, so they are meaningful only after toXML or fieldsToObjects has run.
 */
package com.pelrara.raven.portal;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class LPPlaceBookmarkXML {
		
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
	
	private LPDatabaseRecord rec = null;

	/**
	 * Maps a field name to its rewritten value for each item that was moved to a new position.
	 */
	private Hashtable changedFields = new Hashtable();
	
	LPPlaceBookmarkXML(LPDatabaseRecord rec) {
		this.rec = rec;	
	}

	boolean isModified() {
		return changedFields.size() > 0;
	}
	
	Hashtable getModifiedFields(){
		return changedFields;
	}
	
	String toXML(){
		BookmarkField bfs[] = fieldsToObjects();
		return objectsToXML(bfs);
	}
	
	BookmarkField[] fieldsToObjects(){	
		Vector tree = new Vector();
		Vector children = new Vector();
		Enumeration e = rec.getFields();
		while(e.hasMoreElements()){
			String fieldname = (String)e.nextElement();
			if(!fieldname.startsWith("b_") && !fieldname.startsWith("f_"))
				continue;
			String value = rec.getFieldValueString(fieldname);
			// Only the text between the first character and the first '>' is parsed, e.g.
			// "<abc>rest" gives "abc". Values with no '>', or with '>' at index 0, are skipped.
			int idx = value.indexOf(">");
			if(idx > 0){
				String data = value.substring(1, idx);
				BookmarkField bf = new BookmarkField(data, null);
				if(bf.getParentId() == null)
					tree.addElement(bf);
				else
					children.addElement(bf);				
			}
		}
		addBranches(tree, children);
		return arrangeOrder(tree);
	}
	
	private void addBranches(final Vector parents, final Vector children){
		Enumeration e = parents.elements();
		while(e.hasMoreElements()){
			BookmarkField bf = (BookmarkField) e.nextElement();
			getChildren(bf, children);
		}
	}
	
	/**
	 * Splits the pool into bf's direct children and the rest. Only folder children recurse, and
	 * they search only the rest, so each level narrows the pool. Items whose parent is never
	 * reached this way are not attached anywhere.
	 */
	private void getChildren(BookmarkField bf, final Vector children){
		String id = bf.getId();
		Enumeration e = children.elements();
		Vector parents = new Vector();
		Vector orphans = new Vector();
		while(e.hasMoreElements()){
			BookmarkField chbf = (BookmarkField) e.nextElement();
			String parent = chbf.getParentId();
			if(parent.equals(id)){
				bf.addChild(chbf);
				if(chbf.getType() == BookmarkField.TYPE_FOLDER)
					parents.addElement(chbf);
			}
			else
				orphans.addElement(chbf);	
		}			
		addBranches(parents, orphans);
	}
	
	/**
	 * Puts each item in the slot given by its position when that slot is in range and free, then
	 * moves the remaining items into the free slots in order and gives each its slot as the new
	 * position. Since there are as many slots as items, every slot ends up filled. For example,
	 * positions 0, 0, 5 put the first item in slot 0 and the other two in slots 1 and 2, and both
	 * moves are recorded in changedFields. Returns null for an empty vector.
	 */
	private BookmarkField[] arrangeOrder(final Vector tree){
		int len = tree.size();
		BookmarkField bfs[] = null;
		if(len > 0){
			bfs = new BookmarkField[len];
			for (int i = 0; i < len; i++)
				bfs[i] = null;	
			BookmarkField bfsx[] = new BookmarkField[len];
			int x = 0;
			for(int i = 0; i < len; i++){
				BookmarkField bf = (BookmarkField) tree.elementAt(i);
				int position = bf.getPosition();
				if(position < len && bfs[position] == null)
					bfs[position] = bf;
				else{
					bfsx[x] = bf;
					x++;
				}
			}
			// positions were not counted and we need to add new position and change saved data with the current one
			for(int i = 0; i < x; i++){
				if(bfsx[i] != null){
					for(int ii = 0; ii < len; ii++){
						if(bfs[ii] == null){
							bfs[ii] = bfsx[i];
							bfs[ii].setPosition(ii);
							bfs[ii].setPositionAttribute();
							String fname = bfs[ii].getFieldName();
							String fvalue = bfs[ii].getFieldValue(false);						
							changedFields.put(fname, fvalue);
							break;
						}
					}
				}
			}
			//check branch by branch
			for(int i = 0; i < bfs.length; i++){
				// Each placed item's children are ordered the same way and then replaced by a
				// BookmarkTree of the result.
				if(bfs[i] != null){
					bfs[i].setPositionAttribute();
					Vector branch = bfs[i].getChidren();
					if(branch != null){
						BookmarkField[] children = arrangeOrder(branch);
						BookmarkTree arrangedChildren = new BookmarkTree(children);
						bfs[i].children = arrangedChildren;
					}					
				}
			}
			return bfs;
		}
		return bfs;
	}
	
	/**
	 * Concatenates the getFieldValue(true) output of each top-level item; a null array gives an
	 * empty string.
	 */
	private String objectsToXML(BookmarkField[] bfs){
		StringBuffer sb = new StringBuffer();
		if(bfs != null){
			for(int i = 0; i < bfs.length; i++){
				sb.append( bfs[i].getFieldValue(true));
			}
		}
		return sb.toString();
	}
	
	private void debug(String message) {
		System.out.println(message);
	}	
	
}

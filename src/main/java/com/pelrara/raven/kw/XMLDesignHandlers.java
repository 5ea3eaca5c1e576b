/*
 * SAX callbacks that read a view design document into the shared columnData vector that
 * XMLDataHandlers reads later. The viewdesign element's columns attribute appends that many empty
 * XMLColumnData entries, and each column element then fills the entry chosen by its columnnumber
 * attribute. Element and attribute names are compared in lower case.
 */
package com.pelrara.raven.kw;

import com.pelrara.raven.util.Util;

import java.util.Vector;

import org.xml.sax.AttributeList;

public class XMLDesignHandlers
	extends XMLforDominoHandlersBase
{
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp, 5724-B88, " +
		"(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
	
	private Vector columnData;
	
	private static final String viewdesignString =  "viewdesign";
	private static final String numColsString = "columns";
	private static final String coldesignString =  "column";
	private static final String colString = "columnnumber";
	private static final String widthString = "width";
	private static final String titleString = "title";
	private static final String iconString = "icon";
	private static final String twistieString = "twistie";
			
	private static final String responseString = "response";
			
	private static final String categoryString = "sortcategorize";
	private static final String sortAscendString = "sort";
	private static final String sortDescendString = "sortdescending";
	private static final String resortAscendString = "resortascending";
	private static final String resortDescendString = "resortdescending";
	
	public XMLDesignHandlers(Vector inColumnData, String urlBase)
	{
		// Entries are appended to this vector and column numbers index it from position 0, so any
		// entries already present would come before the new ones.
		columnData = inColumnData;	
		urlString = urlBase;	
	}
	
	public void startElement(String name, AttributeList atts)
	{
  	 	String nameLowerCase = name.toLowerCase();
  		int atlength = atts.getLength();
  		
  		elementStack.push(name);
  		
  		if (nameLowerCase.equals(viewdesignString))
		{
			for (int i = 0; i < atlength; i++)
			{
				String attributeName = atts.getName(i);
				if (attributeName.toLowerCase().equals(numColsString))
				{
				
					// Example: columns=3 appends entries at indexes 0 to 2; a non-numeric value
					// throws NumberFormatException from the callback.
					int numCols = Integer.parseInt(atts.getValue(i));
					
					for (int j = 0; j < numCols; j++)
						columnData.addElement(new XMLColumnData());
				}
			}
   		}
		else if( nameLowerCase.equals(coldesignString) )
		{
			for (int i = 0; i < atlength; i++)
			{
				XMLColumnData data;
				String attributeName = atts.getName(i);
				String attNameLower = attributeName.toLowerCase();
				// Attributes are applied in document order, so columnnumber must come first;
				// before it, lastColumn holds the previous column's number, or -1 on the first
				// column, where elementAt throws.
				if (attNameLower.equals(colString))
				{
					lastColumn = Integer.parseInt(atts.getValue(i));
				}
				else if (attNameLower.equals(widthString))
				{
					data = (XMLColumnData)columnData.elementAt(lastColumn);
					data.width = Integer.parseInt(atts.getValue(i));
				}
				else if (attNameLower.equals(titleString))
				{
					data = (XMLColumnData)columnData.elementAt(lastColumn);
					data.title = atts.getValue(i);	
				}
				else if (attNameLower.equals(iconString))
				{
					data = (XMLColumnData)columnData.elementAt(lastColumn);
					data.icon = Util.parseBoolean(atts.getValue(i));
				}
				else if (attNameLower.equals(twistieString))
				{
					data = (XMLColumnData)columnData.elementAt(lastColumn);
					data.showtwistie = Util.parseBoolean(atts.getValue(i));
				}		
				
				else if (attNameLower.equals(responseString))
				{
					data = (XMLColumnData)columnData.elementAt(lastColumn);
					data.response = Util.parseBoolean(atts.getValue(i));
					// A true response turns showtwistie on, though a twistie attribute appearing
					// after it on the same element still overwrites the flag.
					if ( data.response )
						data.showtwistie = true;
				}
				
				else if (attNameLower.equals(categoryString))
				{
					data = (XMLColumnData)columnData.elementAt(lastColumn);
					data.category = Util.parseBoolean(atts.getValue(i));
				}
				else if (attNameLower.equals(sortAscendString))
				{
					data = (XMLColumnData)columnData.elementAt(lastColumn);
					data.defaultup = Util.parseBoolean(atts.getValue(i));
				}
				else if (attNameLower.equals(sortDescendString))
				{
					data = (XMLColumnData)columnData.elementAt(lastColumn);
					data.defaultdown = Util.parseBoolean(atts.getValue(i));
				}
				else if (attNameLower.equals(resortAscendString))
				{
					data = (XMLColumnData)columnData.elementAt(lastColumn);
					data.sortup = Util.parseBoolean(atts.getValue(i));
				}
				else if (attNameLower.equals(resortDescendString))
				{
					data = (XMLColumnData)columnData.elementAt(lastColumn);
					data.sortdown = Util.parseBoolean(atts.getValue(i));
				}
			}
  		}
	}
	
	public void endElement(String name)
	{
		// Only the stack is popped; lastColumn keeps the value set by the last column element.
		elementStack.pop();
	}
}

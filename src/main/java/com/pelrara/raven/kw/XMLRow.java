/*
 * Stores one parsed view entry: column strings written by XMLDataHandlers through setColData and
 * appendToColData, plus a document id, a twistie flag and an indent level derived from the
 * position string. getColumnValues builds the displayed values once, dropping hidden columns and
 * reordering for email views, and caches the result, so later writes are not reflected.
 */
package com.pelrara.raven.kw;

import java.util.Vector;

public class XMLRow implements KWRow
{
	/* Structure for row info */
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp, 5724-B88, " +
		"(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
		
	private String[] xmlColData;
	/**
	 * Runs parallel to xmlColData and holds the string true or false for each column; initialized
	 * reads it so the first text chunk replaces the empty default and later chunks append.
	 */
	private String[] initialized;
	private String xmlUNID;
	private String position;
	private boolean twistie = false;
	private int indentLevel = 0;
	private int numColumns;
	private KWViewInfo viewInfo = null;
	
	private String[] columnValues = null;
	
	XMLRow(int cols, KWViewInfo inViewInfo)
	{	
		xmlColData = new String[cols];
		initialized = new String[cols];
		
		for (int i=0; i<cols; i++)
		{
			xmlColData[i] = "";
			initialized[i] = "false";
		}
			
		xmlUNID = "";
		numColumns = cols;
		viewInfo = inViewInfo;
	}

	public int getIndentLevel() {
		return indentLevel;
	}
	
	/* Get the column values, leaving out hidden columns */
	public String[] getColumnValues()
	{
		if (columnValues != null)
			return columnValues;
		
		int j = 0;
		// Assumes each entry in hiddenColumns is distinct and less than numColumns, so exactly
		// count values are copied.
		int count = numColumns - viewInfo.hiddenColumns.size();
		String[] values = new String[count];
	
		for (int i = 0; i < numColumns; i++) 
		{
			if (notHidden(i))
				values[j++] = xmlColData[i];
		}	
		
		// Example with visible values A B C D: the email order becomes A D B C.
		if (viewInfo.kwtypeIsEmail)
		{
			/* Move the last column to second place, shifting the others right */
			String[] newValues = new String[count];
			newValues[0] = values[0];
			newValues[1] = values[count-1];
			j = 1;
			for (int i = 2; i < count; i++)
				newValues[i] = values[j++];
			
			values = newValues;
		}
		
		columnValues = values;
		return values;
	}
	public boolean useTwistie()
	{
		return twistie;
	}
	
	public String getDocID()
	{
		return  xmlUNID;
	}
	
	public String getMenuId()
	{
		String menuString = "menu";
		String s;
		// menuIconColumnNum picks the column whose value is mapped to a menu id; -2 maps an empty
		// string, and any other out-of-range number keeps the default.
		if( viewInfo.menuIconColumnNum >= 0 && viewInfo.menuIconColumnNum < numColumns )
		{
			s = xmlColData[viewInfo.menuIconColumnNum];
			menuString = viewInfo.mapMenu( s );
		} 
		else if (	viewInfo.menuIconColumnNum == -2 )
		{
			menuString = viewInfo.mapMenu( "" );
		}
		return menuString;
	}
	
	
	public void destroy()
	{
	}
	
  	/* Methods used in call back implementation for the  xml data set parser */
	
	boolean initialized (int inColumn)
	{
		String s = initialized[inColumn];
		if( s.equals("true") )
			return true;
		else
			return false;
	}
	
	void setColData (int inColumn, String inText)
	{
		// Out-of-range columns, including the -1 used while no column is open, are ignored and
		// leave the row unchanged.
		try
		{
			xmlColData[inColumn] = inText;
			initialized[inColumn] = "true";
		}
		catch(IndexOutOfBoundsException e){}
	}
	
	void appendToColData( int inColumn, String inText )
	{
		try
		{
			if (this.xmlColData[inColumn] == null)
				this.xmlColData[inColumn] = inText;
			else
				this.xmlColData[inColumn] = new StringBuffer().append( this.xmlColData[inColumn] ).append( inText ).toString();
		}
		catch(IndexOutOfBoundsException e){}
	}
	
	void setDocID(String inUNID)
	{
		xmlUNID = inUNID;
	}
	
	void setTwistie(boolean use)
	{
		twistie = use;
	}
	
	void setIndentLevel(int level) {
		indentLevel = level;
	}
	
	/* Parse the pos string and determine the level. */
	void setPositionString(String inPosition)
	{

		position = inPosition;

  		// The indent level is the number of dots: 3 gives 0, 3.1 gives 1, and 3.1.2 gives 2.
  		int dot = position.indexOf('.');
  		if( dot != -1 )
  		{
  			int level = 1;
  			String temp = position.substring(dot+1);
  			while(dot != -1)
  			{
  				dot = temp.indexOf('.');
  				if( dot != -1 )
  				{
  					level++;
  					temp = temp.substring(dot+1);
	  			}
	  		}
  			setIndentLevel(level);
		}
		else
		{
			setIndentLevel(0);
		}
  	}
  	
  	
  	public String getPositionString() 
  	{
  		return position;
  	}
  	/* Methods used to help with column management for display formats  */
  	
  	private boolean notHidden(int inColumn)
	{
		boolean ret = true;
		
		Vector hiddenColumns = viewInfo.hiddenColumns;
		int numHiddenColumns = 0;
		if( hiddenColumns != null )
			numHiddenColumns = hiddenColumns.size();
			
		for( int i = 0; i < numHiddenColumns; i++ )
		{
			Integer tempInteger = (Integer)hiddenColumns.elementAt( i );
			if( tempInteger.intValue() == inColumn )
			{
				ret = false;
				break;
			}
		}
		
		return ret;
	}

}

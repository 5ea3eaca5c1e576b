/*
 * SAX callbacks that turn view entry XML into XMLRow objects appended to a shared vector. Two
 * element vocabularies are accepted: lower-case names (viewentry, entrydata, text) and upper-case
 * ones (ROWDATA, COLDATA with DATA and ICON attributes). Each row element creates a row, clears
 * columns according to the design already in columnData, and reads position, document id and child
 * count. Column elements set lastColumn, which later text or attributes write into. The design
 * vector must already hold one XMLColumnData per column before parsing starts.
 */
package com.pelrara.raven.kw;

import java.util.Vector;

import org.xml.sax.AttributeList;

public class XMLDataHandlers
	extends XMLforDominoHandlersBase
{
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp, 5724-B88, " +
		"(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

	private Vector xmlVectorData;
	private int numColumns;
	private Vector columnData;
	private KWViewInfo viewInfo = null;
	private XMLRow xmlRow;
	private boolean zeroNotIncluded = false;

	private static final String coldata502="entrydata";
	private static final String colnumber502="columnnumber";
	private static final String data502="text";
	private static final String rowdata502="viewentry";
	private static final String position502="position";
	private static final String unid502="unid";
	private static final String children502="children";
	private static final String indentlevel502="indent";
	private static final String coldata501="COLDATA";
	private static final String colnumber501="COLUMNNUMBER";
	private static final String rowdata501="ROWDATA";
	private static final String position501="POSITION";
	private static final String unid501="UNID";
	private static final String data501="DATA";
	private static final String icon501="ICON";
	private static final String children501="CHILDREN";
	private static final String indentlevel501="INDENTLEVEL";

	/**
	 * Constructor for XMLDataHandlers
	 */
	public XMLDataHandlers(Vector inXMLVectorData,
							int inNumColumns,
							Vector inColumnData,
							KWViewInfo inViewInfo,
							String urlBase)
	{
		xmlVectorData = inXMLVectorData;
		numColumns = inNumColumns;
		columnData = inColumnData;
		viewInfo = inViewInfo;
		// With a category restriction, incoming column numbers are shifted up by one, so
		// columnnumber 0 lands in column 1, and initRowData clears column 0 of each row.
		if ( viewInfo.category != null )
			zeroNotIncluded = true;
		urlString = urlBase;
	}

 	public void startElement(String name, AttributeList atts)
	{
		int i;
		String attributeName;
		Integer tempInteger;

		elementStack.push(name);
		if (name.equals(coldata502))
		{


			for (i = 0; i < atts.getLength (); i++ )
			{
				attributeName = atts.getName (i);
				if( attributeName.equals( colnumber502 ) )
				{
					tempInteger = new Integer( atts.getValue (i) );
					lastColumn = tempInteger.intValue ();
					if( zeroNotIncluded )
						lastColumn += 1;
				}
			}
		}
		else if (name.equals(rowdata502))
		{
			// The row is created, cleared and added to the output before its attributes are read,
			// so later column callbacks write into it through xmlRow.
			xmlRow = new XMLRow(numColumns, viewInfo);

			initRowData();
			xmlVectorData.addElement(xmlRow);

			for (i = 0; i < atts.getLength (); i++)
			{
				attributeName = atts.getName (i);
				if( attributeName.equals( position502 ) )
					xmlRow.setPositionString(atts.getValue(i));
				else if (attributeName.equals( unid502))
				{
					// A unid is stored only when exactly 32 characters long; otherwise getDocID
					// keeps returning the empty string.
					int len = atts.getValue(i).length();
					if (len == 32)
						xmlRow.setDocID(atts.getValue(i));
				}
				else if (attributeName.equals(children502))
				{
					tempInteger = new Integer(atts.getValue (i));
					if( tempInteger.intValue () > 0)
						xmlRow.setTwistie(true);
				}
			}
		}
		else if (name.equals(rowdata501))
		{
			xmlRow = new XMLRow(numColumns, viewInfo);

			initRowData();
			xmlVectorData.addElement(xmlRow);

			for (i = 0; i < atts.getLength (); i++)
			{
				attributeName = atts.getName (i);
				if( attributeName.equals( position501 ) )
					xmlRow.setPositionString(atts.getValue(i));
				else if (attributeName.equals( unid501))
				{
					int len = atts.getValue(i).length();
					if (len == 32)
						xmlRow.setDocID(atts.getValue(i));
				}
				else if (attributeName.equals(children501))
				{
					tempInteger = new Integer(atts.getValue (i));
					if( tempInteger.intValue () > 0)
						xmlRow.setTwistie(true);
				}
			}
		}
		else if (name.equals(coldata501))
		{


			for (i = 0; i < atts.getLength (); i++ )
			{
				attributeName = atts.getName (i);
				String s;
				XMLColumnData data;

				// Attributes are read in document order, so COLUMNNUMBER must come before DATA or
				// ICON; otherwise they use lastColumn as left, which is -1 after the previous
				// COLDATA ended, and setColData drops the write.
				if( attributeName.equals( colnumber501 ) )
				{
					tempInteger = new Integer( atts.getValue (i) );
					lastColumn = tempInteger.intValue ();
					if( zeroNotIncluded )
						lastColumn += 1;
				}
				else if( attributeName.equals( data501 ) )
				{
					s = atts.getValue(i);
					xmlRow.setColData(lastColumn, s);
				}
				else if( attributeName.equals( icon501 ) )
				{
					s = atts.getValue( i );
					xmlRow.setColData(lastColumn, makeIconString(s));
					// A column that carries an icon value is flagged as an icon column in the
					// shared design unless hidden, so later text for that column in any row also
					// goes through makeIconString.
					data = lastColumn >= 0 ? (XMLColumnData)columnData.elementAt(lastColumn) : null;
					if (data != null && !data.hidden)
						data.icon = true;
				}
			}
		}

	}

	public void endElement(String name)
	{
		elementStack.pop();
		if( name.equals(coldata502) || name.equals(coldata501))
		{
			lastColumn = -1;
		}
		else if( name.equals( rowdata502 ) ||name.equals( rowdata501 ))
		{
			xmlRow = null;
		}
	}

	public void characters(char ch[], int start, int length)
	{
		XMLColumnData data;
		boolean isIcon = false;

		if( lastColumn >= 0 )
		{
			data = (XMLColumnData)columnData.elementAt(lastColumn);
			isIcon = data.icon;

		}

		// Text inside text elements is stored on the first chunk and appended afterwards, since a
		// parser may split one value across several calls; in an icon column each chunk instead
		// replaces the value with a padded icon code.
		String temp = String.copyValueOf(ch, start, length );
		if ( elementStack.peek().equals(data502) )
		{

			if ( isIcon )
			{
				xmlRow.setColData (lastColumn, makeIconString(temp));
			}
			else if ( ! xmlRow.initialized (lastColumn) )
				xmlRow.setColData (lastColumn, temp);
			else
				xmlRow.appendToColData( lastColumn, temp );
		}



		else if  ( elementStack.peek().equals(coldata502)){
			// A bare newline directly inside an icon column's entrydata sets the same trn code
			// that makeIconString uses for empty or out-of-range values.
			if ( temp.equals( "\n" ) && isIcon )
				xmlRow.setColData(lastColumn,"trn");
		}


	}




	/**
	 * Normalises an icon value to three digits: 7 becomes 007 and 42 becomes 042, while 000, 999,
	 * an empty string and anything longer than three characters become trn.
	 */
	private String makeIconString(String data)
	{
		String s;
		if (data.length() == 3)
		{
			if ((data.equals ("000")) || (data.equals ("999")))
				s = "trn";
			else
				s = data;
		}
		else if (data.length () == 2)
			s = "0" + data;
		else if (data.length () == 1)
			s = "00" + data;
		else 
			s = "trn";
		
		return( s );
	}
	/**
	 * Clears columns of the new row before data arrives: a response column and the one after it
	 * are set to null, every column is nulled when any column is categorised, and column 0 is
	 * nulled under a category restriction. Setting i+1 past the last column is ignored by
	 * setColData.
	 */
	private void initRowData()
	{
		XMLColumnData data;
		boolean hasResponse = false;
		int categoryCol = -1;

		for (int i = 0; i < numColumns; i++)
		{
			data = (XMLColumnData)columnData.elementAt(i);

			if( data.response)
			{
				xmlRow.setColData(i,null);
				xmlRow.setColData(i+1,null);
				hasResponse = true;
			}
			if (data.category)
			{
				categoryCol = i;
			}

		}

		if (categoryCol >= 0)
		{
			for (int i = 0; i < numColumns; i++)
				xmlRow.setColData(i,null);
		}
		if (zeroNotIncluded)
			xmlRow.setColData(0, null);
	}
}

/*
 * Gives read access to one view: its server, database and view names, protocol and server version,
 * per-column flags, widths and titles, and its rows, which are walked with getFirstRow and then
 * getNextRow.
 */
package com.pelrara.raven.kw;

public interface KWNavigator {
	//Protocol
	public String getProtocol();

	//Server Version
	public int getServerVersion();

	//Row data
	public KWRow getFirstRow();

	public KWRow getNextRow();

	//Columns
	public boolean isColumnIcon(int index, boolean adjust);

	public int getNumberofColumns(boolean response);
									   
	public String[] getColumnWidths();
	
	public String[] getColumnTitles();
	
	public boolean isLaunchable(int index);
	
	public boolean isPerson(int index);
	
	public boolean isCategory(int index);
	
	public boolean isShowTwistie(int index);
	
	public boolean isResponse(int index);

	public void destroy();

	public String getServerName();

	public String getDatabaseName();

	public String getViewName();
}

/*
 * One view row: its column values, indent level, twistie flag and ids.
 */
package com.pelrara.raven.kw;

public interface KWRow {
	
	public int getIndentLevel();

	public String []getColumnValues();
	
	public boolean useTwistie();

	public String getDocID();
    
	public String getMenuId();

    public void destroy();
}

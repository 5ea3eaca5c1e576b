/*
 * Hands out every row as a Vector and takes back the sorted rows.
 */
package com.pelrara.raven.kw;

import java.util.Vector;

public interface KWSortable {

    public Vector getAllRows();

	public void setSortedRows(Vector sortedRows);

}

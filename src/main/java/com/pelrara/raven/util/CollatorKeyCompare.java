/*
 * A SortCompare that orders CollatorKey objects by their key fields.
 */
package com.pelrara.raven.util;

class CollatorKeyCompare implements SortCompare {
	public int compare(Object ck1, Object ck2) {
		return ((CollatorKey)ck1).key.compareTo(((CollatorKey)ck2).key);
	}
}

/*
 * A SortCompare that compares two String arguments with the given Collator.
 */
package com.pelrara.raven.util;

import java.text.Collator;

class CollatorCompare implements SortCompare {
	Collator c = null;

	CollatorCompare(Collator c) {
		this.c = c;
	}

	public int compare(Object ck1, Object ck2) {
		return this.c.compare((String)ck1,(String)ck2);
	}
}

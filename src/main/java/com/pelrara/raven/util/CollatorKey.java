/*
 * Holds a string and a CollationKey field that is set separately.
 */
package com.pelrara.raven.util;

import java.text.CollationKey;

class CollatorKey {
	String str;
	public  CollationKey key;

	public CollatorKey(String str) {
		this.str = str;
	}
}

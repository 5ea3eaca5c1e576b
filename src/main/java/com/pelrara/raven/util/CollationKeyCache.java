/*
 * Compares strings with a private clone of a Collator, either directly or through a fixed-size
 * cache of CollationKeys. The cache keeps keys in parallel arrays, maps each string to its slot
 * with a Hashtable, and uses a counter as a clock for least-recently-used eviction. A ThaiRuleExt
 * collator never gets the cache and is always compared directly; a LotusCollator uses comparex
 * when comparing directly. Changing strength or decomposition clears the cache, since keys depend
 * on both.
 */
package com.pelrara.raven.util;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Hashtable;

public class CollationKeyCache {
	private static final String COPYRIGHT = 
	"Licensed Materials - Property of Example Corp., (C) Copyright Example Corp. 2001," +
	" 2002 - All Rights reserved.";
    private java.text.Collator collator;
    private boolean cacheInitialized = false;
    private boolean unsupportedLocale = false;
    private boolean fLotusCollator = true;

    private CollationKey cachedKeys[];

    /** Cached Strings */
    private String cachedStrings[];

    /** LRU time when keys was used last time */
    private long cachedKeysTime[];

    /** Number of cached strings */
    private int cachedKeyCount;

    private int cacheSize;

    /** Clock */
    private long timer;
    
    private java.util.Hashtable cacheIndex;

    private int DisplayCount = 100;

    private int HitCount;
    private int MissCount;
    private long cachedHitCount[];

    /**
    * CollationKeyCache constructor
    *
    * @param c Collator used for string comparison
    * @param size Cache size
    */
    public CollationKeyCache(java.text.Collator c, int size) {
	// Cloned so that setStrength and setDecomposition do not change the caller's collator.
	collator = (java.text.Collator) c.clone();
    // unsupported locales never use the cache, so it stays uninitialized
     if (collator instanceof ThaiRuleExt) {     
        fLotusCollator = false; 
        unsupportedLocale = true;
        return;
    }
    
    else 
     if (collator instanceof LotusCollator) 
     {  
       // do nothing this is the default  
     } 
     else   
      fLotusCollator = false;   

	cacheSize = size;
	cacheInitialized = true;
    // The size must be at least 1, because a size of 0 makes the write to cachedKeysTime[0] below
    // fail.
    cachedKeys = new CollationKey[size];
    cachedStrings = new String[size];
    cachedKeysTime = new long[size];

    cacheIndex = new java.util.Hashtable(size);

    cachedKeysTime[0] = 0;

    timer = 0;
    }
    
    
    /**
    * Retrieves collationkey from cache by string
    *
    * @param str String for which we need to get collationKey
    * @return collationKey for a string
    */
    public CollationKey getCachedCollationKey(String str) {
        int i; 

        // Each lookup advances the clock, so a larger stamp means more recent use.
        timer++;

        Integer index = (Integer)cacheIndex.get(str);
        if (index != null) {
            i = index.intValue();

            // LRU time
            cachedKeysTime[i] = timer;

            return cachedKeys[i];
        }

        if (cachedKeyCount >= this.cacheSize) {

            // cache is full: evict the least recently used entry
            long LruTime = cachedKeysTime[0];
            int LruIndex = 0;
            for (i=0; i<cachedKeyCount; i++)
                if (LruTime > cachedKeysTime[i]) {
                    LruTime = cachedKeysTime[i];
                    LruIndex = i;
                }

            i = LruIndex;

            // The evicted string is unmapped first, so the index never sends it to a slot that now
            // holds another string.
            cacheIndex.remove(cachedStrings[i]);

        } else {
            i = cachedKeyCount;
            cachedKeyCount++;
        }

        cacheIndex.put(str, new Integer(i));
        cachedStrings[i] = str;
        cachedKeysTime[i] = timer;
        cachedKeys[i] = collator.getCollationKey(str);


        return cachedKeys[i];
    }



	/**
	 * True only for a LotusCollator whose native collator equals the argument.
	 */
	public boolean collatorEquals(Object c) {
		if( !(collator instanceof LotusCollator) )
			return false;
			
		if( ((LotusCollator)collator).getNativeCollator().equals( c ) )
			return true;

		return false;		
	}

        
        private boolean useCache = true;

        public void setCacheOn() {
            useCache = true;
        }

        public void setCacheOff() {
            useCache = false;
        }

        /**
         * Returns the number of filled slots, not the capacity.
         */
        public int getSize() {
            return cachedKeyCount;
        }

        public int getStrength(){
	return collator.getStrength();
    }

    public void setStrength(int strength){
	collator.setStrength(strength);
	clearCache();
    }

    public int getDecomposition() {
	return collator.getDecomposition();
    }

    public void setDecomposition(int decompositionMode) {
	collator.setDecomposition(decompositionMode);
	clearCache();
    }

    /**
     * The arrays are kept, and slots are overwritten from index 0 as the cache refills.
     */
    private void clearCache() {
        if (!cacheInitialized)
            return;
        cacheIndex.clear();
        cachedKeyCount = 0;
    }

    public int compareUsingCollationKeyCache(String str1, String str2) {

        if ( !useCache || unsupportedLocale) {
        if (fLotusCollator) 
        { 
                return ((LotusCollator) collator).comparex(str1, str2);
            } 
            else 
            {
            return collator.compare(str1, str2);
        }
        }
    
	// Each lookup returns the key object itself, so the comparison stays correct even when the
	// second lookup evicts the first string.
	return getCachedCollationKey(str1).compareTo(getCachedCollationKey(str2));
    }



}

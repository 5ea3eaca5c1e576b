/*
 * Supplies SSLight key ring data from one public static string that all instances share.
 */
package com.pelrara.raven.kw;

import com.ibm.sslight.SSLightKeyRing;

public class LDAPDefaultKeyRing implements SSLightKeyRing {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, "
            + "5724-B88, " + "(C) Copyright Example Vendor " + "2001, 2002 - "
            + "All Rights reserved.";

    public String getKeyRingData() {
        return keyRingData;
    }

    /**
     * Assign this before the key ring is read, because getKeyRingData returns whatever value is
     * current at call time.
     */
    public static String keyRingData = "";

}

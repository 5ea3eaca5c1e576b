/*
 * Stand-in for the outside SSL library's key-ring interface (kw/LDAPDefaultKeyRing.java,
 * kw/SSLConnectionHandler.java): a class that hands over the key ring's data.
 */
package com.ibm.sslight;

public interface SSLightKeyRing
{
    /** The key ring: empty for the JDK's default trust, else a base64-encoded key store (see sslight_ldap.SSLContext). */
    String getKeyRingData();
}

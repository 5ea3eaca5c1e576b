/*
 * Stand-in for the outside SSL library's context (kw/SSLConnectionHandler.java), over the JDK's
 * javax.net.ssl: it holds the trust that SSLSocket connections use.
 */
package com.ibm.sslight_ldap;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLContext
{
    /** Error category of a key ring that can't be read. */
    public static final int CATEGORY_KEYRING = 1;

    private SSLSocketFactory m_Factory = (SSLSocketFactory)SSLSocketFactory.getDefault();

    /**
     * Takes the key ring: empty or null keeps the JDK's default trust; otherwise the data is a
     * base64-encoded key store (PKCS12 or JKS) whose certificates are trusted. False when the
     * key store needs a password that was not given.
     */
    public boolean importKeyRings(String data, String password) throws SSLException
    {
        if (data == null || data.length() == 0) return true;
        try
        {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(Base64.getDecoder().decode(data)),
                       password == null ? new char[0] : password.toCharArray());
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
            context.init(null, trust.getTrustManagers(), null);
            m_Factory = context.getSocketFactory();
            return true;
        }
        catch (java.io.IOException e)
        {
            if (password == null) return false;
            throw new SSLException(CATEGORY_KEYRING, 1, e);
        }
        catch (Exception e)
        {
            throw new SSLException(CATEGORY_KEYRING, 2, e);
        }
    }

    SSLSocketFactory getSocketFactory()
    {
        return m_Factory;
    }
}

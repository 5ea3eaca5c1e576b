/*
 * Stand-in for the outside HTTP client library's HTTPConnection: only the key-ring setting that
 * kw/SSLUtil.java calls. The JDK's own URL handlers do the connections here (see https/SSLFactory).
 */
package HTTPClient;

public class HTTPConnection
{
    private static String s_KeyRingClass;
    private static String s_KeyRingPassword;

    /** Names the class holding the key ring for https, and its password (may be null). */
    public static void setKeyRingDetails(String keyRingClass, String password)
    {
        s_KeyRingClass = keyRingClass;
        s_KeyRingPassword = password;
    }
}

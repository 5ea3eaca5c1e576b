/*
 * Stand-in for the outside HTTP client library's https stream handler factory (kw/SSLUtil.java):
 * it hands http and https, like every other protocol, on to the JDK's own handlers.
 */
package HTTPClient.https;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class SSLFactory implements URLStreamHandlerFactory
{
    /** null: the JDK uses its built-in handler for the protocol. */
    public URLStreamHandler createURLStreamHandler(String protocol)
    {
        return null;
    }
}

package com.pelrara.raven.kw;

import com.ibm.sslight.SSLightKeyRing;
import com.ibm.sslight_ldap.SSLContext;
import com.ibm.sslight_ldap.SSLException;
import com.ibm.sslight_ldap.SSLSocket;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public class SSLConnectionHandler
{
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp., 5724-B88, "
			+ "(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

	private static final boolean DEBUG = false;

	private static final boolean DISALLOWTESTCERTIFICATES = true;

	private static final boolean USE_NEW_IBMJNDI = true;

	private final static String NOTES_DEFAULT_CIPHERS =
		"SSL_RSA_WITH_NULL_MD5 SSL_RSA_WITH_NULL_SHA SSL_RSA_EXPORT_WITH_RC4_40_MD5 SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5 ";

	private final static String LDAP_EXPORT_CIPHERS =
		"SSL_RSA_WITH_RC4_128_MD5 SSL_RSA_WITH_RC4_128_SHA SSL_RSA_WITH_3DES_EDE_CBC_SHA "
			+ "SSL_RSA_EXPORT_WITH_RC4_40_MD5 SSL_RSA_WITH_DES_CBC_SHA SSL_RSA_EXPORT_WITH_DES40_CBC_SHA "
			+ "SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5 SSL_RSA_WITH_NULL_MD5 SSL_RSA_WITH_NULL_SHA ";

	private int m_Port = 443;

	/** URL we are currently attempting to access */
	private String m_URL;

	/** User creds we are sending */
	private String m_User;
	private String m_Password;

	/** SingleSignOn Token */
	private String m_SingleSignOnToken;

	/** Content Type we are currently processing */
	private String m_ContentType;

	/** SSL socket to the server */
	private SSLSocket m_Socket;

	private boolean m_isConnected;

	/** Streams to and from the server */
	private InputStream m_Input = null;
	private OutputStream m_Output = null;
	private InputStream m_SSLInputStream = null;

	private byte[] m_Data = null;

	/** Headers to be specified in the request */
	private Hashtable m_Headers = null;

	/** Constructor
	         @param p_url URL we want to connect to; its port is used if given, otherwise 443
	*/
	public SSLConnectionHandler(String p_url) {
		int port = 443;
		try {
			URL request = new URL(p_url);
			if (request.getPort() != -1) {
				port = request.getPort();
			}
		} catch (Exception e) {
			port = 443;
		}
		setConnectionParameters(p_url, port, null, null, null);
	}

	public SSLConnectionHandler(String p_url, String p_user, String p_password) {
		setConnectionParameters(p_url, 443, p_user, p_password, null);
	}

	public SSLConnectionHandler(String p_url, int p_port, String p_user, String p_password, String p_SingleSignOnToken) {
		setConnectionParameters(p_url, p_port, p_user, p_password, p_SingleSignOnToken);
	}

	public void setConnectionParameters(
		String p_url,
		int p_port,
		String p_user,
		String p_password,
		String p_SingleSignOnToken) {
		m_URL = p_url;
		m_User = p_user;
		m_Password = p_password;
		m_Port = p_port;
		m_SingleSignOnToken = p_SingleSignOnToken;

	}

	/** Set the headers to be specified in the request
	         @param headers Hashtable with the headers
	*/
	public void setRequestHeaders(Hashtable headers) {
		m_Headers = headers;
	}

	/** Return the output stream if got one
	         @return OutputStream such as to get the output stream connection to a server               
	*/
	public OutputStream getOutputStream() throws IOException {
		if (!m_isConnected)
			connect();

		return m_Output;
	}

	/** Connect to the server */
	public void connect() throws IOException {
		m_Input = null;

		try {
			// Parse the URL with the plain http scheme; the port comes from m_Port
			int index = m_URL.indexOf("https");
			if (index != -1)
				m_URL = "http" + m_URL.substring(index + 5);
			URL requestedUrl = new URL(m_URL);
			if (m_Socket == null) {
				SSLContext context = null;
				context = new SSLContext();
				loadKeyRing(context, "com.pelrara.raven.kw.LDAPDefaultKeyRing", null);
				m_Socket = new SSLSocket(requestedUrl.getHost(), m_Port, context, false, null);
			}

			m_SSLInputStream = m_Socket.getInputStream();
			m_Output = m_Socket.getOutputStream();
			m_isConnected = true;
		} catch (ClassNotFoundException ex) {
			throw new IOException("SSLConnection " + ex.toString());
		} catch (InstantiationException ex) {
			throw new IOException("SSLConnection " + ex.toString());
		} catch (IllegalAccessException ex) {
			throw new IOException("SSLConnection " + ex.toString());
		} catch (SSLException ex) {
			m_Socket = null;
			m_Input = null;
			throw new IOException(
				"SSLException creating socket - " + "Category: " + ex.getCategory() + " " + "error " + ex.getError());
		}

		if (m_SSLInputStream == null || m_Output == null) {
			throw new IOException("Unable to create an SSL connection to server ");
		}

		return;
	}

	/** Send the GET request and return the response body */
	public InputStream getInputStream() throws IOException {
		if (!m_isConnected)
			connect();

		if (m_Data != null) {
			m_Input = new ByteArrayInputStream(m_Data);
			return m_Input;
		}

		URL requestedUrl = new URL(m_URL);

		// Build a connection to the server.
		// Add basic authentication if needed.
		// Request for the URL
		PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(m_Output, "UTF8")));

		StringBuffer get = new StringBuffer("GET ");
		get.append(requestedUrl.getFile());
		get.append(" HTTP/1.0");
		out.println(get.toString());

		StringBuffer host = new StringBuffer("Host: ");
		host.append(requestedUrl.getHost());
		out.println(host.toString());

		if (m_User != null && m_Password != null) {
			StringBuffer authorization = new StringBuffer("Authorization: Basic ");
			authorization.append(Credentials.base64Encode(m_User + ":" + m_Password));
			out.println(authorization.toString());
		}

		if (m_SingleSignOnToken != null) {
			StringBuffer cookie = new StringBuffer("Cookie: ");
			cookie.append(m_SingleSignOnToken);
			out.println(cookie.toString());
		}

		if (m_Headers != null) {
			for (Enumeration e = m_Headers.keys(); e.hasMoreElements();) {
				String fieldName = (String) e.nextElement();
				String value = (String) m_Headers.get(fieldName);
				if (fieldName != null && value != null) {
					StringBuffer header = new StringBuffer(fieldName);
					header.append(": ");
					header.append(value);
					out.println(header.toString());
				}
			}
			m_Headers = null;
		}
		out.println("");
		out.flush();
		// Skip the response headers up to the first empty line
		DataInputStream dis = new DataInputStream(m_SSLInputStream);
		String line;
		String status = dis.readLine();
		int code = -1;
		if (status != null) {
			int sp = status.indexOf(' ');
			try {
				code = Integer.parseInt(status.substring(sp + 1, Math.min(sp + 4, status.length())).trim());
			} catch (Exception e) {
				code = -1;
			}
		}
		while ((line = dis.readLine()) != null) {
			if (line == null || line.equals(""))
				break;
			if (line.toLowerCase().startsWith("content-type:"))
				m_ContentType = line.substring(13).trim();
		}
		readData();
		m_SSLInputStream = null;
		// A 401 page is handed on: callers read it as the server's sign-in page
		if (code == 404 || code == 410)
			throw new FileNotFoundException(m_URL);
		if (code >= 400 && code != 401)
			throw new IOException("Server returned " + status);
		m_Input = new ByteArrayInputStream(m_Data);

		if (m_Input == null) {
			throw new IOException("Unable to create an SSL connection to server ");
		}

		return m_Input;
	}

	/** Return the content type */
	public String getContentType() {
		if (m_ContentType != null)
			return m_ContentType;

		return "text/html";
	}

	/** Close the stream */
	public void close() {
		if (m_Socket != null) {
			try {
				if (m_Input != null)
					m_Input.close();
			} catch (IOException ioe) {
				;
			}

			try {
				if (m_Output != null)
					m_Output.close();
			} catch (IOException ioe) {
				;
			}

			try {
				m_Socket.close();
			} catch (IOException ioe) {
				;
			}
		}

		m_SSLInputStream = null;
		m_Input = null;
		m_Output = null;
		m_Socket = null;
		m_Headers = null;
	}

	private void readData() throws IOException {
		long qStart = System.currentTimeMillis();

		if (m_Data == null)
			m_Data = new byte[0];

		int off = m_Data.length;
		try {
			int inc = 1000;
			int rcvd = 0;
			do {
				off += rcvd;
				m_Data = resize(m_Data, off + inc);
			} while ((rcvd = m_SSLInputStream.read(m_Data, off, inc)) != -1);
			m_Data = resize(m_Data, off);
		} catch (IOException ioe) {
			m_Data = resize(m_Data, off);
			throw ioe;
		} finally {
			try {
				m_SSLInputStream.close();
			} catch (IOException ioe) {
				;
			}
		}

		long qEnd = System.currentTimeMillis();
		long qDifference = qEnd - qStart;
	}

	//---------------------------------------------------------------------------
	//  Resizes an array, copying as much of the old contents as fits.
	//---------------------------------------------------------------------------
	static final byte[] resize(byte[] p_src, int p_newLength) {
		byte[] tmp = new byte[p_newLength];
		System.arraycopy(p_src, 0, tmp, 0, (p_src.length < p_newLength) ? p_src.length : p_newLength);
		return tmp;
	}

	/**
	         * Clean up connection if not cleaned up already.
	         * This is a last resort - it is better to explicitly call close().
	         */
	protected void finalize() throws Throwable {
		this.close();
		super.finalize();
	}

	private void loadKeyRing(SSLContext sslContext, String keyRingClassName, String keyRingPassword)
		throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		// Load the keyring from an extension - it may be user-supplied
		String keyRingData = null;
		try {
			SSLightKeyRing keyRing =
				(SSLightKeyRing) Class.forName(keyRingClassName).newInstance();

			keyRingData = keyRing.getKeyRingData();
		}
		// if any of the following exceptions are thrown then the data has
		// not loaded properly so throw an appropriate exception to abort
		// the connection.
		catch (ClassNotFoundException cnfe) {
			throw new ClassNotFoundException("error loading SSL keyring file \"" + keyRingClassName + "\"");
		} catch (IllegalAccessException iae) {
			throw new IllegalAccessException("error loading SSL keyring file \"" + keyRingClassName + "\"");
		} catch (InstantiationException iae) {
			throw new InstantiationException("error loading SSL keyring file \"" + keyRingClassName + "\"");
		}

		try {
			if (sslContext.importKeyRings(keyRingData, keyRingPassword) == false) {
				throw new IllegalAccessException("keyring password required");
			}
		} catch (SSLException sslException) {
			throw new IllegalAccessException("invalid keyring password");
		}

		return;
	}

	private void logContext(SSLContext sslContext) {
	}
}

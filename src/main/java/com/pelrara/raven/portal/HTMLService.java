/*
 * Serves the file at the configured path as an uncached UTF-8 HTML response by copying its bytes
 * straight to the servlet output stream; the access argument is not used.
 */
package com.pelrara.raven.portal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/** class HTMLService provides static HTML code
 */

class HTMLService implements PortalService {

	/** This identifies the program. */
	private final static String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor, (C) Copyright Example Vendor - All Rights reserved.";

	private String filePath = "";

	HTMLService(String filePath) {
		this.filePath = filePath;
	}

	public void provideService(HttpServletResponse res, LPAccess access) throws PortalException {
		res.setContentType("text/html; charset=utf-8");
		res.setHeader("Cache-Control", "no-cache");
		// An Expires time of now lets clients treat the page as stale at once.
		res.setDateHeader("Expires", System.currentTimeMillis());
		try {
			File f = new File(filePath);
			// A missing or empty file still sends the headers, but with no body.
			if (f.exists()) {
				if (f.length() > 0) {
					BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
					try {
						// Each read copies at most this many bytes into the buffered output.
						byte[] temp = new byte[104400];
						int read;
						BufferedOutputStream buf = new BufferedOutputStream(res.getOutputStream());
						while ((read = in.read(temp)) != -1) {
							buf.write(temp, 0, read);
						}
						buf.flush();
					} finally {
						// The input stream is closed even when writing fails; the IOException is
						// then wrapped in a PortalException.
						in.close();
					}
				}
			}
		} catch (IOException ioe) {
			throw new PortalException(ioe, 0);
		}

	}

}

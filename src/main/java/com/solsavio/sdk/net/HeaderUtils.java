package com.solsavio.sdk.net;

import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Iterator;

/**
 * Header utilities.
 */
public final class HeaderUtils {

	private HeaderUtils() {
	}

	/**
	 * Extracts the HTTP header from an URLConnection
	 * 
	 * @param connection
	 *            URLConnection
	 * @return HTTP header
	 */
	public static Header extractHeaders(URLConnection connection) {
		// A null connection is rejected rather than returning an empty Header.
		if (connection == null) {
			throw new IllegalArgumentException("Null URLConnection");
		}
		Header header = new Header();
		// Index 0 holds the status line, which has no key, so it is stored apart and the loop
		// starts at 1.
		header.setTopLine(connection.getHeaderField(0));
		// Stops at the first index with a null key. A repeated header name is added once per
		// occurrence.
		for (int i = 1; connection.getHeaderFieldKey(i) != null; i++) {
			header.add(connection.getHeaderFieldKey(i),
					connection.getHeaderField(i));
		}
		return header;
	}

	/**
	 * Sets the HTTP headers to the URLConnection
	 * 
	 * @param connection
	 *            A URLConnection instance
	 * @param header
	 *            HTTP header
	 */
	public static void setHeaders(URLConnection connection, Header header) {
		if (connection == null) {
			throw new IllegalArgumentException("Null URLConnection");
		}
		if (header == null || header.isEmpty()) {
			return;
		}
		HeaderEntry headerEntry;
		for (Iterator iter = header.iterator(); iter.hasNext();) {
			headerEntry = (HeaderEntry) iter.next();
			// setRequestProperty replaces any value already set for the key, so a later entry with
			// the same key wins. The URLConnection API needs this before the connection is opened.
			connection.setRequestProperty(headerEntry.getKey(),
					headerEntry.getValue());
		}
	}

	/**
	 * Walks the HTTP header entries without applying them to the
	 * HttpURLConnection.
	 * 
	 * @param connection
	 *            A HttpURLConnection instance
	 * @param header
	 *            HTTP header
	 */
	public static void setHeaders(HttpURLConnection connection, Header header) {
		if (connection == null) {
			throw new IllegalArgumentException("Null URLConnection");
		}
		if (header == null || header.isEmpty()) {
			return;
		}
		HeaderEntry headerEntry;
		for (Iterator iter = header.iterator(); iter.hasNext();) {
			headerEntry = (HeaderEntry) iter.next();
		}
	}
}

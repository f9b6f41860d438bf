/*
 * Gives server requests a shared base. A subclass supplies getResponse, which returns the reply
 * stream for a method path and a GET or POST method. The helpers here build a query string from a
 * Bundle and read a reply stream into a String. The class keeps no state, so a subclass may call
 * the helpers in any order.
 */
package com.lansatro.mytvremote.comm;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

/**
 * Base of every server request: subclasses open the connection, this class turns the parameters
 * into a query string and the reply into text.
 */
public abstract class Request {

	public enum RequestMethod { GET, POST }

	protected Request() {
	}

	/**
	 * Subclasses return the raw reply stream. A null return is accepted, because readResponse then
	 * yields an empty string.
	 */
	protected abstract InputStream getResponse(Bundle parameters, String apiBasisPath, String methodPath, RequestMethod method);

	/**
	 * Reads the whole stream as UTF-8 text; a null stream gives "".
	 */
	protected String readResponse(InputStream in) throws IOException {
		if (in == null)
			return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Only the n bytes each read filled are written, so a short last read adds no stale bytes
		// from the buffer.
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		// The text is decoded once at the end, so a multi-byte character split across two
		// 4096-byte reads still decodes correctly.
		return out.toString("UTF-8");
	}

	/**
	 * k1=v1&k2=v2, URL-encoded in UTF-8; null values are sent empty.
	 */
	protected String encodeGETParams(Bundle b) {
		StringBuilder sb = new StringBuilder();
		if (b == null)
			return "";
		try {
			// Pairs follow the Bundle's keySet order. The '&' goes before every pair except the
			// first, so {a=1, b=null} gives "a=1&b=".
			for (String key : b.keySet()) {
				Object value = b.get(key);
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(key, "UTF-8")).append('=');
				sb.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	protected static boolean isEmptyString(String s) {
		// A string of only whitespace counts as empty, because "  " trims to length 0.
		return s == null || s.trim().length() == 0;
	}
}

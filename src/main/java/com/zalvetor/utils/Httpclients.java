/*
 * Sends HTTP requests through HttpURLConnection and returns the response body decoded as UTF-8.
 * getHttpData sends a form-encoded POST when given a parameter map and a plain GET otherwise, and
 * turns every exception into null. post and posts build a multipart/form-data body of text fields
 * plus at most one file part, and let IOException through. Every request goes through open, for
 * the timeouts, and through read, which returns null for any status other than 200 and always
 * disconnects.
 */
package com.zalvetor.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import android.graphics.Bitmap;

/**
 * HTTP 请求工具：有参数时以表单 POST，没有参数时 GET；失败返回 null
 */
public class Httpclients {

	/**
	 * Opens every part and, with a trailing --, closes the body in multipart.
	 */
	private static final String BOUNDARY = "----tvnewformboundary";

	public static String getHttpData(String url, Map<String, String> params) {
		try {
			HttpURLConnection conn = open(url);
			// A null map means GET; an empty map still switches to POST, with an empty body.
			if (params != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(encode(params).getBytes("UTF-8"));
				out.close();
			}
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** url 已带 "?di=..."，参数接在后面 */
	public static String setValues(String url, Map<String, String> params) {
		String query = encode(params);
		// The query is appended with &, never ?. For example, x?di=1 with {a=b c} gives
		// x?di=1&a=b+c, because URLEncoder writes spaces as +; pairs follow the map's iteration
		// order.
		return query.length() == 0 ? url : url + "&" + query;
	}

	public static String post(String url, Map<String, String> params, Bitmap bmp, String partName) throws IOException {
		byte[] file = null;
		if (bmp != null) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// JPEG at quality 90; the file part is always named image.jpg, whatever partName is.
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
			file = bytes.toByteArray();
		}
		// A null bitmap sends only the text fields.
		return multipart(url, params, partName, "image.jpg", file);
	}

	public static String posts(String url, Map<String, String> params, String localFilePath) throws IOException {
		File file = new File(localFilePath);
		// The whole file is read into memory before the request is opened.
		InputStream in = new FileInputStream(file);
		byte[] bytes = readAll(in);
		in.close();
		return multipart(url, params, "file", file.getName(), bytes);
	}

	private static String multipart(String url, Map<String, String> params, String partName, String fileName,
			byte[] file) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		// Field values are written as they are, without escaping, each in its own part ahead of
		// the file part.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		if (file != null) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + partName + "\"; filename=\""
					+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(file);
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary is written even when there are no fields and no file.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 10 s to connect, 20 s between reads.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			// Only 200 counts; a 201 or 204 also gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			String body = new String(readAll(in), "UTF-8");
			in.close();
			return body;
		} finally {
			// Runs on every path out of read, including errors, so the connection is never left
			// open by this class.
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies in 4 KB chunks until read returns -1 at end of stream.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String encode(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				try {
					// The & goes before every pair except the first; a null value encodes as an
					// empty string, so {k=null} gives k=.
					query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
				} catch (java.io.UnsupportedEncodingException e) {
					// Every Java platform must support UTF-8, so this is not expected to run.
					throw new IllegalStateException(e);
				}
			}
		}
		return query.toString();
	}
}

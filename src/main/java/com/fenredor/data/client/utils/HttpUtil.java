/*
 * Sends a byte body by HTTP POST, labelled as UTF-8 JSON, and returns the whole response read as
 * UTF-8 text. One timeout covers both connecting and each read. Errors are not caught, so callers
 * receive the IOException.
 */
package com.fenredor.data.client.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	/**
	 * POSTs data to url and returns the response body as UTF-8 text. Any failure is thrown.
	 */
	public static String httpPost(byte[] data, String url, int timeoutMs) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies the body 4096 bytes at a time until read signals end of stream.
			for (int n; (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on success and on failure alike, so the connection is released either way.
			conn.disconnect();
		}
	}
}

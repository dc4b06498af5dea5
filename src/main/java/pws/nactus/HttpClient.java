/*
 * Sends a byte array by HTTP POST to a URL and returns the full response body as bytes. post opens
 * the connection, writes the request, then readResponseFrom reads the body in 16K chunks into a
 * growing buffer. Any IOException is rethrown as the unchecked HttpClientException, and the
 * connection is disconnected in a finally block on every path.
 */
package pws.nactus;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

final class HttpClient {

	private static final String POST = "POST";

	/**
	 * HTTP client use a response buffer size of 16K.
	 */
	private static final int RESPONSE_BUFFER_SIZE = 16 * 1024;

	/**
	 * Only static methods are used, so no instance is created.
	 */
	private HttpClient() {
	}

	/**
	 * Writes the request bytes as the POST body, then blocks until the whole response has been
	 * read.
	 */
	static byte[] post(String url, byte[] request) {

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection)new URL(url).openConnection();

			connection.setRequestMethod(POST);
			connection.setDoOutput(true);
			connection.setDoInput(true);

			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.write(request);
			out.flush();
			out.close();

			return readResponseFrom(connection);

		} catch (IOException e) {
			// Callers therefore need no checked-exception handling; the cause stays attached.
			throw new HttpClientException(e);
		} finally {
			release(connection);
		}
	}

	private static void release(HttpURLConnection connection) {

		if (connection != null) {
		
			// Called from finally, so the connection is released after success or failure alike.
			connection.disconnect();
		}
	}

	/**
	 * Reads the whole response body into a byte array.
	 */
	private static byte[] readResponseFrom(URLConnection connection)
			throws IOException {

		InputStream in = null;
		ByteArrayOutputStream buffer = null;

		try {
			in = connection.getInputStream();
			buffer = new ByteArrayOutputStream();

			byte[] temp = new byte[RESPONSE_BUFFER_SIZE];
			int fetched = -1;

			// read returns -1 at end of stream; each pass copies only the fetched count, so a
			// short final chunk adds no stale bytes.
			while ((fetched = in.read(temp, 0, temp.length)) != -1) {
				buffer.write(temp, 0, fetched);
			}
			buffer.flush();
			return buffer.toByteArray();

		} catch (IOException e) {
			throw new HttpClientException(e);
		}

		finally {
			release(in, buffer);
		}
	}

	/**
	 * Closes whichever of the two was created; either may be null if getInputStream threw.
	 */
	private static void release(InputStream in, ByteArrayOutputStream buffer)
			throws IOException {
		
		if (in != null) {
			in.close();
		}

		if (buffer != null) {
			buffer.close();
		}
	}

	private static class HttpClientException extends RuntimeException {

		HttpClientException(Throwable cause) {
			super(cause);
		}
	}
}

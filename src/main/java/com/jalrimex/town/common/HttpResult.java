/*
 * Holds a status code, status message and raw body, filled either directly or by draining an
 * HttpURLConnection or an Apache HttpResponse. Each reader first resets all three fields and then
 * fills them as far as it gets. Exceptions are logged, not thrown, so a caller can see a status
 * code with a null body, or a zero code when nothing was read.
 */
package com.jalrimex.town.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

import com.jalrimex.town.debug.DebugLog;

public class HttpResult {

	public int statusCode;
	public String statusMessage;
	public byte[] body;

	public HttpResult() {
		reset();
	}

	public HttpResult(int code, String message, byte[] body) {
		reset();
		this.statusCode = code;
		this.statusMessage = message;
		this.body = body;
	}

	public HttpResult(HttpURLConnection urlConnection) {
		readConnection(urlConnection);
	}

	public HttpResult(HttpResponse response) {
		readResponse(response);
	}

	public void reset() {
		statusCode = 0;
		statusMessage = null;
		body = null;
	}
	
	public void readConnection(HttpURLConnection urlConnection) {
		InputStream xis = null;
		ByteArrayOutputStream output = null;
		this.reset();
		
		try {
			statusCode = urlConnection.getResponseCode();
			statusMessage = urlConnection.getResponseMessage();
			
			try {
				byte[] buffer = new byte[1024];
				int len = 0;

				// HttpURLConnection.getInputStream throws for error statuses, so for such replies
				// the code and message are kept but body stays null.
				xis = urlConnection.getInputStream();
				output = new ByteArrayOutputStream();

				while ((len = xis.read(buffer)) > 0) {
					output.write(buffer, 0, len);
				}

				body = output.toByteArray();

			} catch (Exception e) {
				DebugLog.debugWithThrowable("ConnectResponse", e.getMessage(), e);
			} finally {
				try {
					output.close();
				} catch (Exception ex) {
				}
				try {
					xis.close();
				} catch (Exception ex) {
				}
			}
			
		} catch (Exception e) {
			DebugLog.debugWithThrowable("ConnectResponse", e.getMessage(), e);
		}
	}
	
	public void readResponse(HttpResponse response) {
		HttpEntity entity = null;
		this.reset();

		try {
			StatusLine http = response.getStatusLine();
			entity = response.getEntity();

			statusCode = http.getStatusCode();
			statusMessage = http.getReasonPhrase();
			body = EntityUtils.toByteArray(entity);

		} catch (Exception e) {
			DebugLog.debugWithThrowable("ConnectResponse", e.getMessage(), e);
		} finally {
			try {
				// consumeContent releases the entity's stream; a null entity ends in the empty
				// catch.
				entity.consumeContent();
			} catch (Exception e) {
			}
		}
	}


}

/*
 * Runs one HTTP request off the UI thread as an AsyncTask and reports to a RequestCallback:
 * onStarted before it runs, then onFinished with the HttpResult, or onTimeout instead if the task
 * was cancelled. doInBackground passes its arguments to run, which picks the transport from the
 * method string and retries a null result. onPostExecute routes the result through deliver, which
 * MultiConnectTask overrides to split it among its children. The url is resolved through
 * HttpRequests.serverUrl when the task is built.
 */
package com.jalrimex.town.common;

import android.os.AsyncTask;

import java.util.List;

import com.jalrimex.town.debug.DebugLog;

public class ConnectTask extends AsyncTask<Integer, Void, HttpResult> {
	
	/**
	 * Defaults to 0; RequestManager.cancelById and MultiConnectTask find tasks by it through
	 * matchesTag.
	 */
	public int tag = 0;

	public RequestCallback listener;
	public String url;
	public List params;
	public String method;
	/**
	 * Set by MultiConnectTask.deliver when this task was sent as a child of a merged request.
	 */
	public HttpResult result;

	public ConnectTask(String url, List params, String method, RequestCallback listener) {
		this.url = HttpRequests.serverUrl(url);
		this.params = params;
		this.method = method;
		this.listener = listener;

		result = null;
	}
	
	public int getTag() {
		return this.tag;
	}

	// maxRetry[0]: number of retries, maxRetry[1]: wait between retries in ms
	protected HttpResult run(Integer... maxRetry) {
		// With execute(1, 1000) a null result is retried once after one second, so at most two
		// attempts are made; with no arguments there is a single try.
		int count = (maxRetry.length > 0) ? maxRetry[0] : 0;
		int interval = ((maxRetry.length > 1) ? maxRetry[1] : 1000);
		HttpResult result = null;

		System.currentTimeMillis();
		while (!this.isCancelled()) {
			
			// A method string matching none of the branches leaves result null, so it follows the
			// same retry path as a failed request and ends as null.
			if (method.equalsIgnoreCase("GET")) {
				result = HttpRequests.executeGet(url, params);
			} else if (method.equalsIgnoreCase("POST")) {
				result = HttpRequests.executePost(url, params);
			} else if (method.equalsIgnoreCase("SSL_GET")) {
				result = HttpRequests.executeSslGet(url, params);
			} else if (method.equalsIgnoreCase("SSL_POST")) {
				result = HttpRequests.executeSslPost(url, params);
			}
			
			if (result == null) {
				if (this.isCancelled()) {
					return null;
				}
				if (count-- > 0) {
					try {
						Thread.sleep(interval);
					} catch (InterruptedException e) {
						DebugLog.error("ConnectTask", e.getMessage(), e);
					}
					continue;
				}
			}

			break;
		}
		
		// A task cancelled during its last attempt returns null instead of the result it got.
		return (!this.isCancelled()) ? result : null;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	protected void deliver(HttpResult result) {
		if (this.listener != null) {
			this.listener.onFinished(ConnectTask.this, result);
		}
	}

	public boolean matchesTag(int tag) {
		return (this.tag == tag);
	}

	@Override
	protected HttpResult doInBackground(Integer... args) {
		return run(args);
	}

	@Override
	protected void onCancelled() {
		if (this.listener != null) {
			this.listener.onTimeout(ConnectTask.this);
		}
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		deliver(result);
	}

	@Override
	protected void onPreExecute() {
		if (this.listener != null) {
			this.listener.onStarted(ConnectTask.this);
		}
	}

}

/*
 * Base callback with empty hooks for subclasses to override; onFinished turns a result into
 * onSuccess or onFailure, and onTimeout reports a 408 failure.
 */
package com.jalrimex.town.common;

public class RequestCallback {

    public void onStarted(ConnectTask task) { }

    public void onSuccess(int statusCode, String statusMessage, byte[] body) { }

    public void onFailure(int statusCode, String statusMessage) { }

    public void onTimeout(ConnectTask task) {
        onFailure(408, "Request Timeout");
    }

    public void onFinished(ConnectTask task, HttpResult result) {
        // A null result becomes status 0 with null message and body; only exactly 200 is success,
        // so 201 or 204 go to onFailure.
        int statusCode = (result == null ? 0 : result.statusCode);
        String statusMessage = (result == null ? null : result.statusMessage);
        byte[] body = (result == null ? null : result.body);
        if (statusCode == 200) {
            onSuccess(statusCode, statusMessage, body);
        }
        else {
            onFailure(statusCode, statusMessage);
        }
    }

    public void onCancelled(ConnectTask task) { }
}

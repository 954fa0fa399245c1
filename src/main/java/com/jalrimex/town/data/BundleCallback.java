/*
 * Delivers request outcomes to a StateHolder as Bundles built by GameRequests.parseResponse.
 * Failures are parsed with no body and go to restoreState; successes go to saveState. The
 * protected holder may be null, in which case results are dropped.
 */
package com.jalrimex.town.data;

import android.os.Bundle;

import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.common.StateHolder;

public class BundleCallback extends RequestCallback {
    protected StateHolder callback;

    public BundleCallback(StateHolder callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int status, String statusLine) {
        Bundle data = GameRequests.parseResponse(status, statusLine, null);
        if (callback != null) callback.restoreState(data);
    }

    @Override
    public void onSuccess(int status, String statusLine, byte[] bytes) {
        Bundle data = GameRequests.parseResponse(status, statusLine, bytes);
        if (callback != null) callback.saveState(data);
    }
}

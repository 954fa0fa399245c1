/*
 * Same dispatch as BundleCallback, but through a field named listener. GameRequests.parseResponse
 * builds each Bundle: failures go to restoreState with no body parsed, successes go to saveState,
 * and a null listener drops both.
 */
package com.jalrimex.town.data;

import android.os.Bundle;

import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.common.StateHolder;

public class BundleListener extends RequestCallback {
    protected StateHolder listener;

    public BundleListener(StateHolder listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(int status, String statusLine) {
        Bundle data = GameRequests.parseResponse(status, statusLine, null);
        if (listener != null) listener.restoreState(data);
    }

    @Override
    public void onSuccess(int status, String statusLine, byte[] bytes) {
        Bundle data = GameRequests.parseResponse(status, statusLine, bytes);
        if (listener != null) listener.saveState(data);
    }
}

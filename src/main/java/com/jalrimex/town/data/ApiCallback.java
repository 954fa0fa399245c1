/*
 * Adapts RequestCallback outcomes for a StateHolder. Failures and successes are both turned into a
 * Bundle by ApiRequests.parseResponse; failures go to restoreState and successes to saveState. A
 * null holder drops every outcome.
 */
package com.jalrimex.town.data;

import android.os.Bundle;

import com.jalrimex.town.common.ConnectTask;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.common.StateHolder;

class ApiCallback extends RequestCallback {
    private final StateHolder callback;

    ApiCallback(StateHolder callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int status, String statusLine) {
        Bundle data = ApiRequests.parseResponse(status, statusLine, null);
        if (callback != null) callback.restoreState(data);
    }

    @Override
    public void onSuccess(int status, String statusLine, byte[] bytes) {
        Bundle data = ApiRequests.parseResponse(status, statusLine, bytes);
        if (callback != null) callback.saveState(data);
    }

    @Override
    public void onTimeout(ConnectTask task) {
        // A timeout passes null instead of a Bundle, so any restoreState implementation must
        // accept a null argument.
        if (callback != null) callback.restoreState(null);
    }
}

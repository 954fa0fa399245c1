/*
 * Handles the reply to a crop event report request for an EventCropDialog. In both callbacks the
 * task's tag is first removed from the dialog's pending ids. A timeout goes straight to
 * onReportTimeout, while a finished response is parsed and, if it yields a TradeResult, goes to
 * onTradeLoaded, otherwise to onReportFinished.
 */
package com.jalrimex.town.dialog;

import android.os.Bundle;

import com.jalrimex.town.common.ConnectTask;
import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.TradeResult;

public class CropBoardCallback extends RequestCallback {
    protected EventCropDialog controller;
    
    public CropBoardCallback(EventCropDialog controller) {
        this.controller = controller;
    }
    
    @Override
    public void onTimeout(ConnectTask task) {
        if (task != null) {
            EventCropDialog.removePendingId(task.getTag());
        }
        
        controller.onReportTimeout(task);
    }
    
    @Override
    public void onFinished(ConnectTask task, HttpResult result) {
        if (task != null) {
            EventCropDialog.removePendingId(task.getTag());
        }
        
        // A null result is passed on as status 0 with a null message and body instead of being
        // dereferenced.
        Bundle bundle = GameRequests.parseResponse(
            (result != null) ? result.statusCode : 0, 
            (result != null) ? result.statusMessage : null, 
            (result != null) ? result.body : null);
        
        TradeResult data = null;
        
        if (bundle.getBoolean("result")) {
            data = ResponseParser.parseFriendEventReport(
                bundle.getString("data"));
        }
        
        // A failed response and a successful one whose data can't be parsed both end in
        // onReportFinished.
        if (data != null) {
            controller.onTradeLoaded(task, result, data);
        } else {
            controller.onReportFinished(task, result);
        }
    }
}

/*
 * Receives the reply to a board request for BoardDialog. On timeout or finish it first removes the
 * task's tag from BoardDialog's pending ids. On finish it then parses the HTTP result and reports
 * the parsed items through onLoaded, or a failure through onError.
 */
package com.jalrimex.town.dialog;

import android.os.Bundle;

import com.jalrimex.town.common.ConnectTask;
import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.ResearchQueue;
import com.jalrimex.town.data.ResponseParser;

public class ResponseCallback extends RequestCallback
{
    public ResponseCallback(BoardDialog parent)
    {
        super();
        owner = parent;
    }
    
    @Override
    public void onTimeout(ConnectTask task)
    {
        if (task != null) {
            BoardDialog.removePendingId(task.getTag());
        }
        
        // A timeout is passed to the owner's onStart with the same task, which may be null.
        owner.onStart(task);
    }
    
    @Override
    public void onFinished(ConnectTask task, HttpResult result)
    {
        if (task != null) {
            BoardDialog.removePendingId(task.getTag());
        }
        
        // A null result becomes status 0 with a null message and body, so parsing still yields a
        // bundle to check.
        Bundle args = GameRequests.parseResponse((result != null) ? result.statusCode : 0, (result != null) ? result.statusMessage : null, (result != null) ? result.body : null);
        ResearchQueue items = null;
        
        boolean response = args.getBoolean("result");
        if (response == true) {
            items = ResponseParser.parseMessageBoardCount(args.getString("data"));
        }
        // Items stay null when the result flag is false or when parsing returns null, and both
        // cases go to onError.
        if (items != null) {
            owner.onLoaded(task, result, items);
        } else {
            owner.onError(task, result);
        }
    }
    
    protected BoardDialog owner;
}

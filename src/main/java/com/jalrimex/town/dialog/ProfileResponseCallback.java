/*
 * Handles replies for FriendDialog's report requests. The task tag leaves the pending ids before
 * any manager call. A timeout becomes manager.onReportTimeout, and a reply whose data
 * ResponseParser.parseFriendReport turns into a non-null Upgrade is passed to onUpgradeFinished.
 */
package com.jalrimex.town.dialog;

import android.os.Bundle;

import com.jalrimex.town.common.ConnectTask;
import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.Upgrade;

/**
 * Response handler for FriendDialog's report list. Every response ends in exactly one call:
 * onUpgradeFinished, onFinishedReport or onReportTimeout.
 */
public class ProfileResponseCallback extends RequestCallback {
	protected FriendDialog manager;
	public ProfileResponseCallback(FriendDialog manager) {
		this.manager = manager;
	}
	
	@Override
	public void onTimeout(ConnectTask task) {
		// リクエスト削除
		if(task != null) FriendDialog.removePendingId(task.getTag());
		// コールバック呼び出し
		manager.onReportTimeout(task);
	}
	
	@Override
	public void onFinished(ConnectTask task, HttpResult result) {
		// リクエスト削除
		if(task != null) FriendDialog.removePendingId(task.getTag());
		// レスポンス解析
		boolean resSuccess = false;
		// With a null result, status 0 and null message and body are parsed instead; a false
		// result flag or a null Upgrade leaves resSuccess false and leads to onFinishedReport.
		Bundle resData = GameRequests.parseResponse(result != null ? result.statusCode : 0, result != null ? result.statusMessage : null, result != null ? result.body : null);
		if(resData.getBoolean("result") == true) {
			// データ解析
			String body = resData.getString("data");
			Upgrade data = ResponseParser.parseFriendReport(body);
			if(data != null) resSuccess = true;
			if(resSuccess == true) {
				// 成功
				// 解析データ処理実行
				manager.onUpgradeFinished(task, result, data);
			}
		}
		if(resSuccess == false) {
			// 失敗
			// エラー処理実行
			manager.onFinishedReport(task, result);
		}
	}
}

/*
 * Routes both outcomes of a request started by ConnectOverlay to showResult, so success and
 * failure bundles appear the same way in the owner's result text and progress bar.
 */
package com.jalrimex.town.debug;

import android.os.Bundle;

import com.jalrimex.town.common.StateHolder;

class ConnectCallback extends StateHolder {
	final ConnectOverlay owner;

	ConnectCallback(ConnectOverlay owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void restoreState(Bundle wrappedState) {
		ConnectOverlay.showResult(this.owner.resultText, this.owner.progressBar, wrappedState);
	}

	@Override
	public void saveState(Bundle outState) {
		ConnectOverlay.showResult(this.owner.resultText, this.owner.progressBar, outState);
	}
	
}

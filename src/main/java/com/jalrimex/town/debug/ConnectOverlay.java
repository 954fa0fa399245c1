/*
 * Debug panel with a button that fires a storeBuilding request and prints the fields of the
 * response bundle. show creates one shared instance and attaches its view to the container.
 * Clicking the button clears the text, shows the spinner and hands a ConnectCallback to the
 * request, whose reply reaches showResult.
 */
package com.jalrimex.town.debug;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.data.GameRequests;

public class ConnectOverlay implements View.OnClickListener {
	private static ConnectOverlay Instance = null;
	public Activity activity = null;
	public ViewGroup container = null;
	public View view = null;
	public RelativeLayout layout = null;
	public Button connectButton = null;
	public ProgressBar progressBar = null;
	public TextView resultText = null;

	protected ConnectOverlay(Activity parent, ViewGroup container) {
		this.activity = parent;
		this.container = container;
		this.view = this.createView(parent);
	}

	@Override
	public void onClick(View v) {
		final ConnectCallback callback;
		if(v == this.connectButton) {
			this.resultText.setText("");
			this.progressBar.setVisibility(View.VISIBLE);
			// The request uses a fixed user id, two fixed string arguments and four building ids.
			String userId = "27";
			int []buildings = new int[]{ 727, 728, 729, 730 };
			callback = new ConnectCallback(this);
			GameRequests.storeBuilding(userId, "yRG_RglEFeqoi2iNyVtS6w==", "zPbayt3hBJM=", buildings, callback);
		}
	}

	protected View createView(Activity parent) {
		this.layout = new RelativeLayout(parent);
		this.connectButton = new Button(parent);
		this.resultText = new TextView(parent);
		this.progressBar = new ProgressBar(parent);
		
		this.layout.addView(this.connectButton);
		this.layout.addView(this.resultText);
		this.layout.addView(this.progressBar);
		
		this.connectButton.setText("CONNECT");
		// The id lets the BELOW and RIGHT_OF rules below refer to the button.
		this.connectButton.setId(1);
		this.connectButton.setOnClickListener(this);
		
		this.progressBar.setVisibility(View.INVISIBLE);
		
		{
			// addView without parameters gave each child default RelativeLayout params, so the
			// cast holds and the rule is added to the params already attached.
			final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.resultText.getLayoutParams();
			layoutParams.addRule(RelativeLayout.BELOW, this.connectButton.getId());
		}
		{
			final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.progressBar.getLayoutParams();
			layoutParams.addRule(RelativeLayout.RIGHT_OF, this.connectButton.getId());
		}
		
		return this.layout;
	}

	public static void show(Activity parent, ViewGroup container) {
		// Only the first call builds and attaches the panel; later calls are ignored, even with
		// another activity or container.
		if(Instance == null) {
			Instance = new ConnectOverlay(parent, container);
			Instance.container.addView(Instance.view);
		}
	}

	protected static void showResult(TextView resultText, ProgressBar progressBar, Bundle wrappedState) {
		final int code;
		final String message;
		final boolean res;
		final String error;
		final String data;
		final String resultString;
		// Missing keys read as 0, false or null, and these then appear literally in the text.
		code = wrappedState.getInt("code");
		message = wrappedState.getString("message");
		res = wrappedState.getBoolean("result");
		error = wrappedState.getString("error");
		data = wrappedState.getString("data");
		resultString = new String(
			"code = " + Integer.toString(code) + "\n"
			+ "res = " + Boolean.toString(res) + "\n"
			+ "error = " + error + "\n"
			+ "message = " + message + "\n"
			+ "data = " + data + "\n"
		);
		resultText.setText(resultString);
		// Hiding the spinner here ends the busy state set in onClick.
		progressBar.setVisibility(View.INVISIBLE);
	}
	

}

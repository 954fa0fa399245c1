/*
 * Debug panel showing used and total sizes of the Java heap and the native heap. show creates a
 * single instance and attaches the inflated layout to the parent. refresh updates the text only
 * once an instance exists, so calling it before show does nothing.
 */
package com.jalrimex.town.debug;

import android.app.Activity;
import android.content.Context;
import android.os.Debug;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrimex.town.R;

public class DebugOverlay implements View.OnClickListener {
	private static DebugOverlay Instance = null;
	public Context appContext = null;
	public ViewGroup parent = null;
	public ViewGroup overlayView = null;
	public LinearLayout layout = null;
	public TextView javaHeapText = null;
	public TextView nativeHeapText = null;

	protected DebugOverlay() {
	}

	protected ViewGroup createView(Context context, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		this.layout = (LinearLayout) inflater.inflate(R.layout.view_debug,
				null);
		this.javaHeapText = (TextView) this.layout
				.findViewById(R.id.view_debug_heap_java);
		this.nativeHeapText = (TextView) this.layout
				.findViewById(R.id.view_debug_heap_native);

		return this.layout;
	}

	public static void refresh(float dt) {
		if (Instance == null) {
			return;
		}
		Instance.updateStats(dt);
	}

	public static void show(Activity activity, ViewGroup parent) {
		if (Instance == null) {
			Instance = new DebugOverlay();
			Instance.attach(activity, parent);
		}
	}

	public void attach(Activity activity, ViewGroup parent) {
		// Attaching twice does nothing. With a null parent the view is built but never added, so
		// updateStats still writes to it while it stays off screen.
		if (this.overlayView == null) {
			this.appContext = activity.getApplicationContext();
			this.parent = parent;
			this.overlayView = this.createView(activity, parent);
			if (this.parent != null) {
				this.parent.addView(this.overlayView);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	public void updateStats(float dt) {
		if (this.overlayView == null) {
			return;
		}
		// Used memory is total minus free: with a total of 64000000 bytes and 16000000 free, the
		// text reads java:48000000/64000000 followed by the max.
		long javaHeap = Runtime.getRuntime().freeMemory();
		long javaHeapTotal = Runtime.getRuntime().totalMemory();
		long javaHeapMax = Runtime.getRuntime().maxMemory();
		long nativeHeap = Debug.getNativeHeapFreeSize();
		long nativeHeapTotal = Debug.getNativeHeapSize();
		this.javaHeapText.setText("java:" + (javaHeapTotal - javaHeap) + "/"
				+ javaHeapTotal + " (max:" + javaHeapMax + ")");
		this.nativeHeapText.setText("native:" + (nativeHeapTotal - nativeHeap)
				+ "/" + nativeHeapTotal);
		// Raising the panel after each update keeps it above views added to the parent later.
		this.overlayView.bringToFront();
	}
}

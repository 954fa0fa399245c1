/*
 * Hides the soft keyboard of the window that holds the given view, through the input method
 * service.
 */
package com.jalrimex.town.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helper: VisitScene hides the keyboard on every state change.
 */
public class InputHelper {
	public static void hideSoftInput(View view) {
		InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}

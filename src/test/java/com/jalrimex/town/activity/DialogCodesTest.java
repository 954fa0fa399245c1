/*
 * Checks that scene message codes open and close the dialog singletons. Each test builds a fresh
 * MainActivity, and a result listener set on a dialog records the result codes it hears. send()
 * posts a code and drains the main looper, so the dialog's state can be asserted directly after
 * the call.
 */
package com.jalrimex.town.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.TermsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A scene sets up a dialog singleton and sends MainActivity its code; code+1 closes it. */
@RunWith(RobolectricTestRunner.class)
public class DialogCodesTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private final List<Integer> results = new ArrayList<Integer>();

	@Before
	public void start() {
		a.a.f.b.f().n();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
	}

	/**
	 * The code goes through the activity's handler, so nothing is shown until idle() runs the
	 * posted message.
	 */
	private void send(int code) {
		activity.sendEmptyMessage(code);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The director stands still while a dialog is up and runs again once the close code comes. */
	@Test
	public void dialogCodeOpensPausesAndCloses() {
		TermsDialog terms = TermsDialog.getInstance();
		terms.setListener(new DialogListener() {
			@Override
			public void onResult(DialogInterface dialog, int resultCode, Bundle args) {
				results.add(resultCode);
			}
		});
		// Code 106 opens the terms dialog, and 107 (106 + 1) closes it again.
		send(106);
		assertTrue(terms.isShowing());
		assertTrue(a.a.f.b.f().d());

		send(107);
		assertFalse(terms.isShowing());
		assertFalse(a.a.f.b.f().d());
		// closed by the scene: the listener hears a cancel
		assertEquals(-1, (int) results.get(0));
	}

	/** The wait dialog stands over a request whose reply the running scene must still take. */
	@Test
	public void waitDialogLeavesTheDirectorRunning() {
		// Code 1 shows the wait dialog, and code 2 (1 + 1) closes it.
		send(1);
		assertTrue(ProgressDialogController.getInstance().progressDialog.isShowing());
		assertFalse(a.a.f.b.f().d());
		send(2);
		// The close clears the progressDialog field to null rather than just hiding the dialog, so
		// a later isShowing call here would throw.
		assertNull(ProgressDialogController.getInstance().progressDialog);
	}
}

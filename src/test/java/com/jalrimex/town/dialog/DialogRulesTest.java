package com.jalrimex.town.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.jalrimex.town.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The input rules the dialogs check themselves before they report a decision to the scene. */
@RunWith(RobolectricTestRunner.class)
public class DialogRulesTest {
	private Activity activity;
	/** result codes the scene's listener received */
	private final List<Integer> results = new ArrayList<Integer>();
	private Bundle lastArgs;

	private final DialogListener listener = new DialogListener() {
		@Override
		public void onResult(DialogInterface dialog, int resultCode, Bundle args) {
			results.add(resultCode);
			lastArgs = new Bundle(args);
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		ProfileNameDialog.getInstance().cancel();
		TermsDialog.getInstance().cancel();
	}

	/** Open as the scene does (args and listener on the singleton, then the activity shows it). */
	private static <T extends BaseDialog> T open(T dialog, Activity activity, DialogListener listener) {
		dialog.setListener(listener);
		dialog.show(activity);
		return dialog;
	}

	/** An empty or over-long name stays in the dialog with its message; a valid one is reported. */
	@Test
	public void profileNameIsCheckedBeforeItIsReported() {
		ProfileNameDialog d = ProfileNameDialog.getInstance();
		d.getArgs().putString("name", "Old town");
		open(d, activity, listener);
		assertEquals("Old town", d.nameInput.getText().toString());

		d.nameInput.setText("");
		d.decideButton.performClick();
		assertTrue(d.isShowing());
		assertTrue(results.isEmpty());
		assertEquals(View.VISIBLE, d.errorText.getVisibility());
		assertEquals(activity.getString(R.string.text_window_73), d.errorText.getText().toString());

		// the limit is 14 bytes: 15 is out of range, 14 passes
		d.nameInput.setText("abcdefghijklmno");
		d.decideButton.performClick();
		assertTrue(d.isShowing());
		assertTrue(results.isEmpty());
		assertEquals(activity.getString(R.string.text_window_74), d.errorText.getText().toString());

		d.nameInput.setText("abcdefghijklmn");
		d.decideButton.performClick();
		assertFalse(d.isShowing());
		assertEquals(1, results.size());
		assertEquals(1, (int) results.get(0));
		assertEquals("abcdefghijklmn", lastArgs.getString("name"));
	}

	/** Decide is enabled only while the agreement box is ticked; ticking it again withdraws it. */
	@Test
	public void termsDecideNeedsTheTickedBox() {
		TermsDialog d = open(TermsDialog.getInstance(), activity, listener);
		assertFalse(d.decideButton.isEnabled());

		d.checkFrame.performClick();
		assertTrue(d.decideButton.isEnabled());
		d.checkFrame.performClick();
		assertFalse(d.decideButton.isEnabled());
		assertTrue(results.isEmpty());

		d.checkFrame.performClick();
		d.decideButton.performClick();
		assertFalse(d.isShowing());
		assertEquals(1, (int) results.get(0));
	}

	/** The listener hears the showing when the dialog appears and the dismissal when it closes. */
	@Test
	public void listenerHearsShowThenDismissal() {
		final List<String> events = new ArrayList<String>();
		TermsDialog d = open(TermsDialog.getInstance(), activity, new DialogListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				events.add("show");
			}

			@Override
			public void onResult(DialogInterface dialog, int resultCode, Bundle args) {}

			@Override
			public void onDismissed(DialogInterface dialog) {
				events.add("dismissed");
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("show"), events);

		d.checkFrame.performClick();
		d.decideButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("show", "dismissed"), events);
	}
}

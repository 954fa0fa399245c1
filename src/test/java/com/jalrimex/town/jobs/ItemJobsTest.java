package com.jalrimex.town.jobs;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.jalrimex.town.dialog.ExitDialog;
import com.jalrimex.town.dialog.LargeMessageDialog;
import com.jalrimex.town.dialog.PremiumBuyDialog;
import com.jalrimex.town.scene.GameScene;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The item and premium jobs of a player in the town, through MainActivity, GameScene's states and
 * dialogs, and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemJobsTest {
	private TownHost host;

	@Before
	public void start() throws Exception {
		host = new TownHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	/** Presses back once the town has settled (re-entering MAIN clears the scene's queue). */
	private void pressBack() {
		host.step(1000);
		host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.step(100);
	}

	private static void answerExit(int button) {
		((AlertDialog) ExitDialog.getInstance().dialog).getButton(button).performClick();
	}

	/** Job 52: the back key asks to exit (691, ExitDialog); yes goes to 692, which closes the app (scene 8). */
	@Test
	public void backKeyAndYesCloseTheApp() {
		host.enterTown("items-exit1");
		pressBack();
		host.waitForState(691);
		answerExit(DialogInterface.BUTTON_POSITIVE);
		host.waitFor("the activity finishing", () -> host.activity.isFinishing());
	}

	/** Answering no returns to the town and keeps the app open. */
	@Test
	public void backKeyAndNoStayInTheTown() {
		GameScene scene = host.enterTown("items-exit2");
		pressBack();
		host.waitForState(691);
		answerExit(DialogInterface.BUTTON_NEGATIVE);
		host.waitForState(TownHost.MAIN);
		host.step(500);
		assertFalse(host.activity.isFinishing());
		assertSame(scene, host.scene());
	}

	/** A player past the tutorial (FinishTutorial, as its last step sends it), in the town after a new start. */
	private GameScene enterTownAfterTutorial(String loginId) throws Exception {
		host.enterTown(loginId);
		host.finishTutorial();
		host.stop();
		host = new TownHost();
		return host.settle();
	}

	/**
	 * Job 25: the coin shop (271) takes a pack, the notice (273) goes on to PurchaseStart (276); the
	 * stand-in server cannot start a store order, so the code's error path (278) returns to the town
	 * and the store is never asked: nothing bought, no purchase in progress.
	 */
	@Test
	public void buyingCoinsEndsNotBought() throws Exception {
		enterTownAfterTutorial("ij_buy");
		host.sendEvent(23, null);
		host.waitForState(271);
		host.step(200);
		host.click(PremiumBuyDialog.getInstance().targetFrame.getChildAt(2));
		host.waitForState(273);
		host.step(200);
		host.click(LargeMessageDialog.getInstance3().button12);
		host.waitForState(278);
		host.settle();
		assertFalse(host.activity.isPurchaseFlag());
		assertEquals(0, host.activity.getPurchaseState());
	}
}

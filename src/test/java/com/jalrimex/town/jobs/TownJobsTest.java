package com.jalrimex.town.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.ErrorDialog;
import com.jalrimex.town.dialog.LoginConfirmDialog;
import com.jalrimex.town.dialog.LoginDialog;
import com.jalrimex.town.scene.GameScene;
import com.jalrimex.town.scene.LoginScene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 3, 4, 8, 9: log in, register, load and view the town, through the program and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TownJobsTest {
	private TownHost host;

	@Before
	public void start() throws Exception {
		host = new TownHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	/** A first start registers through the dialogs, logs in, and the Init town is built in MAIN. */
	@Test
	public void registerAndEnterTheTown() {
		GameScene town = host.enterTown("newcomer");
		assertEquals("newcomer", PreferenceHelper.getString2(host.activity, "email", ""));
		assertTrue(GameData.isLoggedIn(host.activity));
		// the new player's purse and map, as Init sent them
		assertEquals(5000, GameData.getUserInfo().income);
		assertNotNull(town.mapView);
		assertNotNull(town.mapScene);
	}

	/** The next start logs in with the stored account, with no dialog, and loads the town again. */
	@Test
	public void storedAccountLogsInAtStart() throws Exception {
		host.enterTown("returner");
		host.stop();
		host = new TownHost();
		host.waitForState(LoginScene.class, LoginScene.LOGIN_CONNECT);
		host.waitForState(TownHost.MAIN);
	}

	/** An unknown account is refused by the server and the scene shows that error. */
	@Test
	public void unknownAccountShowsTheServersError() {
		host.waitForState(LoginScene.class, LoginScene.LOGIN_CONFIRM);
		host.click(LoginConfirmDialog.getInstance().loginButton);
		LoginScene login = host.waitForState(LoginScene.class, LoginScene.LOGIN_DIALOG);
		host.type(LoginDialog.getInstance().emailInput, "nobody");
		host.type(LoginDialog.getInstance().passwordInput, "secret1");
		host.click(LoginDialog.getInstance().loginButton);
		host.waitForState(LoginScene.class, LoginScene.LOGIN_ERROR);
		assertEquals(login.resolveName("INVALID_EMAIL"), login.getExtra1());
		host.step(100);
		assertTrue(ErrorDialog.getInstance().isShowing());
	}
}

package com.jalrimex.town.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.jalrimex.town.R;
import com.jalrimex.town.atlas.IconRegions;
import com.jalrimex.town.building.BuildingPlacementSprite;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.BuildingDetailDialog;
import com.jalrimex.town.dialog.BuildingDialog;
import com.jalrimex.town.dialog.ErrorDialog;
import com.jalrimex.town.dialog.LoginConfirmDialog;
import com.jalrimex.town.dialog.LoginDialog;
import com.jalrimex.town.dialog.ScreenshotDialog;
import com.jalrimex.town.mainmenu.IconId;
import com.jalrimex.town.menu.MenuIconSprite;
import com.jalrimex.town.scene.GameScene;
import com.jalrimex.town.scene.LoginScene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** Log in, register, load, view and screenshot the town, through the program and the stand-in server. */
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
		// the new player's purse (and the day's login bonus, taken on entering) and map, as the server sent them
		assertTrue(GameData.getUserInfo().income >= 5000);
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

	/**
	 * The new player's first build: shop, building 1002, dragged onto the tutorial's tile, confirmed and paid by the server;
	 * a second confirm without a drag puts the next one beside it, not on its tile, where its choice shows; dragged onto the first one's tile, it is refused.
	 */
	@Test
	public void buildFromTheShop() {
		GameScene town = host.enterTown("builder");
		long money = GameData.getUserInfo().income;
		host.tap(0, 2);
		host.waitForState(24);
		BuildingDialog shop = BuildingDialog.getInstance();
		host.click(shop.tab2);
		// each cell's picture shows once the loader has cached its image
		host.waitFor("pictures past the first cell", () -> {
			int shown = 0;
			for (int i = 0; i < shop.targetGrid.getChildCount(); i++) {
				ImageView image = shop.targetGrid.getChildAt(i).findViewById(R.id.dialog_building_content_image);
				if (image.getVisibility() == View.VISIBLE && image.getDrawable() != null) shown++;
			}
			return shown > 1;
		});
		choose1002(shop);
		host.step(100); // the choice takes its first place
		a.a.j.c from = town.mapView.tileToWorld(town.mapView.getTouchTileX(), town.mapView.getTouchTileY());
		a.a.j.c to = town.mapView.tileToWorld(12, 10);
		host.drag(from.a, from.b, to.a, to.b);
		host.tap(1, 0);
		// the price of building 1002 at level 1, as the server's reply sets the purse
		host.waitFor("the build reply", () -> GameData.getUserInfo().income == money - 1300);
		host.step(100);
		host.tap(1, 0);
		host.waitFor("the second build", () -> GameData.getUserInfo().income == money - 2600);
		BuildingInstance[] placed = town.mapView.getBuildingDataSnapshot();
		assertEquals("12,10", placed[0].x + "," + placed[0].y);
		assertTrue(placed[1].x != 12 || placed[1].y != 10);
		host.step(100);
		// the next one's choice shows, and dragged onto the first one's tile it is refused there
		assertTrue(town.mapView.getOverlayNode().mv().stream().anyMatch(n -> n instanceof BuildingPlacementSprite && ((BuildingPlacementSprite) n).ms()));
		from = town.mapView.tileToWorld(town.mapView.getTouchTileX(), town.mapView.getTouchTileY());
		host.drag(from.a, from.b, to.a, to.b);
		host.tap(1, 0);
		host.step(100);
		assertEquals(2, town.mapView.getBuildingDataSnapshot().length);
		assertEquals(money - 2600, GameData.getUserInfo().income);
	}

	/** The town menu's shown icons lie within the screen's height: those on the top edge hang from it, the others stand on the bottom. */
	@Test
	public void menuIconsShowWithinTheScreensHeight() {
		GameScene town = host.enterTown("onlooker");
		for (Object node : town.mapScene.mv()) {
			if (!(node instanceof MenuIconSprite) || !((MenuIconSprite) node).ms()) continue;
			MenuIconSprite icon = (MenuIconSprite) node;
			float y = icon.mp().b, half = icon.mn().b * icon.getScaleY() / 2;
			assertTrue("icon at y " + y, y - half >= 0 && y + half <= ScreenSize.getScreenHeightF());
		}
	}

	/** Building 1002 chosen from the shop's open tab and decided: the scene places it (27). */
	private void choose1002(BuildingDialog shop) {
		int pos = 0;
		while (((BuildingInfo) shop.targetGrid.getAdapter().getItem(pos)).characterId != 1002) pos++;
		shop.targetGrid.performItemClick(null, pos, pos);
		host.waitForState(25);
		host.click(BuildingDetailDialog.getInstance().decideButton);
		host.waitForState(27);
	}

	/** The menu's shown icon of id; a finger put on it and lifted. */
	private void fingerOn(GameScene town, IconId id) {
		a.a.j.c look = IconRegions.getIconRect(id.getNormalFrame()).a_3;
		MenuIconSprite icon = (MenuIconSprite) town.mapScene.mv().stream().filter(n -> n instanceof MenuIconSprite
				&& ((MenuIconSprite) n).ms() && ((MenuIconSprite) n).A().a_3.a == look.a && ((MenuIconSprite) n).A().a_3.b == look.b).findFirst().get();
		host.drag(icon.mp().a, icon.mp().b, icon.mp().a, icon.mp().b);
	}

	/**
	 * A finger on the menu's shop icon, where it shows, opens the shop; closed, the shop opens again the same way,
	 * and a building chosen there is cancelled with a finger on the placement menu's cancel icon.
	 */
	@Test
	public void fingerOnTheShopIconOpensTheShop() {
		GameScene town = host.enterTown("browser");
		fingerOn(town, IconId.BUILD);
		host.waitForState(24);
		BuildingDialog shop = BuildingDialog.getInstance();
		host.click(shop.closeButton);
		host.waitForState(TownHost.MAIN);
		fingerOn(town, IconId.BUILD);
		host.waitForState(24);
		host.click(shop.tab2);
		host.waitFor("the shop's list", () -> shop.targetGrid.getCount() > 0);
		choose1002(shop);
		host.step(100); // the placement menu shows
		fingerOn(town, IconId.BUILD_CANCEL);
		host.waitForState(TownHost.MAIN);
	}

	/**
	 * The menu's screenshot captures the field on its next frame and Save writes it as a PNG
	 * of the surface size (the stand-in draws nothing, so blank) and asks the media scanner to rescan.
	 */
	@Test
	public void screenshotIsSavedAsAnImage() {
		host.enterTown("photographer");
		host.tap(0, 21);
		host.waitForState(365);
		host.click(ScreenshotDialog.getInstance().saveButton);
		host.waitForState(367);
		File[] saved = new File(AppConstants.appDirectory).listFiles();
		assertEquals(1, saved.length);
		Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(ScreenSize.getScreenWidth(), image.getWidth());
		assertEquals(ScreenSize.getScreenHeight(), image.getHeight());
		List<Intent> sent = shadowOf(host.activity.getApplication()).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_MOUNTED, sent.get(sent.size() - 1).getAction());
	}
}

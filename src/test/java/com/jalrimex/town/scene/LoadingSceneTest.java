/*
 * Runs the master-data download from app start against a GameServer that is fed a temporary copy
 * of the tables. The copy gets 150 extra string rows, to force two pages of 100, and one extra
 * image row. Each test idles the main looper in small steps, with real sleeps so request threads
 * can finish, until the activity asks for scene 4. Then it checks the local database and
 * GameTables. The second test changes the local tables and version rows between two app starts to
 * show that only a stale version causes a table to be fetched again.
 */
package com.jalrimex.town.scene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.RequestManager;
import com.jalrimex.town.common.DatabaseManager;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.TownDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.List;

/** The master-data download: LoadingScene against the stand-in server, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoadingSceneTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private GameServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private int images; // the image rows with the one added

	@Before
	public void start() throws Exception {
		// the server's tables, with strings for two pages of 100 and a second image
		File tables = folder.newFolder("tables");
		for (File f : new File("stubs/server/tables").listFiles()) {
			Files.copy(f.toPath(), new File(tables, f.getName()).toPath());
		}
		StringBuilder strings = new StringBuilder();
		// 150 rows make a full page of 100 and a second page of 50. Each row is key, language and
		// text, separated by tabs.
		for (int i = 0; i < 150; i++) {
			strings.append("paged_").append(i).append("\ten\tpage text ").append(i).append('\n');
		}
		Files.write(new File(tables, "StringResource.tsv").toPath(), strings.toString().getBytes("UTF-8"), StandardOpenOption.APPEND);
		List<String> rows = Files.readAllLines(new File(tables, "ImageResource.tsv").toPath());
		// rows includes the header (row 1 is the first data row), so with N data rows this is N +
		// 1. That is the number of data rows once the one image is appended.
		images = rows.size();
		String[] image = rows.get(1).split("\t");
		// The new row copies the first data row's id with 9 put in front, which gives a distinct
		// id, names it paged_image, and keeps columns 2 and 3.
		Files.write(new File(tables, "ImageResource.tsv").toPath(),
				("9" + image[0] + "\tpaged_image\t" + image[2] + "\t" + image[3] + "\n").getBytes("UTF-8"), StandardOpenOption.APPEND);

		server = new GameServer(tables);
		// The app reaches the server through the town.server property, on the port that start
		// returns.
		System.setProperty("town.server", "http://127.0.0.1:" + server.start(0));
		startApp();
	}

	private void startApp() {
		a.a.f.b.f().n();
		RequestManager.cancelAll2(); // requests left by earlier tests of this JVM
		// a device gives the window focus on resume; LoadingScene waits for it
		controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		activity = controller.get();
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
		server.stop();
		System.clearProperty("town.server");
	}

	/** Steps the frame loop (with real time for the requests' threads) until scene 4 is asked for. */
	private void loadUntilLogin() throws InterruptedException {
		// This runs at most 600 rounds of 50 ms of looper time, about 12 s of real sleep in all.
		// It stops as soon as scene 4 is pending or current.
		for (int ms = 0; ms < 30000 && activity.getPendingSceneId() != 4 && activity.getCurrentSceneId() != 4; ms += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue(activity.getPendingSceneId() == 4 || activity.getCurrentSceneId() == 4);
	}

	/** Logo → Loading downloads every table, all string pages and each image into the cache, then asks for Login. */
	@Test
	public void logoThenLoadingFillsTheCacheAndAsksForLogin() throws Exception {
		// Idles 2600 ms so the app moves from the logo on to LoadingScene.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		assertTrue(MainActivity.getGameScene() instanceof LoadingScene);
		loadUntilLogin();

		// Key 149 is the last row, on the second page, so this shows the paging went past page
		// one.
		assertEquals("page text 149", TownDatabaseHelper.getString("paged_149", "en"));
		assertEquals(images, TownDatabaseHelper.countImages());
		// an image the tables name loads from those bytes, not from the blank fallback
		assertEquals(64, ((BitmapDrawable) TextureLoader.getDrawable(activity, "thum_item_1")).getBitmap().getWidth());
		// the loading scene has read the tables it brought up to date
		assertEquals(6, GameTables.findBuilding(1000).price);
		assertNotNull(GameTables.findGoal(2));
	}

	/** On the next start only a table whose stored version differs from the server's is fetched again. */
	@Test
	public void onlyTablesWithAnotherVersionAreFetchedAgain() throws Exception {
		// Asks for scene 3 directly instead of idling through the 2600 ms used above.
		activity.setPendingScene(3);
		loadUntilLogin();

		// levels: rows gone and version stale; crops: rows gone, version current
		DatabaseManager.execute(DatabaseManager.getDatabase(false), "DELETE FROM LevelTableData");
		DatabaseManager.execute(DatabaseManager.getDatabase(false), "DELETE FROM CropTableData");
		DatabaseManager.execute(DatabaseManager.getDatabase(false), "UPDATE Version SET version = 1 WHERE table_name = 'LevelTableData'");
		// The app is restarted while the database and the server stay in place.
		controller.pause().stop().destroy();
		startApp();
		activity.setPendingScene(3);
		loadUntilLogin();

		// Reloads GameTables from the database after the second download.
		GameTables.loadTables(true);
		assertNotNull(GameTables.findGoal(2));
		// The crop rows stay deleted because their version matched, so both the crop lookup and
		// the types come back empty.
		assertNull(GameTables.getCrop(1000));
		assertEquals(0, GameTables.getTypes().length);
	}
}

package com.jalrimex.town.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.EventQuestProgress;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.dialog.EventCropDialog;
import com.jalrimex.town.dialog.QuestDetailDialog;
import com.jalrimex.town.dialog.QuestListDialog;
import com.jalrimex.town.scene.GameScene;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.FarmTown;
import server.GameServer;

/**
 * The event jobs of a player past the tutorial: events set up in the stand-in server's event
 * list, the town's taps and the event menu through GameScene's states, and the server's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {
	private TownHost host;

	@Before
	public void start() throws Exception {
		host = new TownHost();
		TownHost.server.events.clear();
	}

	@After
	public void stop() {
		host.stop();
		TownHost.server.events.clear();
	}

	/** Registers loginId, places each {building_id, x, y, name, value ...} in the town, logs in and waits for a quiet MAIN. */
	private GameScene town(String loginId, Object[]... buildings) {
		return host.enterTown(loginId, () -> {
			for (Object[] b : buildings) {
				Object[] values = new Object[b.length - 3];
				System.arraycopy(b, 3, values, 0, values.length);
				FarmTown.place(TownHost.server, loginId, (Integer) b[0], (Integer) b[1], (Integer) b[2], values);
			}
		});
	}

	private static BuildingInstance at(int x) {
		for (BuildingInstance b : (Iterable<BuildingInstance>) GameData.getItemList()) {
			if (b.x == x) return b;
		}
		throw new AssertionError("no building at x " + x);
	}

	/**
	 * Job 47: a quest event (its quest the quest table's row of its id) counts harvests from the player's first sight of it;
	 * the event menu (2077) lists it cleared with its count, and its row opens its detail (S536) with its bonus building.
	 */
	@Test
	public void questEventCountsAHarvestAndTheEventMenuListsItCleared() {
		TownHost.server.events.add(GameServer.row("event_id", "5001", "event_type", "quest_event", "event_begin_time", "0", "event_end_time", "0"));
		GameScene scene = town("equest1", new Object[] {1001, 10, 10, "crop_id", 1000, "harvest_occur_datetime", GameServer.now() - 1});
		scene.postMessage(7, at(10).id);
		host.waitFor("the harvest", () -> at(10).level == -1 && host.scene().getCurrentSceneId() == TownHost.MAIN);
		host.sendEvent(22, null);
		host.waitForState(535);
		host.step(200);
		EventQuestProgress quest = GameData.findTagByKey("5001");
		assertEquals(2, quest.kind);
		assertEquals(1, QuestListDialog.getInstance().target.getChildCount());
		View row = QuestListDialog.getInstance().target.getChildAt(0);
		assertEquals("Harvest Event", ((TextView) row.findViewById(R.id.dialog_event_quest_content_name)).getText().toString());
		assertEquals("1/1", ((TextView) row.findViewById(R.id.dialog_event_quest_content_count)).getText().toString());
		host.click(row);
		host.waitForState(536);
		host.step(200);
		QuestDetailDialog detail = QuestDetailDialog.getInstance();
		assertEquals("Quest", detail.title.getText().toString());
		assertEquals("Harvest Event", detail.name.getText().toString());
		assertEquals("1/1", detail.count.getText().toString());
		assertEquals("Stone Money", detail.bonus.getText().toString());
	}

	/** Job 48: on a crop event's farm a growing crop opens its status (S656), a ripe one is harvested (2108) for the farm's event item; the event menu opens the event's dialog (S605). */
	@Test
	public void eventFarmShowsAGrowingCropAndHarvestsARipeOne() {
		TownHost.server.events.add(GameServer.row("event_id", "ce1", "event_type", "crop_event", "event_begin_time", "0", "event_end_time", "0",
				"base_building_id", "1012", "reward_building_id", "1013", "yellow_crop_id", "1001", "blue_crop_id", "1001",
				"event_name_id", "event_name_ce1", "event_button_id", "event_name_ce1", "reward_building_thumb_open_id", "thum_crop_grow1",
				"reward_building_thumb_close_id", "thum_crop_grow1", "ranking_help_text_id", "event_name_ce1"));
		GameScene scene = town("ecrop1",
				new Object[] {1011, 10, 10, "crop_id", 1001, "harvest_occur_datetime", GameServer.now() + 3000, "item_id", 20},
				new Object[] {1011, 14, 10, "crop_id", 1001, "harvest_occur_datetime", GameServer.now() - 1, "item_id", 20});
		long money = GameData.getUserInfo().income;
		scene.postMessage(8, at(10).id);
		host.waitForState(656);
		host.step(200);
		ShadowDialog.getLatestDialog().cancel();
		host.waitForState(TownHost.MAIN);
		BuildingInstance ripe = at(14);
		scene.postMessage(8, ripe.id);
		host.waitFor("the harvest", () -> ripe.level == -1 && !ripe.paused && host.scene().getCurrentSceneId() == TownHost.MAIN);
		host.step(1000);
		Map<String, Object> record = FarmTown.building(TownHost.server, "ecrop1", ripe.id);
		assertEquals(-1, record.get("crop_id"));
		assertEquals(1001, at(10).level);
		assertEquals(1, GameData.getRewardCount(20));
		assertEquals(money + 60, GameData.getUserInfo().income);
		host.sendEvent(22, null);
		host.waitForState(605);
		host.step(500);
		assertTrue(EventCropDialog.getInstance().dialog.isShowing());
		EventCropDialog.getInstance().cancel();
		host.waitForState(TownHost.MAIN);
	}

	/** Job 49: decorations worth 21 happiness reach happiness level 2; entering the town shows the level-up (S690). */
	@Test
	public void happinessFromDecorationsRaisesTheHappinessLevel() {
		Object[][] decorations = new Object[7][];
		for (int i = 0; i < 7; i++) decorations[i] = new Object[] {1008, 8 + i, 14};
		town("happy1", decorations);
		assertEquals(21, GameData.getUserInfo().storage);
		assertEquals(2, GameData.getIntPref(host.activity, "happiness_level", 1));
	}
}

/*
 * Parses the shared Init reply from ResponseParserTest into TownData and applies it to a freshly
 * initialised GameData in the scene's order: the save, then every house, item and soldier, then
 * the current slot. It then checks the resulting state, including a second apply that zeroes a
 * quantity.
 */
package com.jalrimex.town.data;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The town (Init) reply applied to GameData the way the town scene applies it. */
@RunWith(RobolectricTestRunner.class)
public class GameDataApplyTest {

	@Test
	public void initReplyAppliedToGameData() throws Exception {
		TownData town = ResponseParser.parseAccountData(ResponseParserTest.initReply().toString());
		a.a.f.b.f().setActivity(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).get());
		GameData.initGameData();
		GameData.applyServerSave(town);
		for (Drop d : town.houses) GameData.applyStage(d);
		for (Character c : town.items) GameData.applyItem(c);
		for (Troop t : town.soldiers) GameData.applyItemSchedule(t);
		GameData.setCurrentSlot(11);

		assertEquals(1700000000L, GameData.getPlayTime());
		assertEquals(1, GameData.getCurrentStage());
		assertEquals(3, GameData.getItemList().size());
		BuildingInstance b = GameData.findItemById(727);
		assertEquals(10, b.x);
		assertEquals(1001, b.typeId);
		assertEquals(1000, GameData.findItemById(729).cropId);
		assertEquals(3, GameData.getRewardCount(7));
		assertEquals(1, GameData.getCalendarList().size());
		assertEquals(3, GameData.getUserInfo().level);
		assertFalse(GameData.getOptions().flagB);

		// a later reply that sets a quantity to 0 removes the item
		town.crops[0].y = 0;
		GameData.applyServerSave(town);
		assertEquals(0, GameData.getRewardCount(7));
	}
}

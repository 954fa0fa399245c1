/*
 * Runs the friend features end to end. A fresh TownHost enters a town, and the other players are
 * registered and driven through call(), which posts form requests to the server's controller
 * endpoint. The tests then click through FriendDialog, RankingDialog, the board, VisitScene and
 * the block list. They assert on GameData2 lookups and on what the server returns to later calls.
 * me() reads the session the app stored, so the signed-in player can also be driven directly.
 * Every player gets its own app id because TownHost.server persists across tests in the JVM.
 */
package com.jalrimex.town.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.data.FriendEntry;
import com.jalrimex.town.data.FriendMessage;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.dialog.BlockListDialog;
import com.jalrimex.town.dialog.BonusBuildingDialog;
import com.jalrimex.town.dialog.BonusDialog;
import com.jalrimex.town.dialog.FriendDialog;
import com.jalrimex.town.dialog.FriendPresentDialog;
import com.jalrimex.town.dialog.ItemSendDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.OptionDialog;
import com.jalrimex.town.dialog.RankingDialog;
import com.jalrimex.town.dialog.RewardDialog2;
import com.jalrimex.town.dialog.TermsDialog2;
import com.jalrimex.town.scene.GameScene;
import com.jalrimex.town.scene.VisitScene;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import server.FarmTown;
import server.GameServer;
import server.ItemTown;

/**
 * The friend jobs of a player in the town, through MainActivity, GameScene's states and dialogs,
 * and the stand-in server; the other players act on the server as their own clients would.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {
	/**
	 * New for each test; stop() tears it down.
	 */
	private TownHost host;

	@Before
	public void start() throws Exception {
		host = new TownHost();
	}

	@After
	public void stop() {
		host.stop();
		// The events list is static server state. rankingOfAnEventAndByExp adds a quest event, and
		// clearing the list keeps later tests from seeing an open event.
		TownHost.server.events.clear();
	}

	/** One controller call to the stand-in as the player with this session triple; returns the reply's data. */
	private static JSONObject call(String[] session, String controller, String... pairs) throws Exception {
		// The body is built by hand as a form-encoded string. The controller name and keys are not
		// encoded, so they must be plain names.
		StringBuilder body = new StringBuilder("controller=" + controller);
		// A null session is for calls made before any account exists, as RegisterAccount in
		// otherPlayer.
		if (session != null) {
			// Only the session id and key are URL-encoded; the user id is appended as it is.
			body.append("&game_user_id=").append(session[0]).append("&session_id=").append(URLEncoder.encode(session[1], "UTF-8"))
					.append("&session_key=").append(URLEncoder.encode(session[2], "UTF-8"));
		}
		// pairs alternates key and value. An odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < pairs.length; i += 2) body.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		// The base URL comes from the town.server system property, which must be set before the
		// tests run.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("town.server") + "/api1/index.php").openConnection();
		// setDoOutput together with getOutputStream makes this request a POST.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// try-with-resources closes the stream, so the whole body is sent before the reply is
		// read.
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		// A false result fails the test, with the controller and the whole reply as the message,
		// so callers only ever see data from successful calls.
		assertTrue(controller + ": " + reply, reply.getBoolean("result"));
		return reply.getJSONObject("data");
	}

	/** Another player, registered on the stand-in: {game_user_id, session_id, session_key}. */
	private static String[] otherPlayer(String appId) throws Exception {
		JSONObject s = call(null, "RegisterAccount", "application_id", appId, "email_addr", appId + "@mail.example", "platform", "android",
				"language_id", "1").getJSONObject("SessionData");
		// The fixed order (user id, session id, key) matches the indices call() appends.
		return new String[] {s.getString("game_user_id"), s.getString("session_id"), s.getString("session_key")};
	}

	/** Another player, named name, who asked this player for friendship and was accepted. */
	private String[] friend(String appId, String name) throws Exception {
		// The friend names herself, sends the request, and me() accepts it. Both sides are friends
		// before the client loads its list, and the dialogs must show this name.
		String[] friend = otherPlayer(appId);
		call(friend, "NameChange", "game_user_name", name);
		call(friend, "SendFriendRequest", "friend_id", me()[0]);
		call(me(), "AcceptFriendRequest", "friend_id", friend[0]);
		return friend;
	}

	/** The town's player as the program signed in. */
	private String[] me() {
		// Read from the app's preferences on every call, so it always reflects the session the app
		// holds at that moment.
		return new String[] {PreferenceHelper.getString2(host.activity, "user_id", ""),
				PreferenceHelper.getString2(host.activity, "session_id", ""), PreferenceHelper.getString2(host.activity, "session_key", "")};
	}

	/** Taps a button of the friend list dialog's row. */
	private void tapRow(int row, int button) {
		ListView list = (ListView) FriendDialog.getInstance().dialog.findViewById(R.id.dialog_friend_list_target_list);
		// The row view is built from the adapter with no convert view and clicked directly, so the
		// list need not be laid out on screen.
		View view = list.getAdapter().getView(row, null, list);
		view.findViewById(button).performClick();
		// The short step lets the click's follow-up work run before the caller waits.
		host.step(40);
	}

	/**
	 * The friend menu (ev17, 419) lists the friends from GetFriendList; the row's check
	 * button marks a favourite (429-430) and the list comes back with it flagged; its delete
	 * button removes the friend.
	 */
	@Test
	public void friendListFavouriteAndDelete() throws Exception {
		host.enterTown("friends39");
		// The friend is made after login, so the list contains her only because opening the menu
		// fetches it afresh.
		String[] friend = friend("friend39", "Anna");

		host.sendEvent(17, null);
		host.waitFor("the friend in the list", () -> GameData2.findItemByName(friend[0]) != null);
		assertFalse(GameData2.findItemByName(friend[0]).offsetY);

		// Row 0 is the only friend, so it is the one marked.
		tapRow(0, R.id.dialog_friend_list_content_btn_check);
		host.waitFor("the favourite mark", () -> {
			FriendEntry entry = GameData2.findItemByName(friend[0]);
			return entry != null && entry.offsetY;
		});
		// The server agrees: its favourite list holds exactly the one friend.
		assertEquals(1, call(me(), "GetFavoriteFriendList", "offset", "0", "row_count", "-1").getJSONArray("FriendUserData").length());

		// the row's delete button asks first (425), by the friend's name; yes deletes the friend (426-427, DeleteFriend)
		tapRow(0, R.id.dialog_friend_list_content_btn_delete);
		host.waitForState(425);
		assertTrue(MessageDialog.getInstance().message.getText().toString().contains("Anna"));
		host.click(MessageDialog.getInstance().button1);
		host.waitFor("the friend deleted", () -> GameData2.findItemByName(friend[0]) == null);
		// The server's friend list is empty as well as the client's.
		assertEquals(0, call(me(), "GetFriendList", "offset", "0", "row_count", "-1").getJSONArray("FriendUserData").length());
	}

	/** The present dialog's first send button, once shown. */
	private static View presentSend() {
		FriendPresentDialog present = FriendPresentDialog.getInstance();
		// This is null until the dialog has built its views, which is why callers poll it inside
		// waitFor.
		return present.dialog == null ? null : present.dialog.findViewById(R.id.dialog_friend_present_content_btn_send);
	}

	/** Sends the first present, with a message for the friend's board unless null: its confirmation names the friend; the result's OK returns to the friend dialog (419). */
	private void sendPresentTo(String name, String message) {
		// Without a message the first present is sent directly. With one, the message button opens
		// the board-rules flow where writeUnderBoardRules enters the text. Both paths end at the
		// same confirmation.
		if (message == null) {
			host.click(presentSend());
		} else {
			host.click(FriendPresentDialog.getInstance().dialog.findViewById(R.id.dialog_friend_present_content_btn_message));
			host.step(200);
			host.writeUnderBoardRules(message);
		}
		ItemSendDialog send = ItemSendDialog.getInstance();
		// decideButton stays null until the confirmation is built, so the wait checks both
		// conditions.
		host.waitFor("the confirmation", () -> send.decideButton != null && send.decideButton.isShown());
		assertTrue(send.messageText.getText().toString().contains(name));
		host.click(send.decideButton);
		host.waitFor("the result", () -> MessageDialog.getInstance().button1 != null && MessageDialog.getInstance().button1.isShown());
		host.click(MessageDialog.getInstance().button1);
		host.waitForState(419);
	}

	/**
	 * A present: the row's gift button (4, 423) lists the player's presents for the friend
	 * by name; send and yes give one (PresentItem) to her mailbox, the result shows and the list comes back (419).
	 */
	@Test
	public void presentToAFriend() throws Exception {
		host.enterTown("friends39p", () -> {
			FarmTown.pastTutorial(TownHost.server, "friends39p");
			ItemTown.addItem(TownHost.server, "friends39p", 2, 1);
		});
		String[] friend = friend("friend39p", "Anna");
		host.sendEvent(17, null);
		host.waitFor("the friend in the list", () -> GameData2.findItemByName(friend[0]) != null);
		tapRow(0, R.id.dialog_friend_list_content_btn_gift);
		host.waitFor("the presents", () -> presentSend() != null);
		assertTrue(FriendPresentDialog.getInstance().titleText.getText().toString().contains("Anna"));
		sendPresentTo("Anna", null);
		// The one item 2 the player was given has gone: 1 - 1 = 0.
		assertEquals(0, GameData.getRewardCount(2));
		// the present waits in Anna's mailbox until she takes it (ReceiveFriendReportPresent)
		JSONObject report = call(friend, "GetFriendReport", "offset", "0", "row_count", "1").getJSONArray("FriendReportData").getJSONObject(0);
		assertEquals("present", report.getString("report_type"));
		// Adding 0 leaves the friend's stock unchanged and returns her count of item 2: 0 before
		// she takes the present, 1 after.
		assertEquals(0, ItemTown.addItem(TownHost.server, "friend39p@mail.example", 2, 0));
		call(friend, "ReceiveFriendReportPresent", "report_id", report.getString("report_id"));
		assertEquals(1, ItemTown.addItem(TownHost.server, "friend39p@mail.example", 2, 0));
	}

	/** The search tab's id search (result 14, 436-438) finds another player through SearchFriendById. */
	@Test
	public void findFriendById() throws Exception {
		host.enterTown("friends40");
		String[] other = otherPlayer("friend40");
		host.sendEvent(17, null);
		host.waitForState(419);
		// The id goes into the dialog's args before the result code is set, since the search
		// follows the result code and reads the id from args.
		FriendDialog.getInstance().args.putString("select", other[0]);
		FriendDialog.getInstance().setResultCode(14);
		host.waitFor("the player found", () -> GameData2.findTemplateByName(other[0]) != null);
		assertEquals(436, host.scene().getCurrentSceneId());
	}

	/**
	 * The ranking menu (ev16, 484) opens on the event tab: the players by their count in the
	 * open quest event (GetEventRanking), named in the spinner, the player's own rank and score below; the exp tab ranks
	 * the server's players by exp (GetRanking), the leader first.
	 */
	@Test
	public void rankingOfAnEventAndByExp() throws Exception {
		host.enterTown("friends46");
		// Begin and end times of 0 are given. The event is added after login but before the
		// ranking opens, and stop() removes it.
		TownHost.server.events.add(GameServer.row("event_id", "5002", "event_type", "quest_event", "event_begin_time", "0", "event_end_time", "0"));
		String[] other = otherPlayer("friend46");
		// The other player inits and then visits this player twice. That puts it first with 2,
		// while this player, who did nothing, is second with 0.
		call(other, "Init");
		call(other, "Visit", "dest_user_id", me()[0]);
		call(other, "Visit", "dest_user_id", me()[0]);
		RankingDialog.getInstance().args.clear(); // as on a first start: no tab used before
		host.sendEvent(16, null);
		host.waitForState(484);
		host.waitFor("the event's ranking", () -> GameData2.findTaskByName(other[0]) != null);
		assertEquals(1L, GameData2.findTaskByName(other[0]).id);
		assertEquals(2L, GameData2.findTaskByName(other[0]).expireTime);
		// the player's own row: second with 0, as every other player
		assertEquals(2L, GameData2.getCurrentTask().id);
		assertEquals(0L, GameData2.getCurrentTask().expireTime);
		// the event spinner names the event by its quest's name
		assertEquals("Visiting Event", RankingDialog.getInstance().tabSpinner.getItemAtPosition(0));

		// The exp tab ranks every player on the server.
		host.click(RankingDialog.getInstance().tab3);
		// the first page holds 20 rows, and earlier tests of this JVM may have made more players than that
		String top = call(me(), "GetRanking", "ranking_category", "exp", "ranking_platform", "all", "offset", "0", "row_count", "1")
				.getJSONArray("RankingData").getJSONObject(0).getString("game_user_id");
		host.waitFor("the ranking rows", () -> GameData2.findTaskByName(top) != null);
		assertEquals(1L, GameData2.findTaskByName(top).id);
	}

	/** The board (ev38): the terms (556) once, then the dialog (558) reads GetMessageBoardData with a friend's message. */
	@Test
	public void messageBoardShowsMessages() throws Exception {
		host.enterTown("friends44");
		String[] writer = otherPlayer("friend44");
		// The '&' is URL-encoded by call(), so the text reaches the board intact and the client
		// must show it unescaped.
		call(writer, "AddMessageBoardData", "board_user_id", me()[0], "message", "hello & welcome");
		host.sendEvent(38, null);
		host.waitForState(556);
		// Both the check frame and the decide button are clicked. getTermsAgreed then reads true
		// from the activity, so the terms are not asked again.
		host.click(TermsDialog2.getInstance().checkFrame);
		host.click(TermsDialog2.getInstance().decideButton);
		// The message is looked up by id 1.
		host.waitFor("the message", () -> GameData2.findStatById(1) != null);
		assertEquals("hello & welcome", GameData2.findStatById(1).data);
		assertTrue(GameData.getTermsAgreed(host.activity));
	}

	/**
	 * The friend list's visit button (483) opens VisitScene (scene 6), which loads the
	 * friend's town with Visit (V2), takes the visit bonus and reaches its MAIN; a tap on a dirty
	 * building assists; the like button (39, V142) sends SendGood; the home button returns home.
	 */
	@Test
	public void visitAFriend() throws Exception {
		host.enterTown("friends43");
		String[] friend = otherPlayer("friend43");
		// The same friendship as friend() sets up, without a name change.
		call(friend, "SendFriendRequest", "friend_id", me()[0]);
		call(me(), "AcceptFriendRequest", "friend_id", friend[0]);
		host.sendEvent(17, null);
		host.waitFor("the friend in the list", () -> GameData2.findItemByName(friend[0]) != null);

		// Placed after the friend list loads, with dirt due 60 ago. The visit fetches the friend's
		// town afresh, so the building is included.
		int dirty = FarmTown.place(TownHost.server, "friend43@mail.example", 1002, 10, 10, "cleaning_occur_datetime", GameServer.now() - 60);
		// Money is taken before the visit so the bonus shows as a rise.
		long money = GameData.getUserInfo().income;
		tapRow(0, R.id.dialog_friend_list_content_btn_visit);
		// the day's first visit to a friend takes the visit bonus (V10-11, ReceiveVisitBonus)
		host.waitForState(VisitScene.class, 11);
		// During the visit GameData's session info carries the friend's id.
		assertEquals(friend[0], GameData.getSessionInfo().sessionId);
		// A second Visit from me() the same day shows the flag cleared, so the server has recorded
		// the bonus as taken.
		assertFalse(call(me(), "Visit", "dest_user_id", friend[0]).getJSONObject("DestUserData").getBoolean("visit_bonus_flag"));
		host.click(BonusDialog.getInstance().decideButton);
		host.waitForState(VisitScene.class, 6);
		assertTrue(GameData.getUserInfo().income > money);

		// a tap on the friend's dirty building assists (V7, Assist): the server cleans it
		host.scene().postMessage(6, dirty);
		// The check reads the server's record: cleaning_occur_datetime is back to -1.
		host.waitFor("the building cleaned", () -> FarmTown.building(TownHost.server, "friend43@mail.example", dirty).get("cleaning_occur_datetime").equals(-1));

		host.sendEvent(39, null);
		host.waitForState(VisitScene.class, 143);
		// One like gives a good_count of 1.
		assertEquals(1, call(me(), "Visit", "dest_user_id", friend[0]).getJSONObject("DestUserData").getInt("good_count"));
		host.click(MessageDialog.getInstance().button1);
		// back home (33, V194-195)
		host.sendEvent(33, null);
		host.waitForState(TownHost.MAIN);
	}

	/**
	 * The settings' block list (584) adds a player by id: SearchFriendById (588), the
	 * confirm (591), AddNgUserList (592), and the list (GetNgUserList) comes back with them.
	 */
	@Test
	public void blockAPlayer() throws Exception {
		host.enterTown("friends45");
		String[] other = otherPlayer("friend45");
		host.sendEvent(12, null);
		host.waitForState(285);
		host.click(OptionDialog.getInstance().ngUserButton);
		host.waitForState(584);
		// The other player's id is typed into the block list's input.
		host.type(BlockListDialog.getInstance().inputEdit, other[0]);
		host.click(BlockListDialog.getInstance().addButton);
		host.waitForState(591);
		// the player found is not on the list until the player confirms
		assertNull(GameData2.findItemByName(other[0]));
		host.click(MessageDialog.getInstance().button1);
		host.waitFor("the blocked player listed", () -> GameData2.findItemByName(other[0]) != null);
		assertEquals(584, host.scene().getCurrentSceneId());
		host.settle();
		// The first row of the server's block list is the other player.
		assertEquals(other[0], call(me(), "GetNgUserList", "offset", "0", "row_count", "-1").getJSONArray("FriendUserData").getJSONObject(0).getString("game_user_id"));
	}

	/**
	 * The mailbox tab lists GetFriendReport; a friend request's reject button (25, 448)
	 * asks (458), RejectFriendRequest (459) drops the request and the report.
	 */
	@Test
	public void mailboxRejectsAFriendRequest() throws Exception {
		host.enterTown("friends41");
		String[] other = otherPlayer("friend41");
		call(other, "SendFriendRequest", "friend_id", me()[0]);
		// The same path as the cancel test; only the two states differ.
		answerTheRequestInTheMailbox(other, 458, 460);
	}

	/**
	 * A request the player sent leaves a report in the player's mailbox; its withdraw button
	 * (25, 448) asks (454), CancelFriendRequest (455) withdraws it (456); both mailboxes are empty.
	 */
	@Test
	public void mailboxCancelsASentRequest() throws Exception {
		host.enterTown("friends40c");
		String[] other = otherPlayer("friend40c");
		// This time me() sends the request, so the mailbox report is for a request this player
		// sent.
		call(me(), "SendFriendRequest", "friend_id", other[0]);
		answerTheRequestInTheMailbox(other, 454, 456);
	}

	/** The mailbox's one request report: its second button, the confirm (asked) and its result (done); the two players are unrelated, both mailboxes empty. */
	private void answerTheRequestInTheMailbox(String[] other, int asked, int done) throws Exception {
		host.sendEvent(17, null);
		host.waitForState(419);
		host.click(FriendDialog.getInstance().tab5);
		ListView list = (ListView) FriendDialog.getInstance().dialog.findViewById(R.id.dialog_friend_report_target_list);
		// Exactly one report is expected; this holds because each test registers new players.
		host.waitFor("the request in the mailbox", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The second button, decide2, is the one both request cases use.
		list.getAdapter().getView(0, null, list).findViewById(R.id.dialog_friend_report_content_btn_decide2).performClick();
		host.waitForState(asked);
		host.click(MessageDialog.getInstance().button1);
		host.waitForState(done);
		host.click(MessageDialog.getInstance().button1);
		// After either path the other player sees 'unrelated', and both mailboxes are checked
		// empty.
		assertEquals("unrelated", call(other, "SearchFriendById", "friend_id", me()[0]).getJSONArray("FriendUserData").getJSONObject(0).getString("friend_status"));
		assertEquals(0, call(me(), "GetFriendReport", "offset", "0", "row_count", "-1").getJSONArray("FriendReportData").length());
		assertEquals(0, call(other, "GetFriendReport", "offset", "0", "row_count", "-1").getJSONArray("FriendReportData").length());
		host.settle();
	}

	/**
	 * The invite tab's mail button (17, 471) hands the invite mail (3010) to the mail app,
	 * with the player's id in it as the invite code; back from the mail app the friend dialog shows again (419).
	 */
	@Test
	public void inviteByMail() throws Exception {
		host.enterTown("friends42");
		host.sendEvent(17, null);
		host.waitForState(419);
		host.click(FriendDialog.getInstance().tab4);
		host.click(FriendDialog.getInstance().dialog.findViewById(R.id.dialog_friend_invite_btn_mail));
		host.waitForState(471);
		host.step(200);
		// Robolectric records the started intent instead of launching a mail app, and the next one
		// taken is the mail.
		Intent mail = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The id is matched with spaces around it, so a longer id that contains it does not count.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(" " + me()[0] + " "));
		// Pausing, stopping, restarting and resuming the activity plays the return from the mail
		// app.
		host.controller.pause().stop().restart().start().resume();
		host.waitForState(419);
	}

	/**
	 * The invite report: a player who entered this player's invite code shows in the
	 * mailbox; its accept button (24, 448) takes the invite bonus (449, ReceiveFriendInviteBonus, 450).
	 */
	@Test
	public void mailboxTakesAnInviteBonus() throws Exception {
		host.enterTown("friends41b");
		String[] invited = otherPlayer("friend41b");
		// The invite code is this player's own user id.
		call(invited, "InputFriendInviteCode", "invite_code", me()[0]);
		host.sendEvent(17, null);
		host.waitForState(419);
		host.click(FriendDialog.getInstance().tab5);
		ListView list = (ListView) FriendDialog.getInstance().dialog.findViewById(R.id.dialog_friend_report_target_list);
		host.waitFor("the invite in the mailbox", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// decide, not decide2, is the accept button for this report.
		list.getAdapter().getView(0, null, list).findViewById(R.id.dialog_friend_report_content_btn_decide).performClick();
		host.waitForState(450);
		// The server already marks the report as received while the bonus shows.
		assertTrue(call(me(), "GetFriendReport", "offset", "0", "row_count", "-1").getJSONArray("FriendReportData").getJSONObject(0).getBoolean("is_received"));
		// closing the bonus returns to the mailbox, reloaded, whose buttons answer again
		host.click(BonusBuildingDialog.getBuildingInstance().buildingDecideButton);
		host.waitForState(419);
		host.click(FriendDialog.getInstance().closeButton);
		host.waitForState(TownHost.MAIN);
	}

	/**
	 * A present in the mailbox: a friend's present with a message (PresentItemWithMessage) is
	 * taken, with the reply's texts (its report's accept, 24, 462, ReceiveFriendReportPresent), and then sent back
	 * with a message, which goes on his board (465, SendFriendReportPresent).
	 */
	@Test
	public void mailboxSendsAPresentBack() throws Exception {
		host.enterTown("friends41p");
		String[] friend = friend("friend41p", "Ben");
		// The friend gets the one item 2 the present needs.
		ItemTown.addItem(TownHost.server, "friend41p@mail.example", 2, 1);
		call(friend, "PresentItemWithMessage", "target_user_id", me()[0], "item_id", "2", "quantity", "1", "message", "for you");
		host.sendEvent(17, null);
		host.waitForState(419);
		host.click(FriendDialog.getInstance().tab5);
		ListView list = (ListView) FriendDialog.getInstance().dialog.findViewById(R.id.dialog_friend_report_target_list);
		host.waitFor("the present in the mailbox", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The first report's offsetY carries the friend's text.
		assertEquals("for you", ((FriendMessage) list.getAdapter().getItem(0)).offsetY);
		list.getAdapter().getView(0, null, list).findViewById(R.id.dialog_friend_report_content_btn_decide).performClick();
		host.waitForState(463);
		host.step(200);
		// The title and message are the app's own strings, the message formatted with the item's
		// name.
		assertEquals(host.activity.getString(R.string.text_windowname_19), RewardDialog2.getInstance().titleText.getText().toString());
		assertEquals(host.activity.getString(R.string.text_window_288, "Present Ticket"), RewardDialog2.getInstance().messageText.getText().toString());
		host.click(RewardDialog2.getInstance().decideButton);
		// The taken present's report id comes from the server. The wait ends once the client's
		// slot with that id has scale set, after the reload.
		int present = call(me(), "GetFriendReport", "offset", "0", "row_count", "1").getJSONArray("FriendReportData").getJSONObject(0).getInt("report_id");
		host.waitFor("the mailbox reloaded", () -> GameData2.findSlotById(present) != null && GameData2.findSlotById(present).scale);
		// The same accept button now opens the present list, so a present can be sent back.
		list.getAdapter().getView(0, null, list).findViewById(R.id.dialog_friend_report_content_btn_decide).performClick();
		host.waitFor("the presents", () -> presentSend() != null);
		sendPresentTo("Ben", "thanks");
		JSONObject back = call(friend, "GetFriendReport", "offset", "0", "row_count", "1").getJSONArray("FriendReportData").getJSONObject(0);
		assertEquals("present", back.getString("report_type"));
		assertEquals(me()[0], back.getString("game_user_id"));
		// The message is on Ben's board, as the server stores it.
		assertEquals("thanks", ItemTown.board(TownHost.server, "friend41p@mail.example").get(0).get("message_data"));
	}
}

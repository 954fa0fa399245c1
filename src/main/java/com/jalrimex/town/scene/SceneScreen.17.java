package com.jalrimex.town.scene;

import android.os.Bundle;
import android.os.Message;
import base.engine.core.Engine;
import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.debug.FeatureFlags;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.CounterSyncB;
import com.jalrimex.town.data.LevelAreaSync;
import com.jalrimex.town.data.ItemAreaSync;
import com.jalrimex.town.data.ProfileSync;
import com.jalrimex.town.data.PlayerSync;
import com.jalrimex.town.data.Upgrade;
import com.jalrimex.town.data.MailList;
import com.jalrimex.town.data.EmptySyncA;
import com.jalrimex.town.data.Gift;
import com.jalrimex.town.data.EventRecord;
import com.jalrimex.town.data.Reward2;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.EventInfo;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.LargeMessageDialog;
import com.jalrimex.town.dialog.QuestListDialog;
import com.jalrimex.town.dialog.FriendDialog;
import com.jalrimex.town.dialog.RankingDialog;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.session.Session;
import com.jalrimex.town.social.TwitterManager;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.ResourceHelper;

/**
 * Scene steps for quests, sharing, rankings, events and lists. Each step runs only when
 * isLoggedIn() is true, except that the request methods use the false case to read replies and the
 * apply and open methods run unconditionally.
 */
public class SceneScreen extends BaseDialogScene {

    public int selectedIndex = -1;

    public int questId = -1;

    public int pendingIndex = -1;

    public String friendId = null;

    public String eventId = null;

    public Profile errorInfo = null;

    public CounterSyncB gwData = null;

    public LevelAreaSync gyData = null;

    public ItemAreaSync goldPanel = null;

    public ProfileSync bgData = null;

    public PlayerSync atData = null;

    public Upgrade awData = null;

    public MailList asData = null;

    public EmptySyncA pendingBuild = null;

    public Gift itemList = null;

    public EventRecord eventInfo = null;

    public Reward2 bonusProgress = null;

    public FieldLayer mapView;

    protected void loadQuestResult() {
        ItemAreaSync sync = this.goldPanel;
        // The sync header is applied before its areas, quests and items.
        GameData.applyItemAreaSync(sync);
        int i;
        for(i = 0; i < sync.areas.length; ++i) {
            GameData.applyItemArea(sync.areas[i]);
        }

        for(i = 0; i < sync.quests.length; ++i) {
            GameData.applyItemQuest(sync.quests[i]);
        }

        for(i = 0; i < sync.items.length; ++i) {
            GameData.applyItem(sync.items[i]);
        }

        // selectedIndex must name an existing building; a null result throws on the next line.
        // Every array in the sync must be non-null, and an empty one skips its loop.
        BuildingInstance building = GameData.findBuildingById(this.selectedIndex);
        this.mapView.drawBuildingDefault(building.layer, 0, building);
        this.setNextScene(0x6);
    }

    protected void requestQuestEnd() {
        if(this.isLoggedIn()) {
            this.createDefaultErrorDialog3(-2, 0x2B4, null);
        }
    }

    protected void requestUserQuest() {
        // When isLoggedIn() is false this drains queued replies; when it is true it sends the
        // request below. Every reply sets the next scene, so if several are queued the last one
        // decides.
        if(!this.isLoggedIn()) {
            // Handle the responses queued for the request
            while(true) {
                if(this.peekMessage() == null) {
                    break;
                }

                Message message = this.pollMessage();
                Bundle data = message.getData();
                // 1000 carries a result flag and a JSON body; 1001 is a failed request. Any other
                // message code is polled and dropped. In the quest, map and item handlers every
                // failure stores -2 as the error code.
                switch(message.what) {
                    // A false result keeps the parsed error for the error scene; a true result
                    // that parses to null also goes to the error scene.
                    case 1000: {
                        boolean result = data.getBoolean("result");
                        String json = data.getString("data");
                        if (!result) {
                            this.errorInfo = ResponseParser.parseErrorData(json);
                            this.setNextScene(0x19F);
                            this.setExtra1(-2);
                            continue;
                        }
                        this.gwData = ResponseParser.parseTutorialQuestOnly(json);
                        if (this.gwData != null) {
                            this.setNextScene(0x19E);
                            continue;
                        }
                        this.setNextScene(0x19F);
                        this.setExtra1(-2);
                        continue;
                    }
                    case 1001: {
                        this.setNextScene(0x19F);
                        this.setExtra1(-2);
                        continue;
                    }
                }

            }

            return;
        }

        Bundle request = new Bundle();
        // A credential missing from the preferences is sent as an empty string rather than being
        // left out.
        request.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
        request.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
        request.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
        request.putInt("quest_id", this.questId);
        this.sendBundle(2046, request);
    }

    protected void loadMapData() {
        CounterSyncB sync = this.gwData;
        GameData.applyCounterSync(sync);
        int i;
        // counters must be non-null; an empty array applies only the sync header.
        for(i = 0; i < sync.counters.length; ++i) {
            GameData.applyCounter(sync.counters[i]);
        }

        this.setNextScene(0x6);
    }

    protected void requestMapEnd() {
        if(this.isLoggedIn()) {
            this.createDefaultErrorDialog3(-2, 0x2B4, null);
        }
    }

    protected void requestMapDetail() {
        if(!this.isLoggedIn()) {
            while(true) {
                if(this.peekMessage() == null) {
                    break;
                }

                Message message = this.pollMessage();
                Bundle data = message.getData();
                switch(message.what) {
                    case 1000: {
                        boolean result = data.getBoolean("result");
                        String json = data.getString("data");
                        if (!result) {
                            this.errorInfo = ResponseParser.parseErrorData(json);
                            this.setNextScene(418);
                            this.setExtra1(-2);
                            continue;
                        }
                        this.gyData = ResponseParser.parseTutorialBuildingOnly(json);
                        if (this.gyData != null) {
                            this.setNextScene(417);
                            continue;
                        }
                        this.setNextScene(418);
                        this.setExtra1(-2);
                        continue;
                    }
                    case 1001: {
                        this.setNextScene(418);
                        this.setExtra1(-2);
                        continue;
                    }
                }

            }

            return;
        }

        // Reads the first displayed building unchecked, so at least one building must be on the
        // map when this runs; an empty array throws ArrayIndexOutOfBoundsException here.
        BuildingInstance[] buildings = this.mapView.getDisplayedBuildings();
        Bundle request = new Bundle();
        request.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
        request.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
        request.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
        request.putInt("quest_id", this.questId);
        request.putInt("map_id", GameData.getCurrentSlot());
        request.putInt("pos_x", buildings[0].posX);
        request.putInt("pos_y", buildings[0].posY);
        request.putInt("index", buildings[0].index);
        this.sendBundle(2047, request);
    }

    protected void loadItemData() {
        LevelAreaSync sync = this.gyData;
        GameData.applyLevelAreaSync(sync);
        int i;
        for(i = 0; i < sync.areas.length; ++i) {
            GameData.applyLevelArea(sync.areas[i]);
        }

        for(i = 0; i < sync.quests.length; ++i) {
            GameData.applyLevelQuest(sync.quests[i]);
        }

        // The map is redrawn only after all areas and quests are applied, so it shows the new
        // state.
        this.mapView.redrawBuilding2();
        this.setNextScene(0x6);
    }

    protected void requestItemEnd() {
        if(this.isLoggedIn()) {
            this.createDefaultErrorDialog3(-2, 0x2B4, null);
        }
    }

    @Override
    public String textForWindow(int index) {
        return super.textForWindow(index);
    }

    protected void shareMail() {
        // With skipShare set, nothing is posted and the flow jumps straight to the scene that
        // would follow the post.
        if(FeatureFlags.isEnabled(FeatureFlags.skipShare)) {
            this.setNextScene(0x1D9);
        }
        else if(this.isLoggedIn()) {
            TownObject town = GameData.getUserInfo();
            String subject = this.getContext().getString(R.string.text_mail_11_title);
            String text = this.getContext().getString(R.string.text_mail_11, new Object[]{town.name, "http://app.example/"});
            String body;
            // With testPost set, the real text is replaced by a timestamped test line, for example
            // "テスト投稿E - 2000/01/31 09:05:00" from the play time.
            if(FeatureFlags.isEnabled(FeatureFlags.testPost)) {
                body = "テスト投稿E - " + Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss");
            }
            else {
                body = text;
            }
            Bundle request = new Bundle();
            request.putString("url", "");
            request.putString("subject", subject);
            request.putString("body", body);
            MainActivity activity = MainActivity.getInstance();
            // The current screen and screen 6 are recorded before the hand-off, so the activity
            // knows where to return once the mail request completes.
            activity.setReturnScreen(activity.getCurrentScreen(), 6);
            this.sendBundle(3010, request);
        }
    }

    protected void showMailCompleted() {
        this.setNextScene(0x1A3);
    }

    protected void retryShareMail() {
        if(this.isLoggedIn()) {
            this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
        }
    }

    protected void showAdPrompt() {
        if(this.isLoggedIn()) {
            // An existing session skips the login step. Otherwise the callback is registered
            // before the login code is sent, so it is in place when login finishes.
            if(Session.isConnected()) {
                this.setNextScene(0x1DB);
            }
            else {
                Session.setCallback(new SessionLoginCallback(this));
                this.sendCode(3014);
            }
        }
    }

    protected void shareGaibuMessage() {
        if(FeatureFlags.isEnabled(FeatureFlags.skipShare)) {
            this.setNextScene(0x1DD);
        }
        else if(this.isLoggedIn()) {
            TownObject town = GameData.getUserInfo();
            String text = this.getContext().getString(R.string.text_gaibu_09, new Object[]{town.name, "http://app.example/"});
            String body;
            if(FeatureFlags.isEnabled(FeatureFlags.testPost)) {
                body = "テスト投稿E - " + Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss");
            }
            else {
                body = text;
            }
            Bundle request = new Bundle();
            request.putString("message", body);
            // The callback is set before sending, so the post result reaches this scene.
            Session.setCallback(new SessionPostCallback(this));
            this.sendBundle(3015, request);
        }
    }

    protected void showNameDialog() {
        if(this.isLoggedIn()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitle(R.string.text_windowname_27);
            dialog.setMessage(R.string.text_window_148);
            dialog.setButtonMode(1);
            dialog.setCancelable(true);
            dialog.setListener(new SessionPostDoneListener(this));
            // The engine is refreshed before code 3 is sent, so the dialog set up above is drawn.
            Engine.getInstance().refresh();
            this.sendCode(3);
        }
    }

    protected void retryNameDialog() {
        if(this.isLoggedIn()) {
            this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
        }
    }

    protected void showPurchaseDialog2() {
        if(this.isLoggedIn()) {
            // An authorized account goes straight to the post scene. Otherwise login is started
            // with a callback registered first.
            if(TwitterManager.isAuthorized()) {
                this.setNextScene(0x1DF);
            }
            else {
                TwitterManager.setCallback(new TwitterLoginCallback(this));
                this.sendCode(3011);
            }
        }
    }

    protected void shareGaibuPurchase() {
        if(FeatureFlags.isEnabled(FeatureFlags.skipShare)) {
            this.setNextScene(0x1E1);
        }
        else if(this.isLoggedIn()) {
            TownObject town = GameData.getUserInfo();
            String text = this.getContext().getString(R.string.text_gaibu_08, new Object[]{town.name, "http://app.example/"});
            String body;
            if(FeatureFlags.isEnabled(FeatureFlags.testPost)) {
                body = "テスト投稿E - " + Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss");
            }
            else {
                body = text;
            }
            Bundle request = new Bundle();
            request.putString("message", body);
            TwitterManager.setCallback(new TwitterPostCallback(this));
            this.sendBundle(3012, request);
        }
    }

    protected void showRankingDialog() {
        if(this.isLoggedIn()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitle(R.string.text_windowname_27);
            dialog.setMessage(R.string.text_window_149);
            dialog.setButtonMode(1);
            dialog.setCancelable(true);
            dialog.setListener(new TwitterPostDoneListener(this));
            Engine.getInstance().refresh();
            this.sendCode(3);
        }
    }

    protected void retryRanking() {
        if(this.isLoggedIn()) {
            this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
        }
    }

    protected void showAnswerDialog() {
        if(this.isLoggedIn()) {
            LargeMessageDialog dialog = LargeMessageDialog.getInstance();
            dialog.setTitle(R.string.text_screenname_02);
            dialog.setMessage(ResourceHelper.getStringByName(this.getContext(), "text_answer_20"));
            dialog.setButtonMode(1);
            dialog.setCancelable(true);
            dialog.setListener(new AnswerDialogListener(this));
            Engine.getInstance().refresh();
            this.sendCode(5);
        }
    }

    protected void openMainScreen() {
        MainActivity activity = MainActivity.getInstance();
        this.sendCode(109);
        activity.setVisitMode(true);
        activity.setVisitUserId(this.friendId);
        activity.changeScreen(6);
    }

    protected void showRankingList() {
        if(this.isLoggedIn()) {
            RankingDialog dialog = RankingDialog.getInstance();
            // The clicked target is kept as the pending target; the apply and retry steps for
            // ranking and event pages return there.
            this.setPendingTarget(this.getClickArgs());
            dialog.setListener(new RankingListListener(this));
            Engine.getInstance().refresh();
            this.sendCode(120);
        }
    }

    protected void requestRankingPage() {
        if(!this.isLoggedIn()) {
            while(true) {
                if(this.peekMessage() == null) {
                    return;
                }

                Message message = this.pollMessage();
                Bundle data = message.getData();
                switch(message.what) {
                    case 1000: {
                        boolean result = data.getBoolean("result");
                        String error = data.getString("error");
                        String json = data.getString("data");
                        if (!result) {
                            this.errorInfo = ResponseParser.parseErrorData(json);
                            this.setNextScene(0x1E7);
                            // Error code rule for the remaining handlers: a server error is parsed
                            // from the "error" string, a reply that fails to parse gives -1 and
                            // message 1001 gives -3.
                            this.setExtra1(this.parseErrorData(error));
                            continue;
                        }
                        this.bgData = ResponseParser.parseRankingData(json);
                        if (this.bgData != null) {
                            this.setNextScene(486);
                            continue;
                        }
                        this.setNextScene(0x1E7);
                        this.setExtra1(-1);
                        continue;
                    }
                    case 1001: {
                        this.setNextScene(0x1E7);
                        this.setExtra1(-3);
                        continue;
                    }
                }

            }
        }

        RankingDialog dialog = RankingDialog.getInstance();
        int tab = dialog.getArgs().getInt("tab");
        int spinner = dialog.getArgs().getInt("spinner");
        int offset = dialog.getArgs().getInt("get_offset");
        int count = dialog.getArgs().getInt("get_num");
        // The previous page is cleared before the request goes out, so stale rows are not shown
        // while the reply is pending.
        GameData2.reset();
        Bundle request = new Bundle();
        request.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
        request.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
        request.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
        // tab and spinner must be valid indexes into categories and platforms, or the lookup
        // throws.
        request.putString("ranking_category", RankingDialog.categories[tab]);
        request.putString("platform", RankingDialog.platforms[spinner]);
        request.putInt("offset", offset);
        request.putInt("row_count", count);
        // Debug mode: fetch a single random ranking row instead of the selected page
        if(FeatureFlags.isEnabled(FeatureFlags.randomVisit)) {
            // Index 0 of categories is never picked: (int)(random * (length - 1)) + 1 falls in
            // 1..length-1. With 4 categories, random * 3 lies in [0, 3), truncates to 0..2 and
            // shifts to 1..3.
            request.putString("ranking_category", RankingDialog.categories[(((int)(Math.random() * (((double)(RankingDialog.categories.length - 1))))) + 1)]);
            request.putString("platform", RankingDialog.platforms[((int)(Math.random() * (((double)RankingDialog.platforms.length))))]);
            // Random offset in 0..99.
            request.putInt("offset", ((int)(Math.random() * 100)));
            // A single row makes applyRankingPage read taskEntries[0] as the user to visit. A
            // reply with no task entries would then throw there.
            request.putInt("row_count", 1);
            DebugLog.info("Debug", String.format("Next: category=%s, platform=%s, offset=%d", request.getString("ranking_category"), request.getString("platform"), request.getInt("offset")));
        }

        this.sendBundle(2060, request);
    }

    protected void applyRankingPage() {
        ProfileSync sync = this.bgData;
        GameData.applyProfileSync(sync);
        GameData2.reset();
        GameData2.setCounter(sync.counter);
        GameData2.setLimit(sync.limit);
        int i;
        for(i = 0; i < sync.taskEntries.length; ++i) {
            GameData2.addTaskEntry(sync.taskEntries[i]);
        }

        for(i = 0; i < sync.partnerEntries.length; ++i) {
            GameData2.addPartnerEntry(sync.partnerEntries[i]);
        }

        // The parsed reply is dropped once applied, so the next reply has to set bgData again
        // before this can run.
        this.bgData = null;
        if(FeatureFlags.isEnabled(FeatureFlags.randomVisit)) {
            // In random-visit mode the first returned row picks the user that returnToMain then
            // opens in visit mode.
            this.friendId = sync.taskEntries[0].userId;
            this.setNextScene(0x1EB);
        }
        else {
            // Code 122 is sent before leaving to the pending target, on success and on error
            // alike.
            this.sendCode(122);
            this.setNextScene(this.getPendingTarget());
        }
    }

    protected void retryRankingPage() {
        if(this.isLoggedIn()) {
            GameData2.reset();
            // In random-visit mode errors return to scene 6 without an error dialog, so the visit
            // loop keeps going.
            if(FeatureFlags.isEnabled(FeatureFlags.randomVisit)) {
                this.setNextScene(0x6);
            }
            else {
                this.sendCode(122);
                this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
            }
        }
    }

    protected void requestEventList() {
        if(!this.isLoggedIn()) {
            while(true) {
                if(this.peekMessage() == null) {
                    return;
                }

                Message message = this.pollMessage();
                Bundle data = message.getData();
                switch(message.what) {
                    case 1000: {
                        boolean result = data.getBoolean("result");
                        String error = data.getString("error");
                        String json = data.getString("data");
                        if (!result) {
                            this.errorInfo = ResponseParser.parseErrorData(json);
                            this.setNextScene(0x1EA);
                            this.setExtra1(this.parseErrorData(error));
                            continue;
                        }
                        this.atData = ResponseParser.parseRankingEvent(json);
                        if (this.atData != null) {
                            this.setNextScene(489);
                            continue;
                        }
                        this.setNextScene(0x1EA);
                        this.setExtra1(-1);
                        continue;
                    }
                    case 1001: {
                        this.setNextScene(0x1EA);
                        this.setExtra1(-3);
                        continue;
                    }
                }

            }
        }

        RankingDialog dialog = RankingDialog.getInstance();
        int spinner = dialog.getArgs().getInt("spinner");
        int offset = dialog.getArgs().getInt("get_offset");
        int count = dialog.getArgs().getInt("get_num");
        // The event id is read before GameData2.reset() because the reset drops the partner list
        // it comes from. If no partner sits at the spinner position, event_id is sent as null.
        EventInfo event = GameData2.getPartnerAt(spinner);
        String selectedEventId = null;
        if(event != null) {
            selectedEventId = event.eventId;
        }

        GameData2.reset();
        Bundle request = new Bundle();
        request.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
        request.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
        request.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
        request.putString("event_id", selectedEventId);
        request.putInt("offset", offset);
        request.putInt("row_count", count);
        this.sendBundle(2061, request);
    }

    protected void applyEventList() {
        PlayerSync sync = this.atData;
        GameData.applyPlayerSync(sync);
        // The current list is replaced, not merged: reset, then counter and limit, then the
        // entries.
        GameData2.reset();
        GameData2.setCounter(sync.counter);
        GameData2.setLimit(sync.limit);
        int i;
        for(i = 0; i < sync.taskEntries.length; ++i) {
            GameData2.addTaskEntry(sync.taskEntries[i]);
        }

        for(i = 0; i < sync.partnerEntries.length; ++i) {
            GameData2.addPartnerEntry(sync.partnerEntries[i]);
        }

        GameData2.clearPartners();
        for(i = 0; i < sync.eventBases.length; ++i) {
            GameData2.addEventBase(sync.eventBases[i]);
        }

        // The parsed reply is dropped after use, like bgData in applyRankingPage.
        this.atData = null;
        this.sendCode(122);
        this.setNextScene(this.getPendingTarget());
    }

    protected void retryEventList() {
        if(this.isLoggedIn()) {
            GameData2.reset();
            this.sendCode(122);
            this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
        }
    }

    protected void returnToMain() {
        MainActivity activity = MainActivity.getInstance();
        GameData2.reset();
        if(FeatureFlags.isEnabled(FeatureFlags.randomVisit)) {
            // Pre-increment, so the first visit logs a count of 1.
            DebugLog.info("Debug", String.format("VisitCount: %d", ++FeatureFlags.visitCount));
        }

        // Visit mode and the visited user id are set before the screen change, so screen 6 opens
        // as a visit to friendId.
        activity.setVisitMode(true);
        activity.setVisitUserId(this.friendId);
        activity.changeScreen(6);
    }

    protected void handleSelectedMenu() {
        NamedRecord record = GameData.getCurrentActivity();
        // Record type 1, 4 or 5 picks an event-specific scene; any other type and a missing record
        // fall back to scene 6.
        if(record != null) {
            this.eventId = record.eventId;
            switch(record.type) {
                case 1: {
                    this.setNextScene(0x214);
                    break;
                }
                case 4: {
                    this.setNextScene(0x25D);
                    break;
                }
                case 5: {
                    this.setNextScene(0x2A2);
                    break;
                }
                default: {
                    this.setNextScene(0x6);
                    break;
                }
            }
        }
        else {
            // Cleared so a later step cannot reuse the event id of an earlier record.
            this.eventId = null;
            this.setNextScene(0x6);
        }
    }

    protected void requestProfile() {
        if(!this.isLoggedIn()) {
            while(true) {
                if(this.peekMessage() == null) {
                    return;
                }

                Message message = this.pollMessage();
                Bundle data = message.getData();
                switch(message.what) {
                    case 1000: {
                        boolean result = data.getBoolean("result");
                        String error = data.getString("error");
                        String json = data.getString("data");
                        if (!result) {
                            this.errorInfo = ResponseParser.parseErrorData(json);
                            this.setNextScene(0x216);
                            this.setExtra1(this.parseErrorData(error));
                            continue;
                        }
                        this.asData = ResponseParser.parseEventQuest(json);
                        if (this.asData != null) {
                            this.setNextScene(533);
                            continue;
                        }
                        this.setNextScene(0x216);
                        this.setExtra1(-1);
                        continue;
                    }
                    case 1001: {
                        this.setNextScene(0x216);
                        this.setExtra1(-3);
                        continue;
                    }
                }

            }
        }

        Bundle request = new Bundle();
        request.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
        request.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
        request.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
        this.sendBundle(2077, request);
    }

    protected void applyProfile() {
        MailList list = this.asData;
        GameData.applyMailList(list);
        // Tags are cleared before the mails are applied, so only tags from this reply remain.
        GameData.clearTags();
        int i;
        for(i = 0; i < list.mails.length; ++i) {
            GameData.applyMail(list.mails[i]);
        }

        this.setNextScene(535);
    }

    protected void retryProfile() {
        if(this.isLoggedIn()) {
            // After the error dialog this always returns to scene 6, not to the pending target.
            this.createDefaultErrorDialog3(this.getExtra1(), 6, null);
        }
    }

    protected void showSelectDialog() {
        if(this.isLoggedIn()) {
            QuestListDialog dialog = QuestListDialog.getInstance();
            // The event id is cleared before the dialog opens, so a choice made in it starts
            // without a previous id.
            this.eventId = null;
            dialog.setListener(new QuestListListener(this));
            Engine.getInstance().refresh();
            this.sendCode(139);
        }
    }

    protected void requestPagedList() {
        if(!this.isLoggedIn()) {
            while(true) {
                if(this.peekMessage() == null) {
                    return;
                }

                Message message = this.pollMessage();
                Bundle data = message.getData();
                switch(message.what) {
                    case 1000: {
                        boolean result = data.getBoolean("result");
                        String error = data.getString("error");
                        String json = data.getString("data");
                        if (!result) {
                            this.errorInfo = ResponseParser.parseErrorData(json);
                            this.setNextScene(0x1BF);
                            this.setExtra1(this.parseErrorData(error));
                            continue;
                        }
                        this.awData = ResponseParser.parseAwardList(json);
                        if (this.awData != null) {
                            this.setNextScene(446);
                            continue;
                        }
                        this.setNextScene(0x1BF);
                        this.setExtra1(-1);
                        continue;
                    }
                    case 1001: {
                        this.setNextScene(0x1BF);
                        this.setExtra1(-3);
                        continue;
                    }
                }

            }
        }

        FriendDialog dialog = FriendDialog.getInstance();
        // Paging comes from the friend dialog's arguments; offset is the first row and get_num the
        // number of rows asked for.
        int offset = dialog.getArgs().getInt("get_offset");
        int count = dialog.getArgs().getInt("get_num");
        Bundle request = new Bundle();
        request.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
        request.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
        request.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
        request.putInt("offset", offset);
        request.putInt("row_count", count);
        this.sendBundle(2064, request);
    }

}

package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import app.common.ui.UiController;
import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.debug.FeatureFlags;
import com.jalrimex.town.data.AwardLevel;
import com.jalrimex.town.data.AwardReward;
import com.jalrimex.town.data.BuildingEntry;
import com.jalrimex.town.data.BuildingEntry2;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.CropStorageItem;
import com.jalrimex.town.data.ErrorInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.MapExtension;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.Register;
import com.jalrimex.town.data.Report;
import com.jalrimex.town.data.ResourceList;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.dialog.AwardClearDialog;
import com.jalrimex.town.dialog.BonusBuildingDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.PremiumConfirmDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.StorageDetailDialog;
import com.jalrimex.town.dialog.StorageDialog;
import com.jalrimex.town.dialog.StorageExchangeDialog;
import com.jalrimex.town.session.Session;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.map.MapScene;
import com.jalrimex.town.social.TwitterManager;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.util.TextUtil;

/**
 * Each handler does its setup only on the first call after the scene becomes new (isSceneNew).
 * Later calls either do nothing or drain the queued messages and pick the next scene from them.
 */
public class GameScene extends BaseDialogScene {
    public MapScene mapScene;
    public FieldLayer fieldLayer;
    public int selectedIndex = -1;
    public int bonusBuildingId = -1;
    public int awardId = -1;
    public int awardRank = -1;
    public int linkId = -1;
    public int obtainType = -1;
    public int place = -1;
    public int quantity = 0;
    public String text = null;
    public long cachedValue = 0L;
    public ErrorInfo errorInfo = null;
    public ResourceList awardList = null;
    public MapExtension mapExtension = null;
    public Register registerData = null;
    public Report reportData = null;
    public AwardReward awardReward = null;

    protected void openBuildQuantity() {
        if (isSceneNew()) {
            StorageExchangeDialog dialog = StorageExchangeDialog.getInstance();
            Bundle args = dialog.getArgs();
            BuildingEntry item = GameData.findFieldById(selectedIndex);
            // The quantity picker is capped at 99 whatever the stored count is. For example, a
            // count of 150 gives a maximum of 99 and a count of 3 gives 3.
            int maxQty = Math.min(item.count, 99);
            
            args.putInt("building_id", item.buildingId);
            args.putInt("building_level", item.buildingLevel);
            args.putInt("num", 1);
            args.putInt("num_min", 1);
            args.putInt("num_max", maxQty);
            dialog.setListener(new BuildQuantityListener(this));
            
            UiController.getInstance().onDialogShown();
            sendCode(76);
        }
    }

    protected void requestBuild() {
        if (!isSceneNew()) {
            // All queued messages are drained in one call, so if several arrive, the last one
            // handled decides the next scene and extra value.
            while (peekMessage() != null) {
                Message result = pollMessage();
                Bundle data = result.getData();
                
                switch (result.what) {
                    // A 1000 reply carries a result flag, an error tag and a data body. On success
                    // an unparseable body still counts as a failure, with extra -1.
                    case 1000:
                        boolean success = data.getBoolean("result");
                        String tag = data.getString("error");
                        String body = data.getString("data");
                        if (success) {
                            this.awardList = ResponseParser.parsePresentOnly2(body);
                            if (this.awardList != null) {
                                setNextScene(227);
                            } else {
                                setNextScene(228);
                                setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(body);
                            setNextScene(228);
                            setExtra1(resolveName(tag));
                        }
                        sendCode(2);
                        break;
                    // 1001 has no body to parse and always sends the failure scene with extra -3.
                    case 1001:
                        setNextScene(228);
                        setExtra1(-3);
                        sendCode(2);
                        break;
                }
            }
        } else {
            // Credentials come from preferences and default to empty strings, so the request is
            // sent even when none are stored.
            BuildingEntry item = GameData.findFieldById(selectedIndex);
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
            args.putInt("building_id", item.buildingId);
            args.putInt("building_level", item.buildingLevel);
            args.putInt("quantity", this.quantity);
            sendBundle(2151, args);
            
            // The wait dialog cannot be cancelled, so the scene stays here until a 1000 or 1001
            // message arrives.
            ProgressDialogController progress = ProgressDialogController.getInstance();
            progress.setTitle((String)null);
            progress.setMessageId(R.string.text_progress_wait);
            progress.setCancelable(false);
            sendCode(1);
        }
    }

    protected void applyAwards() {
        // awardList is assigned just before scene 227 is chosen, and only after a non-null check.
        // The list itself is applied before each of its resources, in array order.
        ResourceList list = this.awardList;
        GameData.apply(list);
        for (int i = 0; i < list.resources.length; i++) {
            GameData.apply(list.resources[i]);
        }
        setNextScene(196);
    }

    protected void refreshPage() {
        if (isSceneNew()) {
            createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
        }
    }

    protected void updateAvailability() {
        if (!isSceneNew()) {
            while (peekMessage() != null) {
                Message message = pollMessage();
                switch (message.what) {
                    case 31:
                        // place holds the first selected area mask narrowed to int. It stays -1
                        // from the setup branch until an area is picked.
                        this.place = (int) this.fieldLayer.getFirstSelectedAreaMask();
                        // obtainType 1 takes its own scene; every other value shares scene 230.
                        if (this.obtainType == 1) {
                            setNextScene(231);
                        } else {
                            setNextScene(230);
                        }
                        break;
                    case 32:
                        setNextScene(6);
                        break;
                }
            }
        } else {
            this.place = -1;
            // The map scene and field layer are switched to the same state together, and place is
            // cleared first.
            this.mapScene.setState(120);
            this.fieldLayer.setState(120);
        }
    }

    protected void showConfirmDialog() {
        if (isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            setPendingTarget(getPreviousSceneId());
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessageId(R.string.text_window_96);
            dialog.setButtons(2);
            dialog.setCancelable(true);
            dialog.setListener(new ConfirmSkipListener(this));
            
            UiController.getInstance().onDialogShown();
            sendCode(3);
        }
    }

    protected void showCoinUseDialog() {
        if (isSceneNew()) {
            PremiumConfirmDialog dialog = PremiumConfirmDialog.getInstance();
            Bundle args = dialog.getArgs();
            
            BuildingEntry2 item = GameTables.findLink(GameData.getCurrentStageLevel(), this.linkId);
            long coinUse = -1;
            if (item != null) {
                coinUse = item.coinCost;
            }
            
            setPendingTarget(getPreviousSceneId());
            args.putLong("coin_use", coinUse);
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessageId(R.string.text_window_214);
            dialog.setCancelable(true);
            dialog.setListener(new CoinUseListener(this));
            
            UiController.getInstance().onDialogShown();
            sendCode(41);
        }
    }

    protected void requestObtain() {
        if (!isSceneNew()) {
            while (peekMessage() != null) {
                Message result = pollMessage();
                Bundle data = result.getData();
                switch (result.what) {
                    case 1000:
                        boolean ok = data.getBoolean("result");
                        String tag = data.getString("error");
                        String body = data.getString("data");
                        if (ok) {
                            this.mapExtension = ResponseParser.parseMapExtend(body);
                            if (this.mapExtension != null) {
                                setNextScene(233);
                            } else {
                                setNextScene(234);
                                setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(body);
                            setNextScene(234);
                            setExtra1(resolveName(tag));
                        }
                        break;
                    case 1001:
                        setNextScene(234);
                        setExtra1(-3);
                        break;
                }
            }
        } else {
            // obtainType indexes this array, so it must be 0, 1 or 2. Any other value throws
            // ArrayIndexOutOfBoundsException before the request is sent.
            String[] types = {"money", "coin", "friend"};
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
            args.putInt("map_id", GameData.getCurrentSlot());
            args.putInt("place", this.place);
            args.putString("obtain", types[this.obtainType]);
            sendBundle(2028, args);
        }
    }

    protected void showObtainResultDialog() {
        if (!isSceneNew()) {
            return;
        }
        
        MapExtension extension = this.mapExtension;
        // The extension, its range and every slot must be applied before the layout reset and
        // building refresh, so that the redraw reads the new map data.
        GameData.apply(extension);
        GameData.apply(extension.range);
        for (int i = 0; i < extension.slots.length; i++) {
            GameData.apply(extension.slots[i]);
        }
        
        FieldLayer map = this.fieldLayer;
        map.resetFieldLayout();
        map.refreshBuildings();
        
        MessageDialog dialog = MessageDialog.getInstance();
        dialog.setTitleId(R.string.text_windowname_06);
        dialog.setMessageId(R.string.text_window_97);
        dialog.setButtons(1);
        dialog.setCancelable(true);
        dialog.setListener(new ObtainResultListener(this));
        
        UiController.getInstance().onDialogShown();
        sendCode(3);
    }

    protected void reloadPage() {
        if (isSceneNew()) {
            int nextScene = getExtra1();
            int target = getPendingTarget();
            createDefaultErrorDialog3(nextScene, target, new ReloadListener(this, nextScene, target));
        }
    }

    protected void clearCacheAndReload() {
        if (isSceneNew()) {
            // The stored entries are cleared before the error dialog opens. That dialog always
            // targets scene 6 instead of the pending target.
            GameData.getGameState().entries.clear();
            createDefaultErrorDialog3(getExtra1(), 6, null);
        }
    }

    protected void showRankDialog() {
        if (isSceneNew()) {
            AwardClearDialog dialog = AwardClearDialog.getInstance();
            Bundle args = dialog.getArgs();
            MainActivity act = MainActivity.getInstance();
            
            // Coming from scene 182, the award id and rank are saved as resume values. A later
            // pass, after the fields are lost, can then restore them from the fallback below.
            if (getPreviousSceneId() == 182) {
                act.saveResumeInt("temp_id", this.awardId);
                act.saveResumeInt("temp_rank", this.awardRank);
            }
            // A value of 0 or below in either field means it was not set, and both are reloaded
            // from the saved resume values.
            if (this.awardId <= 0 || this.awardRank <= 0) {
                this.awardId = act.getResumeInt("temp_id");
                this.awardRank = act.getResumeInt("temp_rank");
            }
            
            args.putInt("id", this.awardId);
            args.putInt("rank", this.awardRank);
            dialog.setListener(new AwardClearListener(this));
            
            UiController.getInstance().onDialogShown();
            sendCode(65);
        }
    }

    protected void checkTwitterLogin() {
        if (isSceneNew()) {
            if (TwitterManager.isLoggedIn()) {
                setNextScene(186);
            } else {
                sendPair(5, getPreviousSceneId());
                TwitterManager.setHandler(new TwitterLoginHandler(this));
                sendCode(3011);
            }
        }
    }

    protected void shareTrophy() {
        // The disabled-share check runs before isSceneNew, so it redirects on every call, not only
        // on the first one.
        if (FeatureFlags.isFlagSet(FeatureFlags.SHARE_DISABLED_FLAG)) {
            setNextScene(189);
            return;
        }
        if (!isSceneNew()) {
            return;
        }
        
        MainActivity act = MainActivity.getInstance();
        if (this.awardId <= 0 || this.awardRank <= 0) {
            this.awardId = act.getResumeInt("temp_id");
            this.awardRank = act.getResumeInt("temp_rank");
        }
        
        Context context = getContext();
        TownObject user = GameData.getUserInfo();
        // award must be found here, and its rank must be 1 to 3. For example, rank 2 gives index
        // 1, the silver label. A rank of 0 or 4 throws ArrayIndexOutOfBoundsException.
        AwardLevel award = GameTables.findCombo(this.awardId, this.awardRank);
        String trophyName = TextUtil.getString(context, award.nameId);
        
        Object[] fmt = {
            trophyName,
            context.getString(new int[]{
                R.string.text_trophy_bronze,
                R.string.text_trophy_silver,
                R.string.text_trophy_gold
            }[award.rank - 1]),
            user.name,
            "http://game.example/"
        };
        String text = context.getString(R.string.text_gaibu_01, fmt);
        
        // With the test flag set, the formatted message is thrown away and replaced by a fixed
        // test label plus the play time.
        if (FeatureFlags.isFlagSet(FeatureFlags.TEST_POST_FLAG)) {
            text = "テスト投稿C - " + Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss");
        }
        
        Bundle args = new Bundle();
        args.putString("message", text);
        TwitterManager.setHandler(new TwitterPostHandler(this));
        sendBundle(3012, args);
    }

    protected void requestTwitterAward() {
        if (!isSceneNew()) {
            while (peekMessage() != null) {
                Message result = pollMessage();
                Bundle data = result.getData();
                switch (result.what) {
                    case 1000:
                        boolean success = data.getBoolean("result");
                        String tag = data.getString("error");
                        String body = data.getString("data");
                        if (success) {
                            this.awardReward = ResponseParser.parseExternalLinkB(body);
                            if (this.awardReward != null) {
                                setNextScene(188);
                            } else {
                                setNextScene(189);
                                setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(body);
                            setNextScene(189);
                            setExtra1(resolveName(tag));
                        }
                        break;
                    case 1001:
                        setNextScene(189);
                        setExtra1(-3);
                        break;
                }
            }
        } else {
            MainActivity act = MainActivity.getInstance();
            if (this.awardId <= 0 || this.awardRank <= 0) {
                this.awardId = act.getResumeInt("temp_id");
                this.awardRank = act.getResumeInt("temp_rank");
            }
            // Unlike the share step, a missing combo is tolerated here. The trophy class stays
            // "bronze" when the award is null or its rank is outside 1 to 3.
            AwardLevel award = GameTables.findCombo(this.awardId, this.awardRank);
            String rank = "bronze";
            if (award != null) {
                if (award.rank == 1) {
                    rank = "bronze";
                } else if (award.rank == 2) {
                    rank = "silver";
                } else if (award.rank == 3) {
                    rank = "gold";
                }
            }
            
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
            args.putInt("award_id", this.awardId);
            args.putString("trophy_class", rank);
            args.putString("service", "twitter");
            sendBundle(2058, args);
        }
    }

    protected void showTwitterResult() {
        if (isSceneNew()) {
            AwardReward reward = this.awardReward;
            // awardReward is set only by the reply handler when parsing succeeds. The reward is
            // applied first and its state after it.
            GameData.apply(reward);
            GameData.apply(reward.state);
            
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_27);
            dialog.setMessageId(R.string.text_window_149);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new TwitterResultListener(this));
            
            UiController.getInstance().onDialogShown();
            sendCode(3);
        }
    }

    protected void reloadMapPage() {
        if (isSceneNew()) {
            createDefaultErrorDialog3(getExtra1(), 184, null);
        }
    }

    protected void checkFacebookLogin() {
        if (isSceneNew()) {
            if (Session.isLoggedIn()) {
                setNextScene(191);
            } else {
                sendPair(5, getPreviousSceneId());
                Session.setListener(new FacebookLoginListener(this));
                sendCode(3014);
            }
        }
    }

    protected void shareTrophyFacebook() {
        // Same ordering as the other share step: the disabled flag is checked on every call,
        // before isSceneNew.
        if (FeatureFlags.isFlagSet(FeatureFlags.SHARE_DISABLED_FLAG)) {
            setNextScene(194);
            return;
        }
        if (!isSceneNew()) {
            return;
        }
        
        MainActivity act = MainActivity.getInstance();
        if (this.awardId <= 0 || this.awardRank <= 0) {
            this.awardId = act.getResumeInt("temp_id");
            this.awardRank = act.getResumeInt("temp_rank");
        }
        
        Context context = getContext();
        TownObject user = GameData.getUserInfo();
        // This has the same precondition as the other share path: the combo must exist and its
        // rank must be 1 to 3.
        AwardLevel award = GameTables.findCombo(this.awardId, this.awardRank);
        String trophyName = TextUtil.getString(context, award.nameId);
        
        Object[] fmt = {
            trophyName,
            context.getString(new int[]{
                R.string.text_trophy_bronze,
                R.string.text_trophy_silver,
                R.string.text_trophy_gold
            }[award.rank - 1]),
            user.name,
            "http://game.example/"
        };
        String text = context.getString(R.string.text_gaibu_05, fmt);
        
        if (FeatureFlags.isFlagSet(FeatureFlags.TEST_POST_FLAG)) {
            text = "テスト投稿C - " + Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss");
        }
        
        Bundle args = new Bundle();
        args.putString("message", text);
        Session.setListener(new FacebookPostListener(this));
        sendBundle(3015, args);
    }

    protected void requestFacebookAward() {
        if (!isSceneNew()) {
            while (peekMessage() != null) {
                Message result = pollMessage();
                Bundle data = result.getData();
                switch (result.what) {
                    case 1000:
                        boolean success = data.getBoolean("result");
                        String tag = data.getString("error");
                        String body = data.getString("data");
                        if (success) {
                            this.awardReward = ResponseParser.parseExternalLinkB(body);
                            if (this.awardReward != null) {
                                setNextScene(193);
                            } else {
                                setNextScene(194);
                                setExtra1(-1);
                            }
                        } else {
                            this.errorInfo = ResponseParser.parseErrorData(body);
                            setNextScene(194);
                            setExtra1(resolveName(tag));
                        }
                        break;
                    case 1001:
                        setNextScene(194);
                        setExtra1(-3);
                        break;
                }
            }
        } else {
            MainActivity act = MainActivity.getInstance();
            if (this.awardId <= 0 || this.awardRank <= 0) {
                this.awardId = act.getResumeInt("temp_id");
                this.awardRank = act.getResumeInt("temp_rank");
            }
            // rank falls back to "bronze" for a missing combo or an out-of-range rank, as in the
            // other award request.
            AwardLevel award = GameTables.findCombo(this.awardId, this.awardRank);
            String rank = "bronze";
            if (award != null) {
                if (award.rank == 1) {
                    rank = "bronze";
                } else if (award.rank == 2) {
                    rank = "silver";
                } else if (award.rank == 3) {
                    rank = "gold";
                }
            }
            
            Bundle args = new Bundle();
            args.putString("user_id", PreferenceHelper.getString(getContext(), "user_id", ""));
            args.putString("session_id", PreferenceHelper.getString(getContext(), "session_id", ""));
            args.putString("session_key", PreferenceHelper.getString(getContext(), "session_key", ""));
            args.putInt("award_id", this.awardId);
            args.putString("trophy_class", rank);
            args.putString("service", "facebook");
            sendBundle(2058, args);
        }
    }

    protected void showFacebookResult() {
        if (isSceneNew()) {
            AwardReward reward = this.awardReward;
            // Apply order matches the other result dialog: the reward first, then its state.
            GameData.apply(reward);
            GameData.apply(reward.state);
            
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_27);
            dialog.setMessageId(R.string.text_window_148);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            dialog.setListener(new FacebookResultListener(this));
            
            UiController.getInstance().onDialogShown();
            sendCode(3);
        }
    }

    protected void reloadMapPageRetry() {
        if (isSceneNew()) {
            createDefaultErrorDialog3(getExtra1(), 184, null);
        }
    }

    protected void showBuildingInfoDialog() {
        if (isSceneNew()) {
            // A missing combo sets -1 and skips the dialog. Building id 0 still counts as valid
            // because the test below is >= 0.
            AwardLevel award = GameTables.findCombo(this.awardId, this.awardRank);
            if (award != null) {
                this.bonusBuildingId = award.buildingId;
            } else {
                this.bonusBuildingId = -1;
            }
            
            if (this.bonusBuildingId >= 0) {
                BonusBuildingDialog dialog = BonusBuildingDialog.getInstance();
                Bundle args = dialog.getArgs();
                
                args.putInt("building_id", this.bonusBuildingId);
                args.putInt("title_id", R.string.text_windowname_51);
                args.putInt("message_id", R.string.text_window_179);
                args.putBoolean("cancelable", true);
                dialog.setListener(new BonusBuildingListener(this));
                
                UiController.getInstance().onDialogShown();
                sendCode(100);
            } else {
                setNextScene(6);
            }
        }
    }

    protected void openStorageDialog() {
        if (isSceneNew()) {
            StorageDialog dialog = StorageDialog.getInstance();
            Bundle args = dialog.getArgs();
            
            // The pending target is this scene itself, unlike the other dialogs, which point back
            // to the previous scene.
            setPendingTarget(getCurrentSceneId());
            // Opening storage clears the selection and turns off selection mode on the map.
            this.selectedIndex = -1;
            this.mapScene.setSelectionMode(false);
            
            // "update" is put only when arriving from one of these scenes. Otherwise the key is
            // absent from the args.
            if (getPreviousSceneId() == 204 || getPreviousSceneId() == 208 || 
                getPreviousSceneId() == 223 || getPreviousSceneId() == 227 || 
                getPreviousSceneId() == 215) {
                args.putBoolean("update", true);
            }
            
            Context context = getContext();
            NamedRecord event = GameData.getCurrentActivity();
            int activityType = GameData.getCurrentActivityType();
            
            // During an event, open the first tab once per event
            if (event != null && activityType == 4) {
                // The flag key includes the event name, so each new event starts unchecked. For
                // example, event "spring" uses "spring_event_storage_check_flag".
                boolean checked = GameData.getBoolPref(context, String.format("%s_event_storage_check_flag", event.name));
                if (!checked) {
                    GameData.saveBoolPref(context, String.format("%s_event_storage_check_flag", event.name), true);
                    args.putInt("tab", 0);
                }
            }
            
            dialog.setListener(new StorageListener(this));
            UiController.getInstance().onDialogShown();
            sendCode(67);
        }
    }

    protected void openDetailDialog() {
        if (isSceneNew()) {
            CropStorageItem item = GameData.findPlacementById(this.selectedIndex);
            // An unknown placement id skips the dialog and goes straight back to the previous
            // scene.
            if (item == null) {
                setNextScene(getPreviousSceneId());
            } else {
                setPendingTarget(getPreviousSceneId());
                StorageDetailDialog dialog = StorageDetailDialog.getInstance();
                Bundle args = dialog.getArgs();
                
                args.putInt("index", this.selectedIndex);
                args.putInt("type", 0);
                dialog.setListener(new StorageDetailListener(this));
                
                UiController.getInstance().onDialogShown();
                sendCode(70);
            }
        }
    }

    protected void updateSlots() {
        if (!isSceneNew()) {
            while (peekMessage() != null) {
                Message message = pollMessage();
                switch (message.what) {
                    case 1:
                        // Any building still in the snapshot routes through scene 199, with 196 as
                        // the pending target. An empty snapshot goes to 196 directly.
                        BuildingInstance[] slots = this.fieldLayer.getBuildingDataSnapshot();
                        if (slots.length != 0) {
                            setNextScene(199);
                            setPendingTarget(196);
                        } else {
                            setNextScene(196);
                        }
                        break;
                    case 10:
                        // item and info must both exist for the selected placement, or the checks
                        // below throw NullPointerException.
                        CropStorageItem item = GameData.findPlacementById(this.selectedIndex);
                        BuildingInfo info = GameTables.findBuilding(item.buildingId);
                        BuildingInstance[] slots2 = this.fieldLayer.getBuildingDataSnapshot();
                        
                        if (slots2.length != 0) {
                            // The newest snapshot entry has its start time zeroed before it is
                            // added to the field.
                            slots2[slots2.length - 1].startTime = 0L;
                            this.fieldLayer.addBuilding(slots2[slots2.length - 1]);
                        }
                        
                        // Stop placing once any placement limit is reached
                        if (GameTables.findBuilding(item.buildingId).category == 3
                                && GameData.getCurrentCampaignRank() + this.fieldLayer.getBuildingDataSnapshot().length >= GameData.getMasterLevelId()) {
                            setNextScene(199);
                            setPendingTarget(6);
                        }
                        
                        // A negative maxCount means this limit does not apply. For example, with
                        // maxCount 5, 2 placed in this session and 3 existing facilities give 5 >=
                        // 5, so placing stops.
                        if (info.maxCount >= 0) {
                            int totalBonusBuildings = GameData.getFacilityCount(info.id);
                            if (slots2.length + totalBonusBuildings >= info.maxCount) {
                                setNextScene(199);
                                setPendingTarget(6);
                            }
                        }
                        
                        // This limit counts only buildings in the current snapshot. All three
                        // checks set the same scene pair, so any one of them hitting is enough.
                        if (this.fieldLayer.getBuildingDataSnapshot().length >= item.maxCount) {
                            setNextScene(199);
                            setPendingTarget(6);
                        }
                        break;
                    case 11:
                        // This reuses the slots variable declared in case 1, so both cases read
                        // the current snapshot.
                        slots = this.fieldLayer.getBuildingDataSnapshot();
                        if (slots.length != 0) {
                            setNextScene(199);
                            setPendingTarget(6);
                        } else {
                            setNextScene(6);
                        }
                        break;
                }
            }
        } else {
            // The selected placement must exist, because its building id sets the choice type. The
            // map and field layer enter state 7 together.
            CropStorageItem item = GameData.findPlacementById(this.selectedIndex);
            this.fieldLayer.setChoiceType(item.buildingId);
            this.mapScene.setState(7);
            this.fieldLayer.setState(7);
        }
    }
}

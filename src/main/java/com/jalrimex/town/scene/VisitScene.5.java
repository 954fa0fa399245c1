package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.data.Balance;
import com.jalrimex.town.data.Battle;
import com.jalrimex.town.data.BoardMessage;
import com.jalrimex.town.data.Clan;
import com.jalrimex.town.data.DataBundle;
import com.jalrimex.town.data.Delay;
import com.jalrimex.town.data.EmptySyncA;
import com.jalrimex.town.data.EmptySyncB;
import com.jalrimex.town.data.FriendMessage;
import com.jalrimex.town.data.FullSync;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.MapSync;
import com.jalrimex.town.data.Notice;
import com.jalrimex.town.data.Ping;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.ResearchQueue;
import com.jalrimex.town.data.ResourceSync;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.SessionInfo;
import com.jalrimex.town.data.Shop;
import com.jalrimex.town.data.Subscribe;
import com.jalrimex.town.data.Summary;
import com.jalrimex.town.data.Timestamp;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.TradeResult;
import com.jalrimex.town.data.Unsubscribe;
import com.jalrimex.town.data.Upgrade;
import com.jalrimex.town.data.VersionSync;
import com.jalrimex.town.dialog.BoardDialog;
import com.jalrimex.town.dialog.BonusBuildingDialog;
import com.jalrimex.town.dialog.BonusDialog;
import com.jalrimex.town.dialog.FriendDialog;
import com.jalrimex.town.dialog.FriendSearchRandomDetailDialog;
import com.jalrimex.town.dialog.FriendSearchRandomResultDialog;
import com.jalrimex.town.dialog.InputDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.TermsDialog2;
import com.jalrimex.town.dialog2.MessageInputModule;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.VisitMenuLayer;
import com.jalrimex.town.debug.DebugLog;

/**
 * Scene for the visit, friend and board flows. Each step method has two phases. When isSceneNew()
 * is true it sends a request or opens a dialog. On later calls it drains the queued reply messages
 * and picks the next scene. Failures go to an error scene with extra1 set: -1 when a successful
 * reply parsed to null, -3 for message 1001, otherwise resolveName(error).
 */
public class VisitScene extends BaseDialogScene {
    public VisitMenuLayer eventPanel;
    public FieldLayer cameraNode;

    /**
     * Id passed to GameData2.findStatById by the mail and board-profile steps; -1 until set.
     */
    public int pageIndex = -1;
    public int mode = 0;
    public int pendingIndex = -1;
    public String targetUserId = null;
    public String friendName = null;
    public int friendLevel = 0;
    /**
     * Despite the name, this holds the slot id looked up with GameData2.findSlotById, and
     * applyPendingAction rewrites it with the found slot's id.
     */
    public int friendCount = -1;
    public String extraInfo = null;
    public String eventId = null;
    public String boardOwnerId = null;
    public String message = null;
    /**
     * Index into FriendSearchRandomDetailDialog.levelOptions; must stay within that array or
     * searchUsers throws.
     */
    public int eventCount = 0;
    /**
     * Index into FriendSearchRandomDetailDialog.languageOptions, with the same bound as
     * eventCount.
     */
    public int languageIndex = 0;
    public boolean dataLoaded = false;
    public Profile lastError = null;
    public Upgrade boardResult = null;
    public Summary eventResult = null;
    public Shop profileResult = null;
    public ResourceSync cropResult = null;
    public ResearchQueue boardPage = null;
    public VersionSync rankingDetail = null;
    public Unsubscribe friendListResult2 = null;
    public Clan cropPresentData = null;
    public Battle requestResult = null;
    public TradeResult friendInfo = null;
    public FullSync boardInfo = null;
    public Subscribe bonusData = null;
    public Ping friendReport = null;
    public Notice bonusResult2 = null;
    public EmptySyncB cropRanking = null;
    public EmptySyncA detailResult = null;
    public Delay actionResult = null;
    public Timestamp inviteData = null;
    public DataBundle helpData = null;
    public MapSync historyResult = null;

    protected void showFriendSearch() {
        if (this.isSceneNew()) {
            FriendSearchRandomResultDialog dialog = FriendSearchRandomResultDialog.getInstance();
            // Records this scene as the pending target, so later steps (clearInviteList,
            // reloadInviteList) return here when the search ends.
            int sceneId = this.getCurrentSceneId();
            this.setPendingTarget(sceneId);
            SelectUserListener listener = new SelectUserListener(this);
            dialog.setListener(listener);
            a.a.f.b.f().m();
            this.sendCode(117);
        }
    }

    protected void showBoardSearch() {
        if (this.isSceneNew()) {
            FriendSearchRandomDetailDialog dialog = FriendSearchRandomDetailDialog.getInstance();
            int sceneId = this.getCurrentSceneId();
            this.setPendingTarget(sceneId);
            LevelLanguageListener listener = new LevelLanguageListener(this);
            dialog.setListener(listener);
            a.a.f.b.f().m();
            this.sendCode(225);
        }
    }

    protected void searchUsers() {
        if (!this.isSceneNew()) {
            // Every queued message is handled in one call, so when several arrive, the last one
            // decides the next scene and extra1.
            while (this.peekMessage() != null) {
                Message msg = this.pollMessage();
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 1000:
                        boolean result = data.getBoolean("result");
                        String error = data.getString("error");
                        String body = data.getString("data");
                        if (result) {
                            this.cropResult = ResponseParser.parseFriendUserList(body);
                            // A successful reply that fails to parse is treated as an error (scene
                            // 38, code -1), so scene 37 always sees a non-null cropResult.
                            ResourceSync parsed = this.cropResult;
                            if (parsed == null) {
                                this.setNextScene(38);
                                this.setExtra1(-1);
                            } else {
                                this.setNextScene(37);
                            }
                            continue;
                        } else {
                            Profile errorData = ResponseParser.parseErrorData(body);
                            this.lastError = errorData;
                            this.setNextScene(38);
                            int errorCode = this.resolveName(error);
                            this.setExtra1(errorCode);
                            continue;
                        }
                    case 1001:
                        this.setNextScene(38);
                        this.setExtra1(-3);
                        continue;
                    default:
                        continue;
                }
            }

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
            // Both indices come from the detail dialog's selections and go to the server as the
            // option strings, not as numbers.
            String[] levels = FriendSearchRandomDetailDialog.levelOptions;
            bundle.putString("search_level", levels[this.eventCount]);
            String[] languages = FriendSearchRandomDetailDialog.languageOptions;
            bundle.putString("search_language", languages[this.languageIndex]);
            this.sendBundle(2083, bundle);
        }
    }

    /**
     * Runs only after searchUsers chose scene 37, which guarantees cropResult is non-null here. It
     * is cleared after use so a stale list is not applied twice.
     */
    protected void clearInviteList() {
        ResourceSync sync = this.cropResult;
        GameData.applyResourceSync(sync);
        // Templates are cleared before the loop, so the item list holds exactly this reply's
        // resources.
        GameData2.clearTemplates();
        for (int i = 0; i < sync.resources.length; i++) {
            GameData2.updateItem(sync.resources[i]);
        }
        this.cropResult = null;
        this.sendCode(119);
        int target = this.getPendingTarget();
        this.setNextScene(target);
    }

    protected void reloadInviteList() {
        if (this.isSceneNew()) {
            // Templates are cleared on the error path too, so no partial list from an earlier
            // search stays visible behind the error dialog.
            GameData2.clearTemplates();
            this.sendCode(119);
            int extra = this.getExtra1();
            int target = this.getPendingTarget();
            this.createErrorDialog(extra, target, null);
        }
    }

    protected void requestPageData() {
        if (!this.isSceneNew()) {
            while (this.peekMessage() != null) {
                Message msg = this.pollMessage();
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 1000:
                        boolean result = data.getBoolean("result");
                        String error = data.getString("error");
                        String body = data.getString("data");
                        if (result) {
                            this.boardResult = ResponseParser.parseMessageBoardCount(body);
                            Upgrade parsed = this.boardResult;
                            if (parsed == null) {
                                this.setNextScene(41);
                                this.setExtra1(-1);
                            } else {
                                this.setNextScene(40);
                            }
                            continue;
                        } else {
                            Profile errorData = ResponseParser.parseErrorData(body);
                            this.lastError = errorData;
                            this.setNextScene(41);
                            int errorCode = this.resolveName(error);
                            this.setExtra1(errorCode);
                            continue;
                        }
                    case 1001:
                        this.setNextScene(41);
                        this.setExtra1(-3);
                        continue;
                    default:
                        continue;
                }
            }

        } else {
            FriendDialog dialog = FriendDialog.getInstance();
            // Paging comes from the friend dialog's args; adjustPageOffset later rewrites the same
            // keys when the page runs past the end.
            int offset = dialog.getArgs().getInt("get_offset");
            int count = dialog.getArgs().getInt("get_num");
            Bundle bundle = new Bundle();
            bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
            bundle.putInt("offset", offset);
            bundle.putInt("row_count", count);
            this.sendBundle(2064, bundle);
        }
    }

    /**
     * Runs after requestPageData reached scene 40 with a non-null boardResult. get_num must be
     * non-zero, or the integer divisions throw ArithmeticException.
     */
    protected void adjustPageOffset() {
        Upgrade result = this.boardResult;
        GameData2.clearSlots();
        for (int i = 0; i < result.requirements.length; i++) {
            GameData2.addSlotEntry(result.requirements[i]);
        }
        GameData2.setCoins(result.level);
        GameData2.setPoints(result.cost);
        GameData.applyUpgrade(result);
        Bundle args = FriendDialog.getInstance().getArgs();
        int offset = args.getInt("get_offset");
        int count = args.getInt("get_num");
        // Worked example: offset 40, count 20, total 35 gives page 2 and pageCount max((35+19)/20,
        // 1) = 2. Page 2 is past the end, so page_report and page_now become 1, get_offset becomes
        // 20, and scene 39 reloads. With total 0, pageCount is clamped to 1, so page 0 is still
        // accepted.
        int total = (int) result.level;
        int page = offset / count;
        int pageCount = Math.max((total + count - 1) / count, 1);
        // the current page is past the end: jump to the last page and reload
        if (page >= pageCount) {
            args.putInt("page_report", pageCount - 1);
            args.putInt("page_now", pageCount - 1);
            // Decremented so the offset below points at the first row of the last page, not one
            // page beyond it.
            pageCount--;
            args.putInt("get_offset", pageCount * count);
            args.putBoolean("reload", true);
            this.sendCode(110);
            this.setNextScene(39);
        } else {
            this.sendCode(110);
            int target = this.getPendingTarget();
            this.setNextScene(target);
        }
    }

    protected void reloadPage() {
        if (this.isSceneNew()) {
            GameData2.clearSlots();
            int extra = this.getExtra1();
            int target = this.getPendingTarget();
            this.createErrorDialog(extra, target, null);
        }
    }

    /**
     * friendCount must name an existing slot; a null result from findSlotById would throw on the
     * next line. The slot's user id, name and level are copied into the scene fields used by later
     * dialogs and requests.
     */
    protected void applyPendingAction() {
        FriendMessage friend = GameData2.findSlotById(this.friendCount);
        this.friendCount = friend.id;
        this.targetUserId = friend.userId;
        this.friendName = friend.name;
        this.friendLevel = friend.level;
        // The route depends on the slot kind and on mode (only 24 and 25 pick a scene). For kinds
        // 4-6 and 10-11, only disabled slots in mode 24 move anywhere.
        switch (friend.kind) {
            case 1:
                if (this.mode == 24) {
                    this.setNextScene(77);
                } else if (this.mode == 25) {
                    this.setNextScene(48);
                }
                break;
            case 2:
                if (this.mode == 24) {
                    this.setNextScene(77);
                } else if (this.mode == 25) {
                    this.setNextScene(52);
                }
                break;
            case 3:
            case 7:
                if (this.mode == 24) {
                    this.setNextScene(77);
                } else if (this.mode == 25) {
                    this.setNextScene(46);
                }
                break;
            case 4:
            case 5:
            case 6:
                if (!friend.enabled) {
                    if (this.mode == 24) {
                        this.setNextScene(56);
                    }
                }
                break;
            case 8:
            case 9:
                if (friend.enabled) {
                    if (this.mode == 24) {
                        this.setNextScene(59);
                    } else if (this.mode == 25) {
                        this.setNextScene(46);
                    }
                } else {
                    if (this.mode == 24) {
                        this.setNextScene(56);
                    }
                }
                break;
            case 10:
            case 11:
                if (!friend.enabled) {
                    if (this.mode == 24) {
                        this.setNextScene(56);
                    }
                }
                break;
            default:
                break;
        }

        // When no case above picked a scene, this falls back to scene 6 after code 109, so the
        // step never stays on this scene.
        if (this.getNextSceneId() == 0) {
            this.sendCode(109);
            this.setNextScene(6);
        }

    }

    protected void sendInviteBonus() {
        if (!this.isSceneNew()) {
            while (this.peekMessage() != null) {
                Message msg = this.pollMessage();
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 1000:
                        boolean result = data.getBoolean("result");
                        String error = data.getString("error");
                        String body = data.getString("data");
                        if (result) {
                            this.eventResult = ResponseParser.parseInviteReward(body);
                            Summary parsed = this.eventResult;
                            if (parsed == null) {
                                this.setNextScene(45);
                                this.setExtra1(-1);
                            } else {
                                this.setNextScene(44);
                            }
                            continue;
                        } else {
                            Profile errorData = ResponseParser.parseErrorData(body);
                            this.lastError = errorData;
                            this.setNextScene(45);
                            int errorCode = this.resolveName(error);
                            this.setExtra1(errorCode);
                            continue;
                        }
                    case 1001:
                        this.setNextScene(45);
                        this.setExtra1(-3);
                        continue;
                    default:
                        continue;
                }
            }

        } else {
            // The bonus type string sent depends only on the slot kind: 4, 5 and 6 map to the
            // three names below. Any other kind sends an empty bonus_type.
            FriendMessage friend = GameData2.findSlotById(this.friendCount);
            String bonusType = "";
            if (friend.kind == 4) {
                bonusType = "invite_bonus";
            }

            if (friend.kind == 5) {
                bonusType = "invite_bonus_lv10";
            }

            if (friend.kind == 6) {
                bonusType = "invite_bonus_ios";
            }

            Bundle bundle = new Bundle();
            bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
            bundle.putString("friend_id", this.targetUserId);
            bundle.putString("bonus_type", bonusType);
            this.sendBundle(2074, bundle);
        }
    }

    protected void showInviteRewardDialog() {
        if (this.isSceneNew()) {
            // Rewards from eventResult are applied to GameData before the dialog is built, so they
            // count even if the dialog is dismissed.
            Summary summary = this.eventResult;
            GameData.applySummary(summary);
            GameData.applyBalance(summary.stats);
            for (int i = 0; i < summary.resources.length; i++) {
                GameData.applyReward(summary.resources[i]);
            }

            Context context = this.getContext();
            BonusDialog dialog = BonusDialog.getInstance();
            FriendMessage friend = GameData2.findSlotById(this.friendCount);
            Balance balance = this.eventResult.stats;
            int sceneCode;
            // The first positive of gems, food, gold decides both the dialog and the code sent.
            // Failing those, a wood value of 0 or more switches to the building dialog and code
            // 100. The same order is repeated below for the bonus type 0/1/2 and count.
            if (balance.gems > 0L) {
                dialog = BonusDialog.getInstance();
                sceneCode = 98;
            } else if (balance.food > 0L) {
                dialog = BonusDialog.getInstance();
                sceneCode = 98;
            } else if (balance.gold > 0L) {
                dialog = BonusDialog.getInstance();
                sceneCode = 98;
            } else if (balance.wood >= 0) {
                dialog = BonusBuildingDialog.getInstance6();
                sceneCode = 100;
            } else {
                sceneCode = 98;
            }

            // Kind 6 gets its own title. Kinds other than 4, 5 and 6 leave the message unset.
            if (friend.kind == 6) {
                dialog.setTitleId(R.string.text_windowname_64);
            } else {
                dialog.setTitleId(R.string.text_windowname_15);
            }

            if (friend.kind == 4) {
                dialog.setMessage(context.getString(R.string.text_window_117));
            } else if (friend.kind == 5) {
                dialog.setMessage(context.getString(R.string.text_window_194));
            } else if (friend.kind == 6) {
                dialog.setMessage(context.getString(R.string.text_window_247));
            }

            dialog.setCancelable(true);
            if (balance.gems > 0L) {
                dialog.setBonusType(0);
                dialog.setBonusCount(balance.gems);
            } else if (balance.food > 0L) {
                dialog.setBonusType(1);
                dialog.setBonusCount(balance.food);
            } else if (balance.gold > 0L) {
                dialog.setBonusType(2);
                dialog.setBonusCount(balance.gold);
            } else if (balance.wood >= 0) {
                ((BonusBuildingDialog) dialog).setBuildingId(balance.wood);
            }

            SimpleCloseListener listener = new SimpleCloseListener(this);
            dialog.setListener(listener);
            a.a.f.b.f().m();
            this.sendCode(sceneCode);
        }
    }

    protected void showInviteBonusError() {
        if (this.isSceneNew()) {
            int extra = this.getExtra1();
            int target = this.getPendingTarget();
            this.createErrorDialog(extra, target, null);
        }
    }

    protected void runFriendEditDialog() {
        MessageInputModule module = MessageInputModule.getInstance();
        // Scene state is copied into the shared module once. The module is then updated on every
        // call until it reports a non-zero action.
        if (this.isSceneNew()) {
            module.bindScene(this);
            module.userId = this.targetUserId;
            module.userName = this.friendName;
            module.message = this.message;
            module.retryCount = this.friendLevel;
            module.lastError = this.eventId;
            module.reportId = this.friendCount;
            module.mode = 1;
        }

        module.update(0.0F);
        if (module.getLastAction() != 0) {
            // Action -1 goes to scene 197 and action 2 to scene 47. Any other non-zero action
            // returns to the pending target.
            switch (module.getLastAction()) {
                case -1:
                    this.setNextScene(197);
                    break;
                case 2:
                    this.setNextScene(47);
                    break;
                default:
                    int target = this.getPendingTarget();
                    this.setNextScene(target);
                    break;
            }

            // The module's values are read back before reset(), so the scene keeps whatever the
            // edit left in them.
            this.targetUserId = module.userId;
            this.friendName = module.userName;
            this.friendLevel = module.retryCount;
            this.message = module.message;
            this.eventId = module.lastError;
            this.friendCount = module.reportId;
            module.reset();
        }

    }

    protected void showDeleteFriendConfirm() {
        if (this.isSceneNew()) {
            Context context = this.getContext();
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_102);
            String text = context.getString(R.string.text_window_341, this.friendName);
            dialog.setMessage(text);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            ResumeListener2 listener = new ResumeListener2(this);
            dialog.setListener(listener);
            a.a.f.b.f().m();
            this.sendCode(3);
        }
    }

    protected void showRemoveFriendDialog() {
        if (this.isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_01);
            String text = this.getContext().getString(R.string.text_window_305, this.friendName);
            dialog.setMessage(text);
            dialog.setButtons(2);
            dialog.setCancelable(true);
            OptionTwoListener listener = new OptionTwoListener(this);
            dialog.setListener(listener);
            a.a.f.b.f().m();
            this.sendCode(3);
        }
    }

    protected void requestFriendDetail() {
        if (!this.isSceneNew()) {
            while (this.peekMessage() != null) {
                Message msg = this.pollMessage();
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 1000:
                        boolean result = data.getBoolean("result");
                        String error = data.getString("error");
                        String body = data.getString("data");
                        if (result) {
                            this.profileResult = ResponseParser.parseShopResult(body);
                            Shop parsed = this.profileResult;
                            if (parsed == null) {
                                this.setNextScene(51);
                                this.setExtra1(-1);
                            } else {
                                this.setNextScene(50);
                            }
                        } else {
                            this.setNextScene(51);
                            int errorCode = this.resolveName(error);
                            this.setExtra1(errorCode);
                        }

                        // Code 2 follows every reply, success or failure, matching code 1 sent
                        // with the request below. Unlike the other reply handlers, this one does
                        // not store lastError.
                        this.sendCode(2);
                        break;
                    case 1001:
                        this.setNextScene(51);
                        this.setExtra1(-3);
                        this.sendCode(2);
                        break;
                    default:
                        break;
                }
            }

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
            bundle.putString("friend_id", this.targetUserId);
            this.sendBundle(2068, bundle);
            // The progress dialog is configured as non-cancelable before code 1 is sent.
            ProgressDialogController progress = ProgressDialogController.getInstance();
            progress.setTitle((String) null);
            progress.setMessageId(R.string.text_progress_wait);
            progress.setCancelable(false);
            this.sendCode(1);
        }
    }

    protected void showRequestDialog() {
        if (this.isSceneNew()) {
            // Runs after requestFriendDetail reached scene 50, so profileResult is non-null. Each
            // shop entry is applied after the shop itself.
            Shop shop = this.profileResult;
            GameData.applyShop(shop);
            for (int i = 0; i < shop.shops.length; i++) {
                GameData.applyShopEntry(shop.shops[i]);
            }

            this.dataLoaded = true;
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_95);
            String text = this.getContext().getString(R.string.text_window_306, this.friendName);
            dialog.setMessage(text);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            RetryStateListener2 listener = new RetryStateListener2(this);
            dialog.setListener(listener);
            a.a.f.b.f().m();
            this.sendCode(3);
        }
    }

    protected void reloadDetail() {
        if (this.isSceneNew()) {
            int extra = this.getExtra1();
            int target = this.getPendingTarget();
            this.createErrorDialog(extra, target, null);
        }
    }

    protected void showBlockConfirm() {
        if (this.isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_01);
            String text = this.getContext().getString(R.string.text_window_193, this.friendName);
            dialog.setMessage(text);
            dialog.setButtons(2);
            dialog.setCancelable(true);
            OptionTwoRetryListener listener = new OptionTwoRetryListener(this);
            dialog.setListener(listener);
            a.a.f.b.f().m();
            this.sendCode(3);
        }
    }

    protected int checkRequirement(String key) {
        // Returns 11 when there are no type-3 rewards, 0 otherwise.
        return GameData.getRewardsByType(3).length <= 0 ? 11 : 0;
    }

    @Override
    public void onExit() {
        super.onExit();
        DebugLog.debug("VisitScene", "onExit()");
    }

    protected void openMessageCompose() {
        if (this.isSceneNew()) {
            // Once terms are agreed, this goes straight to scene 107. Otherwise the terms dialog
            // is shown editable (read_only false), and its handler decides what follows.
            if (GameData.getTermsAgreed(this.getContext())) {
                this.setNextScene(107);
            } else {
                TermsDialog2 dialog = TermsDialog2.getInstance();
                dialog.getArgs().putBoolean("read_only", false);
                RetryOrConfirmHandler handler = new RetryOrConfirmHandler(this);
                dialog.setListener(handler);
                a.a.f.b.f().m();
                this.sendCode(152);
            }
        }
    }

    protected void showMessageDeleteConfirm() {
        if (this.isSceneNew()) {
            MessageDialog dialog = MessageDialog.getInstance();
            dialog.setTitleId(R.string.text_windowname_13);
            dialog.setMessageId(R.string.text_window_242);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            ReturnHandler handler = new ReturnHandler(this);
            dialog.setListener(handler);
            a.a.f.b.f().m();
            this.sendCode(3);
        }
    }

    protected void openBoardPost() {
        if (this.isSceneNew()) {
            BoardDialog dialog = BoardDialog.getInstance();
            dialog.getArgs();
            TownObject userInfo = GameData.getUserInfo();
            SessionInfo sessionInfo = GameData.getSessionInfo();
            // boardOwnerId must be non-null, since equals is called on it. The viewer's own board
            // shows userInfo.tag. Any other board shows the session info name, or null when there
            // is no session info.
            String ownerId = this.boardOwnerId;
            this.setPendingTarget(this.getCurrentSceneId());
            String ownerName = ownerId.equals(userInfo.name) ? userInfo.tag : sessionInfo != null ? sessionInfo.name : null;
            // The dialog is put in update mode only when arriving from scenes 129, 114, 120 or
            // 124.
            boolean update = this.getPreviousSceneId() == 129
                    || this.getPreviousSceneId() == 114
                    || this.getPreviousSceneId() == 120
                    || this.getPreviousSceneId() == 124;
            dialog.setUser(ownerId, ownerName);
            dialog.setUpdate(update);
            ListChoiceHandler handler = new ListChoiceHandler(this);
            dialog.setListener(handler);
            a.a.f.b.f().m();
            this.sendCode(147);
        }
    }

    protected void requestBoardPage() {
        if (!this.isSceneNew()) {
            while (this.peekMessage() != null) {
                Message msg = this.pollMessage();
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 1000:
                        boolean result = data.getBoolean("result");
                        String error = data.getString("error");
                        String body = data.getString("data");
                        if (result) {
                            this.boardPage = ResponseParser.parseBoardPage(body);
                            ResearchQueue parsed = this.boardPage;
                            if (parsed == null) {
                                this.setNextScene(110);
                                this.setExtra1(-1);
                            } else {
                                this.setNextScene(109);
                            }
                        } else {
                            Profile errorData = ResponseParser.parseErrorData(body);
                            this.lastError = errorData;
                            this.setNextScene(110);
                            int errorCode = this.resolveName(error);
                            this.setExtra1(errorCode);
                        }
                        break;
                    case 1001:
                        this.setNextScene(110);
                        this.setExtra1(-3);
                        break;
                    default:
                        break;
                }
            }

        } else {
            BoardDialog dialog = BoardDialog.getInstance();
            // Paging for the board request comes from the board dialog's args, with the same keys
            // the friend list uses.
            int offset = dialog.getArgs().getInt("get_offset");
            int count = dialog.getArgs().getInt("get_num");
            String ownerId = this.boardOwnerId;
            Bundle bundle = new Bundle();
            bundle.putString("user_id", PreferenceHelper.getString2(this.getContext(), "user_id", ""));
            bundle.putString("session_id", PreferenceHelper.getString2(this.getContext(), "session_id", ""));
            bundle.putString("session_key", PreferenceHelper.getString2(this.getContext(), "session_key", ""));
            bundle.putString("board_user_id", ownerId);
            bundle.putInt("offset", offset);
            bundle.putInt("row_count", count);
            this.sendBundle(2084, bundle);
        }
    }

    protected void refreshBoard() {
        // Runs after requestBoardPage reached scene 109 with a non-null boardPage. The stats reset
        // comes before the topics are added, so the list reflects this page only.
        ResearchQueue page = this.boardPage;
        GameData.applyResearchQueue(page);
        GameData2.resetStats();
        GameData2.setScore(page.startTime);
        GameData2.setBonus(page.endTime);
        for (int i = 0; i < page.topics.length; i++) {
            GameData2.addTaskEntry(page.topics[i]);
        }
        this.sendCode(149);
        this.setNextScene(107);
    }

    protected void openRequestPage() {
        if (this.isSceneNew()) {
            int extra = this.getExtra1();
            // Unlike the other error steps, this one always returns to scene 6 and passes extra1
            // to its own handler.
            this.createErrorDialog(extra, 6, new RequestCodeHandler(this, extra));
        }
    }

    protected void openProfileFromMail() {
        if (this.isSceneNew()) {
            MainActivity activity = MainActivity.getInstance();
            BoardMessage entry = GameData2.findStatById(this.pageIndex);
            // A found entry hands the visit to MainActivity: flag and user id are saved first,
            // then scene 6 is queued there. With no entry, it simply moves to scene 6.
            if (entry != null) {
                activity.saveVisitFlag(true);
                activity.saveVisitUserId(entry.userId);
                activity.setPendingScene(6);
            } else {
                this.setNextScene(6);
            }
        }
    }

    protected void prepareFriendInvite() {
        String name = null;
        if (this.isSceneNew()) {
            InputDialog dialog = InputDialog.getInstance();
            Bundle args = dialog.getArgs();
            BoardMessage entry = GameData2.findStatById(this.pageIndex);
            // A missing entry does not stop the dialog: user_id and name are then passed as null.
            String userId = entry != null ? entry.userId : null;
            if (entry != null) {
                name = entry.name;
            }

            // Only a found entry that fails checkConditions on its minLevel and minRank is
            // diverted to scene 117.
            if (entry != null && !GameData2.checkConditions(entry.minLevel, entry.minRank)) {
                this.setNextScene(117);
            } else {
                this.setPendingTarget(this.getCurrentSceneId());
                this.targetUserId = userId;
                this.friendName = name;
                args.putString("user_id", userId);
                args.putString("name", name);
                MessageChoiceHandler handler = new MessageChoiceHandler(this);
                dialog.setListener(handler);
                a.a.f.b.f().m();
                this.sendCode(150);
            }
        }
    }

}

package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.jalrimex.town.R;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.dialog.AccountDialog;
import com.jalrimex.town.dialog.CoinConfirmDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.PaidActionMenuDialog;
import com.jalrimex.town.dialog.SettingsDialog;
import com.jalrimex.town.dialog.TicketConfirmDialog;
import com.jalrimex.town.facebook.FacebookClient;
import com.jalrimex.town.model.AccountData;
import com.jalrimex.town.model.ActionInfo;
import com.jalrimex.town.model.BackgroundInfo;
import com.jalrimex.town.model.BackgroundMaster;
import com.jalrimex.town.model.BackgroundResult;
import com.jalrimex.town.model.BackgroundState;
import com.jalrimex.town.model.CollectAllResult;
import com.jalrimex.town.model.CollectedFacility;
import com.jalrimex.town.model.ErrorInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.model.GiftInfo;
import com.jalrimex.town.model.ItemInfo;
import com.jalrimex.town.model.MapBackgroundResult;
import com.jalrimex.town.model.MapInfo;
import com.jalrimex.town.model.MapUpdateResult;
import com.jalrimex.town.model.PaymentType;
import com.jalrimex.town.model.PremiumPurchaseResult;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.model.SoundId;
import com.jalrimex.town.model.UserSettings;
import com.jalrimex.town.model.VisitInfo;
import com.jalrimex.town.twitter.TwitterClient;
import com.jalrimex.town.util.ImageCache;
import com.jalrimex.town.util.Preferences;
import com.jalrimex.town.util.SoundPlayer;
import com.jalrimex.town.view.FieldView;
import com.jalrimex.town.view.LoadingView;
import com.jalrimex.town.view.TownView;

import game.engine.core.Engine;
import game.engine.core.Layer;

/**
 * State steps for the town screen. Most steps do their setup only when isStateStart() is true and
 * leave by calling setState(); the request steps send on the start pass and read replies on later
 * passes.
 */
public class SceneScreen extends BaseScene {
    public FieldView fieldView;
    public TownView townView;
    public LoadingView loadingView;
    /**
     * -1 means not chosen yet. paymentTypeIndex is used directly as an index into
     * PaymentType.names, so it must be set before any purchase request starts.
     */
    public int selectedId = -1;
    public int backgroundId = -1;
    public int paymentTypeIndex = -1;
    /**
     * Holds the body of the most recent failed reply. Each failure overwrites it and a success
     * does not clear it.
     */
    public ErrorInfo errorInfo = null;
    public ItemInfo itemInfo = null;
    public GiftInfo giftInfo = null;
    public ActionInfo actionInfo = null;
    public VisitInfo visitInfo = null;
    /**
     * Each result field holds the last successfully parsed reply of its request. The matching
     * apply step reads it, and a reply that fails to parse never replaces it.
     */
    public PremiumPurchaseResult premiumPurchaseResult = null;
    public CollectAllResult collectAllResult = null;
    public BackgroundResult backgroundResult = null;
    public MapBackgroundResult mapBackgroundResult = null;
    public MapUpdateResult mapUpdateResult = null;
    public AccountData accountData = null;
    public Bundle loginParams = null;

    protected void showIosMessageDialog() {
        if (isStateStart()) {
            MessageDialog dialog = MessageDialog.newInstance();
            dialog.setTitle(R.string.text_windowname_01);
            dialog.setMessage(R.string.text_window_ios_05);
            dialog.setButtonType(1);
            dialog.setCancelable(true);
            dialog.setListener(new IosMessageDialogListener(this));
            Engine.getInstance().resetInput();
            openDialog(3);
        }
    }

    protected void showInfoDialog() {
        if (isStateStart()) {
            MessageDialog dialog = MessageDialog.newInstance();
            dialog.setTitle(R.string.text_windowname_13);
            dialog.setMessage(R.string.text_window_171);
            dialog.setButtonType(1);
            dialog.setCancelable(true);
            dialog.setListener(new InfoDialogListener(this));
            Engine.getInstance().resetInput();
            openDialog(3);
        }
    }

    protected void showSettingsDialog() {
        if (isStateStart()) {
            SettingsDialog dialog = SettingsDialog.newInstance();
            Bundle bundle = dialog.getArguments();
            MapInfo mapInfo = GameData.getMapInfo();
            UserSettings settings = GameData.getSettings();
            boolean twitterLinked = TwitterClient.isLinked();
            boolean facebookLinked = FacebookClient.isLinked();
            boolean registered = GameData.isRegistered(getContext());
            bundle.putBoolean("chara", settings.showChara);
            bundle.putBoolean("sound", settings.sound);
            bundle.putBoolean("harvest", settings.harvest);
            // "default_map" is true when the map info's index differs from the current map index.
            bundle.putBoolean("default_map", mapInfo.mapIndex != GameData.getCurrentMapIndex());
            bundle.putInt("language", settings.language);
            bundle.putBoolean("twitter", twitterLinked);
            bundle.putBoolean("facebook", facebookLinked);
            bundle.putInt("bbs_scope", mapInfo.bbsScope);
            bundle.putInt("search_scope", mapInfo.searchScope);
            bundle.putBoolean("registered", registered);
            dialog.setListener(new SettingsDialogListener(this));
            Engine.getInstance().resetInput();
            openDialog(78);
        }
    }

    protected void showLargeConfirmDialog() {
        if (isStateStart()) {
            MessageDialog dialog = MessageDialog.newInstance();
            dialog.setTitle(R.string.text_windowname_103);
            dialog.setMessage(R.string.text_window_348);
            dialog.setButtonType(2);
            dialog.setSize(560, 380);
            dialog.setCancelable(true);
            dialog.setListener(new LargeConfirmDialogListener(this));
            Engine.getInstance().resetInput();
            openDialog(3);
        }
    }

    protected void showAccountDialog() {
        if (isStateStart()) {
            AccountDialog dialog = AccountDialog.newInstance();
            // The return state is the base state here, while the other confirm dialogs use the
            // current state.
            setReturnState(getBaseState());
            dialog.setListener(new AccountDialogListener(this));
            Engine.getInstance().resetInput();
            openDialog(13);
        }
    }

    /**
     * Unlike the other request steps, the reply loop below runs on every pass, including the pass
     * that sends the request. loginParams must already hold "email" and "password" when this state
     * starts, or the first pass throws on the null bundle.
     */
    protected void requestAccountLogin() {
        if (isStateStart()) {
            Context context = getContext();
            String email = loginParams.getString("email");
            String password = loginParams.getString("password");
            String applicationId = GameData.getApplicationId(context);
            String platform = GameData.getPlatform();
            Bundle bundle = new Bundle();
            bundle.putString("email", email);
            bundle.putString("password", password);
            bundle.putString("applicationId", applicationId);
            bundle.putString("platform", platform);
            sendRequest(2143, bundle);
        }
        // 1000: response received, 1001: request failed
        while (peekMessage() != null) {
            Message message = pollMessage();
            Bundle data = message.getData();
            // Reply handling shared by every request step. A success whose body parses moves to
            // the success state. A success whose body parses to null shows error -1. A reported
            // failure keeps its body in errorInfo and shows the code taken from its "error"
            // string. Message 1001 shows -3. Any other message is taken off the queue and dropped.
            switch (message.what) {
                case 1000:
                    {
                        boolean result = data.getBoolean("result");
                        String error = data.getString("error");
                        String json = data.getString("data");
                        if (result) {
                            accountData = ResponseParser.parseAccount(json);
                            if (accountData != null) {
                                setState(289);
                                continue;
                            }
                            setState(290);
                            showError(-1);
                            continue;
                        }
                        errorInfo = ResponseParser.parseError(json);
                        setState(290);
                        showError(getErrorCode(error));
                        continue;
                    }
                case 1001:
                    setState(290);
                    showError(-3);
                    continue;
                default:
                    continue;
            }
        }
    }

    protected void confirmBackgroundChange() {
        if (isStateStart()) {
            MessageDialog dialog = MessageDialog.newInstance();
            setReturnState(getState());
            dialog.setTitle(R.string.text_windowname_01);
            dialog.setMessage(R.string.text_window_373);
            dialog.setButtonType(2);
            dialog.setCancelable(true);
            dialog.setListener(new BackgroundConfirmListener(this));
            Engine.getInstance().resetInput();
            openDialog(3);
        }
    }

    protected void confirmBackgroundPurchase() {
        if (isStateStart()) {
            CoinConfirmDialog dialog = CoinConfirmDialog.newInstance();
            Bundle bundle = dialog.getArguments();
            BackgroundInfo background = BackgroundMaster.get(backgroundId);
            // If backgroundId has no entry in BackgroundMaster, the dialog is given -1 as the coin
            // cost.
            long coinUse = background != null ? background.price : -1L;
            setReturnState(getState());
            bundle.putLong("coin_use", coinUse);
            dialog.setTitle(R.string.text_windowname_01);
            dialog.setMessage(R.string.text_window_100);
            dialog.setCancelable(true);
            dialog.setListener(new BackgroundPurchaseListener(this));
            Engine.getInstance().resetInput();
            openDialog(41);
        }
    }

    /**
     * Replies are handled only after the start pass, so a reply is never read in the pass that
     * sent it. Success goes to 238 and every failure to 239.
     */
    protected void requestBackgroundChange() {
        if (!isStateStart()) {
            while (peekMessage() != null) {
                Message message = pollMessage();
                Bundle data = message.getData();
                switch (message.what) {
                    case 1000:
                        {
                            boolean result = data.getBoolean("result");
                            String error = data.getString("error");
                            String json = data.getString("data");
                            if (result) {
                                backgroundResult = ResponseParser.parseBackgroundResult(json);
                                if (backgroundResult != null) {
                                    setState(238);
                                    continue;
                                }
                                setState(239);
                                showError(-1);
                                continue;
                            }
                            errorInfo = ResponseParser.parseError(json);
                            setState(239);
                            showError(getErrorCode(error));
                            continue;
                        }
                    case 1001:
                        setState(239);
                        showError(-3);
                        continue;
                    default:
                        continue;
                }
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", Preferences.getString(getContext(), "user_id", ""));
        bundle.putString("session_id", Preferences.getString(getContext(), "session_id", ""));
        bundle.putString("session_key", Preferences.getString(getContext(), "session_key", ""));
        bundle.putInt("background_id", backgroundId);
        sendRequest(2088, bundle);
    }

    /**
     * backgroundResult must be non-null here. The request step stores only non-null results before
     * moving to its success state.
     */
    protected void applyBackgroundChange() {
        int i = 0;
        if (isStateStart()) {
            BackgroundResult result = this.backgroundResult;
            GameData.update(result);
            for (int j = 0; j < result.facilities.length; j++) {
                GameData.update(result.facilities[j]);
            }
            // Decorations are cleared before the response's list is applied, so any decoration
            // missing from the response is removed. Facilities above are updated in place, without
            // clearing.
            GameData.clearDecorations();
            for (; i < result.decorations.length; i++) {
                GameData.update(result.decorations[i]);
            }
            MessageDialog dialog = MessageDialog.newInstance();
            dialog.setTitle(R.string.text_windowname_01);
            dialog.setMessage(R.string.text_window_369);
            dialog.setButtonType(1);
            dialog.setCancelable(true);
            dialog.setListener(new BackgroundChangedListener(this));
            Engine.getInstance().resetInput();
            openDialog(3);
            return;
        }
    }

    protected void handleBackgroundChangeError() {
        if (isStateStart()) {
            int previousState = getPreviousState();
            int nextState = getNextState();
            // The listener receives the same previous and next states that the dialog gets.
            showErrorDialog(previousState, nextState, new BackgroundErrorListener(this, previousState, nextState));
        }
    }

    protected void confirmMapBackgroundChange() {
        if (isStateStart()) {
            MessageDialog dialog = MessageDialog.newInstance();
            setReturnState(getState());
            dialog.setTitle(R.string.text_windowname_01);
            dialog.setMessage(R.string.text_window_370);
            dialog.setButtonType(2);
            dialog.setCancelable(true);
            dialog.setListener(new MapBackgroundConfirmListener(this));
            Engine.getInstance().resetInput();
            openDialog(3);
        }
    }

    /**
     * Tears down the map views and shows a loading layer so the map can be rebuilt. One progress
     * counter on this loadingView runs through several states: this step moves on at 300,
     * rebuildMapViews at 800 and finishMapLoading at 1000. Each pass below its threshold adds 10,
     * so from 300 it takes 50 passes to reach 800 and 20 more to reach 1000.
     */
    protected void startMapReload() {
        if (isStateStart()) {
            loadingView = new LoadingView(1, 3);
            // The loading layer is added before the field and town layers are removed, so it is
            // already in place when they go.
            addLayer(loadingView, 12288);
            removeLayer((Layer) fieldView, true);
            // The references are nulled as well as their layers removed, so the gc and cache clear
            // below can reclaim the old views before new ones are built.
            fieldView = null;
            removeLayer((Layer) townView, true);
            townView = null;
            System.gc();
            ImageCache.getInstance().clear();
        } else if (loadingView.getProgress() >= 300) {
            setState(242);
        } else {
            loadingView.setProgress(loadingView.getProgress() + 10);
        }
    }

    protected void requestMapBackgroundChange() {
        // Success goes to 243 and every failure to 244. The map index is read when the request is
        // sent, so it must not change before the reply is applied.
        if (!isStateStart()) {
            while (peekMessage() != null) {
                Message message = pollMessage();
                Bundle data = message.getData();
                switch (message.what) {
                    case 1000:
                        {
                            boolean result = data.getBoolean("result");
                            String error = data.getString("error");
                            String json = data.getString("data");
                            if (result) {
                                mapBackgroundResult = ResponseParser.parseMapBackgroundResult(json);
                                if (mapBackgroundResult != null) {
                                    setState(243);
                                    continue;
                                }
                                setState(244);
                                showError(-1);
                                continue;
                            }
                            errorInfo = ResponseParser.parseError(json);
                            setState(244);
                            showError(getErrorCode(error));
                            continue;
                        }
                    case 1001:
                        setState(244);
                        showError(-3);
                        continue;
                    default:
                        continue;
                }
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", Preferences.getString(getContext(), "user_id", ""));
        bundle.putString("session_id", Preferences.getString(getContext(), "session_id", ""));
        bundle.putString("session_key", Preferences.getString(getContext(), "session_key", ""));
        bundle.putInt("map_index", GameData.getCurrentMapIndex());
        bundle.putInt("background_id", backgroundId);
        sendRequest(2089, bundle);
    }

    /**
     * No dialog is shown here; the step goes straight on to 245. Facilities are merged into the
     * existing data, while decorations are replaced by the response's list.
     */
    protected void applyMapBackgroundChange() {
        int i = 0;
        if (isStateStart()) {
            MapBackgroundResult result = this.mapBackgroundResult;
            GameData.update(result);
            for (int j = 0; j < result.facilities.length; j++) {
                GameData.update(result.facilities[j]);
            }
            GameData.clearDecorations();
            for (; i < result.decorations.length; i++) {
                GameData.update(result.decorations[i]);
            }
            setState(245);
            return;
        }
    }

    protected void handleMapBackgroundError() {
        if (isStateStart()) {
            // The error path also passes 245 as the next state, the same state that success
            // reaches, so the reload begun in startMapReload continues on either outcome.
            showErrorDialog(getPreviousState(), 245, null);
        }
    }

    protected void rebuildMapViews() {
        // There is no start check here. Each pass either adds 10 or, once progress reaches 800,
        // builds the views and leaves the state in that same pass, so the views are built only
        // once. loadingView must still be the one created in startMapReload.
        if (loadingView.getProgress() >= 800) {
            fieldView = new FieldView();
            // TownView takes the field view's root, so fieldView has to be created first.
            townView = new TownView(fieldView.getRoot(), GameData.getMapData());
            addLayer(fieldView, 4098);
            addLayer(townView, 4097);
            clearDisplayLists();
            fieldView.getRoot().addChild(fieldView);
            fieldView.getRoot().addChild(townView);
            fieldView.setPriority(3);
            townView.setPriority(3);
            // Field layer 1 is visible only from town level 2 upward. Lower levels keep it hidden.
            if (GameData.getTownLevel() >= 2) {
                fieldView.show(1);
            } else {
                fieldView.hide(1);
            }
            townView.setTouchEnabled(true);
            setState(246);
        } else {
            loadingView.setProgress(loadingView.getProgress() + 10);
        }
    }

    protected void finishMapLoading() {
        // The loading layer is removed and its reference dropped only when progress reaches 1000.
        // Until then, each pass adds 10.
        if (loadingView.getProgress() >= 1000) {
            removeLayer(loadingView, true);
            loadingView = null;
            System.gc();
            setState(247);
        } else {
            loadingView.setProgress(loadingView.getProgress() + 10);
        }
    }

    protected void showBackgroundChangedDialog() {
        if (isStateStart()) {
            MessageDialog dialog = MessageDialog.newInstance();
            BackgroundState current = GameData.getCurrentBackground();
            // When the stored current background differs from backgroundId, the dialog is skipped
            // and the step jumps to state 6. If GameData has no current background, the dialog is
            // still shown.
            if (current != null && current.backgroundId != backgroundId) {
                setState(6);
            } else {
                dialog.setTitle(R.string.text_windowname_01);
                dialog.setMessage(R.string.text_window_371);
                dialog.setButtonType(1);
                dialog.setCancelable(true);
                dialog.setListener(new BackgroundChangedDoneListener(this));
                Engine.getInstance().resetInput();
                openDialog(3);
            }
        }
    }

    protected void showPaidActionMenu() {
        if (isStateStart()) {
            PaidActionMenuDialog dialog = PaidActionMenuDialog.newInstance();
            Bundle bundle = dialog.getArguments();
            bundle.putBoolean("enable_profitup", isProfitUpEnabled());
            bundle.putBoolean("enable_collectall", isCollectAllEnabled());
            bundle.putBoolean("enable_storeall", isStoreAllEnabled());
            bundle.putBoolean("enable_newmap", isNewMapEnabled());
            bundle.putBoolean("enable_drop_up", isDropUpEnabled());
            dialog.setListener(new PaidActionMenuListener(this));
            Engine.getInstance().resetInput();
            openDialog(39);
        }
    }

    protected void confirmPremiumPurchase() {
        if (isStateStart()) {
            TicketConfirmDialog dialog = TicketConfirmDialog.newInstance();
            Bundle bundle = dialog.getArguments();
            setReturnState(getState());
            // Fixed price of 50 tickets or 10 coins. Collect-all and map update below each cost 5
            // tickets or 1 coin.
            bundle.putLong("ticket_use", 50L);
            bundle.putLong("coin_use", 10L);
            dialog.setTitle(R.string.text_windowname_11);
            dialog.setMessage(R.string.text_window_240);
            dialog.setCancelable(true);
            dialog.setListener(new PremiumPurchaseConfirmListener(this));
            Engine.getInstance().resetInput();
            openDialog(229);
        }
    }

    protected void requestPremiumPurchase() {
        // Success goes to 251 and every failure to 252.
        if (!isStateStart()) {
            while (peekMessage() != null) {
                Message message = pollMessage();
                Bundle data = message.getData();
                switch (message.what) {
                    case 1000:
                        {
                            boolean result = data.getBoolean("result");
                            String error = data.getString("error");
                            String json = data.getString("data");
                            if (result) {
                                premiumPurchaseResult = ResponseParser.parsePremiumPurchase(json);
                                if (premiumPurchaseResult != null) {
                                    setState(251);
                                    continue;
                                }
                                setState(252);
                                showError(-1);
                                continue;
                            }
                            errorInfo = ResponseParser.parseError(json);
                            setState(252);
                            showError(getErrorCode(error));
                            continue;
                        }
                    case 1001:
                        setState(252);
                        showError(-3);
                        continue;
                    default:
                        continue;
                }
            }
            return;
        }
        // The return state is recorded before sending. The map update request does not record one.
        setReturnState(getState());
        Bundle bundle = new Bundle();
        bundle.putString("user_id", Preferences.getString(getContext(), "user_id", ""));
        bundle.putString("session_id", Preferences.getString(getContext(), "session_id", ""));
        bundle.putString("session_key", Preferences.getString(getContext(), "session_key", ""));
        // Throws while paymentTypeIndex is still -1 or past the end of PaymentType.names.
        bundle.putString("payment_type", PaymentType.names[paymentTypeIndex]);
        sendRequest(2051, bundle);
    }

    /**
     * There is no start check; the step applies the stored result and moves to state 6 in the same
     * pass, so it runs once. premiumPurchaseResult must be non-null here.
     */
    protected void applyPremiumPurchase() {
        PremiumPurchaseResult result = premiumPurchaseResult;
        GameData.update(result);
        for (int i = 0; i < result.facilities.length; i++) {
            GameData.update(result.facilities[i]);
        }
        setState(6);
    }

    protected void handlePremiumPurchaseError() {
        if (isStateStart()) {
            showErrorDialog(getPreviousState(), getNextState(), null);
        }
    }

    protected void confirmCollectAll() {
        if (isStateStart()) {
            TicketConfirmDialog dialog = TicketConfirmDialog.newInstance();
            Bundle bundle = dialog.getArguments();
            setReturnState(getState());
            bundle.putLong("ticket_use", 5L);
            bundle.putLong("coin_use", 1L);
            dialog.setTitle(R.string.text_windowname_47);
            dialog.setMessage(R.string.text_window_238);
            dialog.setCancelable(true);
            dialog.setListener(new CollectAllConfirmListener(this));
            Engine.getInstance().resetInput();
            openDialog(229);
        }
    }

    protected void requestCollectAll() {
        // Success goes to 255 and every failure to 256.
        if (!isStateStart()) {
            while (peekMessage() != null) {
                Message message = pollMessage();
                Bundle data = message.getData();
                switch (message.what) {
                    case 1000:
                        {
                            boolean result = data.getBoolean("result");
                            String error = data.getString("error");
                            String json = data.getString("data");
                            if (result) {
                                collectAllResult = ResponseParser.parseCollectAll(json);
                                if (collectAllResult != null) {
                                    setState(255);
                                    continue;
                                }
                                setState(256);
                                showError(-1);
                                continue;
                            }
                            errorInfo = ResponseParser.parseError(json);
                            setState(256);
                            showError(getErrorCode(error));
                            continue;
                        }
                    case 1001:
                        setState(256);
                        showError(-3);
                        continue;
                    default:
                        continue;
                }
            }
            return;
        }
        setReturnState(getState());
        Bundle bundle = new Bundle();
        bundle.putString("user_id", Preferences.getString(getContext(), "user_id", ""));
        bundle.putString("session_id", Preferences.getString(getContext(), "session_id", ""));
        bundle.putString("session_key", Preferences.getString(getContext(), "session_key", ""));
        bundle.putInt("map_index", GameData.getCurrentMapIndex());
        bundle.putString("payment_type", PaymentType.names[paymentTypeIndex]);
        sendRequest(2052, bundle);
    }

    /**
     * Runs once and leaves for state 6 in the same pass. townView must exist, because the popups
     * and totals are drawn through it.
     */
    protected void applyCollectAll() {
        int i = 0;
        CollectAllResult result = collectAllResult;
        GameData.update(result);
        for (int j = 0; j < result.facilities.length; j++) {
            GameData.update(result.facilities[j]);
        }
        for (int j = 0; j < result.items.length; j++) {
            GameData.update(result.items[j]);
        }
        // If collected is empty, the totals are shown as zeros.
        int totalExperience = 0;
        int totalIncome = 0;
        int totalCoins = 0;
        for (; i < result.collected.length; i++) {
            CollectedFacility collected = result.collected[i];
            GameData.update(collected);
            // A popup appears only for facilities that yielded items. It uses style 2 while a
            // bonus is active and style 1 otherwise.
            if (collected.itemCount > 0) {
                DebugLog.debug("GameScene", "\u30a2\u30a4\u30c6\u30e0\u5165\u624b\uff1a" + collected.itemCount);
                if (GameData.isBonusActive()) {
                    townView.showItemPopup(collected.facilityId, collected.itemCount, 2);
                } else {
                    townView.showItemPopup(collected.facilityId, collected.itemCount, 1);
                }
            }
            // Each amount is cast to int before it is added. Income is counted net of cost:
            // entries with income 100 and cost 30, plus income 50 and cost 0, give totalIncome
            // 120.
            totalCoins += (int) result.collected[i].coins;
            totalIncome = totalIncome + (int) result.collected[i].income - (int) result.collected[i].cost;
            totalExperience += (int) result.collected[i].experience;
        }
        // The totals are shown only after every collected entry has been applied to GameData.
        townView.showTotals(totalCoins, totalIncome, totalExperience);
        townView.refresh();
        setState(6);
        SoundPlayer.play(SoundId.collectAll);
    }

    protected void handleCollectAllError() {
        if (isStateStart()) {
            showErrorDialog(getPreviousState(), getNextState(), null);
        }
    }

    protected void confirmMapUpdatePurchase() {
        if (isStateStart()) {
            TicketConfirmDialog dialog = TicketConfirmDialog.newInstance();
            Bundle bundle = dialog.getArguments();
            setReturnState(getState());
            bundle.putLong("ticket_use", 5L);
            bundle.putLong("coin_use", 1L);
            dialog.setTitle(R.string.text_windowname_65);
            dialog.setMessage(R.string.text_window_241);
            dialog.setCancelable(true);
            dialog.setListener(new MapUpdateConfirmListener(this));
            Engine.getInstance().resetInput();
            openDialog(229);
        }
    }

    protected void requestMapUpdatePurchase() {
        // Success goes to 259 and every failure to 260.
        if (!isStateStart()) {
            while (peekMessage() != null) {
                Message message = pollMessage();
                Bundle data = message.getData();
                switch (message.what) {
                    case 1000:
                        {
                            boolean result = data.getBoolean("result");
                            String error = data.getString("error");
                            String json = data.getString("data");
                            if (result) {
                                mapUpdateResult = ResponseParser.parseMapUpdate(json);
                                if (mapUpdateResult != null) {
                                    setState(259);
                                    continue;
                                }
                                setState(260);
                                showError(-1);
                                continue;
                            }
                            errorInfo = ResponseParser.parseError(json);
                            setState(260);
                            showError(getErrorCode(error));
                            continue;
                        }
                    case 1001:
                        setState(260);
                        showError(-3);
                        continue;
                    default:
                        continue;
                }
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", Preferences.getString(getContext(), "user_id", ""));
        bundle.putString("session_id", Preferences.getString(getContext(), "session_id", ""));
        bundle.putString("session_key", Preferences.getString(getContext(), "session_key", ""));
        bundle.putInt("map_index", GameData.getCurrentMapIndex());
        bundle.putString("payment_type", PaymentType.names[paymentTypeIndex]);
        sendRequest(2101, bundle);
    }

    /**
     * Items and stored items are cleared and then refilled from the response, so entries missing
     * from it disappear. Facilities and decorations are merged without clearing. The views are
     * refreshed only after all updates are applied.
     */
    protected void applyMapUpdatePurchase() {
        int i = 0;
        MapUpdateResult result = this.mapUpdateResult;
        GameData.update(result);
        for (int j = 0; j < result.facilities.length; j++) {
            GameData.update(result.facilities[j]);
        }
        GameData.clearItems();
        for (int j = 0; j < result.items.length; j++) {
            GameData.update(result.items[j]);
        }
        GameData.clearStoredItems();
        for (int j = 0; j < result.storedItems.length; j++) {
            GameData.update(result.storedItems[j]);
        }
        for (; i < result.decorations.length; i++) {
            GameData.update(result.decorations[i]);
        }
        townView.refresh();
        townView.refreshFacilities();
        System.gc();
        setState(6);
    }

    protected void handleMapUpdatePurchaseError() {
        if (isStateStart()) {
            showErrorDialog(getPreviousState(), getNextState(), null);
        }
    }
}

package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.Animal;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.CraftOffer;
import com.jalrimex.town.data.Details;
import com.jalrimex.town.data.Farm;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.RecycleOffer;
import com.jalrimex.town.data.Region;
import com.jalrimex.town.data.UpgradeOffer;
import com.jalrimex.town.data.UserStatus;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.dialog.BuildingDetailDialog;
import com.jalrimex.town.dialog.BuildingDialog;
import com.jalrimex.town.dialog.DialogListener;
import com.jalrimex.town.dialog.ErrorDialog;
import com.jalrimex.town.dialog.ItemErrorDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.PremiumErrorDialog;
import com.jalrimex.town.dialog.SupportErrorDialog;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.LoginLayer;
import com.jalrimex.town.field.MainMenuLayer;
import com.jalrimex.town.story.StoryManager;
import com.jalrimex.town.story.StoryScripts;
import java.util.Iterator;
import java.util.LinkedList;
import lib.engine.core.Engine;

/**
 * 各シーンの処理を行うクラス。
 */
public class SceneScreen extends BaseDialogScene {
    public MainMenuLayer mapScene;
    public FieldLayer mapView;
    public LoginLayer progressBar;

    public int selectedIndex = -1;
    public int buildingId = -1;
    public int pendingIndex = -1;
    public int startCode = -1;
    public int buildingIndex = -1;
    public int itemId = -1;
    public int buildingStep = -1;
    public int backgroundId = -1;
    public int payTime = 0;
    public int quantity = 0;
    public BuildingInstance[] placedBuildings = null;
    public String friendId = null;
    public String friendName = null;
    public int level = 0;
    public int lastResultCode = -1;
    public String cacheKey = null;
    public String eventId = null;
    public String rewardId = null;
    public String boardUserId = null;
    public String productId = null;
    public String message = null;
    public int currencyIndex = -1;
    public int searchLevelIndex = 0;
    public int searchLanguageIndex = 0;

    /** エラー結果。 */
    public Profile errorInfo = null;
    public Region giftData = null;
    public Farm friendData = null;
    public CraftOffer dataBlock = null;
    public RecycleOffer decoData = null;
    public UpgradeOffer achievementData2 = null;

    /** 表示待ちのお知らせ。 */
    protected LinkedList actionQueue = new LinkedList<>();

    protected void processQueue() {
        // Runs only on the first pass through a newly entered scene, so the dialog is built once
        // per entry.
        if (!isSceneNew()) {
            return;
        }

        MessageDialog dialog = MessageDialog.newInstance();
        // peek leaves the notice in the queue. Every element must be a Notice or this cast throws
        // ClassCastException.
        Notice element = (Notice) actionQueue.peek();

        // An empty queue means nothing is left to show, so the scene returns to the one it came
        // from.
        if (element == null) {
            setNextScene(getPreviousSceneId());
            return;
        }

        dialog.setTitle(TextureLoader.getText(getContext(), element.titleKey));
        dialog.setMessage(TextureLoader.getText(getContext(), element.messageKey));
        dialog.setIcon(element.icon);
        dialog.setCancelable(true);
        dialog.setListener(new NoticeDialogListener(this));

        // The engine is refreshed before the scene code is sent, as in the other dialog openers.
        Engine.getInstance().refresh();
        sendCode(3);
    }


    /**
     * エラーダイアログを表示する。
     */
    protected void showRetryPrompt() {
        if (isSceneNew()) {
            // Return scene is 6. The null listener selects the default error listener.
            createDefaultErrorDialog3(getExtra1(), 6, null);
        }
    }

    protected void sendUseItemRequest() {
        // The building stays paused until a reply clears it. The apply method unpauses only the
        // buildings the reply lists, and the error path unpauses every building.
        GameData.getBuilding(selectedIndex).paused = true;
        Bundle bundle = new Bundle();

        Context ctx = getContext();
        // A missing stored value is sent as an empty string, not left out of the bundle.
        bundle.putString("user_id", PreferenceHelper.getString(ctx, "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString(ctx, "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString(ctx, "session_key", ""));
        bundle.putInt("index", selectedIndex);

        // Request code 2018. Each send method differs only in this code.
        sendBundle(2018, bundle);
    }

    protected void applyItemUpdates() {
        Region data = giftData;

        // The account is updated before the buildings, animals, capacities and status from the
        // same reply.
        GameData.update(data.account);

        for (int i = 0; i < data.buildings.length; i++) {
            GameData.update(data.buildings[i]);
            GameData.getBuilding(data.buildings[i].id).paused = false; // 操作再開
        }

        // 動物の更新
        for (int i = 0; i < data.animals.length; i++) {
            Animal animal = data.animals[i];
            GameData.update(animal);
            // The existing map object for this id is removed before the updated animal is added,
            // so the id ends up with one object built from the new state.
            mapView.removeObject(animal.id);
            mapView.addAnimal(animal, true);

            if (animal.itemCount > 0) {
                DebugLog.info("GameScene", "\u30a2\u30a4\u30c6\u30e0\u5165\u624b\uff1a" + animal.itemCount);
                // Item gains shown during bonus time use display type 2; otherwise type 1.
                int type = GameData.isBonusTime() ? 2 : 1;
                mapView.showItemGain(animal.id, animal.itemCount, type);
            }
        }

        for (int i = 0; i < data.capacities.length; i++) {
            GameData.update(data.capacities[i]);
        }

        // ステータスの更新
        UserStatus statusData1 = GameData.getStatus();
        // The server's value never lowers a total below the client's cached one. For example,
        // server money 80 with cachedMoney 100 is stored as 100, while server money 120 is kept as
        // 120. Points and medals follow the same rule.
        if (data.status.money < statusData1.cachedMoney) {
            data.status.money = statusData1.cachedMoney;
        }
        if (data.status.points < statusData1.cachedPoints) {
            data.status.points = statusData1.cachedPoints;
        }
        if (data.status.medals < statusData1.cachedMedals) {
            data.status.medals = statusData1.cachedMedals;
        }
        GameData.update(data.status);
    }

    protected void showConfirmPurchase() {
        // On failure every building is unpaused, not only selectedIndex, so a building left paused
        // by any earlier request is released too.
        Iterator it = GameData.getBuildings().iterator();
        while (it.hasNext()) {
            BuildingInstance building = (BuildingInstance) it.next();
            building.paused = false;
        }

        ErrorDialog dialog = ErrorDialog.create();
        getExtra1();

        dialog.setMessage(com.jalrimex.town.R.string.text_window_144);
        dialog.setListener(new UseItemErrorListener(this));

        Engine.getInstance().refresh();
        sendCode(7);
    }

    protected void sendSellItemRequest() {
        GameData.getBuilding(selectedIndex).paused = true;
        Bundle bundle = new Bundle();

        Context ctx = getContext();
        bundle.putString("user_id", PreferenceHelper.getString(ctx, "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString(ctx, "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString(ctx, "session_key", ""));
        bundle.putInt("index", selectedIndex);

        sendBundle(2022, bundle);
    }

    protected void applyBuildingUpdates() {
        CraftOffer data = dataBlock;
        GameData.update(data.account);
        for (int i = 0; i < data.buildings.length; i++) {
            GameData.update(data.buildings[i]);
            GameData.getBuilding(data.buildings[i].id).paused = false; // 操作再開
        }

        // 動物の更新
        for (int i = 0; i < data.animals.length; i++) {
            Animal animal = data.animals[i];
            GameData.update(animal);
            mapView.removeObject(animal.id);
            mapView.addAnimal(animal, true);
        }

        // ステータスの更新
        UserStatus statusData1 = GameData.getStatus();
        if (data.status.money < statusData1.cachedMoney) {
            data.status.money = statusData1.cachedMoney;
        }
        if (data.status.points < statusData1.cachedPoints) {
            data.status.points = statusData1.cachedPoints;
        }
        if (data.status.medals < statusData1.cachedMedals) {
            data.status.medals = statusData1.cachedMedals;
        }
        GameData.update(data.status);
    }

    protected void showConfirmDemolish() {
        Iterator it = GameData.getBuildings().iterator();
        while (it.hasNext()) {
            BuildingInstance building = (BuildingInstance) it.next();
            building.paused = false;
        }

        ErrorDialog dialog = ErrorDialog.create();
        getExtra1();

        dialog.setMessage(com.jalrimex.town.R.string.text_window_144);
        dialog.setListener(new SellItemErrorListener(this));

        Engine.getInstance().refresh();
        sendCode(7);
    }

    protected void sendRepairRequest() {
        GameData.getBuilding(selectedIndex).paused = true;
        Bundle bundle = new Bundle();

        Context ctx = getContext();
        bundle.putString("user_id", PreferenceHelper.getString(ctx, "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString(ctx, "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString(ctx, "session_key", ""));
        bundle.putInt("index", selectedIndex);

        sendBundle(2093, bundle);
    }

    protected void applyStorageUpdates() {
        RecycleOffer data = decoData;
        GameData.update(data.account);
        for (int i = 0; i < data.buildings.length; i++) {
            GameData.update(data.buildings[i]);
            GameData.getBuilding(data.buildings[i].id).paused = false; // 操作再開
        }

        // 動物の更新
        for (int i = 0; i < data.animals.length; i++) {
            Animal animal = data.animals[i];
            GameData.update(animal);
            mapView.removeObject(animal.id);
            mapView.addAnimal(animal, true);
        }

        // ステータスの更新
        UserStatus statusData1 = GameData.getStatus();
        if (data.status.money < statusData1.cachedMoney) {
            data.status.money = statusData1.cachedMoney;
        }
        if (data.status.points < statusData1.cachedPoints) {
            data.status.points = statusData1.cachedPoints;
        }
        if (data.status.medals < statusData1.cachedMedals) {
            data.status.medals = statusData1.cachedMedals;
        }
        GameData.update(data.status);
    }

    protected void showConfirmUpgrade() {
        Iterator it = GameData.getBuildings().iterator();
        while (it.hasNext()) {
            BuildingInstance building = (BuildingInstance) it.next();
            building.paused = false;
        }

        ErrorDialog dialog = ErrorDialog.create();
        getExtra1();

        dialog.setMessage(com.jalrimex.town.R.string.text_window_144);
        dialog.setListener(new RepairErrorListener(this));

        Engine.getInstance().refresh();
        sendCode(7);
    }

    protected void sendCraftRequest() {
        GameData.getBuilding(selectedIndex).paused = true;
        Bundle bundle = new Bundle();

        Context ctx = getContext();
        bundle.putString("user_id", PreferenceHelper.getString(ctx, "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString(ctx, "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString(ctx, "session_key", ""));
        bundle.putInt("index", selectedIndex);

        sendBundle(2108, bundle);
    }

    protected void applyCraftUpdates() {
        UpgradeOffer data = achievementData2;
        GameData.update(data.account);
        for (int i = 0; i < data.buildings.length; i++) {
            GameData.update(data.buildings[i]);
            GameData.getBuilding(data.buildings[i].id).paused = false; // 操作再開
            // Here the building objects are removed from the map, and animals are added without a
            // prior removal, unlike the other apply methods.
            mapView.removeObject(data.buildings[i].id);
        }
        // 動物の更新
        for (int i = 0; i < data.animals.length; i++) {
            Animal animal = data.animals[i];
            GameData.update(animal);
            mapView.addAnimal(animal, true);

            if (animal.itemCount > 0) {
                DebugLog.info("GameScene", "\u30a2\u30a4\u30c6\u30e0\u5165\u624b\uff1a" + animal.itemCount);
                // Item gains here always use display type 1, whatever the bonus time state.
                mapView.showItemGain(animal.id, animal.itemCount, 1);
            }
        }

        for (int i = 0; i < data.capacities.length; i++) {
            GameData.update(data.capacities[i]);
        }

        // ステータスの更新
        UserStatus statusData1 = GameData.getStatus();
        if (data.status.money < statusData1.cachedMoney) {
            data.status.money = statusData1.cachedMoney;
        }
        if (data.status.points < statusData1.cachedPoints) {
            data.status.points = statusData1.cachedPoints;
        }
        if (data.status.medals < statusData1.cachedMedals) {
            data.status.medals = statusData1.cachedMedals;
        }
        GameData.update(data.status);
    }

    protected void showConfirmCraft() {
        Iterator it = GameData.getBuildings().iterator();
        while (it.hasNext()) {
            BuildingInstance building = (BuildingInstance) it.next();
            building.paused = false;
        }

        ErrorDialog dialog = ErrorDialog.create();
        getExtra1();

        dialog.setMessage(com.jalrimex.town.R.string.text_window_144);
        dialog.setListener(new CraftErrorListener(this));

        Engine.getInstance().refresh();
        sendCode(7);
    }

    protected void sendHarvestRequest() {
        GameData.getBuilding(selectedIndex).paused = true;
        Bundle bundle = new Bundle();

        Context ctx = getContext();
        bundle.putString("user_id", PreferenceHelper.getString(ctx, "user_id", ""));
        bundle.putString("session_id", PreferenceHelper.getString(ctx, "session_id", ""));
        bundle.putString("session_key", PreferenceHelper.getString(ctx, "session_key", ""));

        bundle.putInt("index", selectedIndex);

        sendBundle(2019, bundle);
    }

    protected void applyHarvestUpdates() {
        Farm data = friendData;
        GameData.update(data.account);
        for (int i = 0; i < data.buildings.length; i++) {
            GameData.update(data.buildings[i]);
            GameData.getBuilding(data.buildings[i].id).paused = false; // 操作再開
            // The map entry is redrawn from the stored building after GameData has taken the
            // reply's values.
            mapView.updateBuilding(data.buildings[i].amount, 0, GameData.getBuilding(data.buildings[i].id));
        }

        for (int i = 0; i < data.animals.length; i++) {
            GameData.update(data.animals[i]);
            // Harvested animals are removed from the map and not added back.
            mapView.removeObject(data.animals[i].id);
        }

        // ステータスの更新
        UserStatus statusData1 = GameData.getStatus();
        if (data.status.money < statusData1.cachedMoney) {
            data.status.money = statusData1.cachedMoney;
        }
        if (data.status.points < statusData1.cachedPoints) {
            data.status.points = statusData1.cachedPoints;
        }
        if (data.status.medals < statusData1.cachedMedals) {
            data.status.medals = statusData1.cachedMedals;
        }
        GameData.update(data.status);
    }

    protected void showConfirmHarvest() {
        Iterator it = GameData.getBuildings().iterator();
        while (it.hasNext()) {
            BuildingInstance building = (BuildingInstance) it.next();
            building.paused = false;
        }

        ErrorDialog dialog = ErrorDialog.create();
        getExtra1();

        dialog.setMessage(com.jalrimex.town.R.string.text_window_144);
        dialog.setListener(new HarvestErrorListener(this));

        Engine.getInstance().refresh();
        sendCode(7);
    }

    protected void openShopDialog() {
        if (isSceneNew()) {
            BuildingDialog dialog = BuildingDialog.newInstance();
            Bundle parameters = dialog.getArguments();
            // The shop returns to the current scene, while the detail dialog below returns to the
            // previous one.
            setPendingTarget(getCurrentSceneId());
            // Cleared so a building id from an earlier selection does not carry into the shop.
            buildingId = -1;

            // Coming from scene 238 or 40, the shop dialog is told to refresh its contents.
            if (getPreviousSceneId() == 238 || getPreviousSceneId() == 40) {
                parameters.putBoolean("update", true);
            }

            dialog.setListener(new ShopDialogListener(this));

            // Map touches are turned off while the shop dialog is open.
            mapScene.setTouchEnabled(false);
            Engine.getInstance().refresh();
            sendCode(17);
        }
    }

    protected void openBuildingDialog() {
        if (isSceneNew()) {
            BuildingDetailDialog dialog = BuildingDetailDialog.newInstance();
            Bundle parameters = dialog.getArguments();
            // The detail dialog shows buildingId as set before entry, with button 2 and type 0.
            setPendingTarget(getPreviousSceneId());
            parameters.putInt("building_id", buildingId);
            parameters.putInt("button", 2);
            parameters.putInt("type", 0);

            dialog.setListener(new BuildingDialogListener(this));

            Engine.getInstance().refresh();
            sendCode(227);
        }
    }

    protected void showNetworkError() {
        if (isSceneNew()) {
            int errorCode = getExtra1();
            int returnScene = getPendingTarget();

            // The error code and return target are read once and passed both to the dialog and to
            // its listener, so both see the same values.
            createDefaultErrorDialog3(errorCode, returnScene, new NetworkErrorListener(this, errorCode, returnScene));
        }
    }

    @Override
    public int resolveName(String name) {
        return super.resolveName(name);
    }

    protected ErrorDialog createDefaultErrorDialog3(int errorCode, int returnScene, DialogListener listener) {
        boolean uploadButtonVisible = false;
        Context context = getContext();
        Profile errorInfo = this.errorInfo;

        DebugLog.debug("GameScene", "createDefaultErrorDialog(" + errorCode + ", " + returnScene + ")");

        ErrorDialog dialog;
        int sceneId;
        // The error code picks the dialog class and the scene code sent: 5 gives 45, 16 or 19 give
        // 245, 4009 gives 209, and any other code gives 7.
        switch (errorCode) {
        case 5:
            dialog = PremiumErrorDialog.newInstance();
            sceneId = 45;
            break;

        case 16:
        case 19:
            dialog = ItemErrorDialog.newInstance();
            sceneId = 245;
            ((ItemErrorDialog) dialog).setCategory(13);
            ((ItemErrorDialog) dialog).setErrorCode(errorCode);
            break;

        case 4009:
            dialog = SupportErrorDialog.newInstance();
            sceneId = 209;
            break;

        default:
            dialog = ErrorDialog.create();
            sceneId = 7;
            break;
        }

        String title = "";
        String message = "";
        String button = "";

        // Server-supplied texts are used only for code 4009 with a stored error result. The link
        // shows only when the url is non-null and non-empty.
        if ((errorCode == 4009) && (errorInfo != null)) {
            Details details = errorInfo.details;
            title = TextureLoader.getText(context, details.title);
            message = TextureLoader.getText(context, details.message);
            button = TextureLoader.getText(context, details.button);
            uploadButtonVisible = (details.url != null) && (details.url.length() > 0);
        }

        // 空の場合はデフォルトを適用する
        if (title.length() <= 0) {
            title = getErrorTitle(errorCode);
        }

        if (message.length() <= 0) {
            message = getErrorMessage(errorCode);
        }

        if (button.length() <= 0) {
            button = TextureLoader.getText(context, "text_buttun_42");
        }

        dialog.setTitle(title);
        dialog.setMessage(message);

        // Only the support dialog has a custom button label and a link; other dialog types ignore
        // both values.
        if (dialog instanceof SupportErrorDialog) {
            SupportErrorDialog supportDialog = (SupportErrorDialog) dialog;
            supportDialog.setButtonText(button);
            supportDialog.setLinkVisible(uploadButtonVisible);
        }

        // Callers passing null get the default listener bound to the same code and return scene.
        if (listener == null) {
            listener = new DefaultErrorListener(this, errorCode, returnScene);
        }
        dialog.setListener(listener);

        sendCode(sceneId);

        Engine.getInstance().refresh();

        return dialog;
    }

    @Override
    public void onStart() {
        DebugLog.debug("GameScene", "onEnter()");
        super.onStart();

        int type = 0;

        // Without a session the login layer uses type 0. Login type 6 maps to 1, type 7 maps to 2,
        // and any other type stays 0.
        if (MainActivity.getSession() != null) {
            switch (MainActivity.getSession().getLoginType()) {
            case 6:
                type = 1;
                break;

            case 7:
                type = 2;
                break;

            default:
                break;
            }
        }

        progressBar = new LoginLayer(300, type);
        // The login layer is added with the value 12288 passed to addLayer.
        addLayer(progressBar, 12288);

        Engine.getInstance().setState(1);

        // The story scripts are registered before the first scene change is requested.
        StoryManager.getInstance().register(StoryScripts.GAME_SCENE, this);

        setNextScene(1);
    }

}

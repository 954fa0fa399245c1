package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.checkout.Product;
import com.jalrimex.town.checkout.ProductCatalog;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.AwardSync;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.CodeEntry;
import com.jalrimex.town.data.Construction;
import com.jalrimex.town.data.CropStorageItem;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.ItemSync;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.RecycleOffer;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.Scores;
import com.jalrimex.town.data.Stage;
import com.jalrimex.town.data.SyncData;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.debug.FeatureFlags;
import com.jalrimex.town.dialog.LargeMessageDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.NewMapBuyDialog;
import com.jalrimex.town.dialog.PremiumBuyDialog;
import com.jalrimex.town.dialog.PremiumConfirmDialog;
import com.jalrimex.town.dialog.PremiumSelectDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.StorageExchangeDialog;
import com.jalrimex.town.dialog.StorageSellDialog;
import com.jalrimex.town.field.FieldLayer;
import engine.core.system.Engine;

/**
 * Each network step runs in two phases. On the first frame (isSceneNew) it sends a request. On
 * later frames it drains the message queue. Code 1000 carries a response and 1001 a failure. The
 * extra1 value handed to the error scene follows one rule: -3 for a 1001 failure, -1 when a
 * successful reply fails to parse, and otherwise the value resolveName gives for the server's
 * error name.
 */
public class GameScene extends BaseDialogScene {
    public FieldLayer mapView;
    /**
     * Holds -1 until a selection is made. Most steps use it as a placement id, but the purchase
     * steps use it as a product catalog index.
     */
    public int selectedIndex = -1;
    public int pendingIndex = -1;
    public int endCode = -1;
    public int quantity = 0;
    public int level = 0;
    public int lastResultCode = -1;
    // obtain
    public int currencyIndex = -1;
    // payment
    public int paymentIndex = -1;
    
    public long cachedPoints = 0;
    // error
    public Profile errorInfo = null;
    /**
     * Each of these result fields is filled by its request step and read by the matching apply
     * step. A null here means the parse failed, and the flow then goes to the error scene instead
     * of the apply step.
     */
    public AwardSync gqData = null;
    public ItemSync levelupResult2 = null;
    public SyncData buildResult = null;
    public Construction ckData = null;
    public Stage itemData = null;
    public RecycleOffer decoData = null;
    public Scores collectResult = null;
    
    protected void fetchBuildingInfo() {
        if (isSceneNew()) {
            final CropStorageItem ifi = GameData.findPlacementById(this.selectedIndex);
            final BuildingInstance[] bd = this.mapView.getBuildingDataSnapshot();
            final Bundle request = new Bundle();
            
            // These four arrays are parallel and always as long as the building snapshot. An empty
            // snapshot sends four empty arrays and never touches ifi.
            int[] pos_x = new int[bd.length];
            int[] pos_y = new int[bd.length];
            int[] building_id = new int[bd.length];
            int[] building_level = new int[bd.length];
            
            for (int i =0; i < bd.length; i++) {
                pos_x[i] = bd[i].x;
                pos_y[i] = bd[i].y;
                // Every position gets the same id and level, taken from the one selected
                // placement, not from the building at that position.
                building_id[i] = ifi.buildingId;
                building_level[i] = ifi.buildingLevel;
            }
            request.putString("user_id", PreferenceHelper.getString(this.getContext(), "user_id", ""));
            request.putString("session_id", PreferenceHelper.getString(this.getContext(), "session_id", ""));
            request.putString("session_key", PreferenceHelper.getString(this.getContext(), "session_key", ""));
            request.putInt("map_id", GameData.getCurrentSlot());
            request.putIntArray("pos_x", pos_x);
            request.putIntArray("pos_y", pos_y);
            request.putIntArray("building_id", building_id);
            request.putIntArray("building_level", building_level);
            
            this.sendBundle(2014, request);
            
        } else {
            // Every queued message is handled in one pass, so if several arrive together, the last
            // one's setNextScene decides where the scene goes.
            while (this.peekMessage() != null) {
                final Message message = this.pollMessage();
                final Bundle response = message.getData();
                
                switch (message.what) {
                case 1000:
                    final boolean result = response.getBoolean("result");
                    final String errorName = response.getString("error");
                    final String data = response.getString("data");
                    
                    if (result) {
                        this.gqData = ResponseParser.parseStorageConsume(data);
                        if (this.gqData != null) {
                            this.setNextScene(200);
                        } else {
                            this.setNextScene(201);
                            this.setExtra1(-1);
                        }
                    } else {
                        this.errorInfo = ResponseParser.parseErrorData(data);
                        this.setNextScene(201);
                        this.setExtra1(this.resolveName(errorName));
                    }
                    break;
                    
                case 1001:
                    this.setNextScene(201);
                    this.setExtra1(-3);
                    break;
                }
            }
        }
    }
    
    protected void applyBuildingInfo() {
        final AwardSync result = this.gqData;
        
        // The top-level result is applied before its nested lists, and the field is refreshed only
        // after all of them. This way the redraw sees the updated data.
        GameData.apply(result);
        for (int i = 0; i < result.dimensions.length; i++) {
            GameData.apply(result.dimensions[i]);
        }
        for (int i = 0; i < result.quests.length; i++) {
            GameData.apply(result.quests[i]);
        }
        for (int i = 0; i < result.buildings.length; i++) {
            GameData.apply(result.buildings[i]);
        }
        
        this.mapView.onFieldRefresh(true);
        
        this.mapView.refreshEventCharacters();
        this.mapView.resetFieldSelection();

        // The lookup runs after the sync above, so a null here means the selected placement no
        // longer exists. The scene then goes to 6 only when both the placement and field lists are
        // empty, and to 196 otherwise.
        if (GameData.findPlacementById(this.selectedIndex) == null) {
            if (GameData.getPlacementList().size() == 0 && GameData.getFieldList().size() == 0) {
                this.setNextScene(6);
            } else {
                this.setNextScene(196);
            }
        } else {
            this.setNextScene(this.getPendingTarget());
        }
    }
    
    protected void runBuildingAction() {
        if (this.isSceneNew()) {
            final int extra1 = this.getExtra1();
            final int pendingTarget = this.getPendingTarget();
            // Only this error dialog gets a close listener. It receives the same extra1 and
            // pending target values that the dialog was built with.
            this.createDefaultErrorDialog3(extra1, pendingTarget, new ArgsCloseListenerA(this, extra1, pendingTarget));
        }
    }
    
    protected void showUpgradeQuantityDialog() {
        if (this.isSceneNew()) {
            final StorageSellDialog dialog = StorageSellDialog.getInstance();
            final Bundle args = dialog.getArgs();
            
            // Calculate stock
            final CropStorageItem ifi = GameData.findPlacementById(this.selectedIndex);
            // The dialog maximum is the stock capped at 999. For example, a count of 1500 offers
            // at most 999, and a count of 12 offers at most 12. The starting value and minimum are
            // both 1.
            final int stock = Math.min(ifi.count, 999);
            
            args.putInt("building_id", ifi.buildingId);
            args.putInt("building_level", ifi.buildingLevel);
            args.putInt("num", 1);
            args.putInt("num_min", 1);
            args.putInt("num_max", stock);
            
            dialog.setListener(new NumberInputListenerA(this));
            
            Engine.getInstance().prepareDialog();
            this.sendCode(74);
        }
    }
    
    protected void sendBuildingQuantityRequest() {
        if (!this.isSceneNew()) {
            while (this.peekMessage() != null) {
                final Message message = this.pollMessage();
                final Bundle response = message.getData();
                
                switch (message.what) {
                case 1000:
                    final boolean result = response.getBoolean("result");
                    final String errorName = response.getString("error");
                    final String data = response.getString("data");
                    
                    if (result) {
                        this.levelupResult2 = ResponseParser.parseBuildingConsumeStorage(data);
                        if (this.levelupResult2 != null) {
                            this.setNextScene(204);
                        } else {
                            this.setNextScene(205);
                            this.setExtra1(-1);
                        }
                    } else {
                        this.errorInfo = ResponseParser.parseErrorData(data);
                        this.setNextScene(205);
                        this.setExtra1(this.resolveName(errorName));
                    }
                    // This is sent on the success, parse-failure and server-error paths alike, so
                    // the wait state opened by sendCode(1) in the request branch is closed
                    // whichever way the reply goes.
                    this.sendCode(2);
                    break;
                    
                case 1001:
                    this.setNextScene(205);
                    this.setExtra1(-3);
                    // A failed send closes the wait state too, the same as a reply.
                    this.sendCode(2);
                    break;
                }
            }
            
        } else {
            final CropStorageItem ifi = GameData.findPlacementById(this.selectedIndex);
            
            final Bundle request = new Bundle();
            request.putString("user_id", PreferenceHelper.getString(this.getContext(), "user_id", ""));
            request.putString("session_id", PreferenceHelper.getString(this.getContext(), "session_id", ""));
            request.putString("session_key", PreferenceHelper.getString(this.getContext(), "session_key", ""));
            request.putInt("building_id", ifi.buildingId);
            request.putInt("building_level", ifi.buildingLevel);
            // The quantity must already have been set by the number dialog's listener, since it is
            // sent as is.
            request.putInt("quantity", this.quantity);
            this.sendBundle(2015, request);
            
            final ProgressDialogController dialog = ProgressDialogController.getInstance();
            dialog.setTitle((String)null);
            dialog.setMessageId(R.string.text_progress_wait);
            // The wait dialog cannot be cancelled, so the only way out is a 1000 or 1001 message.
            dialog.setCancelable(false);
            this.sendCode(1);
        }
    }
    
    protected void applyDemolishResult() {
        final ItemSync result = this.levelupResult2;
        
        GameData.apply(result);
        for (int i = 0; i < result.items.length; i++) {
            GameData.apply(result.items[i]);
        }
        for (int i = 0; i < result.dimensions.length; i++) {
            GameData.apply(result.dimensions[i]);
        }
        
        this.setNextScene(196);
    }
    
    protected void playUpgradeAnimation() {
        if (this.isSceneNew()) {
            // This error dialog has no close listener. The pending target passed in is what it
            // returns to.
            this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
        }
    }
    
    protected void showBuildQuantityDialog() {
        if (this.isSceneNew()) {
            final StorageExchangeDialog dialog = StorageExchangeDialog.getInstance();
            final Bundle args = dialog.getArgs();
            
            // Calculate stock
            final CropStorageItem ifi = GameData.findPlacementById(this.selectedIndex);
            final int stock = Math.min(ifi.count, 999);
            
            args.putInt("building_id", ifi.buildingId);
            args.putInt("building_level", ifi.buildingLevel);
            args.putInt("num", 1);
            args.putInt("num_min", 1);
            args.putInt("num_max", stock);
            
            dialog.setListener(new NumberInputListenerB(this));
            
            Engine.getInstance().prepareDialog();
            this.sendCode(76);
        }
    }
    
    protected void sendBuildRequest() {
        if (!this.isSceneNew()) {
            while (this.peekMessage() != null) {
                final Message message = this.pollMessage();
                final Bundle response = message.getData();
                
                switch (message.what) {
                case 1000:
                    final boolean result = response.getBoolean("result");
                    final String errorName = response.getString("error");
                    final String data = response.getString("data");
                    
                    if (result) {
                        this.buildResult = ResponseParser.parseBuildingConsumeStorage2(data);
                        if (this.buildResult != null) {
                            this.setNextScene(208);
                        } else {
                            this.setNextScene(209);
                            this.setExtra1(-1);
                        }
                    } else {
                        this.errorInfo = ResponseParser.parseErrorData(data);
                        this.setNextScene(209);
                        this.setExtra1(this.resolveName(errorName));
                    }
                    // This pairs with sendCode(1) in the request branch and closes the wait state
                    // on every reply path.
                    this.sendCode(2);
                    break;
                    
                case 1001:
                    this.setNextScene(209);
                    this.setExtra1(-3);
                    // A failed send also closes the wait state, the same as a reply.
                    this.sendCode(2);
                    break;
                }
            }
            
        } else {
            // Get building information
            final CropStorageItem ifi = GameData.findPlacementById(this.selectedIndex);
            
            final Bundle request = new Bundle();
            request.putString("user_id", PreferenceHelper.getString(this.getContext(), "user_id", ""));
            request.putString("session_id", PreferenceHelper.getString(this.getContext(), "session_id", ""));
            request.putString("session_key", PreferenceHelper.getString(this.getContext(), "session_key", ""));
            request.putInt("building_id", ifi.buildingId);
            request.putInt("building_level", ifi.buildingLevel);
            request.putInt("quantity", this.quantity);
            this.sendBundle(2150, request);
            
            final ProgressDialogController dialog = ProgressDialogController.getInstance();
            dialog.setTitle((String)null);
            dialog.setMessageId(R.string.text_progress_wait);
            dialog.setCancelable(false);
            this.sendCode(1);
        }
    }
    
    protected void applyBuildResult() {
        final SyncData result = this.buildResult;
        
        GameData.apply(result);
        for (int i = 0; i < result.buildings.length; i++) {
            GameData.apply(result.buildings[i]);
        }
        for (int i = 0; i < result.units.length; i++) {
            GameData.apply(result.units[i]);
        }
        
        this.setNextScene(196);
    }
    
    @Override
    public void onResume2() {
        DebugLog.debug("GameScene", "onResume()");

        super.onResume2();
        
        this.getPendingTarget();
    }
    
    /**
     * This is a reply handler that takes its message as an argument instead of polling. It uses
     * codes 1013/1014 where the other steps use 1000/1001, and a reply that parses goes straight
     * on to applying storage updates.
     */
    protected void handleRewardResult(final Message message) {
        final Bundle response = message.getData();
        switch (message.what) {
        case 1013:
            final boolean result = response.getBoolean("result");
            final String errorName = response.getString("error");
            final String data = response.getString("data");
            
            if (result) {
                this.decoData = ResponseParser.parseBuildingConsume(data);
                if (this.decoData != null) {
                    this.applyStorageUpdates();
                } else {
                    this.setExtra1(-1);
                    this.showConfirmUpgrade();
                }
            } else {
                this.errorInfo = ResponseParser.parseErrorData(data);
                this.setExtra1(this.resolveName(errorName));
                this.showConfirmUpgrade();
            }
            break;
            
        case 1014:
            this.setExtra1(-3);
            this.showConfirmUpgrade();
            break;
        }

    }
    
    protected void showConfirmPurchaseDialog() {
        if (this.isSceneNew()) {
            final NewMapBuyDialog dialog = NewMapBuyDialog.getInstance();
            // The current scene is stored as the pending target, so the error and return paths
            // come back to this dialog's scene.
            this.setPendingTarget(this.getCurrentSceneId());
            
            // The new-map-buy preference is reset to false before the dialog is shown, whichever
            // button is then pressed.
            GameData.saveNewmapBuy(this.getContext(), false);
            
            dialog.setListener(new LevelChoiceListener(this));
            Engine.getInstance().prepareDialog();
            this.sendCode(154);
        }
    }
    
    protected void showNoticeDialog() {
        if (this.isSceneNew()) {
            // Build dialog
            final MessageDialog dialog = MessageDialog.getInstance();
            
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessageId(R.string.text_window_237);
            dialog.setButtons(2);
            dialog.setCancelable(true);
            
            // Click listener
            dialog.setListener(new NoticeDialogListener(this));
            Engine.getInstance().prepareDialog();
            this.sendCode(3);
        }
    }
    
    protected void showCoinUseDialog2() {
        if (this.isSceneNew()) {
            final PremiumConfirmDialog dialog = PremiumConfirmDialog.getInstance();
            
            // The coin cost comes from the table row keyed by the current building count, so it
            // changes as buildings are added.
            dialog.getArgs().putLong("coin_use", GameTables.findByCode(GameData.getBuildingCount()).coinUse);
            
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessageId(R.string.text_window_100);
            dialog.setCancelable(true);
            
            dialog.setListener(new LevelUpDialogListener(this));
            Engine.getInstance().prepareDialog();
            this.sendCode(41);
        }
    }
    
    protected void requestObtainCurrency() {
        if (!this.isSceneNew()) {
            while (this.peekMessage() != null) {
                final Message message = this.pollMessage();
                final Bundle response = message.getData();
                
                switch (message.what) {
                case 1000:
                    final boolean result = response.getBoolean("result");
                    final String errorName = response.getString("error");
                    final String data = response.getString("data");
                    
                    if (result) {
                        this.itemData = ResponseParser.parseNewMap(data);
                        if (this.itemData != null) {
                            this.setNextScene(265);
                        } else {
                            this.setNextScene(266);
                            this.setExtra1(-1);
                        }
                    } else {
                        this.errorInfo = ResponseParser.parseErrorData(data);
                        this.setNextScene(266);
                        this.setExtra1(this.resolveName(errorName));
                    }
                    break;
                    
                case 1001:
                    this.setNextScene(266);
                    this.setExtra1(-3);
                    break;
                }
            }
            
        } else {
            final CodeEntry mapData = GameTables.findByCode(GameData.getBuildingCount());
            // The currencyIndex must be 0 or 1 before this step runs. Its default of -1 would be
            // out of range for this array.
            final String[] OBTAIN = {"money", "coin"};
            final Bundle request = new Bundle();
            request.putString("user_id", PreferenceHelper.getString(this.getContext(), "user_id", ""));
            request.putString("session_id", PreferenceHelper.getString(this.getContext(), "session_id", ""));
            request.putString("session_key", PreferenceHelper.getString(this.getContext(), "session_key", ""));
            request.putInt("map_id", mapData.mapId);
            request.putString("obtain", OBTAIN[this.currencyIndex]);
            this.sendBundle(2087, request);
        }
    }
    
    protected void showSellConfirmDialog() {
        if (this.isSceneNew()) {
            // Apply obtained data
            final Stage result = this.itemData;
            
            GameData.apply(result);
            for (int i = 0; i < result.entries.length; i++) {
                GameData.apply(result.entries[i]);
            }
            // The building list is cleared after the entries are applied but before the rewards,
            // so buildings added by the rewards survive the clear.
            GameData.clearBuildingList();
            for (int i = 0; i < result.rewards.length; i++) {
                GameData.apply(result.rewards[i]);
            }
            
            // The new-map notice flag is saved as true here, on the first frame, once the data is
            // applied and before the dialog appears.
            GameData.saveNewmapNotice(this.getContext(), true);
            
            // Build dialog
            final MessageDialog dialog = MessageDialog.getInstance();
            
            dialog.setTitleId(R.string.text_screenname_25);
            dialog.setMessageId(R.string.text_window_98);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            
            // Click listener
            dialog.setListener(new NextMapDialogListener(this));
            Engine.getInstance().prepareDialog();
            this.sendCode(3);
        }
    }
    
    protected void playSellAnimation() {
        if (this.isSceneNew()) {
            this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
        }
    }
    
    protected void showTicketUseDialog() {
        if (this.isSceneNew()) {
            final PremiumSelectDialog dialog = PremiumSelectDialog.getInstance();
            final Bundle args = dialog.getArgs();
            
            // The previous scene becomes the pending target, so backing out of this dialog returns
            // to where it was opened from.
            this.setPendingTarget(this.getPreviousSceneId());
            
            // Ticket consumption number
            args.putLong("ticket_use", 5L);
            // Coin consumption number
            args.putLong("coin_use", 1L);
            
            dialog.setTitleResId(R.string.text_windowname_74);
            dialog.setMessageResId(R.string.text_window_264);
            dialog.setCancelable(true);
            
            dialog.setListener(new SelectDialogListener(this));
            Engine.getInstance().prepareDialog();
            this.sendCode(229);
        }
    }
    
    protected void requestPaymentFlow() {
        if (!this.isSceneNew()) {
            while (this.peekMessage() != null) {
                final Message message = this.pollMessage();
                final Bundle response = message.getData();
                
                switch (message.what) {
                case 1000:
                    final boolean result = response.getBoolean("result");
                    final String errorName = response.getString("error");
                    final String data = response.getString("data");
                    
                    if (result) {
                        this.collectResult = ResponseParser.parsePremiumOnly(data);
                        if (this.collectResult != null) {
                            this.setNextScene(269);
                        } else {
                            this.setNextScene(270);
                            this.setExtra1(-1);
                        }
                    } else {
                        this.errorInfo = ResponseParser.parseErrorData(data);
                        this.setNextScene(270);
                        this.setExtra1(this.resolveName(errorName));
                    }
                    break;
                    
                case 1001:
                    this.setNextScene(270);
                    this.setExtra1(-3);
                    break;
                }
            }
            
        } else {
            // The pending target is set before the request is sent, so both the error path and the
            // return path go back to the scene that opened the payment.
            this.setPendingTarget(this.getPreviousSceneId());
            
            final Bundle request = new Bundle();
            request.putString("user_id", PreferenceHelper.getString(this.getContext(), "user_id", ""));
            request.putString("session_id", PreferenceHelper.getString(this.getContext(), "session_id", ""));
            request.putString("session_key", PreferenceHelper.getString(this.getContext(), "session_key", ""));
            // The paymentIndex must index currencyTypes. Its default of -1 is out of range.
            request.putString("payment_type", GameRequests.currencyTypes[this.paymentIndex]);
            this.sendBundle(2105, request);
        }
    }
    
    protected void releaseCollectResult() {
        final Scores result = this.collectResult;
        
        GameData.apply(result);
        for (int i = 0; i < result.scores.length; i++) {
            GameData.apply(result.scores[i]);
        }
        
        // After the scores are applied, the flow always ends at scene 6 rather than the pending
        // target.
        this.setNextScene(6);
    }
    
    protected void playCollectAnimation() {
        if (this.isSceneNew()) {
            this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
        }
    }
    
    protected void showPremiumDialog() {
        if (this.isSceneNew()) {
            final MainActivity activity = MainActivity.getInstance();
            final PremiumBuyDialog dialog = PremiumBuyDialog.getInstance();
            final Bundle args = dialog.getArgs();
            
            // These three codes are sent before the purchase flag is checked, so they go out
            // whether or not the dialog is shown.
            this.sendCode(18);
            this.sendCode(34);
            this.sendCode(56);
            
            // While a purchase is already in progress, the buy dialog is skipped and the scene
            // jumps to 283.
            if (activity.isPurchaseFlag()) {
                this.setNextScene(283);
            } else {
                // show dialog
                if (GameData.hasPref("premium_buy_campaign_flag")) {
                    args.putBoolean("campaign", GameData.isPremiumCampaignActive());
                    // Period start
                    args.putLong("campaign_begin", GameData.getPremiumCampaignStart());
                    // Period end
                    args.putLong("campaign_end", GameData.getPremiumCampaignEnd());
                }
                dialog.setListener(new PremiumBuyListener(this));
                Engine.getInstance().prepareDialog();
                this.sendCode(47);
            }
        }
    }
    
    protected void showSizedDialog() {
        if (this.isSceneNew()) {
            final Context context = this.getContext();
            final String title = TextureLoader.getString(context, "text_windowname_93");
            final String message = TextureLoader.getString(context, "text_window_328");
            final MessageDialog dialog = LargeMessageDialog.getInstance3();

            ((LargeMessageDialog)dialog).setSize(520, 380);
            dialog.setTitle(title);
            dialog.setMessage(message);
            // A button setting of 0 leaves the dialog closable only by cancelling or through the
            // listener.
            dialog.setButtons(0);
            dialog.setCancelable(true);
            dialog.setListener(new RetryHandleDialogListener(this));
            Engine.getInstance().prepareDialog();
            this.sendCode(5);
        }
    }
    
    protected void showWarningDialog() {
        if (this.isSceneNew()) {
            final LargeMessageDialog dialog = LargeMessageDialog.getInstance3();
            
            dialog.setTitleId(R.string.text_windowname_50);
            dialog.setMessageId(R.string.text_window_176);
            dialog.setButtons(2);
            dialog.setCancelable(true);
            
            dialog.setListener(new PurchaseDialogListener(this));
            Engine.getInstance().prepareDialog();
            this.sendCode(5);
        }
    }
    
    protected void requestPurchase() {
        if (!this.isSceneNew()) {
            while (this.peekMessage() != null) {
                final Message message = this.pollMessage();
                final Bundle response = message.getData();
                
                switch (message.what) {
                case 1000:
                    final boolean result = response.getBoolean("result");
                    final String errorName = response.getString("error");
                    final String data = response.getString("data");
                    
                    if (result) {
                        this.ckData = ResponseParser.parsePurchase(data);
                        if (this.ckData != null) {
                            this.setNextScene(277);
                        } else {
                            this.setNextScene(278);
                            this.setExtra1(-1);
                        }
                    } else {
                        this.errorInfo = ResponseParser.parseErrorData(data);
                        this.setNextScene(278);
                        this.setExtra1(this.resolveName(errorName));
                    }
                    break;
                // A failed send goes to the same error scene as a server error, with extra1 of -3.
                case 1001:
                    this.setNextScene(278);
                    this.setExtra1(-3);
                    break;
                }
            }
            
        } else {
            // The selectedIndex is used here as a product catalog index, not a placement id.
            final Product data = ProductCatalog.get(this.selectedIndex);
            // The pending target is fixed to 6, so whatever the outcome, the error dialog returns
            // to scene 6 and not to the caller.
            this.setPendingTarget(6);
            
            final Bundle request = new Bundle();
            // This request is identified by the stored email and password instead of the user and
            // session values the other requests send.
            request.putString("email", PreferenceHelper.getString(this.getContext(), "email", ""));
            request.putString("password", PreferenceHelper.getString(this.getContext(), "password", ""));
            request.putString("application_id", GameData.getApplicationId(this.getContext()));
            request.putString("platform", GameData.getJapaneseName());
            request.putString("product_id", data.productId);
            this.sendBundle(2054, request);
        }
    }
    
    protected void launchPurchaseFlow() {
        if (this.isSceneNew()) {
            final Construction result = this.ckData;
            
            final Bundle request = new Bundle();
            
            // Test
            if (FeatureFlags.isEnabled(FeatureFlags.TEST_PURCHASE)) {
                request.putString("product_id", "android.test.purchased");
                request.putString("payload_id", result.plan.payloadId);
            } else {
                // The catalog is looked up again by selectedIndex, which must not have changed
                // since the purchase request was sent.
                request.putString("product_id", ProductCatalog.get(this.selectedIndex).productId);
                request.putString("payload_id", result.plan.payloadId);
            }
            this.sendBundle(4000, request);
            
            // Resume state (5, 279) is recorded with the activity after the billing request is
            // sent.
            MainActivity.getInstance().saveResumeScene(5, 279);
        }
    }
    
    protected void playPaymentAnimation() {
        if (this.isSceneNew()) {
            this.createDefaultErrorDialog3(this.getExtra1(), this.getPendingTarget(), null);
        }
    }
    
    protected void ensureCheckPassed() {
        // The only effect is a fallback to scene 6 when the check fails. Otherwise the next scene
        // is left as it was.
        if (!this.isCheckPassed()) {
            this.setNextScene(6);
        }
    }
    
    protected void showRatingDialog() {
        if (this.isSceneNew()) {
            // Build dialog
            final MessageDialog dialog = MessageDialog.getInstance();
            
            dialog.setTitleId(R.string.text_windowname_05);
            dialog.setMessageId(R.string.text_window_169);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            
            // Click listener
            dialog.setListener(new CloseDialogListener(this));
            
            // Purchase info is cleared before the dialog is shown, not when it is closed.
            MainActivity.getInstance().clearPurchaseInfo2();
            // Call
            Engine.getInstance().prepareDialog();
            this.sendCode(3);
        }
    }
    
    protected void showIosVersionDialog() {
        if (this.isSceneNew()) {
            final MessageDialog dialog = MessageDialog.getInstance();
            
            // A retry count below 3 shows the first message. For example, counts 0, 1 and 2 show
            // one text and 3 or more show the other, with a different title.
            if (MainActivity.getInstance().getPurchaseRetryCount() < 3) {
                dialog.setTitleId(R.string.text_windowname_01);
                dialog.setMessageId(R.string.text_window_ios_07);
            } else {
                dialog.setTitleId(R.string.text_windowname_13);
                dialog.setMessageId(R.string.text_window_ios_08);
            }
            
            dialog.setButtons(1);
            dialog.setCancelable(true);
            
            dialog.setListener(new LoginDialogListener(this));
            
            // call
            Engine.getInstance().prepareDialog();
            this.sendCode(3);
        }
    }
    
    protected void showIosNoticeDialog() {
        if (this.isSceneNew()) {
            final MessageDialog dialog = MessageDialog.getInstance();
            
            dialog.setTitleId(R.string.text_windowname_01);
            dialog.setMessageId(R.string.text_window_ios_04);
            dialog.setButtons(1);
            dialog.setCancelable(true);
            
            dialog.setListener(new NotifyDialogListener(this));
            
            // call
            Engine.getInstance().prepareDialog();
            this.sendCode(3);
        }
    }
    
}

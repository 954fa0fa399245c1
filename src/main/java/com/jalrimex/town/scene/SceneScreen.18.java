package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import com.jalrimex.town.R;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.Ack;
import com.jalrimex.town.data.Balance;
import com.jalrimex.town.data.Clan;
import com.jalrimex.town.data.EmptySyncD;
import com.jalrimex.town.data.FriendMessage;
import com.jalrimex.town.data.FullSync;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.Inventory;
import com.jalrimex.town.data.Letter;
import com.jalrimex.town.data.Notice;
import com.jalrimex.town.data.Ping;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.Ready;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.Shop;
import com.jalrimex.town.data.Subscribe;
import com.jalrimex.town.data.Summary;
import com.jalrimex.town.data.TradeResult;
import com.jalrimex.town.data.Upgrade;
import com.jalrimex.town.dialog.BonusBuildingDialog;
import com.jalrimex.town.dialog.BonusDialog;
import com.jalrimex.town.dialog.FriendDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.RewardDialog2;
import com.jalrimex.town.dialog.TermsDialog2;
import com.jalrimex.town.dialog2.FriendPresentModule;
import com.jalrimex.town.dialog2.MessageInputModule;
import framework.engine.core.Engine;

public class SceneScreen extends BaseDialogScene {

  /**
   * itemId2 first holds the id of the chosen slot. applyRecord replaces it with that slot's
   * recordId.
   */
  public int pendingIndex = -1;
  public int itemId2 = -1;
  public int itemId = -1;
  public int quantity = 0;
  public String friendId = null;
  public String friendName = null;
  public int level = 0;
  public String eventId = null;
  public String message = null;
  /**
   * Set when friend or report data changed in this scene, so the caller can refresh.
   */
  public boolean updateFlag = false;
  /** レスポンスのエラー情報 */
  public Profile errorInfo = null;
  public Upgrade awData = null;
  public Inventory dhData = null;
  public Shop confirmData = null;
  public Summary ctData = null;
  public TradeResult inviteResult = null;
  public FullSync deleteResult = null;
  public Subscribe blockResult = null;
  public Ping pendingReward = null;
  public Ack addResult = null;
  public Clan coinRewardResponse = null;
  public Ready pendingPurchase = null;
  public Letter pendingUpgrade = null;
  public EmptySyncD pendingSell = null;
  public Notice reportData = null;

  /** 受信データの反映とページ位置の補正 */
  protected void handlePageReload() {
    Upgrade data = awData;
    // Slots are cleared before the response entries are added, so the list holds only what this
    // response returned.
    GameData2.clearSlots();
    for (int i = 0; i < data.requirements.length; i++) {
      GameData2.addSlotEntry(data.requirements[i]);
    }
    // The count stored here is the one applyDeleteReports later lowers by the number of deleted
    // entries.
    GameData2.setCoins(data.level);
    GameData2.setPoints(data.cost);
    GameData.applyUpgrade(data);
    // 表示中のページにデータがもうなければ最終ページに戻して再読込
    Bundle args = FriendDialog.getInstance().getArgs();
    int getOffset = args.getInt("get_offset");
    int getNum = args.getInt("get_num");
    // The cast truncates data.level to an int.
    int slot = (int) data.level;
    int displayPage = getOffset / getNum;
    // Ceiling division with a floor of one page. For example, 20 entries at 10 per page give 2
    // pages. With 0 entries this still gives one page, so the page reset below lands on page 0
    // rather than -1. get_num must be nonzero, or the division throws.
    int totalPage = (slot + getNum - 1) / getNum;
    totalPage = Math.max(totalPage, 1);
    // If the page being shown is past the new last page, for example offset 20 with 20 entries at
    // 10 per page, the view moves to page 1 at offset 10. It then goes to scene 445 with "reload"
    // set instead of returning to the pending target.
    if (displayPage >= totalPage) {
      args.putInt("page_report", totalPage - 1);
      args.putInt("page_now", totalPage - 1);
      args.putInt("get_offset", (totalPage - 1) * getNum);
      args.putBoolean("reload", true);
      sendCode(110);
      setNextScene(445);
    } else {
      sendCode(110);
      setNextScene(getPendingTarget());
    }
  }

  /** エラーダイアログ表示 */
  protected void retryCurrent() {
    if (isSceneNew()) {
      // Slots are cleared before the error dialog, so the list is rebuilt on return.
      GameData2.clearSlots();
      // extra1 holds the error code set by the request step that led here.
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
    }
  }

  /** 選択された項目の種別に応じて遷移先を決める */
  protected void applyRecord() {
    // itemId2 must match an existing slot, or the field reads below throw on null.
    FriendMessage slot = GameData2.findSlotById(itemId2);
    // From here on itemId2 holds the slot's recordId, not the id it was looked up by. Later
    // lookups by itemId2 and the report requests use this value.
    itemId2 = slot.recordId;

    friendId = slot.userId;
    friendName = slot.userName;
    level = slot.level;

    // quantity acts here as the chosen action, 24 or 25. Kinds 8 and 9 branch on locked. Kinds 4,
    // 5, 6, 10 and 11 lead anywhere only when unlocked with 24. Every other combination, including
    // unknown kinds, leaves no scene set.
    switch(slot.kind) {
      case 1:
        if (quantity == 24) {
          setNextScene(483);
        } else if (quantity == 25) {
          setNextScene(454);
        }
        break;

      case 2:
        if (quantity == 24) {
          setNextScene(483);
        } else if (quantity == 25) {
          setNextScene(458);
        }
        break;

      case 3:
        if (quantity == 24) {
          setNextScene(483);
        } else if (quantity == 25) {
          setNextScene(452);
        }
        break;

      case 7:
        if (quantity == 24) {
          setNextScene(483);
        } else if (quantity == 25) {
          setNextScene(452);
        }
        break;

      case 8:
        if (!slot.locked)  {
          if (quantity == 24) {
            setNextScene(462);
          }
        } else {
          if (quantity == 24) {
            setNextScene(465);
          } else if (quantity == 25) {
            setNextScene(452);
          }
        }
        break;

      case 9:
        if (!slot.locked) {
          if (quantity == 24) {
            setNextScene(462);
          }
        } else {
          if (quantity == 24) {
            setNextScene(465);
          } else if (quantity == 25) {
            setNextScene(452);
          }
        }
        break;

      case 4:
        if (!slot.locked) {
          if (quantity == 24) {
            setNextScene(462);
          }
        }
        break;

      case 5:
        if (!slot.locked) {
          if (quantity == 24) {
            setNextScene(462);
          }
        }
        break;

      case 6:
        if (!slot.locked) {
          if (quantity == 24) {
            setNextScene(462);
          }
        }
        break;

      case 10:
        if (!slot.locked) {
          if (quantity == 24) {
            setNextScene(462);
          }
        }
        break;

      case 11:
        if (!slot.locked) {
          if (quantity == 24) {
            setNextScene(462);
          }
        }
        break;

      default:
        break;
    }
    // 遷移先が決まらなければ
    if (getNextSceneId() == 0) {
      sendCode(109);
      setNextScene(6);
    }
  }

  /** 招待報酬の要求と受信 */
  protected void sendBonusRequest() {
    if (isSceneNew()) {
      FriendMessage message = GameData2.findSlotById(itemId2);
      // Only kinds 4, 5 and 6 map to a bonus type. Any other kind sends an empty bonus_type.
      String function = "";
      if (message.kind == 4) {
        function = "invite_bonus";
      }
      if (message.kind == 5) {
        function = "invite_bonus_lv10";
      }
      if (message.kind == 6) {
        function = "invite_bonus_ios";
      }
      Bundle args = new Bundle();
      args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      args.putString("friend_id", friendId);
      args.putString("bonus_type", function);
      // No progress dialog is opened here, so the reply branches below never send code 2.
      sendBundle(2074, args);
    } else {
      // 受信データを操作
      while (peekMessage() != null) {
        Message recvData = pollMessage();
        Bundle args = recvData.getData();
        switch(recvData.what){
          // 受信
          case 1000:
            boolean resultFlag = args.getBoolean("result");
            String type = args.getString("error");
            String dataStr = args.getString("data");
            if (resultFlag) {
              ctData = ResponseParser.parseInviteReward(dataStr);
              if (ctData != null) {
                setNextScene(450);
              } else {
                // extra1 carries the error code to the error scene: -1 when a successful reply
                // could not be parsed, -3 on timeout, otherwise the code resolved from the error
                // name.
                setNextScene(451);
                setExtra1(-1);
              }
            } else {
              errorInfo = ResponseParser.parseErrorData(dataStr);
              setNextScene(451);
              setExtra1(resolveName(type));
            }
            break;
          // 通信タイムアップ
          case 1001:
            setNextScene(451);
            setExtra1(-3);
            break;
          default:
            break;
        }
      }
    }
  }

  /** 招待報酬ダイアログ表示 */
  protected void showInviteDialog() {
    if (isSceneNew()) {
      Summary data = ctData;
      // Rewards are applied to GameData before the dialog is built, so they take effect whether or
      // not the dialog is later closed.
      GameData.applySummary(data);
      GameData.handleFb(data.stats);
      for (int i = 0; i < data.resources.length; i++) {
        GameData.applyResource(data.resources[i]);
      }

      Context context = getContext();
      BonusDialog baseDialog = BonusDialog.getInstance();
      FriendMessage message = GameData2.findSlotById(itemId2);
      Balance skl = data.stats;
      // 報酬の種類でダイアログを選ぶ
      int target;
      // Priority is gems, then food, then gold, then wood. The first positive count wins. wood
      // uses >= 0, so a wood value of 0 still selects the building dialog.
      if (skl.gems > 0L) {
        baseDialog = BonusDialog.getInstance();
        target = 98;
      } else if (skl.food > 0L) {
        baseDialog = BonusDialog.getInstance();
        target = 98;
      } else if (skl.gold > 0L) {
        baseDialog = BonusDialog.getInstance();
        target = 98;
      } else if (skl.wood >= 0) {
        baseDialog = BonusBuildingDialog.getInstance();
        target = 100;
      } else {
        target = 98;
      }
      // Kind 6 gets its own title. Only kinds 4, 5 and 6 set a message, so other kinds show
      // whatever message the shared dialog already holds.
      if (message.kind == 6) {
        // タイトルの設定
        baseDialog.setTitleId(R.string.text_windowname_64);
      } else {
        // タイトルの設定
        baseDialog.setTitleId(R.string.text_windowname_15);
      }

      //  メッセージラベルの操作
      if (message.kind == 4) {
        baseDialog.setMessage(context.getString(R.string.text_window_117));
      } else if (message.kind == 5) {
        baseDialog.setMessage(context.getString(R.string.text_window_194));
      } else if (message.kind == 6) {
        baseDialog.setMessage(context.getString(R.string.text_window_247));
      }

      baseDialog.setCancelable(true);
      // This chain must test the same conditions in the same order as the one that chose the
      // dialog. The cast in the wood branch is valid only because that condition picked
      // BonusBuildingDialog.
      if (skl.gems > 0L) {
        baseDialog.setBonusType(0);
        baseDialog.setBonusCount(skl.gems);
      } else if (skl.food > 0L) {
        baseDialog.setBonusType(1);
        baseDialog.setBonusCount(skl.food);
      } else if (skl.gold > 0L) {
        baseDialog.setBonusType(2);
        baseDialog.setBonusCount(skl.gold);
      } else if (skl.wood >= 0) {
        ((BonusBuildingDialog) baseDialog).setBuildingId(skl.wood);
      }
      // リスナの設定
      baseDialog.setListener(new CloseOption(this));

      Engine engine = Engine.getInstance();
      engine.refresh();
      sendCode(target);
    }
  }

  /** エラーダイアログ表示 */
  protected void retryInvite() {
    if (isSceneNew()) {
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
    }
  }

  /** メッセージ入力 */
  protected void syncFriendRecord() {
    MessageInputModule responderModule = MessageInputModule.getInstance();
    // Scene state is copied into the shared module only on the first frame. The module then runs
    // every frame until it reports a non-zero action.
    if (isSceneNew()) {
      responderModule.bindScene(this);
      responderModule.userId = friendId;
      responderModule.userName = friendName;
      responderModule.message = message;
      responderModule.retryCount = level;
      responderModule.lastError = eventId;
      responderModule.reportId = itemId2;
      responderModule.mode = 1;
    }
    responderModule.update(0.0f);

    if (responderModule.getLastAction() != 0 ) {
      switch( responderModule.getLastAction() ) {
        case -1:
          setNextScene(692);
          break;

        case 2:
          setNextScene(453);
          break;

        default:
          setNextScene(getPendingTarget());
          break;
      }
      // The copy-back mirrors the copy-in field for field (level to retryCount, eventId to
      // lastError, itemId2 to reportId). It must run before reset(), which starts the module fresh
      // on the next entry.
      friendId = responderModule.userId;
      friendName = responderModule.userName;
      level = responderModule.retryCount;
      message = responderModule.message;
      eventId = responderModule.lastError;
      itemId2 = responderModule.reportId;
      responderModule.reset();
    }
  }

  protected void confirmDeleteFriend() {
    if (isSceneNew()) {
      Context subContext = getContext();
      MessageDialog messageDialog = MessageDialog.getInstance();
      messageDialog.setTitleId(R.string.text_windowname_102);
      messageDialog.setMessage(subContext.getString(R.string.text_window_341, friendName));
      messageDialog.setButtons(1);
      messageDialog.setCancelable(true);
      messageDialog.setListener(new RefreshOption(this));
      Engine engine = Engine.getInstance();
      engine.refresh();
      sendCode(3);
    }
  }

  protected void confirmBlockFriend() {
    if (isSceneNew()) {
      MessageDialog messageDialog = MessageDialog.getInstance();
      messageDialog.setTitleId(R.string.text_windowname_01);
      messageDialog.setMessage(getContext().getString(R.string.text_window_305, friendName));
      messageDialog.setButtons(2);
      messageDialog.setCancelable(true);
      messageDialog.setListener(new ConfirmOptionB(this));
      Engine engine = Engine.getInstance();
      engine.refresh();
      sendCode(3);
    }
  }

  protected void requestFriendInfo() {
    if (isSceneNew()) {
      Bundle args = new Bundle();
      args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      args.putString("friend_id", friendId);
      sendBundle(2068, args);
      ProgressDialogController pcDialog = ProgressDialogController.getInstance();
      pcDialog.setTitle((String) null);
      pcDialog.setMessageId(R.string.text_progress_wait);
      pcDialog.setCancelable(false);
      // Code 1 opens the progress dialog. Each reply and timeout branch below sends code 2 to
      // close it. Unknown messages leave it open.
      sendCode(1);
    } else { // 受信データを操作
      while (peekMessage() != null) {
        Message data = pollMessage();
        Bundle args = data.getData();
        switch(data.what){
          // 受信
          case 1000:
            boolean resultFlag = args.getBoolean("result");
            String type = args.getString("error");
            String resData = args.getString("data");
            if (resultFlag) {
              // The parsed result is kept for confirmAddFriend, which reads it on the next scene.
              confirmData = ResponseParser.parseFriendDeleteList(resData);
              if (confirmData != null) {
                setNextScene(456);
              } else {
                setNextScene(457);
                setExtra1(-1);
              }
            } else {
              setNextScene(457);
              setExtra1(resolveName(type));
            }
            sendCode(2);
            break;
          // 通信タイムアップ
          case 1001:
            setNextScene(457);
            setExtra1(-3);
            sendCode(2);
            break;
          default:
            break;
        }
      }
    }
  }

  protected void confirmAddFriend() {
    if (isSceneNew()) {
      // レスポンスデータ
      Shop data = confirmData;
      GameData.applyShop(data);
      // Marks the data as changed so the caller knows to refresh.
      updateFlag = true;
      MessageDialog messageDialog = MessageDialog.getInstance();
      messageDialog.setTitleId(R.string.text_windowname_95);
      messageDialog.setMessage(getContext().getString(R.string.text_window_306, friendName));
      messageDialog.setButtons(1);
      messageDialog.setCancelable(true);
      messageDialog.setListener(new RefreshOptionC(this));
      Engine engine = Engine.getInstance();
      engine.refresh();
      sendCode(3);
    }
  }

  /** エラーダイアログ表示 */
  protected void retryFriendAction() {
    if (isSceneNew()) {
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
    }
  }

  protected void confirmUnfriend() {
    if (isSceneNew()) {
      MessageDialog messageDialog = MessageDialog.getInstance();
      messageDialog.setTitleId(R.string.text_windowname_01);
      messageDialog.setMessage(getContext().getString(R.string.text_window_193, friendName));
      messageDialog.setButtons(2);
      messageDialog.setCancelable(true);
      messageDialog.setListener(new ConfirmOptionC(this));
      Engine engine = Engine.getInstance();
      engine.refresh();
      sendCode(3);
    }
  }

  protected void requestFriendDetail() {
    if (isSceneNew()) {
      Bundle args = new Bundle();
      args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      args.putString("friend_id", friendId);
      sendBundle(2067, args);
      ProgressDialogController pcDialog = ProgressDialogController.getInstance();
      pcDialog.setTitle((String) null);
      pcDialog.setMessageId(R.string.text_progress_wait);
      pcDialog.setCancelable(false);
      sendCode(1);
    } else {
      // 受信データを操作
      while (peekMessage() != null) {
        Message data = pollMessage();
        Bundle args = data.getData();
        switch(data.what){
          // 受信
          case 1000:
            boolean resultFlag = args.getBoolean("result");
            String type = args.getString("error");
            String dataStr = args.getString("data");
            if (resultFlag) {
              // The parsed result is kept for confirmFriendSend, which reads it on the next scene.
              dhData = ResponseParser.parseFriendRequest(dataStr);
              if (dhData != null) {
                setNextScene(460);
              } else {
                setNextScene(461);
                setExtra1(-1);
              }
            } else {
              setNextScene(461);
              setExtra1(resolveName(type));
            }
            sendCode(2);
            break;
          // 通信タイムアップ
          case 1001:
            setNextScene(461);
            setExtra1(-3);
            sendCode(2);
            break;
          default:
            break;
        }
      }
    }
  }

  protected void confirmFriendSend() {
    if (isSceneNew()) {
      // レスポンスデータ
      Inventory data = dhData;
      GameData.applyInventory(data);
      updateFlag = true;
      MessageDialog messageDialog = MessageDialog.getInstance();
      messageDialog.setTitleId(R.string.text_windowname_21);
      messageDialog.setMessage(getContext().getString(R.string.text_window_111, friendName));
      messageDialog.setButtons(1);
      messageDialog.setCancelable(true);
      messageDialog.setListener(new RefreshOptionD(this));
      Engine engine = Engine.getInstance();
      engine.refresh();
      sendCode(3);
    }
  }

  /** エラーダイアログ表示 */
  protected void retryFriendSend() {
    if (isSceneNew()) {
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
    }
  }

  protected void requestReport() {
    if (isSceneNew()) {
      Bundle args = new Bundle();
      args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      args.putInt("report_id", itemId2);
      sendBundle(2123, args);
      ProgressDialogController pcDialog = ProgressDialogController.getInstance();
      pcDialog.setTitle((String) null);
      pcDialog.setMessageId(R.string.text_progress_wait);
      pcDialog.setCancelable(false);
      sendCode(1);
    } else {
      // 受信データを操作
      while (peekMessage() != null) {
        Message data = pollMessage();
        Bundle args = data.getData();
        switch(data.what){
          // 受信
          case 1000:
            boolean resultFlag = args.getBoolean("result");
            String type = args.getString("error");
            String dataStr = args.getString("data");
            if (resultFlag) {
              reportData = ResponseParser.parseRewardMessageOptional(dataStr);
              if (reportData != null) {
                setNextScene(463);
              } else {
                setNextScene(464);
                setExtra1(-1);
              }
            } else {
              setNextScene(464);
              setExtra1(resolveName(type));
            }
            sendCode(2);
            break;
          // 通信タイムアップ
          case 1001:
            setNextScene(464);
            setExtra1(-3);
            sendCode(2);
            break;
          default:
            break;
        }
      }
    }
  }

  protected void showReportDialog() {
    if (isSceneNew()) {
      Notice data = reportData;
      GameData.applyNotice(data);
      // All attachments, resources and extras are applied before the dialog opens, but only the
      // first attachment is shown.
      for (int i = 0; i < data.attachments.length; i++) {
        GameData.applyAttachment(data.attachments[i]);
      }
      for (int i = 0; i < data.resources.length; i++) {
        GameData.applyResource(data.resources[i]);
      }
      for (int i = 0; i < data.extras.length; i++) {
        GameData.applyExtra(data.extras[i]);
      }
      Context context = getContext();
      // ダイアログ表示
      RewardDialog2 rwDialog = RewardDialog2.getInstance();
      String text = "";
      // テキストの設定
      if (data.title != null) {
        text = data.title;
      } else {
        text = "text_windowname_19";
      }
      rwDialog.setTitle(TextureLoader.getString(context, text));
      // テキストの設定
      if (data.body != null) {
        text = data.body;
      } else {
        text = "text_window_288";
      }
      rwDialog.setMessage(TextureLoader.getString(context, text));

      // アイテムの表示
      if (data.attachments.length > 0) {
        rwDialog.setReward(data.attachments[0]);
      }
      // リスナーの設定
      rwDialog.setListener(new FlagRefreshOption(this));

      // ダイアログのリフレッシュ
      Engine engine = Engine.getInstance();
      engine.refresh();
      sendCode(207);
    }
  }

  /** エラーダイアログ表示 */
  protected void retryReport() {
    if (isSceneNew()) {
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
    }
  }

  /** プレゼント送信 */
  protected void syncPresentRecord() {
    FriendPresentModule presentModule = FriendPresentModule.getInstance();
    if (isSceneNew()) {
      // A bad friend id goes straight to the error scene 466 with the check's code. The module is
      // never bound, so no copy-back or reset happens.
      int error = checkFriendId(friendId);
      if (error != 0) {
        setExtra1(error);
        setNextScene(466);
        return;
      }
      presentModule.bindScene(this);
      presentModule.userId = friendId;
      presentModule.userName = friendName;
      presentModule.level = level;
      // quantity holds the action code in applyRecord but is used as the module's list mode here,
      // and is overwritten by it on copy-back.
      presentModule.listMode = quantity;
      presentModule.itemId = itemId;
      presentModule.message = message;
      presentModule.lastError = eventId;
      presentModule.reportId = itemId2;
      presentModule.mode = 2;
    }
    presentModule.update(0.0f);

    if (presentModule.getLastAction() != 0) {
      switch (presentModule.getLastAction()) {
        case -2:
          setNextScene(271);
          break;

        case -1:
          setNextScene(692);
          break;

        // Only action 2 marks the data as updated before returning to the pending target.
        case 2:
          updateFlag = true;
          setNextScene(getPendingTarget());
          break;

        default:
          setNextScene(getPendingTarget());
          break;
      }
      friendId = presentModule.userId;
      friendName = presentModule.userName;
      level = presentModule.level;
      quantity = presentModule.listMode;
      itemId = presentModule.itemId;
      message = presentModule.message;
      eventId = presentModule.lastError;
      itemId2 = presentModule.reportId;
      // Same rule as syncFriendRecord: copy back before reset().
      presentModule.reset();
    }
  }

  /** エラーダイアログ表示 */
  protected void retryPresent() {
    if (isSceneNew()) {
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
    }
  }

  /** 選択項目の削除確認 */
  protected void confirmDeleteReports() {
    if (isSceneNew()) {
      MessageDialog messageDialog = MessageDialog.getInstance();
      // 選択がなければエラー
      if (FriendDialog.getInstance().getArgs().getIntArray("select_array").length <= 0) {
        setExtra1(25);
        setNextScene(470);
      } else {
        messageDialog.setTitleId(R.string.text_windowname_01);
        messageDialog.setMessageId(R.string.text_window_307);
        messageDialog.setButtons(2);
        messageDialog.setCancelable(true);
        messageDialog.setListener(new ConfirmOptionD(this));
        Engine engine = Engine.getInstance();
        engine.refresh();
        sendCode(3);
      }
    }
  }

  /** 選択項目の削除要求と受信 */
  protected void requestDeleteReports() {
    if (isSceneNew()) {
      int[] selected = FriendDialog.getInstance().getArgs().getIntArray("select_array");
      Bundle args = new Bundle();
      args.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
      args.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
      args.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
      // The ids sent are the ones applyDeleteReports later counts. The selection must not change
      // between the request and that step.
      args.putIntArray("report_id", selected);
      sendBundle(2117, args);
      ProgressDialogController pcDialog = ProgressDialogController.getInstance();
      pcDialog.setTitle((String) null);
      pcDialog.setMessageId(R.string.text_progress_wait);
      pcDialog.setCancelable(false);
      sendCode(1);
    } else {
      // 受信データを操作
      while (peekMessage() != null) {
        Message data = pollMessage();
        Bundle args = data.getData();
        switch(data.what){
          // 受信
          case 1000:
            boolean resultFlag = args.getBoolean("result");
            String type = args.getString("error");
            String dataStr = args.getString("data");
            if (resultFlag) {
              pendingReward = ResponseParser.parseReportDelete(dataStr);
              if (pendingReward != null) {
                setNextScene(469);
              } else {
                setNextScene(470);
                setExtra1(-1);
              }
            } else {
              errorInfo = ResponseParser.parseErrorData(dataStr);
              setNextScene(470);
              setExtra1(resolveName(type));
            }
            sendCode(2);
            break;
          // 通信タイムアップ
          case 1001:
            setNextScene(470);
            setExtra1(-3);
            sendCode(2);
            break;
          default:
            break;
        }
      }
    }
  }

  /** 削除結果の反映 */
  protected void applyDeleteReports() {
    if (isSceneNew()) {
      Ping data = pendingReward;
      int[] selected = FriendDialog.getInstance().getArgs().getIntArray("select_array");
      GameData.applyPing(data);
      // 件数から削除した分を引く
      GameData2.setCoins(GameData2.getCoins() - selected.length);
      updateFlag = true;
      // Scene 419 is always next, whatever the pending target.
      setNextScene(419);
    }
  }

  /** エラーダイアログ表示 */
  protected void retryDeleteReports() {
    if (isSceneNew()) {
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
    }
  }

  /** エラーダイアログ表示 */
  protected void retryReportList() {
    if (isSceneNew()) {
      createDefaultErrorDialog3(getExtra1(), getPendingTarget(), null);
    }
  }

  /** 規約ダイアログ表示（閲覧のみ） */
  protected void showTermsDialog() {
    if (isSceneNew()) {
      TermsDialog2 termsDialog = TermsDialog2.getInstance();
      // Opens the terms in read-only mode, so the dialog only lets the user close it.
      termsDialog.getArgs().putBoolean("read_only", true);
      termsDialog.setListener(new TermsCloseOption(this));
      Engine engine = Engine.getInstance();
      engine.refresh();
      sendCode(152);
    }
  }

  protected void showNoticeDialog() {
    if (isSceneNew()) {
      MessageDialog messageDialog = MessageDialog.getInstance();
      messageDialog.setTitleId(R.string.text_windowname_13);
      messageDialog.setMessageId(R.string.text_window_303);
      messageDialog.setButtons(1);
      messageDialog.setCancelable(true);
      messageDialog.setListener(new RefreshOptionE(this));
      Engine engine = Engine.getInstance();
      engine.refresh();
      sendCode(3);
    }
  }

  protected void confirmNotice() {
    if (isSceneNew()) {
      MessageDialog messageDialog = MessageDialog.getInstance();
      messageDialog.setTitleId(R.string.text_windowname_01);
      messageDialog.setMessageId(R.string.text_window_223);
      messageDialog.setButtons(2);
      messageDialog.setCancelable(true);
      messageDialog.setListener(new ConfirmOptionE(this));
      Engine engine = Engine.getInstance();
      engine.refresh();
      sendCode(3);
    }
  }

}

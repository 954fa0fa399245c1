package com.jalrimex.town.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.checkout.PurchaseResult;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.BuyOffer;
import com.jalrimex.town.data.CropInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.LevelSync;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.SceneRequest;
import com.jalrimex.town.data.SellOffer;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Trade;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.dialog.BuildingStatusDialog2;
import com.jalrimex.town.dialog.CropStepUpDialog;
import com.jalrimex.town.dialog.EventCropStorageDialog;
import com.jalrimex.town.dialog.GrowEventStatusDialog;
import com.jalrimex.town.dialog.PremiumConfirmDialog;
import com.jalrimex.town.dialog.PremiumSelectDialog;
import com.jalrimex.town.dialog2.ItemPresentModule;
import com.jalrimex.town.field.FieldLayer;
import com.jalrimex.town.field.MainMenuLayer;
import java.util.List;

public class SceneScreen extends BaseDialogScene
   {
      // ========================================================================
      // 定数
      // ========================================================================

      // イベントキャラクターのタグ
      private static final String  TAG_EVENT_CHARACTER_1           = "1";
      /**
       * Each tag is checked on its own in checkCharEventData, so any mix of them may be active.
       */
      private static final String  TAG_EVENT_CHARACTER_BRITISH     = "british_soldier";
      private static final String  TAG_EVENT_CHARACTER_PANDA       = "panda";
      private static final String  TAG_EVENT_CHARACTER_OLYMPIC     = "olympic_airship";
      private static final String  TAG_EVENT_CHARACTER_NEWYEAR     = "santa_claus";
      private static final String  TAG_EVENT_CHARACTER_UFO         = "event_walker_01";
      private static final String  TAG_EVENT_CHARACTER_MONSTAR     = "event_walker_02";
      private static final String  TAG_EVENT_CHARACTER_TEXT        = "event_walker_03";
      private static final String  TAG_EVENT_CHARACTER_BOMB        = "event_walker_04";
      private static final String  TAG_EVENT_CHARACTER_EYECATCH    = "event_walker_05";
      private static final String  TAG_EVENT_CHARACTER_AIRPLANE_1  = "event_airplane_01";
      private static final String  TAG_EVENT_CHARACTER_AIRPLANE_2  = "event_airplane_02";
      private static final String  TAG_EVENT_CHARACTER_AIRPLANE_3  = "event_airplane_03";
      private static final String  TAG_EVENT_CHARACTER_AIRPLANE_4  = "event_airplane_04";

      // ========================================================================
      // 変数
      // ========================================================================

      // シーン
      public MainMenuLayer          mapScene;                         // マップシーン

      // 描画用
      public FieldLayer             mapView;                          // マップビュー

      // コントロール
      public int                    selectedIndex = -1;               // 選択中のインデックス
      /**
       * This field is sent as "crop_id" and is used as the key for GameTables.getLevel.
       */
      public int                    connectStage = -1;                // 選択中の作物ID

      // ダイアログコントロール
      public int                    pendingIndex = -1;
      public int                    itemId = -1;                      // 選択中のアイテムID

      /**
       * This is sent as "step_id" by requestLevelSync and passed to the crop step-up dialog.
       */
      public int                    buildingStep = -1;                // 選択中のステップID
      public int                    quantity = 0;                     // 選択中の個数

      public String                 friendId = null;                  // フレンドID
      public String                 eventId = null;                   // イベントID
      public String                 message = null;                   // メッセージ

      /**
       * This is an index into GameRequests.paymentTypes for the gift and trade requests. The value
       * 2 also changes the amounts shown by the collect effects.
       */
      public int                    paymentIndex = -1;                // 支払いインデックス

      // サーバー通信用
      public Profile                errorInfo = null;                 // エラー情報

      /**
       * Each result is set by its request scene and read by the matching apply method without a
       * null check. It is left null when the response fails to parse.
       */
      public BuyOffer               rankData = null;                  // 作物収穫データ
      public SellOffer              giftData2 = null;
      public Trade                  bonusData3 = null;
      public LevelSync              cachedData = null;                // ステップ同期データ

      // ========================================================================
      // 作物収穫シーン
      // ========================================================================

      protected void requestCropHarvest ()
         {
            // シーン開始時
            boolean isSceneStart = this.isSceneNew ();

            // On the first frame the request is sent. On every later frame all queued replies are
            // drained, so a reply is handled on the frame after it arrives.
            if (isSceneStart)
            {
               // 引数
               Bundle bundle = new Bundle ();
               // Credentials are read from preferences again on each request rather than cached in
               // this scene.
               bundle.putString ( "user_id", PreferenceHelper.getString2(getContext(), "user_id", "") );
               bundle.putString ( "session_id", PreferenceHelper.getString2(getContext(), "session_id", "") );
               bundle.putString ( "session_key", PreferenceHelper.getString2(getContext(), "session_key", "") );
               bundle.putInt ( "index", this.selectedIndex );
               bundle.putInt ( "crop_id", this.connectStage );
               // 保留状態
               BuildingInstance slot = GameData.findItemById ( this.selectedIndex );
               // selectedIndex must name an existing item, because the result is used without a
               // null check. The item stays paused until applyBuyOffer unpauses the returned items
               // or confirmRemoval unpauses every item.
               slot.paused = true;

               // 送信
               this.sendBundle ( 2106, bundle );
            }
            else
            {
               // メッセージ
               while ( this.peekMessage () != null )
               {
                  // メッセージ取得
                  Message message = this.pollMessage ();

                  // 結果取得
                  Bundle bundle = message.getData ();
                  boolean result = bundle.getBoolean ( "result" );
                  String error = bundle.getString ( "error" );
                  String data = bundle.getString ( "data" );

                  // メッセージで分岐
                  switch ( message.what )
                  {
                           // 通常通信
                           case 1000:
                              // Extra1 carries the failure kind to the error scene: -1 when a
                              // successful response fails to parse, the code from resolveName when
                              // the server reports an error, and -3 on timeout.
                              if ( result )
                              {
                                 // レスポンスを解析
                                 this.rankData = ResponseParser.parseBuildingConsumeAlt2 ( data );

                                 // 成功判定
                                 if ( this.rankData != null )
                                 {
                                    this.setNextScene ( 650 );
                                 }
                                 // 失敗
                                 else
                                 {
                                    this.setNextScene ( 651 );

                                    // エラー追加
                                    this.setExtra1 ( -1 );
                                 }
                              }
                              else
                              {
                                 // エラー情報解析
                                 this.errorInfo = ResponseParser.parseErrorData ( data );

                                 // エラーコード
                                 int errorCode = this.resolveName ( error );

                                 // 画面遷移
                                 this.setNextScene ( 651 );

                                 // エラー追加
                                 this.setExtra1 ( errorCode );
                              }
                              break;

                           // タイムアウト
                           case 1001:
                              {
                                 // 画面遷移
                                 this.setNextScene ( 651 );

                                 // タイムアウトを通知
                                 this.setExtra1 ( -3 );
                              }
                              break;
                  }
               }
            }
         }

      /**
       * rankData must be the non-null result stored by requestCropHarvest. It is read here without
       * a check.
       */
      protected void applyBuyOffer ()
         {
            // 収穫データ
            BuyOffer BuyOffer = this.rankData;

            // The offer is applied to GameData before the items are added. Each item is unpaused
            // only after addItem, so the lookup finds it as stored by the add.
            GameData.applyBuyOffer ( BuyOffer );

            for ( int n = 0; n < BuyOffer.items.length; n++ )
            {
               // 建物追加
               GameData.addItem ( BuyOffer.items[n] );

               // 保留解除
               GameData.findItemById ( BuyOffer.items[n].id ).paused = false;

               // 区画の更新
               this.mapView.showFieldTile ( BuyOffer.items[n].id );
            }

               // Every cost entry is added and then has its field flag cleared on the map.
               for ( int n = 0; n < BuyOffer.costs.length; n++ )
               {
                  GameData.addItem ( BuyOffer.costs[n] );

               // フラグを設定
               this.mapView.setFieldFlag ( BuyOffer.costs[n], false );
            }

            // サウンド再生
            SoundHelper.playEffect ( SoundIds.seHarvest );

            // 画面遷移（閉じる）
            this.setNextScene ( 6 );
         }

      /**
       * Every item is unpaused, not only the one paused by the harvest request, so no hold
       * survives the error dialog. Extra1 names the dialog and the pending target is the scene to
       * return to.
       */
      protected void confirmRemoval ()
         {
            // シーン開始時
            boolean isSceneStart = this.isSceneNew ();

            if (isSceneStart)
            {
               int nextId = this.getExtra1 ();
               int backId = this.getPendingTarget ();

               // 全て再稼働
               for ( BuildingInstance slot : (List<BuildingInstance>) GameData.getItemList() )
               {
                  // 保留解除
                  slot.paused = false;
               }

               // ダイアログの生成
               this.addNamed ( nextId, backId, new ModeActionListener ( this, nextId, backId ) );
            }
         }

      /**
       * Count only category-8 items whose state is below 0 and multiply by the crop's prices. For
       * example, 3 such items with coinPrice 10 and ticketPrice 2 give pointCost 30 and objCost 6.
       */
      protected void showTicketPurchase ()
         {
            // シーン開始時
            boolean isSceneStart = this.isSceneNew ();

            if (isSceneStart)
            {
               Context context = this.getContext ();

               // ダイアログ取得
               PremiumSelectDialog dialog = PremiumSelectDialog.getInstance ();

               // 引数取得
               Bundle args = dialog.getArgs ();

               // 対象の建物を取得
               BuildingInstance[] items = GameData.getItemsByCategory ( 8 );

               // 作物情報取得
               CropInfo cropData = GameTables.getLevel ( this.connectStage );

               // 名前取得
               String name = "";

               // データが存在
               if ( cropData != null )
               {
                  // 作物名取得
                  name = TextureLoader.getString ( context, cropData.nameId );
               }

               // 対象の数
               int count = 0;

               // 作物のコイン消費
               int pointCost = 0;

               // 作物のチケット消費
               int objCost = 0;

               // 全て確認
               for ( int n = 0; n < items.length; n++ )
               {
                  if ( items[n].state < 0 )
                  {
                     count++;
                  }
               }

               // 計算
               pointCost = cropData.coinPrice * count;
               // cropData must be non-null by here. Only the name lookup above allows for null.
               objCost = count * cropData.ticketPrice;

               // 引数設定
               args.putLong( "ticket_use", 5L );
               args.putLong( "coin_use", 1L );

               // オプション設定
               dialog.setTitleResId (R.string.text_windowname_48);
               dialog.setCancelable ( true );

               // A ticket cost takes priority over a coin cost. Price type 2 goes with the ticket
               // cost, 1 with the coin cost, and 0 when neither is above 0, in which case no price
               // is set.
               if ( objCost > 0 )
               {
                  dialog.setMessage ( context.getString ( R.string.text_window_327, name,
                        Utility.formatWithSeparators ( objCost, 3 ) ) );

                  dialog.setPriceType ( 2 );
                  dialog.setPrice ( objCost );
               }
               else if ( pointCost > 0 )
               {
                  dialog.setMessage ( context.getString ( R.string.text_window_239, name,
                        Utility.formatWithSeparators ( pointCost, 3 ) ) );

                  dialog.setPriceType ( 1 );
                  dialog.setPrice ( pointCost );
               }
               else
               {
                  dialog.setMessage ( context.getString ( R.string.text_window_353, name ) );

                  dialog.setPriceType ( 0 );
               }

               // リスナー設定
               dialog.setListener ( new TimeSlotListener ( this ) );

               // 画面遷移（停止）
               a.a.f.b.f().m();
               this.sendCode ( 229 );
            }
         }

      protected void requestGiftOffer ()
         {
            // シーン開始時
            boolean isSceneStart = this.isSceneNew ();

            if (isSceneStart)
            {
               // 引数
               Bundle bundle = new Bundle ();
               bundle.putString ( "user_id", PreferenceHelper.getString2(getContext(), "user_id", "") );
               bundle.putString ( "session_id", PreferenceHelper.getString2(getContext(), "session_id", "") );
               bundle.putString ( "session_key", PreferenceHelper.getString2(getContext(), "session_key", "") );
               bundle.putInt ( "map_index", GameData.getCurrentSlot () );
               bundle.putInt ( "crop_id", this.connectStage );
               // paymentIndex must be a valid index into paymentTypes when the scene starts. At
               // its initial -1 this throws ArrayIndexOutOfBoundsException.
               bundle.putString ( "payment_type", GameRequests.paymentTypes[this.paymentIndex] );

               // 送信
               this.sendBundle ( 2107, bundle );
            }
            else
            {
               // メッセージ
               while ( this.peekMessage () != null )
               {
                  // メッセージ取得
                  Message message = this.pollMessage ();

                  // 結果取得
                  Bundle bundle = message.getData ();
                  boolean result = bundle.getBoolean ( "result" );
                  String error = bundle.getString ( "error" );
                  String data = bundle.getString ( "data" );

                  // メッセージで分岐
                  switch ( message.what )
                  {
                           // 通常通信
                           case 1000:
                              if ( result )
                              {
                                 // レスポンスを解析
                                 this.giftData2 = ResponseParser.parseBuildingConsumeAlt3 ( data );

                                 // 成功判定
                                 if ( this.giftData2 != null )
                                 {
                                    this.setNextScene ( 654 );
                                 }
                                 // 失敗
                                 else
                                 {
                                    this.setNextScene ( 655 );

                                    // エラー追加
                                    this.setExtra1 ( -1 );
                                 }
                              }
                              else
                              {
                                 // エラー情報解析
                                 this.errorInfo = ResponseParser.parseErrorData ( data );

                                 // エラーコード
                                 int errorCode = this.resolveName ( error );

                                 // 画面遷移
                                 this.setNextScene ( 655 );

                                 // エラー追加
                                 this.setExtra1 ( errorCode );
                              }
                              break;

                           // タイムアウト
                           case 1001:
                              {
                                 // 画面遷移
                                 this.setNextScene ( 655 );

                                 // タイムアウトを通知
                                 this.setExtra1 ( -3 );
                              }
                              break;
                  }
               }
            }
         }

      /**
       * giftData2 must be the non-null result of requestGiftOffer. The sums are only for the
       * collect effect; GameData is changed by applySellOffer, addItem and applyItem.
       */
      protected void applyGiftOffer ()
         {
            SellOffer EnhanceOffer = this.giftData2;

            int starTree = 0;

            int fragTree = 0;

            int fixAmount = 0;

            GameData.applySellOffer ( EnhanceOffer );

            for ( int n = 0; n < EnhanceOffer.items.length; n++ )
            {
               // 建物追加
               GameData.addItem ( EnhanceOffer.items[n] );
            }

            for ( int n = 0; n < EnhanceOffer.costs.length; n++ )
            {
               GameData.applyItem ( EnhanceOffer.costs[n] );

               // Costs are summed as negative deltas and amounts as a positive delta, each cast to
               // int. For example, costs with coin 10 and 20, ticket 1 and 0, and amount 3 and 4
               // give (-30, -1, 7).
               starTree -= (int) EnhanceOffer.costs[n].coinCost;

               fragTree -= (int) EnhanceOffer.costs[n].ticketCost;

               fixAmount += (int) EnhanceOffer.costs[n].amount;
            }

            // 支払い種別 2 は 1 つ追加で消費
            if ( this.paymentIndex == 2 )
            {
               // This extra unit changes only the value passed to the effect, not the stored data.
               fragTree -= 1;
            }

            // コレクトエフェクト
            this.mapView.showCollectEffect ( starTree, fragTree, fixAmount );

            // 再描画依頼
            this.mapView.redrawBuilding2 ();

            // サウンド再生
            SoundHelper.playEffect ( SoundIds.seHarvest );

            // 画面遷移（閉じる）
            this.setNextScene ( 6 );
         }

      // ========================================================================

      protected void startAreaAction ()
         {
            // シーン開始時
            boolean isSceneStart = this.isSceneNew ();

            // Like confirmRemoval, but paused items are left as they are.
            if (isSceneStart)
            {
               int nextId = this.getExtra1 ();
               int backId = this.getPendingTarget ();

               // 画面追加
               this.addNamed ( nextId, backId, new AreaActionListener ( this, nextId, backId ) );
            }
         }

      // ========================================================================

      protected void showGrowEventStatus ()
         {
            // シーン開始時
            boolean isSceneStart = this.isSceneNew ();

            // When the item is gone the scene closes. Otherwise the previous scene is kept as the
            // pending target for the dialog's listener.
            if (isSceneStart)
            {
               // 対象が存在しない
               if ( GameData.findItemById ( this.selectedIndex ) == null )
               {
                  // 画面遷移（閉じる）
                  this.setNextScene ( 6 );
               }
               else
               {
                  // 以前のシーンIDを保持
                  this.setPendingTarget ( this.getPreviousSceneId () );

                  // ダイアログ取得
                  GrowEventStatusDialog dialog = GrowEventStatusDialog.getInstance ();

                  // 引数取得
                  Bundle args = dialog.getArgs ();

                  // インデックス設定
                  args.putInt ( "index", this.selectedIndex );

                  // リスナー設定
                  dialog.setListener ( new ResultChoiceListener ( this ) );

                  // 画面遷移（停止）
                  a.a.f.b.f().m();
                  this.sendCode ( 192 );
               }
            }
         }

      protected void showPremiumConfirm ()
         {
                  // シーン開始時
                  boolean isSceneStart = this.isSceneNew ();

                  if (isSceneStart)
                  {
                     // ダイアログ取得
                     PremiumConfirmDialog dialog = PremiumConfirmDialog.getInstance ();

                     // 引数設定
                     Bundle args = dialog.getArgs ();

                     // オプション設定
                     args.putLong( "coin_use", 5L );

                     dialog.setTitleId ( R.string.text_windowname_75 );
                     dialog.setMessageId ( R.string.text_window_271 );
                     dialog.setCancelable ( true );

                     // リスナー設定
                     dialog.setListener ( new ProductionListener ( this ) );

                     // 画面遷移（停止）
                     a.a.f.b.f().m();
                     this.sendCode ( 41 );
                  }
         }

      protected void requestTradeOffer ()
         {
                  // シーン開始時
                  boolean isSceneStart = this.isSceneNew ();

                  if (isSceneStart)
                  {
                     // 引数
                     Bundle bundle = new Bundle ();
                     bundle.putString ( "user_id", PreferenceHelper.getString2(getContext(), "user_id", "") );
                     bundle.putString ( "session_id", PreferenceHelper.getString2(getContext(), "session_id", "") );
                     bundle.putString ( "session_key", PreferenceHelper.getString2(getContext(), "session_key", "") );
                     bundle.putInt ( "map_index", GameData.getCurrentSlot () );
                     // paymentIndex must be a valid index into paymentTypes here as well.
                     bundle.putString ( "payment_type", GameRequests.paymentTypes[this.paymentIndex] );

                     // 送信
                     this.sendBundle ( 2109, bundle );
                  }
                  else
                  {
                     // メッセージ
                     while ( this.peekMessage () != null )
                     {
                        // メッセージ取得
                        Message message = this.pollMessage ();

                        // 結果取得
                        Bundle bundle = message.getData ();
                        boolean result = bundle.getBoolean ( "result" );
                        String error = bundle.getString ( "error" );
                        String data = bundle.getString ( "data" );

                        // メッセージで分岐
                        switch ( message.what )
                        {
                                 // 通常通信
                                 case 1000:
                                    if ( result )
                                    {
                                       // レスポンスを解析
                                       this.bonusData3 = ResponseParser.parseBuildingPremium ( data );

                                       // 成功判定
                                       if ( this.bonusData3 != null )
                                       {
                                          this.setNextScene ( 659 );
                                       }
                                       // 失敗
                                       else
                                       {
                                          this.setNextScene ( 660 );

                                          // エラー追加
                                          this.setExtra1 ( -1 );
                                       }
                                    }
                                    else
                                    {
                                       // エラー情報解析
                                       this.errorInfo = ResponseParser.parseErrorData ( data );

                                       // エラーコード
                                       int errorCode = this.resolveName ( error );

                                       // 画面遷移
                                       this.setNextScene ( 660 );

                                       // エラー追加
                                       this.setExtra1 ( errorCode );
                                    }
                                    break;

                                 // タイムアウト
                                 case 1001:
                                    {
                                       // 画面遷移
                                       this.setNextScene ( 660 );

                                       // タイムアウトを通知
                                       this.setExtra1 ( -3 );
                                    }
               }
            }
         }
      }

      /**
       * bonusData3 must be the non-null result of requestTradeOffer. Only the items get a tile
       * refresh; the totals are just added.
       */
      protected void applyTradeOffer ()
         {
                  Trade bonusOffer = this.bonusData3;

                  GameData.applyTrade ( bonusOffer );

                  for ( int n = 0; n < bonusOffer.items.length; n++ )
                  {
                     // 建物追加
                     GameData.addItem ( bonusOffer.items[n] );

                     // 区画の更新
                     this.mapView.showFieldTile ( bonusOffer.items[n].id );
                  }

                     for ( int n = 0; n < bonusOffer.totals.length; n++ )
                     {
                        GameData.addItem ( bonusOffer.totals[n] );
                  }

                  int y = 0;

                  // 支払い種別 2 は 5 消費
                  if ( this.paymentIndex == 2 )
                  {
                     // As in applyGiftOffer, this value only feeds the collect effect.
                     y = -5;
                  }

                  // コレクトエフェクト
                  this.mapView.showCollectEffect ( 0, y, 0 );

                  // 画面遷移（閉じる）
                  this.setNextScene ( 6 );
               }

      // ========================================================================

      protected void resumeDialogA ()
         {
                  // This re-adds the dialog named by extra1 with no listener. resumeDialogB does
                  // the same.
                  if (this.isSceneNew())
                  {
                     // 画面追加
                     this.addNamed ( this.getExtra1 (), this.getPendingTarget (), null );
                  }
               }

      protected void resumeDialogB ()
         {
                  if (this.isSceneNew())
                  {
                     // 画面追加
                     this.addNamed ( this.getExtra1 (), this.getPendingTarget (), null );
                  }
               }

      // ========================================================================
      // モジュール処理
      // ========================================================================

      protected void runItemPresent ()
         {
                  // アイテムプレゼントモジュール取得
                  ItemPresentModule module = ItemPresentModule.getInstance ();

                  // シーン開始時
                  if (this.isSceneNew())
                  {
                     // シーン設定
                     module.bindScene ( this );

                     // パラメータ
                     module.itemId = this.itemId;
                     // These fields round-trip through the module: they are set when the scene
                     // starts and read back when it finishes, so edits made in the module carry
                     // over.
                     module.itemNum = this.quantity;
                     module.message = this.message;
                     module.targetUserId = this.friendId;
                     module.eventId = this.eventId;

                     // サブステート
                     module.subState = 1;
                  }

                  // モジュール更新
                  module.onUpdate ( 0.0f );

                  // モジュールの結果
                  if (module.getLastAction() != 0)
               {
               // A last action of 0 means the module is still running. Only -2, -1 and 1 pick a
               // next scene, but any non-zero result copies the fields back and resets the module.
               switch (module.getLastAction())
               {
                  case -2:
                     this.setNextScene ( 271 );
                     break;

                  case -1:
                     this.setNextScene ( 692 );
                     break;

                  case 1:
                     this.setNextScene ( 646 );
                     break;
               }

               // プレゼントパラメータを反映
               this.itemId = module.itemId;
               this.quantity = module.itemNum;
               this.message = module.message;
               this.friendId = module.targetUserId;
               this.eventId = module.eventId;

                     // リセット
                     module.reset ();
                  }
               }

      // ========================================================================

      protected void showBuildingStatus ()
         {
                  // シーン開始時
                  boolean isSceneStart = this.isSceneNew ();

                  if ( isSceneStart )
                  {
                     // 対象を取得
                     BuildingInstance slot = GameData.findItemById ( this.selectedIndex );

                     // A missing building closes the scene instead of returning to the previous
                     // one.
                     if ( slot == null )
                     {
                        // 画面遷移（閉じる）
                        this.setNextScene ( 6 );
                     }
                     else
                     {
                        // 以前のシーンIDを保持
                        this.setPendingTarget ( this.getPreviousSceneId () );

                        // ダイアログ取得
                        BuildingStatusDialog2 dialog = BuildingStatusDialog2.getInstance ();

                        // 引数取得
                        Bundle args = dialog.getArgs ();

                        // ID設定
                        args.putString ( "event_id", this.eventId );

                        // インデックス設定
                        args.putInt ( "index", this.selectedIndex );

                        // リスナー設定
                        dialog.setListener ( new CountChoiceListener ( this ) );

                        // 画面遷移（停止）
                        a.a.f.b.f().m();
                        this.sendCode ( 203 );
                     }
                  }
               }

      // ========================================================================

      protected void showEventCropStorage ()
         {
                  // シーン開始時
                  boolean isSceneStart = this.isSceneNew ();

                  // Storage (type 0) checks placements, while showEventCropLimit (type 1) checks
                  // fields. Both use the same dialog and code 205, and both return to the previous
                  // scene when nothing is found.
                  if ( isSceneStart )
                  {
                     // 対象が存在しない
                     if ( GameData.findPlacementById ( this.selectedIndex ) == null  )
                           {
               // 以前のシーンに戻る
               this.setNextScene ( this.getPreviousSceneId () );
                           }
                           else
                           {
               // 以前のシーンIDを保持
               this.setPendingTarget ( this.getPreviousSceneId () );

                        // ダイアログ取得
                        EventCropStorageDialog dialog = EventCropStorageDialog.getInstance ();

                        // 引数取得
                        Bundle args = dialog.getArgs ();

                        // ID設定
                        args.putString ( "event_id", this.eventId );

                        // インデックス設定
                        args.putInt ( "index", this.selectedIndex );

                        // タイプ設定
                        args.putInt ( "type", 0 );

                        // リスナー設定
                        dialog.setListener ( new OptionOListener ( this ) );

                        // 画面遷移（停止）
                        a.a.f.b.f().m();
                        this.sendCode ( 205 );
                     }
                  }
               }

      protected void showEventCropLimit ()
         {
                  // シーン開始時
                  boolean isSceneStart = this.isSceneNew ();

                  if ( isSceneStart )
                  {
                     // 対象が存在しない
                     if ( GameData.findFieldById ( this.selectedIndex ) == null )
                     {
               // 以前のシーンに戻る
               this.setNextScene ( this.getPreviousSceneId () );
                     }
                     else
                     {
               // 以前のシーンIDを保持
               this.setPendingTarget ( this.getPreviousSceneId () );

                        // ダイアログ取得
                        EventCropStorageDialog dialog = EventCropStorageDialog.getInstance ();

                        // 引数取得
                        Bundle args = dialog.getArgs ();

                        // ID設定
                        args.putString ( "event_id", this.eventId );

                        // インデックス設定
                        args.putInt ( "index", this.selectedIndex );

                        // タイプ設定
                        args.putInt ( "type", 1 );

                        // リスナー設定
                        dialog.setListener ( new OptionPListener ( this ) );

                        // 画面遷移（停止）
                        a.a.f.b.f().m();
                        this.sendCode ( 205 );
                     }
                  }
               }

      // ステップ同期
      // ========================================================================

      protected void requestLevelSync ()
         {
                  // シーン開始時
                  boolean isSceneStart = this.isSceneNew ();

                  if (isSceneStart)
                  {
                     // 引数
                     Bundle bundle = new Bundle ();
                     bundle.putString ( "user_id", PreferenceHelper.getString2(getContext(), "user_id", "") );
                     bundle.putString ( "session_id", PreferenceHelper.getString2(getContext(), "session_id", "") );
                     bundle.putString ( "session_key", PreferenceHelper.getString2(getContext(), "session_key", "") );
                     bundle.putInt ( "step_id", this.buildingStep );
                     bundle.putInt ( "map_index", GameData.getCurrentSlot () );

                     // 送信
                     this.sendBundle ( 2110, bundle );
                  }
                  else
                  {
                     // メッセージ
                     while ( this.peekMessage () != null )
                     {
                        // メッセージ取得
                        Message message = this.pollMessage ();

                        // 結果取得
                        Bundle bundle = message.getData ();
                        boolean result = bundle.getBoolean ( "result" );
                        String error = bundle.getString ( "error" );
                        String data = bundle.getString ( "data" );

                        // メッセージで分岐
                        switch ( message.what )
                        {
                                 // 通常通信
                                 case 1000:
                                    if ( result )
                                    {
                                       // レスポンスを解析
                                       this.cachedData = ResponseParser.parseBaseBuilding ( data );

                                       // 成功判定
                                       if ( this.cachedData != null )
                                       {
                                          this.setNextScene ( 667 );
                                       }
                                       // 失敗
                                       else
                                       {
                                          this.setNextScene ( 668 );

                                          // エラー追加
                                          this.setExtra1 ( -1 );
                                       }
                                    }
                                    else
                                    {
                                       // エラー情報解析
                                       this.errorInfo = ResponseParser.parseErrorData ( data );

                                       // エラーコード
                                       int errorCode = this.resolveName ( error );

                                       // 画面遷移
                                       this.setNextScene ( 668 );

                                       // エラー追加
                                       this.setExtra1 ( errorCode );
                                    }
                                    break;

                                 // タイムアウト
                                 case 1001:
                                    {
                                       // 画面遷移
                                       this.setNextScene ( 668 );

                                       // タイムアウトを通知
                                       this.setExtra1 ( -3 );
                                    }
                  }
               }
            }
      }

      protected void applyLevelSync ()
         {
                  // 同期データ
                  LevelSync BuildingSync = this.cachedData;

                  // The sync data is applied in a fixed order: remove the sync entry, remove the
                  // old building, add the new ones, apply the item update, then the clamped user
                  // limits.
                  GameData.removeLevelSyncEntry ( BuildingSync.syncEntry );

                  // 建物削除
                  if ( BuildingSync.removeIndex >= 0 )
                  {
                     // 選択区画を設定
                     this.mapView.setSelectedTile ( GameData.findItemById ( BuildingSync.removeIndex ).x,
                           GameData.findItemById ( BuildingSync.removeIndex ).y );

                     // The selected tile is set from the building before it is removed. Doing it
                     // after removeItemById would look up an index that no longer has an item.
                     GameData.removeItemById ( BuildingSync.removeIndex );
                  }

                  // 建物追加
                  for ( int n = 0; n < BuildingSync.addBuildings.length; n++ )
                  {
                     GameData.addItem ( BuildingSync.addBuildings[n] );
               }

               for ( int n = 0; n < BuildingSync.addSubBuildings.length; n++ )
               {
                     GameData.addItem ( BuildingSync.addSubBuildings[n] );
                  }

               // フィールド建物追加
               for ( int n = 0; n < BuildingSync.addFieldBuildings.length; n++ )
               {
                     GameData.addItem ( BuildingSync.addFieldBuildings[n] );
                  }

                  // itemUpdate is applied before userStatus, so the clamped limits in userStatus
                  // are written last.
                  GameData.applyItemUpdate ( BuildingSync.itemUpdate );

               // 建物制限反映
               TownObject userData = GameData.getUserInfo ();

               // 現在値を下回らないようにする
               if ( BuildingSync.userStatus.buildingLimit < userData.buildingLimit )
               {
                     // Each limit is raised in the response object itself, so a server value below
                     // the local one never lowers it. For example, with local 20 and server 18, 20
                     // is applied.
                     BuildingSync.userStatus.buildingLimit = userData.buildingLimit;
               }

               if ( BuildingSync.userStatus.facilityLimit < userData.facilityLimit )
               {
                     BuildingSync.userStatus.facilityLimit = userData.facilityLimit;
               }

               if ( BuildingSync.userStatus.expansionLimit < userData.expansionLimit )
               {
                     BuildingSync.userStatus.expansionLimit = userData.expansionLimit;
               }

               // 制限反映実行
                  GameData.applyItemUpdate ( BuildingSync.userStatus );

               // マップの更新
               this.mapView.redrawBuilding2 ();

               // サウンド再生
               SoundHelper.playEffect ( SoundIds.seFanfare );

               // 画面遷移
               this.setNextScene ( 669 );
               }

      // ゲストリストクリア
      // ========================================================================

      protected void clearGuestList ()
         {
                  // シーン開始時
                  boolean isSceneStart = this.isSceneNew ();

                  // Visitors are cleared before the dialog opens. The dialog's back target is
                  // always 6, not the pending target.
                  if (isSceneStart)
                  {
                     // ビジター削除
                     GameData.getGameState().visitors.clear();

                     // 画面追加
                     this.addNamed ( this.getExtra1 (), 6, null );
            }
         }

      // ========================================================================

      protected void showCropStepUp ()
         {
            // シーン開始時
            boolean isSceneStart = this.isSceneNew ();

            if ( isSceneStart )
            {
               // ダイアログ取得
               CropStepUpDialog dialog = CropStepUpDialog.getInstance ();

               // 引数取得
               Bundle args = dialog.getArgs ();

               // ID設定
               args.putString ( "event_id", this.eventId );

               // ステップID設定
               args.putInt ( "step_id", this.buildingStep );

               // リスナー設定
               dialog.setListener ( new CloseToMenuListener ( this ) );

               // 画面遷移（停止）
               a.a.f.b.f().m();
               this.sendCode ( 194 );
            }
         }

      // ================================================================================
      // イベントフィールド更新
      // ================================================================================
      protected void refreshFieldEvent ()
         {
                  // With no map scene the event is still read but nothing is applied.
                  NamedRecord entry = null;

                  // イベントを取得
                  entry = GameData.getCurrentActivity ();

                  // マップシーン確認
                  if ( this.mapScene != null )
                  {
                     // イベントが存在
                     if ( entry != null )
                     {
                        // 情報を反映
                        this.mapScene.setEventId ( entry.eventId );
                     }
                     // イベントなし
                     else
                     {
                        this.mapScene.clearEventId ();
                     }
                  }
               }

      // イベントキャラクターのチェック
      // ================================================================================
      protected void checkCharEventData ()
         {
            // With no map view nothing happens, not even the clear.
            DebugLog.info ( "GameScene", "checkCharEventData()" );

               // All characters are cleared first so that a tag turned off since the last check
               // loses its character. Each active tag then adds one, so several can show together.
               if ( this.mapView != null )
               {
               // 全イベントキャラをクリア
               this.mapView.clearEventCharacters();

               // タグを確認
               if ( GameData.isTagActive ( SceneScreen.TAG_EVENT_CHARACTER_1 ) )
               {
                  this.mapView.addEventCharacter2 ( 39 );
               }

               if ( GameData.isTagActive ( SceneScreen.TAG_EVENT_CHARACTER_PANDA ) )
               {
                  // パンダ
                  this.mapView.addEventCharacter2 ( 41 );
               }

               if ( GameData.isTagActive ( SceneScreen.TAG_EVENT_CHARACTER_BRITISH ) )
               {
                  // イギリス兵追加
                  this.mapView.addEventCharacter2 ( 37 );
               }

               if ( GameData.isTagActive ( SceneScreen.TAG_EVENT_CHARACTER_OLYMPIC ) )
               {
                  // 飛行船追加
                  this.mapView.addEventCharacter2 ( 19 );

               }

               if ( GameData.isTagActive ( SceneScreen.TAG_EVENT_CHARACTER_NEWYEAR ) )
               {
                  // サンタクロース追加
                  this.mapView.addEventCharacter2 ( 31 );
               }

               if ( GameData.isTagActive ( SceneScreen.TAG_EVENT_CHARACTER_UFO ) )
               {
                  this.mapView.addEventCharacter2 ( 200 );
               }

               if ( GameData.isTagActive ( SceneScreen.TAG_EVENT_CHARACTER_MONSTAR ) )
               {
                  this.mapView.addEventCharacter2 ( 201 );
               }
               if ( GameData.isTagActive ( SceneScreen.TAG_EVENT_CHARACTER_TEXT ) )
               {
                  this.mapView.addEventCharacter2 ( 202 );
               }
               if ( GameData.isTagActive ( SceneScreen.TAG_EVENT_CHARACTER_BOMB ) )
               {
                  this.mapView.addEventCharacter2 ( 203 );
               }
               if ( GameData.isTagActive ( SceneScreen.TAG_EVENT_CHARACTER_EYECATCH ) )
               {
                  this.mapView.addEventCharacter2 ( 205 );
               }
            if ( GameData.isTagActive ( SceneScreen.TAG_EVENT_CHARACTER_AIRPLANE_1 ) )
               {
                  // 飛行機追加
                  this.mapView.addEventCharacter2 ( 207 );
               }
            if ( GameData.isTagActive ( SceneScreen.TAG_EVENT_CHARACTER_AIRPLANE_2 ) )
            {
               // 飛行機追加
               this.mapView.addEventCharacter2 ( 208 );
            }
            if ( GameData.isTagActive ( SceneScreen.TAG_EVENT_CHARACTER_AIRPLANE_3 ) )
            {
               // 飛行機追加
               this.mapView.addEventCharacter2 ( 209 );
            }
            if ( GameData.isTagActive ( SceneScreen.TAG_EVENT_CHARACTER_AIRPLANE_4 ) )
            {
               // 飛行機追加
               this.mapView.addEventCharacter2 ( 210 );
            }
            }
            }

      /**
       * Only event types 4, 5 and 6 are checked. Other types count as false and the scan goes on.
       * It stops at the first true result and returns false for an empty list.
       */
      protected boolean checkEventFlagData ()
         {
            DebugLog.info ( "GameScene", "checkEventFlagData()" );

            // フラグ
            boolean result = false;

            // データのチェック
            for ( SceneRequest data : (List<SceneRequest>) GameData.getHarvestList() )
            {
               DebugLog.info ( "GameScene", "EventFlagData(" + data.id + ", " + data.type + ", " + data.flag + ")" );

               // イベントタイプで分岐
               switch ( data.type )
               {
                  case 4:
                     result = this.checkCropEventFlag ( data );
                     break;

                  case 5:
                     result = this.checkTimedEventFlag ( data );
                     break;

                  case 6:
                     result = this.checkRewardEventFlag ( data );
                     break;

                  default:
                     result = false;
                     break;
               }

               // 最初に成立したもので終了
               if ( result == true )
               {
                  break;
               }
            }

            return result;
         }

      /**
       * MainActivity must exist here, because it is used without a null check.
       */
      protected boolean checkPurchaseState ()
         {
                  boolean result = false;

                  // アクティビティクラス
                  MainActivity activity = MainActivity.getInstance ();

                  // 購入情報取得
                  PurchaseResult purchase = activity.getPurchaseResult ();
                  int state = activity.getPurchaseState ();
                  boolean isStart = activity.isPurchaseFlag ();
                  boolean isEnd = activity.isPurchaseFinished ();

                  // デバッグ
                  DebugLog.debug ( "GameScene", "checkPurchaseState() : " + activity.getPurchaseStateName () );

               // A finished purchase wins over every state below. The method returns true only
               // when it has chosen a next scene, so the caller can tell whether a transition is
               // pending.
               if ( isEnd )
               {
                  // シーン設定
                  this.setNextScene ( 280 );

                  result = true;
               }
               // 通常
               else
               {
                  // 購入フラグ判定
                  if (isStart)
                  {
                     // State 0 and a user cancel only clear the purchase info. Any other non-OK
                     // result clears it and goes to 284. States not listed here leave everything
                     // as it is and return false.
                     switch (state)
                     {
                        case 0:
                           // リセット
                           activity.clearPurchaseInfo2 ();
                           break;

                        case 1:
                           // 成功判定
                           if ( purchase == PurchaseResult.RESULT_OK )
                           {
                              // Moving to state 2 does not change the scene on this call; the next
                              // call sees state 2 and goes to scene 282, so a success takes two
                              // checks to show.
                              activity.setPurchaseState2 ( 2 );
                           }
                           // ユーザーによるキャンセル
                           else if ( purchase == PurchaseResult.RESULT_USER_CANCELED )
                           {
                              // リセット
                              activity.clearPurchaseInfo2 ();
                           }
                           // 失敗
                           else
                           {
                              // リセット
                              activity.clearPurchaseInfo2 ();

                              // 画面遷移
                           this.setNextScene ( 284 );

                              result = true;
                        }
                        break;

                     case 2:
                           // 画面遷移
                        this.setNextScene ( 282 );

                           result = true;
                        break;

                     case 3:
                           // 画面遷移
                        this.setNextScene ( 281 );

                           result = true;
                        break;

                     case 6:
                     this.setNextScene ( 280 );

                     result = true;
                     break;

                  }
               }
                  // フラグなし
               else
               {
                  // リセット
                  activity.clearPurchaseInfo2 ();
               }
            }

            return result;
         }

      protected boolean checkHappinessLevel ()
         {
      boolean result = false;

               // コンテキスト取得
      Context context = this.getContext ();

               // ユーザー情報取得
               TownObject userData = GameData.getUserInfo ();

               // 幸福度レベルチェック
               int nLevel = GameData.getIntPrefOr ( context, "happiness_level", 1 );
               // If no level was ever saved, the stored level reads as 1, so any current level
               // above 1 reports a rise.
               int nNow = GameTables.getLevelAtTime ( userData.happiness );

               // The stored level only follows the current level downward here. For example, with
               // stored 3 and current 2, 2 is saved and false is returned. With current 4, true is
               // returned and 3 stays saved, because this method never writes the higher value.
               if ( nNow < nLevel )
               {
                  // 保存値の更新
                  GameData.saveIntPref ( context, "happiness_level", nNow );
               }
               // レベルが上がった
               else if ( nNow > nLevel )
               {
                  result = true;
               }

               return result;
         }

      // アクティビティの画像
              // ================================================================================

            protected Bitmap getActivityBitmap ()
               {
                  // アクティビティから画像を取得
                  MainActivity activity = MainActivity.getInstance ();

                  // This returns null when no activity exists.
                  return activity == null ? null : activity.thumbnail;
               }

            protected void recycleActivityBitmap ()
               {
                  // アクティビティから画像を取得
                  MainActivity activity = MainActivity.getInstance ();

                  if ( activity != null )
                  {
                     // 画像がある
                     if ( activity.thumbnail != null )
                     {
                        // This check keeps recycle from being called a second time on the same
                        // bitmap.
                        if ( !activity.thumbnail.isRecycled () )
                        {
                           // 解放
                           activity.thumbnail.recycle ();
                        }

                        // The field is cleared so getActivityBitmap never hands out a recycled
                        // bitmap. Any reference taken earlier must not be drawn after this.
                        activity.thumbnail = null;
                     }
               }
            }
         }

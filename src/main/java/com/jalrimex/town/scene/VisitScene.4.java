package com.jalrimex.town.scene;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.jalrimex.town.R;
import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.debug.FeatureFlags;
import com.jalrimex.town.common.PreferenceHelper;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.Details;
import com.jalrimex.town.data.FriendEntry;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.ImageSync;
import com.jalrimex.town.data.Inventory;
import com.jalrimex.town.data.Notice;
import com.jalrimex.town.data.Offset;
import com.jalrimex.town.data.Ping;
import com.jalrimex.town.data.PlayerSync;
import com.jalrimex.town.data.Profile;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.Timestamp;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.dialog.FriendDialog;
import com.jalrimex.town.dialog.InvitationDialog;
import com.jalrimex.town.dialog.LargeMessageDialog;
import com.jalrimex.town.dialog.MessageDialog;
import com.jalrimex.town.dialog.ProgressDialogController;
import com.jalrimex.town.dialog.RewardDialog2;
import com.jalrimex.town.dialog2.FriendPresentModule;
import com.jalrimex.town.field.LoginLayer;
import com.jalrimex.town.session.Session;
import com.jalrimex.town.social.TwitterManager;
import lib.engine.core.Engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 訪問シーン
 */
public class VisitScene extends BaseDialogScene
{
	/* -------------------------------------------------------------
	 * メンバー定義
	 * ------------------------------------------------------------- */
	
	public int pageIndex = -1;
	public LoginLayer friendDialog;
	public int mode = 0;
	public int pendingIndex = -1;
	public String targetUserId = null;
	public String friendName = null;
	public int friendLevel = 0;
	public int itemId = -1;
	public int friendCount = -1;
	public String extraInfo = null;
	public int actionCode = -1;
	public String eventId = null;
	public String message = null;
	public boolean dataLoaded = false;
	public Profile lastError = null;
	
	//データ保持
	public ImageSync friendList = null;
	public Inventory friendGifts = null;
	public PlayerSync eventListData = null;
	public Offset detailInfo = null;
	public Ping friendReport = null;
	public Notice bonusResult2 = null;
	public Timestamp inviteData = null;

	/**
	 * Handles the button pressed on an error dialog. `which` picks the branch and `errorCode`
	 * decides where to go next. `errorTarget` is the scene to return to, and 0 means none was
	 * given. `lastError` is always cleared on exit, so its details apply to one dialog only.
	 */
	protected void onDialogResult(
			final DialogInterface dialog, 
			final int which, 
			final Bundle arguments, 
			final int errorCode, 
			final int errorTarget)
	{
		final MainActivity activity = MainActivity.getInstance();
		final Context context = getContext();
		
		// Read before the switch because `lastError` is reset at the end of this method.
		final Profile loginErrorDetails = lastError;
		
		final Bundle data = new Bundle();
		
		switch (which)
		{
		// -1 is `DialogInterface.BUTTON_POSITIVE`, and it is handled the same as 1.
		case -1:
		case 1:
			if (errorCode == -2)
			{
				setNextScene(197);
			}
			else if (errorCode == 4002)
			{
				// Code 3007 goes out before the scene change, so it is queued while this scene is
				// still current.
				sendCode(3007);
				setNextScene(errorTarget);
			}
			else if (errorCode == 4006)
			{
				// Codes 4006, -3..-5 and 4001/4003/4004/4005 all clear the stored "login" flag and
				// send the activity to scene 3 instead of `errorTarget`. -3 is the value set when
				// a request reports 1001.
				PreferenceHelper.putBoolean2(getContext(), "login", false);
				activity.setPendingScene(3);
			}
			else if (errorCode == -3 || errorCode == -4 || errorCode == -5)
			{
				PreferenceHelper.putBoolean2(getContext(), "login", false);
				activity.setPendingScene(3);
			}
			else if (errorCode == 4001 || 
					errorCode == 4003 || 
					errorCode == 4004 || 
					errorCode == 4005)
			{
				PreferenceHelper.putBoolean2(getContext(), "login", false);
				activity.setPendingScene(3);
			}
			else
			{
				// With no target given, fall back to scene 6.
				if (errorTarget == 0)
					setNextScene(6);
				else
					setNextScene(errorTarget);
			}
			break;
		case 3:
			if (errorCode == 4009)
			{
				// With no error details, 4009 sends nothing but still moves to `errorTarget`.
				if (loginErrorDetails != null && loginErrorDetails.details != null)
				{
					Details info = loginErrorDetails.details;
					
					// A non-empty `language` field is sent as "url" with 3009. An empty or null
					// one falls back to the stored-credential request 3005.
					if (info.language != null && info.language.length() > 0)
					{
						data.putString("url", info.language);
						sendBundle(3009, data);
					}
					else
					{
						data.putString("login_id", PreferenceHelper.getString2(context, "email", ""));
						data.putString("password", PreferenceHelper.getString2(context, "password", ""));
						data.putString("user_id", PreferenceHelper.getString2(context, "user_id", ""));
						data.putString("language_id", Integer.toString(GameData.getDeviceLanguage()));
						sendBundle(3005, data);
					}
				}
				
				setNextScene(errorTarget);
			}
			else
			{
				data.putString("login_id", PreferenceHelper.getString2(context, "email", ""));
				data.putString("password", PreferenceHelper.getString2(context, "password", ""));
				data.putString("user_id", PreferenceHelper.getString2(context, "user_id", ""));
				data.putString("language_id", Integer.toString(GameData.getDeviceLanguage()));
				sendBundle(3005, data);
				
				setNextScene(errorTarget);
			}
			break;
		default:
			if (errorTarget == 0)
				setNextScene(6);
			else
				setNextScene(errorTarget);
			break;
		}
		
		// Cleared on every path so stale details never reach a later dialog.
		lastError = null;
	}

	/* -------------------------------------------------------------
	 * 訪問用情報の取得
	 * ------------------------------------------------------------- */
	
	protected void requestFriendInfo()
	{
		// First call sends request 2067 for `targetUserId` and shows a non-cancelable wait dialog.
		// Later calls drain replies. 1000 carries result/error/data and 1001 has no payload.
		// Success goes to 54. A parse failure goes to 55 with extra1 -1, an error reply uses
		// `resolveName(error)`, and 1001 uses -3.
		if (isRequestPhase())
		{
			//通信送信
			Bundle data = new Bundle();
			data.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			data.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			data.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			data.putString("friend_id", targetUserId);
			sendBundle(2067, data);
			
			//待機
			ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String)null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			
			sendCode(1);
		}
		else
		{
			//通信ハンドルを処理
			for (Message msg; (msg = peekMessage()) != null; )
			{
				// `peekMessage` only tests for a message and `pollMessage` takes it. The loop
				// handles every queued message in one call.
				msg = pollMessage();
				final Bundle data = msg.getData();
				
				switch (msg.what)
				{
				case 1000:
					boolean result = data.getBoolean("result");
					String response = data.getString("error");
					String entityData = data.getString("data");
					if (result)
					{
						friendGifts = ResponseParser.parseFriendRequest(entityData);
						if (friendGifts != null)
						{
							setNextScene(54);
						}
						else
						{
							//解析に失敗
							setNextScene(55);
							setExtra1(-1);
						}
					}
					else
					{
						//通信エラー
						setNextScene(55);
						setExtra1(resolveName(response));
					}
				
					sendCode(2);
					break;
				case 1001:
					setNextScene(55);
					setExtra1(-3);
					
					sendCode(2);
					break;
				}
			}
		}
	}
	
	/**
	 * `friendGifts` must be non-null here because its `items` array is read without a check.
	 * Inventory and items are applied before the dialog opens, so they count even if the dialog is
	 * dismissed by cancel.
	 */
	protected void showItemListDialog()
	{
		if (isRequestPhase())
		{
			//ロード
			final Inventory data = friendGifts; 
			GameData.applyInventory(data);
			for (int i = 0; i < data.items.length; ++i)
				GameData.applyItem(data.items[i]);
			dataLoaded = true;

			//ダイアログ
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_21);
			dialog.setMessage(getContext().getString(R.string.text_window_111, friendName));
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new DialogListener() {
				public void dialogFinished(int button, int errorCode, int nextSceneId) {
					setNextScene(SCENE_RETRY_PROCESS);
					dismissDialog3();
				}
			});
			
			Engine.getInstance().beginDialog();
			sendCode(3);
		}
	}

	protected void resendProfileRequest()
	{
		if (isRequestPhase())
		{
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

	/**
	 * Same request pattern as the friend info request, using 2123 with `friendCount` as
	 * "report_id". Success goes to 57 and every failure goes to 58.
	 */
	protected void requestReportInfo()
	{
		if (isRequestPhase())
		{
			//通信送信
			Bundle data = new Bundle();
			data.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			data.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			data.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			data.putInt("report_id", friendCount);
			sendBundle(2123, data);
			
			//待機
			ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String)null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			
			sendCode(1);
		}
		else
		{
			//通信ハンドルを処理
			for (Message msg; (msg = peekMessage()) != null; )
			{
				msg = pollMessage();
				final Bundle data = msg.getData();
				
				switch (msg.what)
				{
				case 1000:
					boolean result = data.getBoolean("result");
					String response = data.getString("error");
					String entityData = data.getString("data");
					if (result)
					{
						bonusResult2 = ResponseParser.parseRewardMessageOptional(entityData);
						if (bonusResult2 != null)
						{
							setNextScene(57);
						}
						else
						{
							//解析に失敗
							setNextScene(58);
							setExtra1(-1);
						}
					}
					else
					{
						//通信エラー
						setNextScene(58);
						setExtra1(resolveName(response));
					}
				
					sendCode(2);
					break;
				case 1001:
					setNextScene(58);
					setExtra1(-3);
					
					sendCode(2);
					break;
				}
			}
		}
	}
	
	/**
	 * `bonusResult2` and its three arrays must be non-null. Every attachment is applied, but only
	 * the first is shown as the reward, and only if there is at least one.
	 */
	protected void showDetailDialog()
	{
		if (isRequestPhase())
		{
			//ロード
			final Notice data = bonusResult2; 
			GameData.applyNotice(data);
			for (int i = 0; i < data.attachments.length; ++i)
				GameData.applyAttachment(data.attachments[i]);
			for (int i = 0; i < data.resources.length; ++i)
				GameData.applyResource(data.resources[i]);
			for (int i = 0; i < data.rewards.length; ++i)
				GameData.applyReward(data.rewards[i]);

			//ダイアログ
			Context context = getContext();

			RewardDialog2 dialog = RewardDialog2.getInstance();
			// A missing title or body falls back to a resource key name, which
			// `TextureLoader.getString` resolves like the server text.
			String title = (data.title != null) ? data.title : "text_windowname_19";
			String message = (data.body != null) ? data.body : "text_window_288";
			
			dialog.setTitle(TextureLoader.getString(context, title));
			dialog.setMessage(TextureLoader.getString(context, message));
			if (data.attachments.length > 0)
				dialog.setReward(data.attachments[0]);
			dialog.setListener(new DialogListener() {
				public void dialogFinished(int button, int errorCode, int nextSceneId) {
					setNextScene(SCENE_RETRY_PROCESS);
					dismissDialog();
				}
			});
			
			Engine.getInstance().beginDialog();
			sendCode(207);
		}
	}

	protected void resendReportRequest()
	{
		if (isRequestPhase())
		{
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

	/* -------------------------------------------------------------
	 * プレゼントを処理
	 * ------------------------------------------------------------- */
	
	protected void processRequestQueue()
	{
		FriendPresentModule module = FriendPresentModule.getInstance();
		
		// A failed pre-check sets extra1 and scene 60, then returns before the module is bound or
		// updated.
		if (isRequestPhase())
		{
			//事前チェック
			int errorCode = checkRequirement(targetUserId);
			if (errorCode != 0)
			{
				setExtra1(errorCode);
				setNextScene(60);
				return;
			}
			
			//バインド
			module.bindScene(this);
			
			//ユーザーデータ転送
			module.friendId = targetUserId;
			module.userName = friendName;
			module.friendLevel = friendLevel;
			module.presentMode = mode;
			module.itemId = itemId;
			module.message = message;
			module.eventId = eventId;
			module.reportId = friendCount;
			// Fields are copied into the shared module only on the request phase. Later calls just
			// step it with `update`.
			module.startStep = 2;
		}
		
		//モジュール起動
		module.update(0.0F);
		
		//完了判定
		if (module.getLastAction() != 0)
		{
			//遷移先を設定
			switch (module.getLastAction()) {
			case 2:
				dataLoaded = true;
				setNextScene(getPendingTarget());
				break;
			case -1:
				setNextScene(197);
				break;
			default:
				setNextScene(getPendingTarget());
				break;
			}
			
			//データセットの保存
			targetUserId = module.friendId;
			friendName = module.userName;
			friendLevel = module.friendLevel;
			mode = module.presentMode;
			itemId = module.itemId;
			message = module.message;
			eventId = module.eventId;
			friendCount = module.reportId;
			
			// Reset only after the copy back, since reset may clear the module's fields.
			module.reset();
		}
	}

	protected void resendQueueRequest()
	{
		if (isRequestPhase())
		{
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

	/* -------------------------------------------------------------
	 * 選択項目の送信
	 * ------------------------------------------------------------- */
	
	protected void showSelectionDialog()
	{
		if (isRequestPhase())
		{
			MessageDialog dialog = MessageDialog.getInstance();
			
			// "select_array" must be present in the friend dialog's arguments. An empty selection
			// reports code 25 via scene 64 without asking.
			int[] data = FriendDialog.getInstance().getArgs().getIntArray("select_array");
			if (data.length <= 0)
			{
				//選択なし
				setExtra1(25);
				setNextScene(64);
			}
			else
			{
				//ダイアログ
				dialog.setTitleId(R.string.text_windowname_01);
				dialog.setMessageId(R.string.text_window_307);
				dialog.setButtons(2);
				dialog.setCancelable(true);
				dialog.setListener(new DialogListener() {
					public void dialogFinished(int button, int errorCode, int nextSceneId) {
						switch (button)
						{
						// Only positive and neutral change the scene. Any other button just
						// dismisses the dialog.
						case DialogInterface.BUTTON_POSITIVE:
							setNextScene(SCENE_VISIT_PROCESS_CONSUME_REQUEST);
							break;
						case DialogInterface.BUTTON_NEUTRAL:
							setNextScene(SCENE_RETRY_PROCESS_CANCEL);
							break;
						}
						
						dismissDialog3();
					}
				});
				
				Engine.getInstance().beginDialog();
				sendCode(3);
			}
		}
	}
	
	protected void requestSelectionData()
	{
		if (isRequestPhase())
		{
			//送信
			int[] data = FriendDialog.getInstance().getArgs().getIntArray("select_array");
			Bundle request = new Bundle();
			request.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			request.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			request.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			request.putIntArray("report_id", data);
			sendBundle(2117, request);
			
			//待機
			ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String)null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			
			sendCode(1);
		}
		else
		{
			//通信ハンドルを処理
			for (Message msg; (msg = peekMessage()) != null; )
			{
				msg = pollMessage();
				final Bundle data = msg.getData();
				
				switch (msg.what)
				{
				case 1000:
					boolean result = data.getBoolean("result");
					String response = data.getString("error");
					String entityData = data.getString("data");
					if (result)
					{
						friendReport = ResponseParser.parseBaseOnly4(entityData);
						if (friendReport != null)
						{
							setNextScene(63);
						}
						else
						{
							//解析に失敗
							setNextScene(64);
							setExtra1(-1);
						}
					}
					else
					{
						//通信エラー
						lastError = ResponseParser.parseErrorData(entityData);
						
						setNextScene(64);
						setExtra1(resolveName(response));
					}
					
					sendCode(2);
					break;
				case 1001:
					setNextScene(64);
					setExtra1(-3);
					
					sendCode(2);
					break;
				}
			}
		}
	}
	
	protected void consumeSelectedItems()
	{
		if (isRequestPhase())
		{
			Ping data = friendReport;
			int[] reports = FriendDialog.getInstance().getArgs().getIntArray("select_array");
			// `friendReport` must be non-null here, since it is only set by a parsed success
			// reply.
			GameData.applyPing(data);
			// One coin per selected report. For example, 3 selected with 10 coins leaves 7.
			GameData2.setCoins(GameData2.getCoins() - reports.length);
			dataLoaded = true;
			
			setNextScene(13);
		}
	}

	protected void resendSelectionRequest()
	{
		if (isRequestPhase())
		{
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

	/* -------------------------------------------------------------
	 * メールを処理
	 * ------------------------------------------------------------- */
	
	protected void sendMailReport()
	{
		// With sending blocked, this skips straight to 67 on every call, regardless of phase.
		if (FeatureFlags.isEnabled(FeatureFlags.sendBlocked))
		{
			//送信を無効化
			setNextScene(67);
		}
		else if (isRequestPhase())
		{
			TownObject townInfo = GameData.getUserInfo();
			
			String title = getContext().getString(R.string.text_mail_11_title);
			String message = getContext().getString(R.string.text_mail_11, townInfo.name, "http://game.example/");
			// In test mode the body is replaced by a timestamped test text built from play time.
			if (FeatureFlags.isEnabled(FeatureFlags.testMode))
			{
				String time = Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss"); 
				message = "テスト投稿E - " + time;	
			}
			
			Bundle data = new Bundle();
			data.putString("url", "");
			data.putString("subject", title);
			data.putString("body", message);
			
			MainActivity activity = MainActivity.getInstance();
			// The resume scene (current, then 6) is saved before 3010 is sent.
			activity.saveResumeScene(activity.getCurrentSceneId(), 6);
			sendBundle(3010, data);
		}
	}

	protected void returnToMainState()
	{
		setNextScene(13);
	}

	protected void resendMailRequest()
	{
		if (isRequestPhase())
		{
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}
	
	/* -------------------------------------------------------------
	 * 外部投稿を処理
	 * ------------------------------------------------------------- */
	
	protected void checkAuthAndSync()
	{
		if (isRequestPhase())
		{
			// Already logged in skips straight to 69.
			if (Session.isLoggedIn())
			{
				setNextScene(69);
			}
			else
			{
				// The listener is set before 3014 is sent, so the callback is in place when the
				// login result arrives.
				Session.setListener(new LoginCompleteListener() {
					@Override
					public void onLoggedIn(boolean isSucceeded, boolean isFirst) {
						// Success on a repeat login, or failure on a first login, retries without
						// changing the next scene. First-time success goes to init complete.
						// Failure on a repeat login goes to agree failure.
						if ((isSucceeded && !isFirst) || (!isSucceeded && isFirst)) {
							sendCode(CODE_RETRY_PROCESS);
						} else if (isSucceeded && isFirst) {
							setNextScene(SCENE_GREE_PLUGIN_INIT_COMPLETE);
							sendCode(CODE_RETRY_PROCESS);
						} else {
							setNextScene(SCENE_GREE_PLUGIN_AGREE_FAILURE);
							sendCode(CODE_RETRY_PROCESS);
						}
					}
					
					@Override
					public void onCancelled() {
						//新しい状態に遷移を切り替え
						setNextScene(SCENE_GREE_PLUGIN_AGREE_FAILURE);
						sendCode(CODE_RETRY_PROCESS);
					}
				});
				
				sendCode(3014);
			}
		}
	}
	
	protected void sendGaibuMessage()
	{
		// Same blocked-send shortcut as mail, using scene 71.
		if (FeatureFlags.isEnabled(FeatureFlags.sendBlocked))
		{
			//送信を無効化
			setNextScene(71);
		}
		else if (isRequestPhase())
		{
			TownObject townInfo = GameData.getUserInfo();
			
			String message = getContext().getString(R.string.text_gaibu_09, townInfo.name, "http://game.example/");
			if (FeatureFlags.isEnabled(FeatureFlags.testMode))
			{
				String time = Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss"); 
				message = "テスト投稿E - " + time;	
			}
			
			Bundle data = new Bundle();
			data.putString("message", message);
			
			// The listener must be in place before 3015 is sent.
			Session.setListener( new SessionListener() {
				@Override
				public void onMessageSucceeded(SessionResult result) {
					setNextScene(SCENE_SNS_IN_MESSAGE_COMPLETE);
					sendCode(CODE_RETRY_PROCESS);
				}
				
				@Override
				public void onMessageFailed(SessionResult result) {
					if ( result.getErrorCode() == SessionResult.TEXT_LENGTH_EXCEEDED ) {
						setNextScene(SCENE_SNS_IN_MESSAGE_FAILURE_1);
					} else if ( result.getErrorCode() == SessionResult.SAME_TEXT_ALREADY_POSTED ) {
						setNextScene(SCENE_SNS_IN_MESSAGE_FAILURE_2);
					} else {
						setNextScene(SCENE_ERROR);
					}
					sendCode(CODE_RETRY_PROCESS);
				}
				@Override
				public void onMessageCancelled() {
					// A cancel shares the duplicate-text failure scene.
					setNextScene(SCENE_SNS_IN_MESSAGE_FAILURE_2);
					sendCode(CODE_RETRY_PROCESS);
				}
			});
			
			sendBundle(3015, data);
		}
	}

	protected void showConfirmDialog()
	{
		if (isRequestPhase())
		{
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_27);
			dialog.setMessageId(R.string.text_window_148);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new DialogListener() {
				public void dialogFinished(int button, int errorCode, int nextSceneId) {
					setNextScene(SCENE_RETRY_PROCESS);
					dismissDialog3();
				}
			});
			
			Engine.getInstance().beginDialog();
			sendCode(3);
		}
	}

	protected void resendConfirmRequest()
	{
		if (isRequestPhase())
		{
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}
	
	/* -------------------------------------------------------------
	 * 外部投稿を処理(2)
	 * ------------------------------------------------------------- */
	
	protected void checkPurchaseAndSync()
	{
		if (isRequestPhase())
		{
			if (TwitterManager.isLoggedIn())
			{
				//成功
				setNextScene(73);
			}
			else
			{
				// A missing or non-Boolean "result" fails when it is unboxed.
				TwitterManager.setHandler(new TwitterManager.ResultHandler() {
					public void onTwitterResponse(HashMap<String, Object> data) {
						boolean result = (Boolean)data.get("result");
						
						// When it is not the first auth, every result just retries. Only a first
						// auth picks init complete (success) or agree failure.
						if ((result && !TwitterManager.isFirstAuth()) || (!result && !TwitterManager.isFirstAuth()))
						{
							sendCode(CODE_RETRY_PROCESS);
						}
						else if (result && TwitterManager.isFirstAuth())
						{
							setNextScene(SCENE_TWITTER_PLUGIN_INIT_COMPLETE);
							sendCode(CODE_RETRY_PROCESS);
						}
						else
						{
							setNextScene(SCENE_TWITTER_PLUGIN_AGREE_FAILURE);
							sendCode(CODE_RETRY_PROCESS);
						}
					}
				});
				
				sendCode(3011);
			}
		}
	}
	

	protected void sendPurchaseMessage()
	{
		// Same blocked-send shortcut, using scene 75.
		if (FeatureFlags.isEnabled(FeatureFlags.sendBlocked))
		{
			//送信を無効化
			setNextScene(75);
		}
		else if (isRequestPhase())
		{
			TownObject townInfo = GameData.getUserInfo();
			
			String message = getContext().getString(R.string.text_gaibu_08, townInfo.name, "http://game.example/");
			if (FeatureFlags.isEnabled(FeatureFlags.testMode))
			{
				String time = Utility.formatUnixTime(GameData.getPlayTime(), "yyyy/MM/dd HH:mm:ss"); 
				message = "テスト投稿E - " + time;	
			}
			
			Bundle data = new Bundle();
			data.putString("message", message);
			
			TwitterManager.setHandler(new TwitterManager.ResultHandler() {
				public void onTwitterResponse(HashMap<String, Object> data) {
					boolean result = (Boolean)data.get("result");
					
					if (result)
					{
						setNextScene(SCENE_TWITTER_OUT_MESSAGE_COMPLETE);	
					}
					else{
						setNextScene(SCENE_TWITTER_OUT_MESSAGE_FAILURE_1);
					}
					
					sendCode(CODE_RETRY_PROCESS);
				}
			});
			
			sendBundle(3012, data);
		}
	}

	protected void showPurchaseConfirmDialog()
	{
		if (isRequestPhase())
		{
			MessageDialog dialog = MessageDialog.getInstance();
			dialog.setTitleId(R.string.text_windowname_27);
			dialog.setMessageId(R.string.text_window_149);
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new DialogListener() {
				public void dialogFinished(int button, int errorCode, int nextSceneId) {
					setNextScene(SCENE_RETRY_PROCESS);
					dismissDialog3();
				}
			});
			
			Engine.getInstance().beginDialog();
			sendCode(3);
		}
	}

	protected void resendPurchaseRequest()
	{
		if (isRequestPhase())
		{
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

	/* -------------------------------------------------------------
	 * 入力ダイアログ
	 * ------------------------------------------------------------- */
	
	protected void showInputDialog()
	{
	
		if (isRequestPhase())
		{
			
			LargeMessageDialog dialog = LargeMessageDialog.getInstance3();
			dialog.setTitleId(R.string.text_screenname_02);
			dialog.setMessage(TextureLoader.getString(getContext(), "text_answer_20"));
			
			dialog.setButtons(1);
			dialog.setCancelable(true);
			dialog.setListener(new DialogListener() {
				public void dialogFinished(int button, int errorCode, int nextSceneId) {
					setNextScene(SCENE_RETRY_PROCESS);
					dismissDialog2();
				}
			});
			
			Engine.getInstance().beginDialog();
			sendCode(5);
		}
		
	}
	
	/**
	 * The visit flag and user id are stored before scene 6 is requested.
	 */
	protected void openMainWithFriend()
	{
		MainActivity activity = MainActivity.getInstance();
		
		//メインに行かせるためにフラグを設定
		sendCode(109);
		activity.saveVisitFlag(true);
		activity.saveVisitUserId(targetUserId);
		activity.setPendingScene(6);
	}
	/* -------------------------------------------------------------
	 * 状態による分岐
	 * ------------------------------------------------------------- */
	
	protected void dispatchByStatus()
	{
		// The previous scene becomes the pending target, so later error dialogs return there.
		int statusId = GameData.getSessionInfo().status;
		setPendingTarget(getPreviousSceneId());
		switch (statusId)
		{
		case 0:
			setNextScene(79);
		
			break;
		// Status 1 is reported as code 2002 through scene 82.
		case 1:
			setExtra1(2002);
			setNextScene(82);
			break;
		case 2:
			// For status 2 the next scene depends on `actionCode`. 35 goes to 83, 37 goes to 87,
			// and anything else goes to 6.
			if (actionCode == 35)
				setNextScene(83);
			else if (actionCode == 37)
				setNextScene(87);
			else
				setNextScene(6);
			
			break;
		case 3:
			setNextScene(91);
			break;
		default:
			setNextScene(6);
			break;
		}
	}
	


	protected void useAvatarAndContinue()
	{
		// `inviteData` comes from the successful invitation reply.
		GameData.applyTimestamp(inviteData);
		
		//次のシーンに行かせる
		dataLoaded = true;
		setNextScene(13);
	}

	protected void resendAvatarRequest()
	{
		if (isRequestPhase())
		{
			// Marked loaded even on the error path.
			dataLoaded = true;
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}

	/* -------------------------------------------------------------
	 * インビテーションを送信
	 * ------------------------------------------------------------- */
	
	protected void sendTargetUserList()
	{
		if (isRequestPhase())
		{
			//送信リストを作成
			List<String> userList = new ArrayList<String>();
			// Only entries flagged as selected are sent. With none, code 25 goes through scene 28
			// and no request is sent.
			List<FriendEntry> entryList = GameData2.getItems();
			for (FriendEntry entry : entryList)
			{
				if (entry.selected)
					userList.add(entry.userId);
			}
			// The array is sized exactly, so `toArray` fills it in place.
			String[] userIdList = new String[userList.size()];
			userList.toArray(userIdList);
			
			if (userIdList.length <= 0)
			{
				//エラーダイアログ表示
				setExtra1(25);
				setNextScene(28);
				return;
			}
			
			//リクエストを送信
			Bundle data = new Bundle();
			data.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			data.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			data.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			data.putStringArray("target_user_id", userIdList);
			sendBundle(2134, data);
			
			//進捗ダイアログ
			ProgressDialogController dialog = ProgressDialogController.getInstance();
			dialog.setTitle((String)null);
			dialog.setMessageId(R.string.text_progress_wait);
			dialog.setCancelable(false);
			
			sendCode(1);
		}
		else
		{
			//通信ハンドルを処理
			for (Message msg; (msg = peekMessage()) != null; )
			{
				msg = pollMessage();
				final Bundle data = msg.getData();
				
				switch (msg.what)
				{
				case 1000:
					boolean result = data.getBoolean("result");
					String response = data.getString("error");
					String entityData = data.getString("data");
					if (result)
					{
						inviteData = ResponseParser.parseMaxRowE(entityData);
						if (inviteData != null)
						{
							setNextScene(27);
						}
						else
						{
							//解析に失敗
							setNextScene(28);
							setExtra1(-1);
						}
					}
					else
					{
						//通信エラー
						lastError = ResponseParser.parseErrorData(entityData);
						setNextScene(28);
						setExtra1(resolveName(response));
					}
					
					sendCode(2);
					break;
				case 1001:
					setNextScene(28);
					setExtra1(-3);
					
					sendCode(2);
					break;
				}
			}
		}
	}
	
	protected void showTownDialog()
	{
		if (isRequestPhase())
		{
			InvitationDialog dialog = InvitationDialog.getInstance();
			// Set before the dialog so the later return goes to 13.
			setPendingTarget(13);
			dialog.setListener(new DialogListener() {
				public void dialogFinished(int button, int errorCode, int nextSceneId) {
					setNextScene(SCENE_RETRY_PROCESS);
					dismissDialog();
				}
			});
			
			Engine.getInstance().beginDialog();
			sendCode(114);
		}
	}
	
	/* -------------------------------------------------------------
	 * フレンド一覧の取得
	 * ------------------------------------------------------------- */

	protected void requestFriendList()
	{
		// Request 2063 for `targetUserId`. Replies use the same result/error/data handling.
		// Success goes to 32 and every failure goes to 33.
		if (isRequestPhase())
		{
			Bundle data = new Bundle();
			data.putString("user_id", PreferenceHelper.getString2(getContext(), "user_id", ""));
			data.putString("session_id", PreferenceHelper.getString2(getContext(), "session_id", ""));
			data.putString("session_key", PreferenceHelper.getString2(getContext(), "session_key", ""));
			data.putString("friend_id", targetUserId);
			sendBundle(2063, data);
		}
		else
		{
			for (Message msg; (msg = peekMessage()) != null; )
			{
				msg = pollMessage();
				final Bundle data = msg.getData();
				
				switch (msg.what)
				{
				case 1000:
					boolean result = data.getBoolean("result");
					String response = data.getString("error");
					String entityData = data.getString("data");
					if (result)
					{
						friendList = ResponseParser.parseFriendPresent(entityData);
						if (friendList != null)
						{
							//遷移してよいか判定する
							if (friendList.images.length > 0)
								setNextScene(32);
							else
							{
								setNextScene(33);
								setExtra1(2007);
							}
						}
						else
						{
							setNextScene(33);
							setExtra1(-1);
						}
					}
					else
					{
						//通信エラー
						lastError = ResponseParser.parseErrorData(entityData);
						
						setNextScene(33);
						setExtra1(resolveName(response));
					}
					break;
				case 1001:
					setNextScene(33);
					setExtra1(-3);
					break;
				}
			}
		}
	}
	
	/**
	 * `friendList` must be non-null. Templates are cleared before refilling, so the new list
	 * replaces the old one instead of adding to it.
	 */
	protected void applyFriendList()
	{
		final ImageSync data = friendList;
		
		GameData.applyImageSync(data);
		
		GameData2.clearTemplates();
		for (int i = 0; i < data.images.length; ++i)
			GameData2.addTemplate(data.images[i]);
		
		//行動送信
		sendCode(116);
		setNextScene(30);
	}
	
	protected void clearFriendsAndContinue()
	{
		if (isRequestPhase())
		{
			//フレンドデータを消去
			GameData2.clearTemplates();
			sendCode(115);
			
			createErrorDialog(getExtra1(), getPendingTarget(), null);
		}
	}
}

package com.jalrimex.town.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalrimex.town.checkout.BillingService;
import com.jalrimex.town.checkout.PurchaseResult;
import com.jalrimex.town.common.DatabaseManager;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.common.TimerHandler;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.Register;
import com.jalrimex.town.data.ResponseParser;
import com.jalrimex.town.data.TownDatabaseHelper;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.scene.AbstractScene;
import com.jalrimex.town.scene.LoadingScene;
import com.jalrimex.town.scene.LogoScene;
import com.jalrimex.town.scene.StateScene;
import com.jalrimex.town.scene.GameScene;
import com.jalrimex.town.scene.GachaScene;
import com.jalrimex.town.scene.LoginScene;
import com.jalrimex.town.scene.VisitScene;

/**
 * The activity the host starts. It holds the director's view, creates the scenes by id, runs the
 * switch that a scene asked for on the next frame, and hands the scenes' messages to its handler.
 */
public class MainActivity extends Activity implements Handler.Callback
{
	private static MainActivity instance = null;
	/** the running scene */
	private static AbstractScene gameScene = null;

	/** overlays attach here */
	public ViewGroup rootLayout;
	public View contentView;
	/** the director's view */
	public View glView;

	private final Handler handler = new Handler(Looper.getMainLooper(), this);
	/** activity/FrameUpdater */
	private TimerHandler frameUpdater;

	private int currentSceneId = 0;
	private int previousSceneId = 0;
	/** 0 means no switch is pending */
	private int pendingSceneId = 0;
	private int pendingSceneState = 0;

	private int resumeScene = 0;
	private int resumeState = 0;
	private int resumeType = 0;
	private final Bundle resumeData = new Bundle();

	// The town being visited (VisitScene reads the id set before scene 6 starts).
	private boolean visitMode = false;
	private String visitUserId = null;

	/** the store's billing service, bound while the activity lives */
	public BillingService billingService;
	/**
	 * The purchase in progress. State: 0 none, 1 asked of the store, 2 the store said OK, 3 the
	 * server refused it, 4 asked the store again, 5 the store reported it bought, 6 the server
	 * accepted it.
	 */
	private int purchaseState = 0;
	private PurchaseResult purchaseResult = null;
	private boolean purchaseFlag = false;
	private boolean purchaseFinished = false;
	private String purchaseNotifyId = null;
	private String purchaseProductId = null;
	private String purchasePayload = null;
	private int purchaseRetryCount = 0;

	public static MainActivity getInstance()
	{
		return instance;
	}

	public static Context getAppContext()
	{
		return instance.getApplicationContext();
	}

	public static AbstractScene getGameScene()
	{
		return gameScene;
	}

	/**
	 * Restarts the count of the play time that FrameUpdater adds to the server's time.
	 */
	public static void resumeGame()
	{
		if (instance != null && instance.frameUpdater != null) instance.frameUpdater.resetElapsed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		instance = this;
		gameScene = null;

		ScreenSize.updateMetrics(this, AppConstants.settings);

		rootLayout = new FrameLayout(this);
		glView = new View(this);
		rootLayout.addView(glView);
		contentView = rootLayout;
		setContentView(rootLayout);

		a.a.f.b.f().setActivity(this);
		Engine.init();
		TextureLoader.createInstance();
		SoundHelper.init(getApplicationContext());
		SocialCodes.restore(this);
		DatabaseManager.setHelper(new TownDatabaseHelper(this));
		GameData.initGameData();
		GameData2.init();
		(frameUpdater = new FrameUpdater(this)).start(1000 / 60);
		billingService = new BillingService(this, new PurchaseObserver(this, handler));
		billingService.checkBillingSupported();

		runScene(1, 0);
	}

	/**
	 * The scene for an id, or null while that scene is not in the build.
	 */
	AbstractScene createScene(int sceneId)
	{
		switch (sceneId)
		{
		case 1: return LogoScene.create(this);
		case 2: return StateScene.create(this);
		case 3: return LoadingScene.create(this);
		case 4: return LoginScene.create(this);
		case 5: return GameScene.create(this);
		case 6: return VisitScene.create(this);
		case 7: return GachaScene.create(this);
		default: return null;
		}
	}

	/**
	 * Called by the running scene every frame: performs the switch that was asked for.
	 */
	public void onUpdate()
	{
		if (pendingSceneId != 0)
		{
			runScene(pendingSceneId, pendingSceneState);
		}
	}

	private void runScene(int sceneId, int state)
	{
		// 8 is no scene: it closes the app.
		if (sceneId == 8)
		{
			pendingSceneId = 0;
			finish();
			return;
		}

		AbstractScene scene = createScene(sceneId);
		// A scene that is not in the build yet stays pending.
		if (scene == null) return;

		DebugLog.info("MainActivity", "changeScene(" + currentSceneId + " -> " + sceneId + ", " + state + ")");

		pendingSceneId = 0;
		pendingSceneState = 0;
		previousSceneId = currentSceneId;
		currentSceneId = sceneId;
		if (state != 0) scene.setPendingTarget(state);
		// A saved resume point is used once.
		if (sceneId == resumeScene && state == resumeState)
		{
			resumeScene = 0;
			resumeState = 0;
		}

		if (gameScene == null)
		{
			gameScene = scene;
			a.a.f.b.f().runWithScene(scene);
		}
		else
		{
			gameScene = scene;
			a.a.f.b.f().replaceScene(scene);
		}
	}

	public void setPendingScene(int sceneId)
	{
		pendingSceneId = sceneId;
		pendingSceneState = 0;
	}

	public void setPendingSceneState(int sceneId, int state)
	{
		pendingSceneId = sceneId;
		pendingSceneState = state;
	}

	public int getCurrentSceneId()
	{
		return currentSceneId;
	}

	public int getPreviousSceneId()
	{
		return previousSceneId;
	}

	public int getPendingSceneId()
	{
		return pendingSceneId;
	}

	public void saveResumeScene(int sceneId, int state)
	{
		resumeScene = sceneId;
		resumeState = state;
	}

	public int getResumeScene()
	{
		return resumeScene;
	}

	public int getResumeState()
	{
		return resumeState;
	}

	public void saveResumeType(int type)
	{
		resumeType = type;
	}

	public int getResumeType()
	{
		return resumeType;
	}

	public void clearResumeType()
	{
		resumeType = 0;
	}

	public void saveResumeInt(String key, int value)
	{
		resumeData.putInt(key, value);
	}

	public int getResumeInt(String key)
	{
		return resumeData.getInt(key);
	}

	public void saveResumeBoolean(String key, boolean value)
	{
		resumeData.putBoolean(key, value);
	}

	public boolean getResumeBoolean(String key)
	{
		return resumeData.getBoolean(key);
	}

	public void saveResumeString(String key, String value)
	{
		resumeData.putString(key, value);
	}

	public String getResumeString(String key)
	{
		return resumeData.getString(key);
	}

	public void saveResumeIntArray(String key, int[] value)
	{
		resumeData.putIntArray(key, value);
	}

	public int[] getResumeIntArray(String key)
	{
		return resumeData.getIntArray(key);
	}

	public void setVisitMode(boolean mode)
	{
		visitMode = mode;
	}

	public void setVisitUserId(String userId)
	{
		visitUserId = userId;
	}

	public String getVisitUserId()
	{
		return visitUserId;
	}

	public void clearVisitInfo()
	{
		visitMode = false;
		visitUserId = null;
	}

	public PurchaseResult getPurchaseResult()
	{
		return purchaseResult;
	}

	public void savePurchaseResult(PurchaseResult result)
	{
		purchaseResult = result;
		// the store has answered (its buy page is done): the scene goes on where it saved (GameScene 277 saves 279)
		if (resumeScene != 0) setPendingSceneState(resumeScene, resumeState);
	}

	public int getPurchaseState()
	{
		return purchaseState;
	}

	public void setPurchaseState2(int state)
	{
		purchaseState = state;
	}

	public String getPurchaseStateName()
	{
		return "state " + purchaseState + " result " + purchaseResult + " flag " + purchaseFlag + " finished " + purchaseFinished;
	}

	public boolean isPurchaseFlag()
	{
		return purchaseFlag;
	}

	public void savePurchaseFlag(boolean flag)
	{
		purchaseFlag = flag;
	}

	public boolean isPurchaseFinished()
	{
		return purchaseFinished;
	}

	public void savePurchaseFinishFlag(boolean finished)
	{
		purchaseFinished = finished;
	}

	public String getPurchaseNotifyId()
	{
		return purchaseNotifyId;
	}

	public void savePurchaseNotifyId(String notifyId)
	{
		purchaseNotifyId = notifyId;
	}

	public void savePurchaseProductId(String productId)
	{
		purchaseProductId = productId;
	}

	public void savePurchasePayload(String payload)
	{
		purchasePayload = payload;
	}

	public int getPurchaseRetryCount()
	{
		return purchaseRetryCount;
	}

	public void savePurchaseRetryCount(int count)
	{
		purchaseRetryCount = count;
	}

	/**
	 * Forgets the purchase in progress.
	 */
	public void clearPurchaseInfo2()
	{
		purchaseState = 0;
		purchaseResult = null;
		purchaseFlag = false;
		purchaseFinished = false;
		purchaseNotifyId = null;
		purchaseProductId = null;
		purchasePayload = null;
		purchaseRetryCount = 0;
	}

	/** the picked profile picture (3000), its uri (non-null once picked: the game scene's loading goes on to it), and the screenshot's thumbnail */
	public Bitmap photo;
	public Uri photoUri;
	public Bitmap thumbnail;

	/**
	 * Every successful reply carries the shared blocks (server_time, UserData, FlagData, ItemData,
	 * EventUserData); they are applied to GameData before the scene reads the rest.
	 */
	public void updateUserInfo(Bundle response)
	{
		if (response != null && response.getBoolean("result"))
		{
			Register base = ResponseParser.parseSessionBase(response.getString("data"));
			if (base != null) GameData.applyServerSave(base);
		}
	}

	/**
	 * A request that failed; the scene shows the error from the same Bundle.
	 */
	public void sendResponseMessage(Bundle response)
	{
		DebugLog.debug("MainActivity", "request failed: " + (response == null ? "timeout" : response.getInt("code") + " " + response.getString("error")));
	}

	public void sendEmptyMessage(int what)
	{
		handler.sendEmptyMessage(what);
	}

	public void sendMessageWithData(int what, Bundle data)
	{
		Message msg = handler.obtainMessage(what);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public void sendMessageWithObject(int what, Object obj)
	{
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	/**
	 * The scenes' messages, on the main thread.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		// requests: 2000-2153 game server, 2500-2517 master data
		if (RequestCodes.send(this, msg.what, msg.getData())) return true;

		switch (msg.what)
		{
		// billing
		case 4000: requestPurchase(msg.getData().getString("product_id"), msg.getData().getString("payload_id")); break;
		case 4001: billingService.restoreTransactions(); break;
		case 4002: billingService.getPurchaseInformation(new String[] { msg.getData().getString("notify_id") }); break;
		// social
		case 3000: case 3002: case 3004: case 3005: case 3006: case 3007: case 3008: case 3009: case 3010: case 3011: case 3012: case 3013: case 3014: case 3015: case 3016: SocialCodes.handle(this, msg); break;
		default:
			if (!DialogCodes.handle(this, msg))
				DebugLog.warn("MainActivity", "handleMessage() unknown code " + msg.what);
			break;
		}
		return true;
	}

	/**
	 * Asks the store for the product; its answer comes to PurchaseObserver.
	 */
	private void requestPurchase(String productId, String payloadId)
	{
		savePurchaseFlag(true);
		setPurchaseState2(1);
		billingService.requestPurchase(productId, payloadId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3000 && resultCode == RESULT_OK && data != null) SocialCodes.onPicture(this, data);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (intent.getData() != null && intent.getData().toString().startsWith(SocialCodes.TWITTER_CALLBACK)) SocialCodes.onTwitterCallback(this, intent.getData());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return a.a.f.b.f().onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return a.a.c.a_2.b().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return a.a.c.a_2.b().onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		a.a.f.b.f().onPause();
		if (gameScene != null) gameScene.onPause();
		SoundHelper.pauseMusic();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		a.a.f.b.f().onResume();
		if (gameScene != null) gameScene.onResume();
		SoundHelper.resumeMusic();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		a.a.f.b.f().end();
		frameUpdater.stop();
		if (billingService != null) billingService.unbind();
		SoundHelper.release();
		Engine.shutdown();
		gameScene = null;
		instance = null;
	}
}

/*
 * Base scene that keeps frame timing, a scene-ID state machine and two FIFO message queues for its
 * subclasses. A transition is requested with setNextScene and takes effect only when switchScene
 * runs, which rotates current into previous, clears the main queue and zeroes sceneTime; an ID of
 * 0 means no transition is pending. Keys and callers post android.os.Message objects with no
 * target handler, so they are read back only by polling. a(float) advances the counters each
 * frame, and c() tears the queues down, after which the scene must not be used.
 */
package com.jalrimex.town.scene;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.jalrimex.town.activity.MainActivity;
import com.jalrimex.town.common.TextureCache;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.field.BaseLayer;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.microedition.khronos.opengles.GL10;

/**
 * シーンの基底クラス
 *
 */
public abstract class AbstractScene extends a.a.e.c
									implements a.a.a.h, a.a.h.a_2 {
	/** コンテキスト */
	protected Context context;
	/** フレームレート */
	protected float frameRate;
	/** 経過時間(秒) */
	protected double elapsedTime;
	/** フレームカウント */
	protected long frameCount;
	/** シーンタイム */
	protected long sceneTime;
	/** 現在のシーンID */
	protected int currentSceneId;
	/** 過去のシーンID */
	protected int previousSceneId;
	/** 次のシーンID */
	protected int nextSceneId;
	/** 待避シーン */
	protected int pendingTarget;
	/** エクストラ */
	protected int extra1;
	/** エクストラ */
	protected int extra2;
	/** ペンディング */
	protected int pendingFlag;
	/** メッセージキュー */
	protected Queue messageQueue;
	/** 戻りメッセージ待ちキュー */
	protected Queue backMessageQueue;

	/**
	 * ･関数名: AbstractScene 
	 * ･機能: コンストラクタ
	 * @param context コンテキスト
	 * @return なし
	 */
	public AbstractScene(Context context) {
		// Defaults the frame rate to 60, which a() turns into an update period of 1/60 s.
		this(context, 60.0f);
	}

	/**
	 * ･関数名: AbstractScene 
	 * ･機能: コンストラクタ
	 * @param context コンテキスト
	 * @param frameRate フレームレート
	 * @return なし
	 */
    public AbstractScene(Context context, float frameRate) {
    	this.context = context;
    	this.frameRate = frameRate;
    	this.elapsedTime = 0.0;
    	this.frameCount = 0;
    	this.sceneTime = 0;
    	this.currentSceneId = 0;
    	this.previousSceneId = 0;
    	this.nextSceneId = 0;
    	this.pendingTarget = 0;
    	this.extra1 = 0;
    	this.extra2 = 0;
    	this.pendingFlag = 0;
    	// Both queues start empty. switchScene clears only messageQueue, so backMessageQueue is
    	// emptied only by polling or by c().
    	this.messageQueue = new LinkedList();
    	this.backMessageQueue = new LinkedList();
    }

	/**
	 * 名前からシーンIDを解決するメソッド
	 *
	 * @param name シーン名
	 * @return シーンID
	 */
	public int resolveName(String name) {
		// The base implementation resolves every name to 0, the same value that switchScene treats
		// as "no transition"; subclasses that need names must override it.
		return 0;
	}

    /**
     * 画面遷移時にCallされる
     */
	@Override
	public void a() {
		DebugLog.debug("AbstractScene", "onEnter()");

		super.a();
		// Passes the frame period derived from frameRate: for example, 60.0f gives 1/60 ≈ 0.0167
		// s, and a frameRate of 0 would yield Infinity.
		a(this, 1.0f / frameRate);
		a.a.c.a_2.b().a(this, 0);
	}
	
	/**
	 * Updatableコンポーネント更新
	 *
	 * @param pSecondsElapsed 経過時間
	 */
	@Override
	public void a(final float pSecondsElapsed) {
		// Child updates are skipped while paused or when mv() returns null. The counters below
		// still advance, so sceneTime keeps counting frames during a pause.
		if (!isPaused() && mv() != null) {
            // Every entity in the list that also implements a.a.a.h receives the same elapsed
            // seconds; all other entities are skipped.
            for (final a.a.f.g entity : (List<a.a.f.g>) mv()) {
                if (entity instanceof a.a.a.h) {
                    ((a.a.a.h)entity).a(pSecondsElapsed);
                }
            }
		}

        this.elapsedTime += pSecondsElapsed;
        this.frameCount++;
        // sceneTime counts update calls, not seconds, and switchScene resets it to 0, so
        // isSceneNew holds only until the first update after a switch.
        this.sceneTime++;

		// MainActivity may have no instance, so onUpdate is forwarded only when one exists.
		if (MainActivity.getInstance() != null) {
			MainActivity.getInstance().onUpdate();
		}
	}

    /**
     * シーンを設定関する
     *
     * @param nextSceneID 次のシーンID
     */
    public void setNextScene(final int nextSceneID) {
        // Only records the request; currentSceneId changes when switchScene runs, and passing 0
        // cancels a pending switch.
        this.nextSceneId = nextSceneID;
    }

    /**
     * コンポーネント無しメッセージ送信
     *
     * @param what メッセージ
     * @param arg  引数
     */
	public void postMessage(final int what, final int arg) {
		// arg becomes arg1 and arg2 is 0; for example, postMessage(10, 3) queues what=10, arg1=3.
		Message msg = Message.obtain(null, what, arg, 0);
		this.enqueueMessage(msg);
	}

	/**
     * パラメータ有りメッセージ送信
     *
     * @param msg メッセージ
     */
	public void postMessageWithData(final int msg, final Bundle data) {
		Message m = Message.obtain(null, msg);
		m.setData(data);
		this.enqueueMessage(m);
	}

    /**
     * メッセージキューに登録
     *
     * @param message メッセージ
     */
	public void enqueueMessage(final Message message) {
		// Appends to the tail, so messages are read back in the order they were posted.
		messageQueue.add(message);
	}

    /**
     * レイヤーをプッシュ
     *
     * @param layer BaseLayer
     */
    public void pushScene(BaseLayer layer) {
    	// Uses priority 4096 and mode 12288 when the caller gives neither.
    	this.pushScene(layer, 4096, 12288);
    }

    /**
     * レイヤーをプッシュ・レイヤモード指定
     *
     * @param layer BaseLayer
     * @param layerPriority レイヤーモード
     */
    public void pushScene(BaseLayer layer, int layerPriority) {
    	// Keeps the default mode 12288 while the caller chooses the priority.
    	this.pushScene(layer, layerPriority, 12288);
    }

    /**
     * レイヤーをプッシュ・レイヤー,モード指定
     *
     * @param layer BaseLayer
     * @param layerPriority レイヤーモード
     * @param layerMode レイヤーモード
     */
    public void pushScene(BaseLayer layer, int layerPriority, int layerMode) {
    	this.a(layer, layerPriority, layerMode);
    }

    public void pushScene(BaseLayer layer, boolean ignoreDrawEvent) {
    	this.a(layer, ignoreDrawEvent);
    }
    
	@Override
	public boolean a(int keyCode, KeyEvent event) {
		// Back, Home and Menu post 2000, 2002 and 2004 and report the key as handled; any other
		// key returns false.
		boolean isDone = true;
		
		switch (keyCode) {
		// ***** 戻るキー *****
		case KeyEvent.KEYCODE_BACK:
			postMessageCode(2000);
			break;
			
		// ***** ホームキー *****
		case KeyEvent.KEYCODE_HOME:
			postMessageCode(2002);
			break;
			
		// ***** メニューキー *****
		case KeyEvent.KEYCODE_MENU:
			postMessageCode(2004);
			break;
		default:
			isDone = false;
			break;
		}
		
		return isDone;
	}

    /**
     * 画面廃棄時にCallされる
     */
	@Override
	public void b() {
		DebugLog.debug("AbstractScene", "onExit()");

		super.b();
		a(this);
		a.a.c.a_2.b().a(this);
	}

    /**
     * 一時待避シーンを設定
     * @param target
     */
	public void setPendingTarget(int target) {
		pendingTarget = target;
	}

	/**
     * 終了時のパラメータ有りメッセージ送信
     *
     * @param msg メッセージ
     */
	public void postBackMessageWithData(final int msg, final Bundle data) {
		Message m = Message.obtain(null, msg);
		m.setData(data);
		this.enqueueBackMessage(m);
	}

    /**
     * 終了時のメッセージキューに登録
     *
     * @param message メッセージ
     */
	public void enqueueBackMessage(final Message message) {
		backMessageQueue.add(message);
	}

	@Override
	public void b(GL10 pGL) {
		super.b(pGL);
	}

	@Override
	public boolean b(int keyCode, KeyEvent event) {
		// Posts the odd codes 2001, 2003 and 2005 for the same three keys that a(int, KeyEvent)
		// maps to the even codes, so a poller can tell which handler fired.
		boolean isDone = true;
		switch (keyCode) {
		// ***** 戻るキー *****
		case KeyEvent.KEYCODE_BACK:
			postMessageCode(2001);
			break;
			
		// ***** ホームキー *****
		case KeyEvent.KEYCODE_HOME:
			postMessageCode(2003);
			break;
			
		// ***** メニューキー *****
		case KeyEvent.KEYCODE_MENU:
			postMessageCode(2005);
			break;
		default:
			isDone = false;
			break;
		}
		
		return isDone;
	}
	
    /**
     * シーンのクリーンアップを行う
     */
	@Override
	public void c() {
		DebugLog.debug("AbstractScene", "cleanup()");

		// Each queue is cleared and then set to null, so any later post, poll or switchScene on
		// this scene throws a NullPointerException.
		context = null;
		
		messageQueue.clear();
		messageQueue = null;
    	
		backMessageQueue.clear();
		backMessageQueue = null;

		super.c();
		System.gc();
        TextureCache.getInstance().dumpInfo();
	}

    public void setExtra1(int extra) {
        extra1 = extra;
    }

    /**
     * 一時停止時にCallされる
     */
	public void onPause() {
		DebugLog.debug("AbstractScene", "onPause()");
	}

    public void setExtra2(int extra) {
        extra2 = extra;
    }

    /**
     * 再開時にCallされる
     */
	public void onResume() {
		DebugLog.debug("AbstractScene", "onResume()");
	}

    /**
     * コンポーネント無しメッセージ送信
     *
     * @param what メッセージ
     */
	public void postMessageCode(final int what) {
		Message msg = Message.obtain(null, what);
		this.enqueueMessage(msg);
	}

    /**
     * シーン時間を得る
     *
     * @return シーン時間
     */
    public long getSceneTime() {
        // The value is in frames counted by a(float); elapsedTime holds seconds.
        return sceneTime;
    }

	/**
     * 終了時のコンポーネント無しメッセージ送信
     *
     * @param what メッセージ
     */
	public void postBackMessageCode(final int what) {
		Message msg = Message.obtain(null, what);
		this.enqueueBackMessage(msg);
	}

    /**
     * カレントシーンを得る
     *
     * @return カレントシーン
     */
    public int getCurrentSceneId() {
    	return currentSceneId;
    }

    /**
     * 遷移前シーンを得る
     *
     * @return 遷移前シーン
     */
    public int getPreviousSceneId() {
        return previousSceneId;
    }

    /**
     * 次のシーンを得る
     *
     * @return 次のシーン
     */
    public int getNextSceneId() {
        return nextSceneId;
    }

    /**
     * ペンディング
     *
     * @return ペンディング
     */
    public int getPendingTarget() {
        return pendingTarget;
    }

    /**
     * シーン遷移を行う
     */
    public void switchScene() {
        // A value of 0 means nothing is pending, so calling this every frame is harmless. For
        // example, with current 5 and next 7, the result is previous 5, current 7 and next 0.
        if (nextSceneId != 0) {
            previousSceneId = currentSceneId;
            currentSceneId = nextSceneId;
            nextSceneId = 0;
            sceneTime = 0;
            // Only the main queue is cleared; messages in backMessageQueue survive the switch.
            clearMessages();
            if (mv() != null) {
                // Touch state is reset on every BaseLayer in the list, so input from the old scene
                // does not carry into the new one.
                for (final a.a.f.g entity : (List<a.a.f.g>) mv()) {
                    if (entity instanceof BaseLayer) {
                        ((BaseLayer)entity).resetTouch();
                    }
                }
            }
        }
    }

    /**
     * シーンが新規かどうかを得る
     *
     * @return シーンタイムが0なら新規
     */
    public boolean isSceneNew() {
        return (sceneTime == 0);
    }

    /**
     * ポーズ中かを得る
     *
     * @return ポーズ状態スあれば真
     */
    public boolean isPaused() {
         // Returns a.a.f.b.f().d() directly; a(float) skips child updates whenever it is true.
         return a.a.f.b.f().d();
    }

    /**
     * エクストラを得る
     *
     * @return エクストラ
     */
    public int getExtra1() {
    	return extra1;
    }

    /**
     * エクストラを得る
     *
     * @return エクストラ
     */
    public int getExtra2() {
    	return extra2;
    }

    /**
     * コンテキストを得る
     *
     * @return コンテキスト
     */
	public Context getContext() {
		return context;
	}

    /**
     * メッセージの取得(削除しない)
     *
     * @return メッセージ
     */
	public Message peekMessage() {
		// Like Queue.peek and Queue.poll, these return null on an empty queue instead of throwing.
		return (Message) messageQueue.peek();
	}

    /**
     * メッセージの取得(削除する)
     *
     * @return メッセージ
     */
	public Message pollMessage() {
		return (Message) messageQueue.poll();
	}
	
	public void clearMessages() {
		messageQueue.clear();
	}

    /**
     * 終了時のメッセージの取得(削除しない)
     *
     * @return メッセージ
     */
	public Message peekBackMessage() {
		return (Message) backMessageQueue.peek();
	}

    /**
     * 終了時のメッセージの取得(削除する)
     *
     * @return メッセージ
     */
	public Message pollBackMessage() {
		return (Message) backMessageQueue.poll();
	}

    /**
     * 何もしない(サブクラスで必要に応じて上書きする)
     */
	public void onRefresh() {}
}

package com.jalrimex.town.common;

import android.os.Handler;
import android.os.Message;

/**
 * Self-rescheduling Handler. Each message posts the next one intervalMs later on the looper this
 * handler is bound to.
 */
public class TimerHandler extends Handler
{
	protected boolean running = false;
	protected long intervalMs = 1000;
	protected long lastTimeMs = 0;
	protected long elapsedMs = 0;

	/**
	 * インスタンス生成.
	 */
	public TimerHandler()
	{
	}

	/**
	 * タイマーの開始.
	 * @param milis	タイマーの間隔 (ms)
	 */
	public void start(long milis)
	{
		// A start while running is ignored, and so is its new interval.
		if(!running) {
			running = true;
			intervalMs = milis;
			lastTimeMs = System.currentTimeMillis();
			this.sendMessageDelayed(this.obtainMessage(), intervalMs);
		}
	}

	/**
	 * タイマーの停止.
	 */
	public void stop()
	{
		// The queued message is taken out of the queue, so a start before its time runs one chain.
		running = false;
		this.removeMessages(0);
	}

	/**
	 * タイマーの経過時間の取得.
	 * @return 経過時間 (ms)
	 */
	public long getElapsed()
	{
		return elapsedMs;
	}

	/**
	 * タイマーの経過時間のリセット.
	 */
	public void resetElapsed()
	{
		elapsedMs = 0;
	}
	
	/**
	 * タイマーの経過時に呼び出される.
	 * @param dt	前回からの経過時間 (秒)
	 */
	public void onTick(float dt)
	{
	}
	
	/**
	 * タイマーの経過し終わった時に呼び出される.
	 */
	@Override
	public void handleMessage(Message msg) 
	{
		if(running) {
			long currentTime = System.currentTimeMillis();
			// dt is measured by the wall clock, not taken from the interval. With a 1000 ms
			// interval delivered after 1040 ms, onTick gets 1.04f and elapsedMs grows by 1040.
			long deltaTime = currentTime - lastTimeMs;
			lastTimeMs = currentTime;
			elapsedMs+=deltaTime;
			onTick(deltaTime / 1000f);
			this.sendMessageDelayed(this.obtainMessage(), intervalMs);
		}
	}
}

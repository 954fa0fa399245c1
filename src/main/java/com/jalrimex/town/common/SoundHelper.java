/*
 * Static front end to the SoundEngine singleton that supplies the stored application context and
 * adds a mute flag. init must run before anything plays; until then, and after release, every call
 * does nothing because engine is null. mute sets both volumes to zero and pauses music, and unmute
 * restores both to full and resumes.
 */
package com.jalrimex.town.common;

import android.content.Context;

import com.jalrimex.town.debug.DebugLog;

/** ユーティリティ・クラス
 * 
 */
public class SoundHelper
{
	protected static SoundEngine engine= null;
	protected static Context appContext= null;
	protected static boolean muted= false;

	/**
	 * 初期化
	 */
	public static void init(Context context)
	{
		appContext= context;
		engine= SoundEngine.getInstance();
	}

	/**
	 * 解放
	 */
	public static void release()
	{
		DebugLog.debug("Sound", "release()");
		if(engine!=null)
		{
			// Music is stopped before the players are released, and resetInstance drops the
			// singleton so a later init builds a fresh engine with a new SoundPool.
			engine.stopMusic();
			engine.releaseSoundPool();
			engine.releaseMusic();
			SoundEngine.resetInstance();
			appContext= null;
			engine= null;
		}
	}

	public static void loadEffect(int effectNo)
	{
		if(engine!=null)
		{
			engine.loadEffect(appContext, effectNo);
		}
	}

	public static void preloadMusic(int musicNo)
	{
		if(engine!=null)
		{
			engine.preloadMusic(appContext, musicNo);
		}
	}

	public static void playEffect(int effectNo)
	{
		if(engine!=null)
		{
			if(!muted)
			{
				engine.playEffect(appContext, effectNo);
			}
		}
	}

	/**
	 * When muted, the track still starts and is then silenced and paused, so it becomes the
	 * current music that unmute will resume.
	 */
	public static void playSound(int soundNo, boolean loop)
	{
		DebugLog.debug("Sound", "playSound no ="+soundNo);
		if(engine!=null)
		{
			engine.playMusic(appContext, soundNo, loop);
			if(muted){
				setMusicVolume(0);
				pauseMusic();
			}
		}
	}

	public static void resumeMusic()
	{
		if(engine!=null)
		{
			engine.resumeMusic();
		}
	}

	public static void pauseMusic()
	{
		if(engine!=null)
		{
			engine.pauseMusic();
		}
	}

	public static void setEffectVolume(float volume)
	{
		if(engine!=null)
		{
			engine.setEffectVolume(volume);
		}
	}

	public static void setMusicVolume(float volume)
	{
		if(engine!=null)
		{
			engine.setMusicVolume(volume);
		}
	}

	/**
	 * すべてのボリューム制御OFF
	 */
	public static void mute()
	{
		muted= true;
		// This muted flag is separate from the engine's own, so these calls still reach the
		// engine; while muted, playEffect also skips effects altogether.
		setEffectVolume(0);
		setMusicVolume(0);
		pauseMusic();
	}
	/**
	 * すべてのボリューム制御ON
	 */
	public static void unmute()
	{
		muted= false;
		setEffectVolume(1);
		setMusicVolume(1);
		resumeMusic();
	}
}

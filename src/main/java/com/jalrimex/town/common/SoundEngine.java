/*
 * Process-wide singleton that plays short effects through one SoundPool and background music
 * through one MediaPlayer per music resource. Effect sound ids and music players are kept in h
 * objects keyed by resource number, so each resource is loaded once and reused. Those caches are
 * locked on themselves while read or filled. currentMusicId names the last music started, and
 * pause, stop and resume act only on that player. Volumes are nullable Floats applied when
 * playback starts, null leaving the player's own level.
 */
package com.jalrimex.town.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;

import a.a.k.a.h;
import a.a.k.a.i;

/**
 * サウンド・エンジンのクラス
 */
public class SoundEngine
{
	static SoundEngine instance= null;
	h effectIds= new h();
	h streamIds= new h();
	h musicPlayers= new h();
	/**
	 * At most five effect streams play at once, on the music stream so effects follow the media
	 * volume setting.
	 */
	SoundPool soundPool= new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
	int currentMusicId= -1;
	Float pausedEffectVolume= null;
	Float pausedMusicVolume= null;
	Float effectVolume= null;
	Float musicVolume= null;
	boolean muted= false;

	/**
	 * インスタンスを生成する
	 * @return インスタンス
	 */
	public static SoundEngine getInstance()
	{
		// Locking on the class stops two threads from each creating an instance; resetInstance
		// takes the same lock.
		synchronized(SoundEngine.class)
		{
			if(instance==null)
				instance= new SoundEngine();
		}
		return instance;
	}

	/**
	 * インスタンスを破棄する
	 */
	public static void resetInstance()
	{
		synchronized(SoundEngine.class)
		{
			instance= null;
		}
	}

	/**
	 * 効果音を読み込む
	 * @param context アプリ・コンテキスト
	 * @param effectNo 効果音番号
	 */
	public void loadEffect(Context context, int effectNo)
	{
		synchronized(effectIds)
		{
			Integer soundId= (Integer)effectIds.a(effectNo);
			if(soundId==null)
			{
				// SoundPool.load decodes in the background, so loading ahead of playEffect gives
				// the sample time to become ready.
				soundId= soundPool.load(context, effectNo, 0);
				effectIds.a(effectNo, soundId);
			}
		}
	}

	/**
	 * BGMを事前に読み込む
	 * @param context アプリ・コンテキスト
	 * @param musicNo 音楽番号
	 */
	public void preloadMusic(Context context, int musicNo)
	{
		synchronized(musicPlayers)
		{
			MediaPlayer player= (MediaPlayer)musicPlayers.a(musicNo);
			if(player==null)
			{
				player= MediaPlayer.create(context, musicNo);
				musicPlayers.a(musicNo, player);
			}
		}
	}

	/**
	 * BGMをプレイする
	 * @param context アプリ・コンテキスト
	 * @param musicNo 音楽番号
	 * @param loop 繰り返し再生の有無
	 */
	public void playMusic(Context context, int musicNo, boolean loop)
	{
		// The previous track is paused rather than stopped, so starting it again later continues
		// from where it left off on the cached player.
		if(currentMusicId!=-1)
		{
			pauseMusic();
		}

		MediaPlayer player;
		synchronized(musicPlayers)
		{
			player= (MediaPlayer)musicPlayers.a(musicNo);
			if(player==null)
			{
				player= MediaPlayer.create(context, musicNo);
				musicPlayers.a(musicNo, player);

				try
				{
					player.prepare();
				}
				catch(IllegalStateException e)
				{
					e.printStackTrace();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		currentMusicId= musicNo;
		player.start();
		if(musicVolume!=null)
		{
			player.setVolume(musicVolume, musicVolume);
		}
		if(loop)
		{
			player.setLooping(true);
		}
	}

	/**
	 * 効果音をプレイする
	 * @param context アプリ・コンテキスト
	 * @param effectNo 効果音番号
	 */
	public void playEffect(Context context, int effectNo)
	{
		int soundId;
		synchronized(effectIds)
		{
			Integer integer= (Integer)effectIds.a(effectNo);
			if(integer==null)
			{
				soundId= soundPool.load(context, effectNo, 0);
				effectIds.a(effectNo, soundId);
			}
			else
			{
				soundId= integer;
			}
		}
		// Plays at full left and right volume, priority 0, no loop, normal rate, then applies
		// effectVolume to the new stream if one is set. The stream id is stored under the effect
		// number, replacing any earlier stream of the same effect.
		int streamId= soundPool.play(soundId, 1, 1, 0, 0, 1);
		if(effectVolume!=null)
		{
			soundPool.setVolume(streamId, effectVolume, effectVolume);
		}
		streamIds.a(effectNo, Integer.valueOf(streamId));
	}

	/**
	 * 効果音の音量を設定する
	 * @param volume 音量
	 */
	public void setEffectVolume(Float volume)
	{
		// The value is kept only when muted is false and affects only effects started afterwards,
		// not streams already playing.
		if(!muted){
			effectVolume= volume;
		}
	}

	/**
	 * BGMのボリュームを設定する
	 * @param volume ボリューム
	 */
	public void setMusicVolume(Float volume)
	{
		if(!muted)
		{
			musicVolume= volume;
			// The new volume goes to every cached player, paused or not, so a paused track resumes
			// at this level.
			for(i musicEntry: (Iterable<i>)musicPlayers)
			{
				MediaPlayer player= (MediaPlayer)musicEntry.a();
				player.setVolume(musicVolume, musicVolume);
			}
		}
	}

	/**
	 * BGMを一時停止する
	 */
	public void pauseMusic()
	{
		if(currentMusicId!=-1)
		{
			MediaPlayer player;
			synchronized(musicPlayers)
			{
				player= (MediaPlayer)musicPlayers.a(currentMusicId);
				if(player==null)
				{
					return;
				}
			}
			player.pause();
		}
	}

	/**
	 * 再生を停止する
	 */
	public void stopMusic()
	{
		if(currentMusicId!=-1)
		{
			MediaPlayer player;
			synchronized(musicPlayers)
			{
				player= (MediaPlayer)musicPlayers.a(currentMusicId);
				if(player==null)
				{
					return;
				}
			}
			// A stopped MediaPlayer cannot start again until it is prepared, so prepare follows
			// directly; the player stays cached and currentMusicId is kept, so resumeMusic
			// restarts it from the beginning.
			player.stop();
			try
			{
				player.prepare();
			}
			catch(IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * BGMの再生を再開する
	 */
	public void resumeMusic()
	{
		if(currentMusicId!=-1)
		{
			MediaPlayer player;
			synchronized(musicPlayers)
			{
				player= (MediaPlayer)musicPlayers.a(currentMusicId);
				if(player==null)
				{
					return;
				}
			}
			player.start();
		}
	}

	/**
	 * BGMを解放する
	 */
	public void releaseMusic()
	{
		for(i musicEntry: (Iterable<i>)musicPlayers)
		{
			MediaPlayer player= (MediaPlayer)musicEntry.a();
			player.release();
		}
		musicPlayers.b();
	}

	/**
	 * 効果音を解放する
	 */
	public void releaseSoundPool()
	{
		soundPool.release();
	}
}

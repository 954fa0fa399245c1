/*
 * Gathers the sound effect resource ids into one array and exposes named constants that pick
 * entries by position. loadSounds preloads the main music and then loads every effect in the array
 * through SoundHelper.
 */
package com.jalrimex.town.data;

import com.jalrimex.town.R;
import com.jalrimex.town.common.SoundHelper;

/**
 * 効果音のリソース ID を保持します。
 */
public class SoundIds {

	/**
	 * Must stay declared before the constants below, since static fields initialize in textual
	 * order and an earlier read would hit a null array.
	 */
	protected static final int[] soundIds = {
		R.raw.se_decide1,
		R.raw.se_decide2,
		R.raw.se_decide3,
		R.raw.se_collect,
		R.raw.se_build1,
		R.raw.se_build2,
		R.raw.se_build3,
		R.raw.se_harvest,
		R.raw.se_fanfare,
		R.raw.se_gacha,
		R.raw.se_heli,
		R.raw.se_plane,
		R.raw.se_decide1,
		R.raw.se_decide1,
		R.raw.se_car,
		R.raw.se_cleaning,
		R.raw.se_cancel,
	};
	public static final int seDecide1 = soundIds[0];
	public static final int seDecide2 = soundIds[1];
	public static final int seDecide3 = soundIds[2];
	public static final int seCollect = soundIds[3];
	public static final int seBuild1 = soundIds[4];
	public static final int seBuild2 = soundIds[5];
	public static final int seBuild3 = soundIds[6];
	public static final int seHarvest = soundIds[7];
	public static final int seFanfare = soundIds[8];
	public static final int seGacha = soundIds[9];
	public static final int seHeli = soundIds[10];
	public static final int sePlane = soundIds[11];
	/**
	 * seSelect1 and seSelect2 read positions 12 and 13, which hold se_decide1, the same resource
	 * as seDecide1.
	 */
	public static final int seSelect1 = soundIds[12];
	public static final int seSelect2 = soundIds[13];
	public static final int seCar = soundIds[14];
	public static final int seCleaning = soundIds[15];
	public static final int seCancel = soundIds[16];

	/**
	 * 効果音を読み込みます。
	 */
	public static void loadSounds() {
		//BGM
		SoundHelper.preloadMusic(R.raw.bgm_main);
		//効果音
		for (int i = 0; i < soundIds.length; i++) {
			SoundHelper.loadEffect(soundIds[i]);
		}
	}
}

package com.jalrimex.town.data;

/**
 * ミッションを表します。
 */
public class Mission extends SaveRecord {
	/**
	 * 報酬
	 */
	public Cell2[] rewards;
	/**
	 * グループ
	 */
	public BaseStats[] groups;
}

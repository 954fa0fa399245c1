package com.jalrimex.town.data;

/**
 * 地形や区画を表します。
 */
public class Area extends SaveRecord {
	/**
	 * 単位ごとの範囲の配列
	 */
	public Range[] items;
	/**
	 * 単位一覧
	 */
	public Rect2[] units;
}

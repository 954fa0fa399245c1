package com.jalrimex.town.common;

/**
 * TouchManager.dispatch calls these in a fixed order within one pass: onTouchDown2, onTap,
 * onLongPress, onDoubleTap, onDragStart, onDragEnd, onRotate, onFling, onDragMove, onPinch,
 * onTouchUp2, onCancel. Nodes are visited in ascending priority order. onRotate and onPinch get
 * the first pointer's movement since the previous frame.
 */
public interface GestureListener {

	/**
	 * Called when the node is touched down, or when a moving pointer enters it.
	 * @param node		対象ノード
	 * @param screenPoint	1本目の指の現在位置
	 */
	public void onTouchDown2(Touchable node, a.a.j.c screenPoint);
	/**
	 * Called when a moving pointer leaves the node, or when a second pointer goes down while the node is entered.
	 * @param node		対象ノード
	 * @param screenPoint	1本目の指の現在位置
	 */
	public void onTouchUp2(Touchable node, a.a.j.c screenPoint);
	/**
	 * Called while a moving pointer stays inside the node.
	 * @param node		対象ノード
	 * @param screenPoint	1本目の指の現在位置
	 * @param delta		1本目の指の前回からの移動量
	 */
	public void onPinch(Touchable node, a.a.j.c screenPoint, a.a.j.c delta);

	/**
	 * Called when the pointer that pressed the node moves.
	 * @param node		対象ノード
	 * @param screenPoint	1本目の指の現在位置
	 * @param delta		1本目の指の前回からの移動量
	 */
	public void onRotate(Touchable node, a.a.j.c screenPoint, a.a.j.c delta);

	/**
	 * Called when a pointer leaves the node or is released on it.
	 * @param node		対象ノード
	 * @param screenPoint	1本目の指の現在位置
	 */
	public void onTap(Touchable node, a.a.j.c screenPoint);

	/**
	 * Called when the pressed node is released within 30 frames of the previous release.
	 * @param node		対象ノード
	 * @param screenPoint	1本目の指の現在位置
	 */
	public void onDoubleTap(Touchable node, a.a.j.c screenPoint);

	/**
	 * Called when the pointer that pressed the node is released on it.
	 * @param node		対象ノード
	 * @param screenPoint	1本目の指の現在位置
	 */
	public void onLongPress(Touchable node, a.a.j.c screenPoint);

	/**
	 * Called when the press of the node ends.
	 * @param node		対象ノード
	 * @param screenPoint	1本目の指の現在位置
	 */
	public void onFling(Touchable node, a.a.j.c screenPoint);

	/**
	 * Called repeatedly while the pressed node stays touched.
	 * @param node		対象ノード
	 * @param screenPoint	1本目の指の現在位置
	 */
	public void onDragStart(Touchable node, a.a.j.c screenPoint);

	/**
	 * Called when a moving pointer enters the node.
	 * @param node		対象ノード
	 * @param screenPoint	1本目の指の現在位置
	 */
	public void onDragMove(Touchable node, a.a.j.c screenPoint);
	
	/**
	 * Called when the node becomes the pressed node on touch down.
	 * @param node		対象ノード
	 * @param screenPoint	1本目の指の現在位置
	 */
	public void onDragEnd(Touchable node, a.a.j.c screenPoint);

	/**
	 * Called once the pressed node has been held without moving for the hold time.
	 * @param node		対象ノード
	 * @param screenPoint	1本目の指の現在位置
	 */
	public void onCancel(Touchable node, a.a.j.c screenPoint);
}

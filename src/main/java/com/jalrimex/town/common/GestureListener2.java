package com.jalrimex.town.common;

import game.engine.util.Touchable;

/**
 * Gesture callbacks, each passing the Touchable that received the gesture.
 */
public interface GestureListener2 {
	public void onPinch(Touchable sender, float gx, float gy, float scale);
	public void onFling(Touchable sender, float vx, float vy, float scale);
	public void onScroll(Touchable sender, float scale);
	public void onZoom(Touchable sender, float scale);
}

package com.jalrimex.town.common;

/**
 * Gesture callbacks, each passing the Touchable that received the gesture.
 */
public interface GestureListener2 {
	public void onPinch(a.a.j.c sender, float gx, float gy, float scale);
	public void onFling(a.a.j.c sender, float vx, float vy, float scale);
	public void onScroll(a.a.j.c sender, float scale);
	public void onZoom(a.a.j.c sender, float scale);
}

package com.jalrimex.town.common;

/**
 * Two-finger callbacks from TouchManager.notifyCallbacks, each passing the midpoint of the first two
 * pointers, the distance when the pinch began, the current distance and its change since the
 * previous frame.
 */
public interface GestureListener2 {
	public void onPinch(a.a.j.c point, float startDistance, float distance, float speed);
	public void onFling(a.a.j.c point, float startDistance, float distance, float speed);
	public void onScroll(a.a.j.c point, float distance);
	public void onZoom(a.a.j.c point, float distance);
}

/*
 * Implements all twelve GestureListener methods with empty bodies, so a listener can extend it and
 * override only the gestures it needs. TouchManager.dispatch invokes them with the first pointer's
 * position; onPinch and onRotate also receive that pointer's change since its previous position.
 */
package com.jalrimex.town.common;

public class GestureAdapter implements GestureListener 
{
	@Override
	public void onPinch(Touchable node, a.a.j.c screenPoint, a.a.j.c delta) {
	}
	@Override
	public void onRotate(Touchable node, a.a.j.c screenPoint, a.a.j.c delta) {
	}

	@Override
	public void onDoubleTap(Touchable node, a.a.j.c screenPoint) {
	}

	@Override
	public void onTouchDown2(Touchable node, a.a.j.c screenPoint) {
	}

	@Override
	public void onTouchUp2(Touchable node, a.a.j.c screenPoint) {
	}
	@Override
	public void onDragStart(Touchable node, a.a.j.c screenPoint) {
	}
	@Override
	public void onDragMove(Touchable node, a.a.j.c screenPoint) {
	}
	@Override
	public void onDragEnd(Touchable node, a.a.j.c screenPoint) {
	}
	
	@Override
	public void onTap(Touchable node, a.a.j.c screenPoint) {
	}

	@Override
	public void onLongPress(Touchable node, a.a.j.c screenPoint) {
	}

	@Override
	public void onCancel(Touchable node, a.a.j.c screenPoint) {
	}

	@Override
	public void onFling(Touchable node, a.a.j.c screenPoint) {
	}
}

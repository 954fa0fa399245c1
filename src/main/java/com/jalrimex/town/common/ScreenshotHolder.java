/*
 * Holds one ScreenShot node at a time. capture creates the node and attaches it to the owner at
 * the given z-order; release detaches it with owner.a(screenshot, false) and frees it. capture
 * does nothing while a node is held, so release must come before a new capture.
 */
package com.jalrimex.town.common;

import android.graphics.Bitmap;

public class ScreenshotHolder {
	private ScreenShot screenshot = null;
	private a.a.f.g owner = null;
	
	
	public void release(){
		if(screenshot != null){
			if(owner != null){
				owner.a(screenshot, false);
			}
			screenshot.b();
			screenshot = null;
			owner = null;
		}
	}
	
	public void capture(a.a.f.g owner, int zOrder){
		if(screenshot == null){
			screenshot = new ScreenShot();
			this.owner = owner;
			if(this.owner != null){
				this.owner.a(screenshot, zOrder);
			}
		}
	}
	
	public boolean isReady(){
		return screenshot == null ? false : screenshot.isCaptured();
	}
	
	public Bitmap takeBitmap(){
		return screenshot == null ? null : screenshot.takeBitmap();
	}
}

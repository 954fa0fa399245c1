/*
 * SessionListener subclass that only holds a reference to its owning GameScene.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.session.SessionListener;

class ViewHolderB extends SessionListener {
	final GameScene outerPanel;
	
	ViewHolderB(GameScene panel) {
		outerPanel = panel;
	}

}

/*
 * SessionListener subclass that only keeps a reference to its owning GameScene.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.session.SessionListener;

class ViewHolderA extends SessionListener {
	final GameScene outerPanel;
	
	ViewHolderA(GameScene panel) {
		outerPanel = panel;
	}

}

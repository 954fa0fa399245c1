/*
 * TwitterHandler subclass that only keeps a reference to its owning GameScene.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.social.TwitterHandler;

class PanelHolderA extends TwitterHandler {
	final GameScene outerPanel;
	
	PanelHolderA(GameScene panel) {
		outerPanel = panel;
	}

}

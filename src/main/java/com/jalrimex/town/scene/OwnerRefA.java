/*
 * TwitterHandler subclass that only keeps a final reference to its owning GameScene.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.social.TwitterHandler;

class OwnerRefA extends TwitterHandler{
	final GameScene host;
	OwnerRefA(final GameScene s_){
		super();
		host=s_;
	}
}

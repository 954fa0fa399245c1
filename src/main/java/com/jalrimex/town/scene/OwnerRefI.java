/*
 * TwitterHandler subclass that keeps its creating GameScene in a final field.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.social.TwitterHandler;

class OwnerRefI extends TwitterHandler{
	final GameScene host;
	OwnerRefI(final GameScene s_){
		super();
		host=s_;
	}
}

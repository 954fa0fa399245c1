/*
 * TwitterHandler subclass whose sole state is the final GameScene it was created for.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.social.TwitterHandler;

class OwnerRefB extends TwitterHandler{
	final GameScene host;
	OwnerRefB(final GameScene s_){
		super();
		host=s_;
	}
}

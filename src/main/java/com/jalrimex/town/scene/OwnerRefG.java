/*
 * SessionListener subclass holding nothing but a final reference to its GameScene.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.session.SessionListener;

class OwnerRefG extends SessionListener{
	final GameScene host;
	OwnerRefG(final GameScene s_){
		super();
		host=s_;
	}
}

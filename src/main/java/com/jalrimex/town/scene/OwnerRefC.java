/*
 * SessionListener subclass that only keeps a final reference to its owning GameScene.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.session.SessionListener;

class OwnerRefC extends SessionListener{
	final GameScene host;
	OwnerRefC(final GameScene s_){
		super();
		host=s_;
	}
}

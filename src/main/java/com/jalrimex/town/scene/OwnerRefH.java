/*
 * SessionListener subclass that stores its owning GameScene and adds no behaviour.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.session.SessionListener;

class OwnerRefH extends SessionListener{
	final GameScene host;
	OwnerRefH(final GameScene s_){
		super();
		host=s_;
	}
}

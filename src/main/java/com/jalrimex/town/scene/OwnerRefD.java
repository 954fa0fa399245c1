/*
 * SessionListener subclass whose sole state is the final GameScene it was created for.
 */
package com.jalrimex.town.scene;

import com.jalrimex.town.session.SessionListener;

class OwnerRefD extends SessionListener{
	final GameScene host;
	OwnerRefD(final GameScene s_){
		super();
		host=s_;
	}
}

/*
 * Reacts to every long press in the same way: it posts message code 30 to the owner layer's game
 * scene, plays the decide sound and writes a debug log line.
 */
package com.jalrimex.town.mainmenu;

import com.jalrimex.town.common.GestureAdapter;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.common.Touchable;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.debug.DebugLog;

class FaceTouchListener extends GestureAdapter
{
	final ProfileView profile;

	FaceTouchListener(ProfileView profileView)
	{
		this.profile = profileView;
	}

	@Override
    public void onLongPress(final Touchable source, final a.a.j.c involve)
    {
		profile.owner.getGameScene().postMessageCode(30);
		SoundHelper.playEffect(SoundIds.seDecide1);
		DebugLog.debug("MainProfile", "m_touchFace onTouchClick()");
    }
}

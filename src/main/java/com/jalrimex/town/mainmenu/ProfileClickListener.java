/*
 * Serves as the listener on the profile's root sprite. A touch-down asks the menu mediator to
 * update its screen. A long press posts message code 30 to the owner's game scene and plays the
 * decide sound, the same reaction as FaceTouchListener.
 */
package com.jalrimex.town.mainmenu;

import com.jalrimex.town.common.GestureAdapter;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.common.Touchable;
import com.jalrimex.town.data.SoundIds;

class ProfileClickListener extends GestureAdapter
{
    final ProfileView profile;

    ProfileClickListener(ProfileView profileView)
    {
        this.profile = profileView;
    }

	@Override
    public void onTouchDown2(final Touchable source, final a.a.j.c involve)
    {
        profile.user.updateScreen();
    }

	@Override
    public void onLongPress(final Touchable source, final a.a.j.c involve)
    {
    	profile.owner.getGameScene().postMessageCode(30);
        SoundHelper.playEffect(SoundIds.seDecide1);
    }
}

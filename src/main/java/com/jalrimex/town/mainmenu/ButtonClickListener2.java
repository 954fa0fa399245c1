/*
 * Handles a long press on the profile's toggle button. It posts message code 21 to the owner
 * layer's game scene and plays the decide sound, but only when the button's ms() check returns
 * true.
 */
package com.jalrimex.town.mainmenu;

import com.jalrimex.town.common.GestureAdapter;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.common.Touchable;
import com.jalrimex.town.data.SoundIds;

class ButtonClickListener2 extends GestureAdapter
{
    final ProfileView profile;

    ButtonClickListener2(ProfileView profileView)
    {
        this.profile = profileView;
    }

    @Override
    public void onLongPress(final Touchable source, final a.a.j.c involve)
    {
        // The guard means a press on the button does nothing unless ms() reports true at that
        // moment.
        if (profile.button.ms())
        {
        	profile.owner.getGameScene().postMessageCode(21);
            SoundHelper.playEffect(SoundIds.seDecide1);
        }
    }
}

package com.jalrimex.town.mainmenu;

import com.jalrimex.town.common.GestureAdapter;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.common.Touchable;
import com.jalrimex.town.data.SoundIds;
import com.jalrimex.town.debug.DebugLog;

/**
 * Tap handler for the "Good" button: it requests scene 39 through the owning panel's listener and
 * then plays the decide sound.
 */
class GoodTouchAdapter extends GestureAdapter {
    final ChoicePanel panel;

   GoodTouchAdapter(ChoicePanel panel) { this.panel = panel; }

    @Override
    public void onLongPress(Touchable touchable, a.a.j.c point) {
        DebugLog.debug("Debug", "m_touchButtonGoodAdapter.onTouchClick()");
        // The panel's screen must be set before a tap arrives, because it is dereferenced
        // without a check.
        panel.screen.getGameScene().postMessageCode(39);
        SoundHelper.playEffect(SoundIds.seDecide1);
    }
}

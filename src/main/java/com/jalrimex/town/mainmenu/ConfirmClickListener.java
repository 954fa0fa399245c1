/*
 * Long-press listener for a CountdownPanel. Only when panel.toggle.ms() returns true does it post
 * message code 23 to the screen's game scene and then play seDecide1.
 */
package com.jalrimex.town.mainmenu;

import com.jalrimex.town.common.GestureAdapter;
import com.jalrimex.town.common.SoundHelper;
import com.jalrimex.town.common.Touchable;
import com.jalrimex.town.data.SoundIds;

class ConfirmClickListener extends GestureAdapter {
    final CountdownPanel panel;

    ConfirmClickListener(CountdownPanel p) {
        super();
        panel = p;
    }

    @Override
    public void onLongPress(Touchable node, a.a.j.c point) {
        if (panel.toggle.ms()) {
            panel.screen.getGameScene().postMessageCode(23);
            SoundHelper.playEffect(SoundIds.seDecide1);
        }
    }
}

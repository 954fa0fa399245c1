/*
 * Gesture listener bound to a ChoicePanel. onTouchDown2 forwards to the owner's updateScreen, and
 * neither argument is read.
 */
package com.jalrimex.town.mainmenu;

import com.jalrimex.town.common.GestureAdapter;
import com.jalrimex.town.common.Touchable;

class ChoiceFirstListener extends GestureAdapter {
    final ChoicePanel panel;

    ChoiceFirstListener(ChoicePanel p) {
        super();
        panel = p;
    }

    @Override
    public void onTouchDown2(Touchable node, a.a.j.c point) {
        panel.owner.updateScreen();
    }
}

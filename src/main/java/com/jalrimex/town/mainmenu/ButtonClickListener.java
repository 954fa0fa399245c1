/*
 * Gesture listener for a CountdownPanel. On onTouchDown2 it calls updateScreen on the panel's
 * owner and ignores the node and point.
 */
package com.jalrimex.town.mainmenu;

import com.jalrimex.town.common.GestureAdapter;
import com.jalrimex.town.common.Touchable;

class ButtonClickListener extends GestureAdapter {
    final CountdownPanel panel;

    ButtonClickListener(CountdownPanel p) {
        super();
        panel = p;
    }

    @Override
    public void onTouchDown2(Touchable node, a.a.j.c point) {
        panel.owner.updateScreen();
    }
}

/*
 * Gesture listener for a NamedEntryPanel. Its onTouchDown2 calls updateScreen on the panel owner
 * and ignores the node and point.
 */
package com.jalrimex.town.mainmenu;

import com.jalrimex.town.common.GestureAdapter;
import com.jalrimex.town.common.Touchable;

class PanelClickListener extends GestureAdapter {
    final NamedEntryPanel panel;

    PanelClickListener(NamedEntryPanel p) {
        super();
        panel = p;
    }

    @Override
    public void onTouchDown2(Touchable node, a.a.j.c point) {
        panel.owner.updateScreen();
    }
}

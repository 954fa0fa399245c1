package com.jalrimex.town.mainmenu;

import com.jalrimex.town.common.GestureAdapter;
import com.jalrimex.town.common.Touchable;

import engine.core.util.Vec2;

class ButtonClickListener extends GestureAdapter {
    final CountdownPanel panel;

    ButtonClickListener(CountdownPanel p) {
        super();
        panel = p;
    }

    @Override
    public void onTouchDown2(Touchable node, Vec2 point) {
        // Any touch-down on the background forwards to the owner. The touch point is not used.
        panel.owner.onPanelTapped();
    }
}

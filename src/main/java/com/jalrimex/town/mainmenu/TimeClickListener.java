package com.jalrimex.town.mainmenu;

import com.jalrimex.town.common.GestureAdapter;
import com.jalrimex.town.common.Touchable;

import engine.core.util.Vec2;

class TimeClickListener extends GestureAdapter {
    final TimeRemainingPanel panel;

    TimeClickListener(TimeRemainingPanel p) {
        super();
        panel = p;
    }

    @Override
    public void onTouchDown2(Touchable node, Vec2 point) {
        // Any touch-down on the badge forwards to the owner. The point is ignored.
        panel.owner.onPanelTapped();
    }
}

/*
 * A FloatingNumber whose icon child is attached to the given layer and uses icon region 112; its
 * per-frame update only defers to the superclass.
 */
package com.jalrimex.town.building;

import com.jalrimex.town.atlas.IconRegions;

public class ControlSprite extends FloatingNumber {
    public ControlSprite(a.a.g.c layer, int selectedType) {
        super(layer, selectedType);
        this.iconSprite.a(layer);
        a.a.j.d iconRect = IconRegions.getIconRect(112);
        this.iconSprite.a(iconRect);
    }

    @Override
    public void a(float deltaTime) {
        super.a(deltaTime);
    }
}

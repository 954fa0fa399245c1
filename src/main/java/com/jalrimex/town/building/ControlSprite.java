package com.jalrimex.town.building;

import com.jalrimex.town.engine.core.layer.Layer;
import com.jalrimex.town.engine.core.types.Rect;
import com.jalrimex.town.atlas.IconRegions;

/**
 * Puts the inherited iconSprite on the given layer and shows icon region 112 in it.
 */
public class ControlSprite extends FloatingNumber {
    public ControlSprite(Layer layer, int selectedType) {
        super(layer, selectedType);
        this.iconSprite.setLayer(layer);
        Rect iconRect = IconRegions.getIconRect(112);
        this.iconSprite.setRegion(iconRect);
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
    }
}

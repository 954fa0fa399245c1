/*
 * Tracks one slot's BuildingSprite with its index and two flags. release calls c() on any sprite,
 * drops it and sets the index to -1, which isEmpty reports.
 */
package com.jalrimex.town.state;

import com.jalrimex.town.building.BuildingSprite;

class SlotHandle {
    public BuildingSprite building;
    public int slotIndex;
    public boolean locked;
    public boolean visible;

    public void release() {
        if (building != null) {
            building.c();
            building = null;
        }
        slotIndex = -1;
    }

    /**
     * Returns -1 when no building is held, otherwise the categoryName of its getBuilding().
     */
    public int getLevel() {
        return building == null ? -1 : building.getBuilding().categoryName;
    }

    // A slot index of -1 marks a free slot.
    public boolean isEmpty() {
        return slotIndex == -1;
    }
}

/*
 * Extends SaveRecord with arrays of this package's building states and spend records.
 */
package com.jalrimex.town.data;

public class BuildingChange extends SaveRecord
{
    /**
     * The same-package Character shadows java.lang.Character here, so these hold building states,
     * not chars.
     */
    public Character[] buildings;
    public Animal[] consumeRewards;
}

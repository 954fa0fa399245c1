/*
 * Groups a BuildingInfo, two BuildingInstance references and three counters. clearRefs nulls only
 * the references and leaves countA, countB and countC unchanged.
 */
package com.jalrimex.town.state;

import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingInstance;

class SessionState {
    public BuildingInfo savedSession;
    public BuildingInstance primaryItem;
    public BuildingInstance secondaryItem;
    public int countA;
    public int countB;
    public int countC;

    public void clearRefs() {
        this.savedSession = null;
        this.primaryItem = null;
        this.secondaryItem = null;
    }
}

/*
 * Base layer for menu screens: passes its region to BaseLayer, forwards touch enabling unchanged,
 * and returns no controller unless a subclass overrides getController.
 */
package com.jalrimex.town.field;

import com.jalrimex.town.mainmenu.BaseMenuMediator;

public class BaseMenuLayer
        extends BaseLayer
{

    public BaseMenuLayer(a.a.j.i lr)
    {

        super(lr);
    }

    public void setTouchEnabled(boolean enabled)
    {

        super.setTouchEnabled(enabled);
    }

    public BaseMenuMediator getController()
    {

        return null;
    }
}

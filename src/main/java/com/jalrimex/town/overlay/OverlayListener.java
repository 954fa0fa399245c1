/*
 * Callbacks an overlay sends: state changes with arguments are required, while shown and hidden
 * notices are optional.
 */
package com.jalrimex.town.overlay;

import android.os.Bundle;
import android.view.View;

public abstract class OverlayListener
{
    
    public abstract void onStateChanged(View view, int state, Bundle args);
    
    
    public void onViewShown(View view)
    {
        
    }
    
    
    public void onViewHidden(View view)
    {
        
    }
}

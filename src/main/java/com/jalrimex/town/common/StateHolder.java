/*
 * Contract for objects that write their state into a Bundle and later read it back from one.
 */
package com.jalrimex.town.common;

import android.os.Bundle;

public abstract class StateHolder
{
	public abstract void saveState(Bundle outAttrs);

	public abstract void restoreState(Bundle inAttrs);
}

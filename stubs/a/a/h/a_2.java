// Plain stand-in for the 2D engine's key delegate protocol; no rendering.
package a.a.h;

import android.view.KeyEvent;

public interface a_2 {
	/** key down; true when handled */
	boolean a(int keyCode, KeyEvent event);

	/** key up; true when handled */
	boolean b(int keyCode, KeyEvent event);
}

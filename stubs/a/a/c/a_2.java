// Plain stand-in for the 2D engine's key dispatcher; no rendering.
package a.a.c;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
	private static final a_2 instance = new a_2();
	private final List<a.a.h.a_2> delegates = new ArrayList<a.a.h.a_2>();
	private final List<Integer> priorities = new ArrayList<Integer>();

	/** sharedDispatcher() */
	public static a_2 b() {
		return instance;
	}

	/** addDelegate(delegate, priority): lower priority first, equal ones in order of adding */
	public void a(a.a.h.a_2 delegate, int priority) {
		if (delegates.contains(delegate)) {
			return;
		}
		int i = 0;
		while (i < priorities.size() && priorities.get(i) <= priority) {
			i++;
		}
		delegates.add(i, delegate);
		priorities.add(i, priority);
	}

	/** removeDelegate(delegate) */
	public void a(a.a.h.a_2 delegate) {
		int i = delegates.indexOf(delegate);
		if (i >= 0) {
			delegates.remove(i);
			priorities.remove(i);
		}
	}

	/** Delivers a key press to the delegates until one handles it. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		for (a.a.h.a_2 d : new ArrayList<a.a.h.a_2>(delegates)) {
			if (d.a(keyCode, event)) {
				return true;
			}
		}
		return false;
	}

	/** Delivers a key release to the delegates until one handles it. */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		for (a.a.h.a_2 d : new ArrayList<a.a.h.a_2>(delegates)) {
			if (d.b(keyCode, event)) {
				return true;
			}
		}
		return false;
	}
}

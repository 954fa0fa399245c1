// Plain stand-in for the 2D engine's object pool; no rendering.
package a.a.k.c;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2 {
	private final List<Object> free = new ArrayList<Object>();

	/** newObject() */
	protected abstract Object b();

	/** obtain(): a freed object, else a new one */
	public synchronized Object c() {
		return free.isEmpty() ? b() : free.remove(free.size() - 1);
	}

	/** free(object) */
	public synchronized void a(Object o) {
		free.add(o);
	}
}

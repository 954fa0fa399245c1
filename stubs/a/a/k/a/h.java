// Plain stand-in for the 2D engine's IntMap; no rendering.
package a.a.k.a;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class h implements Iterable<i> {
	private final List<i> entries = new ArrayList<i>();

	/** get(key) */
	public Object a(int key) {
		for (i n : entries) {
			if (n.key == key) {
				return n.value;
			}
		}
		return null;
	}

	/** put(key, value) */
	public void a(int key, Object value) {
		for (i n : entries) {
			if (n.key == key) {
				n.value = value;
				return;
			}
		}
		entries.add(new i(key, value));
	}

	/** clear() */
	public void b() {
		entries.clear();
	}

	@Override
	public Iterator<i> iterator() {
		return new ArrayList<i>(entries).iterator();
	}
}

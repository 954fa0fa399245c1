// Plain stand-in for the 2D engine's ConcurrentArrayHashMap: a walk may go on past removed entries; no rendering.
package a.a.k.a;

public class e {
	private g head;

	/** get(key) */
	public Object a(Object key) {
		for (g n = head; n != null; n = n.next) {
			if (n.key.equals(key)) {
				return n.value;
			}
		}
		return null;
	}

	/** put(key, value) */
	public synchronized void a(Object key, Object value) {
		g last = null;
		for (g n = head; n != null; n = n.next) {
			if (n.key.equals(key)) {
				n.value = value;
				return;
			}
			last = n;
		}
		if (last == null) {
			head = new g(key, value);
		} else {
			last.next = new g(key, value);
		}
	}

	/** remove(key): the removed entry keeps its link, so a walk standing on it goes on */
	public synchronized Object b(Object key) {
		g prev = null;
		for (g n = head; n != null; prev = n, n = n.next) {
			if (n.key.equals(key)) {
				if (prev == null) {
					head = n.next;
				} else {
					prev.next = n.next;
				}
				return n.value;
			}
		}
		return null;
	}

	/** first entry */
	public g a() {
		return head;
	}

	/** next entry */
	public g a(g entry) {
		return entry.next;
	}
}

// Plain stand-in for the 2D engine's hash map entry; no rendering.
package a.a.k.a;

public class g {
	final Object key;
	Object value;
	g next;

	g(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	/** getValue() */
	public Object a() {
		return value;
	}
}

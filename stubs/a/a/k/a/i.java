// Plain stand-in for the 2D engine's int map entry; no rendering.
package a.a.k.a;

public class i {
	final int key;
	Object value;

	i(int key, Object value) {
		this.key = key;
		this.value = value;
	}

	/** getValue() */
	public Object a() {
		return value;
	}
}

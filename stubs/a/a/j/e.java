// Plain stand-in for the 2D engine's size type (CGSize); no rendering.
package a.a.j;

public class e {
	public float a;
	public float b;

	public e() {
	}

	public e(float width, float height) {
		a = width;
		b = height;
	}

	public static e create(float width, float height) {
		return new e(width, height);
	}

	public static e zero() {
		return new e(0, 0);
	}
}

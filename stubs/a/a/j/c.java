// Plain stand-in for the 2D engine's point type (CGPoint); no rendering.
package a.a.j;

public class c {
	public float a;
	public float b;

	public c() {
	}

	public c(float x, float y) {
		a = x;
		b = y;
	}

	/** ccp(x, y) */
	public static c c(float x, float y) {
		return new c(x, y);
	}

	/** make(x, y) */
	public static c a(float x, float y) {
		return new c(x, y);
	}

	public static c zero() {
		return new c(0, 0);
	}

	/** ccpSub */
	public static c b(c p, c q) {
		return new c(p.a - q.a, p.b - q.b);
	}

	/** ccpDistance */
	public static float d(c p, c q) {
		return (float) Math.hypot(p.a - q.a, p.b - q.b);
	}

	/** ccpNormalize */
	public static c d(c p) {
		float len = (float) Math.hypot(p.a, p.b);
		// A zero vector gives (0, 0) here; the engine's version divides by zero.
		return len == 0 ? new c(0, 0) : new c(p.a / len, p.b / len);
	}

	/** ccpMult */
	public static c a(c p, float s) {
		return new c(p.a * s, p.b * s);
	}
}

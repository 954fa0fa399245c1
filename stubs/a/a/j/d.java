// Plain stand-in for the 2D engine's rectangle type (CGRect); no rendering.
package a.a.j;

public class d {
	/** origin */
	public c a_3;
	/** size */
	public e b;

	public d(float x, float y, float w, float h) {
		a_3 = new c(x, y);
		b = new e(w, h);
	}

	/** make(x, y, w, h) */
	public static d a(float x, float y, float w, float h) {
		return new d(x, y, w, h);
	}

	/** zero() */
	public static d a() {
		return new d(0, 0, 0, 0);
	}

	public static d of(c origin, e size) {
		return new d(origin.a, origin.b, size.a, size.b);
	}

	public static d from(d r) {
		return new d(r.a_3.a, r.a_3.b, r.b.a, r.b.b);
	}

	/** containsPoint(rect, point) */
	public static boolean a(d r, c p) {
		return p.a >= r.a_3.a && p.a <= r.a_3.a + r.b.a && p.b >= r.a_3.b && p.b <= r.a_3.b + r.b.b;
	}

	public static float getWidth(d r) {
		return r.b.a;
	}

	/** height(rect) */
	public static float g(d r) {
		return r.b.b;
	}
}

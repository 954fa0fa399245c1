// Plain stand-in for the 2D engine's ease wrapper; the easing curve is not rebuilt (linear); no rendering.
package a.a.a.b;

public class b extends a.a.a.c.e {
	protected final a.a.a.c.e inner;

	protected b(a.a.a.c.e inner) {
		super(inner.getDuration());
		this.inner = inner;
	}

	/** action(inner) */
	public static b a(a.a.a.a.a_2 inner) {
		return new b((a.a.a.c.e) inner);
	}

	@Override
	protected void begin() {
		inner.a(target);
	}

	@Override
	public void apply(float t) {
		inner.apply(t);
	}
}

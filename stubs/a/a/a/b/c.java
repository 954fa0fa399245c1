// Plain stand-in for the 2D engine's rate ease wrapper (ease-in: t to the power of rate); no rendering.
package a.a.a.b;

public class c extends b {
	protected final float rate;

	protected c(a.a.a.c.e inner, float rate) {
		super(inner);
		this.rate = rate;
	}

	/** action(inner, rate) */
	public static c a(a.a.a.a.a_2 inner, float rate) {
		return new c((a.a.a.c.e) inner, rate);
	}

	@Override
	public void apply(float t) {
		inner.apply((float) Math.pow(t, rate));
	}
}

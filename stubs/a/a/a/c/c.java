// Plain stand-in for the 2D engine's fade-to action (CCFadeTo); no rendering.
package a.a.a.c;

public class c extends e {
	protected final int to;
	protected int from;

	protected c(float d, int opacity) {
		super(d);
		to = opacity;
	}

	/** action(duration, opacity) */
	public static c a(float d, int opacity) {
		return new c(d, opacity);
	}

	@Override
	protected void begin() {
		if (target instanceof a.a.h.b) {
			from = ((a.a.h.b) target).ax();
		}
	}

	@Override
	public void apply(float t) {
		if (target instanceof a.a.h.b) {
			((a.a.h.b) target).a_((int) (from + (to - from) * t));
		}
	}
}

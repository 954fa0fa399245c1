// Plain stand-in for the 2D engine's fade-out action (CCFadeOut); no rendering.
package a.a.a.c;

public class b extends e {
	protected b(float d) {
		super(d);
	}

	public static b create(float d) {
		return new b(d);
	}

	@Override
	public void apply(float t) {
		if (target instanceof a.a.h.b) {
			((a.a.h.b) target).a_((int) (255 * (1 - t)));
		}
	}
}

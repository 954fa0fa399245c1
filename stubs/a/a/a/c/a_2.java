// Plain stand-in for the 2D engine's fade-in action (CCFadeIn); no rendering.
package a.a.a.c;

public class a_2 extends e {
	protected a_2(float d) {
		super(d);
	}

	public static a_2 create(float d) {
		return new a_2(d);
	}

	@Override
	public void apply(float t) {
		if (target instanceof a.a.h.b) {
			((a.a.h.b) target).a_((int) (255 * t));
		}
	}
}

// Plain stand-in for the 2D engine's move action (CCMoveTo); no rendering.
package a.a.a.c;

public class g extends e {
	protected final a.a.j.c to;
	protected float fromX;
	protected float fromY;

	protected g(float d, a.a.j.c pos) {
		super(d);
		to = new a.a.j.c(pos.a, pos.b);
	}

	/** action(duration, position) */
	public static g a(float d, a.a.j.c pos) {
		return new g(d, pos);
	}

	@Override
	protected void begin() {
		fromX = target.mq().a;
		fromY = target.mq().b;
	}

	@Override
	public void apply(float t) {
		target.d(fromX + (to.a - fromX) * t, fromY + (to.b - fromY) * t);
	}
}

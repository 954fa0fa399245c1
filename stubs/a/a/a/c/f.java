// Plain stand-in for the 2D engine's jump action (CCJumpTo); no rendering.
package a.a.a.c;

public class f extends e {
	protected final a.a.j.c to;
	protected final float height;
	protected final int jumps;
	protected float fromX;
	protected float fromY;

	protected f(float d, a.a.j.c pos, float height, int jumps) {
		super(d);
		to = new a.a.j.c(pos.a, pos.b);
		this.height = height;
		this.jumps = jumps;
	}

	/** action(duration, position, height, jumps) */
	public static f a(float d, a.a.j.c pos, float height, int jumps) {
		return new f(d, pos, height, jumps);
	}

	@Override
	protected void begin() {
		fromX = target.mq().a;
		fromY = target.mq().b;
	}

	@Override
	public void apply(float t) {
		float frac = (t * jumps) % 1.0f;
		float y = height * 4 * frac * (1 - frac) + (to.b - fromY) * t;
		target.d(fromX + (to.a - fromX) * t, fromY + y);
	}
}

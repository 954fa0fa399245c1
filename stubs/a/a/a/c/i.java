// Plain stand-in for the 2D engine's scale action (CCScaleTo); no rendering.
package a.a.a.c;

public class i extends e {
	protected final float toX;
	protected final float toY;
	protected float fromX;
	protected float fromY;

	protected i(float d, float sx, float sy) {
		super(d);
		toX = sx;
		toY = sy;
	}

	/** action(duration, scaleX, scaleY) */
	public static i a(float d, float sx, float sy) {
		return new i(d, sx, sy);
	}

	@Override
	protected void begin() {
		fromX = target.getScaleX();
		fromY = target.getScaleY();
	}

	@Override
	public void apply(float t) {
		target.j(fromX + (toX - fromX) * t);
		target.k(fromY + (toY - fromY) * t);
	}
}

// Plain stand-in for the 2D engine's rotate action (CCRotateBy); no rendering.
package a.a.a.c;

public class h extends e {
	protected final float angle;
	protected float from;

	protected h(float d, float angle) {
		super(d);
		this.angle = angle;
	}

	/** action(duration, degrees) */
	public static h a(float d, float angle) {
		return new h(d, angle);
	}

	@Override
	protected void begin() {
		from = target.getRotation();
	}

	@Override
	public void apply(float t) {
		target.setRotation(from + angle * t);
	}
}

// Plain stand-in for the 2D engine's timed action (CCIntervalAction): keeps time, applies its value; no rendering.
package a.a.a.c;

public abstract class e extends a.a.a.a.a_2 {
	protected final float duration;
	protected float elapsed;

	protected e(float duration) {
		this.duration = duration;
	}

	@Override
	public void a(a.a.f.g node) {
		super.a(node);
		elapsed = 0;
		begin();
	}

	@Override
	public void a(float dt) {
		elapsed += dt;
		apply(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
	}

	@Override
	public boolean b() {
		return elapsed >= duration;
	}

	public float getDuration() {
		return duration;
	}

	/** Reads the target's start values. */
	protected void begin() {
	}

	/** Sets the target to the value at t (0 to 1). */
	public abstract void apply(float t);
}

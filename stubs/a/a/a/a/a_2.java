// Plain stand-in for the 2D engine's action (CCAction); no rendering.
package a.a.a.a;

public abstract class a_2 {
	protected a.a.f.g target;

	/** startWithTarget(node) */
	public void a(a.a.f.g node) {
		target = node;
	}

	/** stop() */
	public void a() {
	}

	/** isDone() */
	public abstract boolean b();

	/** step(dt) */
	public abstract void a(float dt);
}

// Plain stand-in for the 2D engine's per-frame callback (UpdateCallback); no rendering.
package a.a.a;

public interface h {
	/** update(dt) */
	void a(float dt);
}

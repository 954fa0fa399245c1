// Plain stand-in for the 2D engine's colour layer (CCColorLayer); no rendering.
package a.a.e;

public class a_2 extends b implements a.a.h.b {
	protected a.a.j.h color;
	protected int opacity;

	public a_2(a.a.j.i color) {
		this.color = a.a.j.h.a(color.r, color.g, color.b);
		this.opacity = color.a;
	}

	/** setOpacity */
	public void a_(int o) {
		opacity = o;
	}

	/** getOpacity */
	public int ax() {
		return opacity;
	}

	/** setColor */
	public void c(a.a.j.h col) {
		color = col;
	}
}

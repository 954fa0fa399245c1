// Plain stand-in for the 2D engine's opacity/colour protocol (CCRGBAProtocol); no rendering.
package a.a.h;

public interface b {
	/** setOpacity */
	void a_(int opacity);

	/** getOpacity */
	int ax();

	/** setColor */
	void c(a.a.j.h color);
}

// Plain stand-in for the 2D engine's scene (CCScene); no rendering.
package a.a.e;

public class c extends a.a.f.g {
	public c() {
		relativeAnchor = false;
		a_(0.5f, 0.5f);
		setContentSize(a.a.f.b.f().winSize());
	}
}

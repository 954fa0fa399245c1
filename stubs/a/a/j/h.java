// Plain stand-in for the 2D engine's RGB colour (ccColor3B); no rendering.
package a.a.j;

public class h {
	/** white */
	public static final h a = new h(255, 255, 255);

	public int r;
	public int g;
	public int b;

	public h(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	/** ccc3(r, g, b) */
	public static h a(int r, int g, int b) {
		return new h(r, g, b);
	}
}

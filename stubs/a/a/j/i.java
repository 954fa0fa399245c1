// Plain stand-in for the 2D engine's RGBA colour (ccColor4B); no rendering.
package a.a.j;

public class i {
	public int r;
	public int g;
	public int b;
	public int a;

	public i(int r, int g, int b, int a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	/** ccc4(r, g, b, a) */
	public static i a(int r, int g, int b, int a) {
		return new i(r, g, b, a);
	}
}

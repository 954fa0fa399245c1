// Plain stand-in for the 2D engine's sprite sheet (CCSpriteSheet); no rendering.
package a.a.f;

public class k extends g {
	protected final a.a.g.c texture;

	protected k(a.a.g.c texture) {
		this.texture = texture;
	}

	/** spriteSheet(texture, capacity) */
	public static k a(a.a.g.c texture, int capacity) {
		// Capacity is ignored, unlike the engine's sprite sheet.
		return new k(texture);
	}

	/** getTexture() */
	public a.a.g.c f() {
		return texture;
	}
}

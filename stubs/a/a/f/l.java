// Plain stand-in for the 2D engine's texture cache (CCTextureCache); no rendering.
package a.a.f;

public class l {
	private static final l instance = new l();

	/** sharedTextureCache() */
	public static l a() {
		return instance;
	}

	/** removeAllTextures(): the stand-in keeps no textures of its own */
	public void c() {
	}
}

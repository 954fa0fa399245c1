// Plain stand-in for the 2D engine's texture (CCTexture2D): keeps a bitmap's size, no rendering.
package a.a.g;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

public class c {
	private static int nextName = 1;
	private static Bitmap.Config defaultConfig = Bitmap.Config.ARGB_8888;
	protected final Bitmap.Config config = defaultConfig;
	protected int width;
	protected int height;
	protected int name;

	public void setBitmap(Bitmap bitmap) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		// The name comes from a counter, not from GL, and no pixels are uploaded.
		name = nextName++;
	}

	/** setDefaultAlphaPixelFormat: the pixel format of textures made from now on */
	public static void a(Bitmap.Config c) {
		defaultConfig = c;
	}

	public Bitmap.Config getConfig() {
		return config;
	}

	/** width */
	public float f() {
		return width;
	}

	/** height */
	public float g() {
		return height;
	}

	/** contentSize */
	public a.a.j.e j() {
		return new a.a.j.e(width, height);
	}

	/** name: nonzero while loaded */
	public int h() {
		return name;
	}

	/** loaded */
	public boolean k() {
		return name != 0;
	}

	/** releaseTexture(gl) */
	public void a(GL10 gl) {
		name = 0;
	}
}

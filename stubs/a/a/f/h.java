// Plain stand-in for the 2D engine's sprite (CCSprite); no rendering.
package a.a.f;

public class h extends g implements a.a.h.b {
	protected a.a.g.c texture;
	protected a.a.j.d textureRect = a.a.j.d.a();
	protected int opacity = 255;
	protected a.a.j.h color = a.a.j.h.a;
	protected boolean flipX;

	public h() {
		a_(0.5f, 0.5f);
	}

	/** getTexture() */
	public a.a.g.c E() {
		return texture;
	}

	/** setTexture(texture): the rect and size become the texture's */
	public void a(a.a.g.c tex) {
		texture = tex;
		if (tex != null) {
			a(a.a.j.d.a(0, 0, tex.f(), tex.g()));
		}
	}

	/** setTextureRect(rect): the size becomes the rect's */
	public void a(a.a.j.d rect) {
		textureRect = a.a.j.d.from(rect);
		setContentSize(rect.b);
	}

	/** setTextureRect(x, y, w, h, rotated) */
	public void a(float x, float y, float w, float hgt, boolean rotated) {
		// The rotated flag is ignored here, while the engine's sprite uses it to lay out texture
		// coordinates.
		a(a.a.j.d.a(x, y, w, hgt));
	}

	/** getTextureRect() */
	public a.a.j.d A() {
		return textureRect;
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

	/** setFlipX */
	public void f(boolean flip) {
		flipX = flip;
	}

	/** Batch rendering through a sprite sheet: nothing is drawn here. */
	public void setSheet(k sheet) {
	}
}

// Plain stand-in for the 2D engine's text label (CCLabel); no rendering.
package a.a.f;

import android.graphics.Paint;
import android.graphics.Typeface;

public class d extends h {
	protected CharSequence string;
	protected final String fontName;
	protected final float fontSize;
	protected final a.a.j.e dimensions;
	protected final e alignment;

	public d(String text, String fontName, float fontSize) {
		this(text, null, e.CENTER, fontName, fontSize);
	}

	public d(String text, a.a.j.e dimensions, e alignment, String fontName, float fontSize) {
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.dimensions = dimensions;
		this.alignment = alignment;
		a(text);
	}

	/** setString(text): a label without dimensions takes the size of its text */
	public void a(CharSequence text) {
		// No texture is made here, so E() stays null; the engine's label renders its text into a
		// texture.
		string = text;
		if (dimensions != null) {
			setContentSize(dimensions);
		} else {
			Paint paint = new Paint();
			paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
			paint.setTextSize(fontSize);
			float height = (float) (Math.ceil(-paint.ascent()) + Math.ceil(paint.descent()));
			setContentSize(new a.a.j.e((float) Math.ceil(paint.measureText(text.toString())), height));
		}
	}
}

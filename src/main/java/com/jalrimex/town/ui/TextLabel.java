/*
 * A text label that releases its rendered texture when its text changes. Setting the text turns
 * null or empty into a single space. The old texture is released only when the new text differs
 * from the old and the old was not that space. c releases the texture on teardown.
 * createTextTextureWithFont measures text in a given font and returns a size that fits it.
 */
package com.jalrimex.town.ui;

import com.jalrimex.town.common.Engine;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.IOException;

/**
 * A text entity that releases its texture whenever the shown text changes.
 */
public class TextLabel extends a.a.f.d implements a.a.a.h {
	public static final a.a.f.e	ALIGN_LEFT		= a.a.f.e.LEFT;
	public static final a.a.f.e	ALIGN_CENTER	= a.a.f.e.CENTER;
	public static final a.a.f.e	ALIGN_RIGHT		= a.a.f.e.RIGHT;
	String											text;

	public TextLabel() {
		super(" ", "systemfont", 20f);
		initText();
	}

	public TextLabel(float width, float height, a.a.f.e align,
			float size) {
		super(" ", a.a.j.e.create(width, height), align, "systemfont", size);
		initText();
	}

	public static a.a.j.e createTextTexture(String text, float fontSize) {
		return createTextTextureWithFont(text, "systemfont", fontSize);
	}

	public static a.a.j.e createTextTextureWithFont(String text,
			String fontName, float fontSize) {
		Typeface tf;

		// Use the font asset if there is one, else a system font of that name
		try {
			// Opening and closing the asset only tests that it exists; a missing asset throws
			// IOException, and the fallback below is used.
			Engine.getInstance().getActivity().getAssets().open(fontName).close();
			tf = Typeface.createFromAsset(
					Engine.getInstance().getActivity().getAssets(), fontName);
		} catch (IOException e) {
			tf = Typeface.create(fontName, Typeface.NORMAL);
		}
		Paint textPaint = new Paint();
		textPaint.setTypeface(tf);
		textPaint.setTextSize(fontSize);
		textPaint.setAntiAlias(true);
		// Height is the ascent, which Paint reports as negative, plus the descent, each rounded
		// up; an ascent of -14.2 and a descent of 3.6 give 15 + 4 = 19.
		int textHeight = (int) Math.ceil(-textPaint.ascent());
		textHeight += (int) Math.ceil(textPaint.descent());

		int textWidth = (int) Math.ceil(textPaint
				.measureText(text));
		return a.a.j.e.create(textWidth, textHeight);
	}

	@Override
	public void a(float delta) {
	}

	@Override
	public void a(CharSequence textValue) {
		if ((textValue == null) || (textValue.length() == 0)) {
			textValue = " ";
		}
		if (text != null) {
			String compare = textValue.toString();
			if (!text.equals(compare) && !text.equals(" ")) {
				detachScene();
			}

			text = compare;
		}
		super.a(textValue);
	}

	@Override
	public void b() {
		super.b();
	}

	@Override
	public void c() {
		detachScene();
		super.c();
	}

	protected void initText() {
		text = new String(" ");
	}

	public void detachScene() {
		a.a.g.c oldTexture = E();
		if (oldTexture != null) {
			// Unlike SceneNode.detachScene, this leaves the texture set on the entity after
			// releasing it.
			oldTexture.a(a.a.f.b.d_2);
		}
	}
}

package com.jalrimex.town.ui;

import engine.core.entity.Alignment;
import engine.core.entity.Engine;
import engine.core.entity.Text;
import engine.core.geom.Size;
import engine.core.texture.Texture;
import engine.core.update.UpdatableScene;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.IOException;

/**
 * A text entity that releases its texture whenever the shown text changes.
 */
public class TextLabel extends Text implements UpdatableScene {
	public static final Alignment	ALIGN_LEFT		= Alignment.LEFT;
	public static final Alignment	ALIGN_CENTER	= Alignment.CENTER;
	public static final Alignment	ALIGN_RIGHT		= Alignment.RIGHT;
	String											text;

	public TextLabel() {
		// A single space is the placeholder, because setText never passes empty text on.
		super(" ", "systemfont", 20f);
		initText();
	}

	public TextLabel(float width, float height, Alignment align,
			float size) {
		super(" ", Size.create(width, height), align, "systemfont", size);
		initText();
	}

	public static Size createTextTexture(String text, float fontSize) {
		return createTextTextureWithFont(text, "systemfont", fontSize);
	}

	/**
	 * Only measures the text. Height is ceil(-ascent) + ceil(descent); ascent -18.6 and descent
	 * 4.2 give 19 + 5 = 24.
	 */
	public static Size createTextTextureWithFont(String text,
			String fontName, float fontSize) {
		Typeface tf;

		// Use the font asset if there is one, else a system font of that name
		try {
			// Opening and closing the asset checks that it exists; an IOException falls back to a
			// system font of that name.
			Engine.context.getAssets().open(fontName).close();
			tf = Typeface.createFromAsset(
					Engine.context.getAssets(), fontName);
		} catch (IOException e) {
			tf = Typeface.create(fontName, Typeface.NORMAL);
		}
		Paint textPaint = new Paint();
		textPaint.setTypeface(tf);
		textPaint.setTextSize(fontSize);
		textPaint.setAntiAlias(true);
		int textHeight = (int) Math.ceil(-textPaint.ascent());
		textHeight += (int) Math.ceil(textPaint.descent());

		int textWidth = (int) Math.ceil(textPaint
				.measureText(text));
		return Size.create(textWidth, textHeight);
	}

	@Override
	public void onUpdate(float delta) {
	}

	@Override
	public void setText(CharSequence textValue) {
		if ((textValue == null) || (textValue.length() == 0)) {
			textValue = " ";
		}
		if (text != null) {
			String compare = textValue.toString();
			// The texture is released only when the text really changes and the old text was not
			// the placeholder.
			if (!text.equals(compare) && !text.equals(" ")) {
				detachScene();
			}

			// While text is null nothing is compared or recorded.
			text = compare;
		}
		super.setText(textValue);
	}

	@Override
	public void onDetached() {
		super.onDetached();
	}

	@Override
	public void dispose() {
		detachScene();
		super.dispose();
	}

	protected void initText() {
		text = new String(" ");
	}

	/**
	 * Unlike SceneNode.detachScene, the texture stays set; it is only released.
	 */
	public void detachScene() {
		Texture oldTexture = getTexture();
		if (oldTexture != null) {
			oldTexture.release(Engine.textureManager);
		}
	}
}

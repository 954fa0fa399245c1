package com.jalrimex.town.ui;

import engine.core.entity.Entity;
import engine.core.geom.Region;
import engine.core.texture.Texture;

/**
 * Displays a number with one sprite per digit, each cut from a strip of digit glyphs.
 */
public class DigitDisplay extends Entity {
	protected SpriteNode[]	digits;
	protected int					digitCount;
	protected int					digitWidth;
	protected int					digitHeight;
	protected int					value;
	protected Texture	texture;

	protected boolean			padZeros;
	protected Region		bounds;

	/**
	 * Create a new {@link DigitDisplay} with the texture to use, the region of the
	 * texture holding the digits and the number of digits to display.
	 */
	public DigitDisplay(Texture texture, Region location,
			int digitWidth, int digitHeight, int digitCount, boolean padZeros) {
		super();
		initDigits(texture, digitWidth, digitHeight, digitCount, padZeros);
		// Replaces the whole-texture bounds set in initDigits, so the glyph strip starts at the
		// origin of location.
		bounds = Region.create(location.origin.x,
				location.origin.y, Region.getWidth(location), Region.getHeight(location));
	}

	@Override
	public void onAttached() {
		super.onAttached();
		for (int i = 0; i < digits.length; i++) {
			// Digits share the parent's z index.
			setChildZIndex(digits[i], getZIndex());
		}
	}

	@Override
	public void onDetached() {
		super.onDetached();
	}

	@Override
	public void dispose() {
		for (int i = 0; i < digitCount; i++) {
			digits[i] = null;
		}
		texture = null;
		super.dispose();
	}

	/**
	 * Creates one sprite per digit, laid out from left to right.
	 */
	public void initDigits(Texture texture, int digitWidth,
			int digitHeight, int digitCount, boolean padZeros) {
		this.texture = texture;
		this.digitCount = digitCount;
		this.digitWidth = digitWidth;
		this.digitHeight = digitHeight;
		this.padZeros = padZeros;
		this.value = 0;
		this.bounds = Region.create(0, 0, this.texture.getWidth(),
				this.texture.getHeight());
		this.digits = new SpriteNode[digitCount];
		for (int i = 0; i < this.digitCount; i++) {
			digits[i] = new SpriteNode();
			digits[i].setTexture(this.texture);
			// Until setValue runs, each digit shows the glyph cell at the texture's top-left.
			digits[i].setRegion(Region.create(0, 0, digitWidth, digitHeight));
			digits[i].setPosition(i * digitWidth, 0);
			attachChild(digits[i]);
		}
	}

	@Override
	public void setScale(float scaleX, float scaleY) {
		super.setScale(scaleX, scaleY);
		for (int i = 0; i < digits.length; i++) {
			digits[i].setScale(scaleX, scaleY);
		}
	}

	public void setDigitsColor(int color) {
		for (int i = 0; i < digits.length; i++) {
			digits[i].setColor(color);
		}
	}

	/**
	 * spread is the distance between digit origins and replaces the digitWidth spacing.
	 */
	public void setDigitSpacing(int spread) {
		for (int i = 0; i < digitCount; i++) {
			digits[i].setPosition((i * spread), 0);
		}
	}

	public void setValue(int newValue) {
		value = newValue;
		// maximum is 10^digitCount - 1; with 3 digits, 1234 is shown as 999. value keeps the
		// unclamped number.
		int maximum = 1;
		for (int i = 0; i < digitCount; i++) {
			maximum = 10 * maximum;
		}
		maximum = maximum - 1;
		if (newValue > maximum) {
			newValue = maximum;
		}

		int denom = 1;
		// Walks from the rightmost digit; denom is 1, 10, 100, and so on.
		for (int i = digits.length - 1; i >= 0; i--) {
			int number = (newValue / denom) % 10;
			digits[i].setRegion(Region.create(bounds.origin.x
					+ digitWidth * number, bounds.origin.y, digitWidth,
					digitHeight));
			// Leading zeros stay hidden unless padding is on.
			if ((number == 0) && (newValue <= denom) && !padZeros) {
				digits[i].setVisible(false);
			}
			else {
				digits[i].setVisible(true);
			}
			denom = denom * 10;
		}
	}

	public int getDigitWidth() {
		// With digitCount 0 this throws, as digits is empty.
		return digits[0].getWidth();
	}
}

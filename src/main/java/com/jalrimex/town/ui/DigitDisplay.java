package com.jalrimex.town.ui;

/**
 * Displays a number with one sprite per digit, each cut from a strip of digit glyphs.
 */
public class DigitDisplay extends a.a.f.g {
	protected SpriteNode[]	digits;
	protected int					digitCount;
	protected int					digitWidth;
	protected int					digitHeight;
	protected int					value;
	protected a.a.g.c	texture;

	protected boolean			padZeros;
	protected a.a.j.d		bounds;

	/**
	 * Create a new {@link DigitDisplay} with the texture to use, the region of the
	 * texture holding the digits and the number of digits to display.
	 */
	public DigitDisplay(a.a.g.c texture, a.a.j.d location,
			int digitWidth, int digitHeight, int digitCount, boolean padZeros) {
		super();
		initDigits(texture, digitWidth, digitHeight, digitCount, padZeros);
		// Replaces the whole-texture bounds set in initDigits, so the glyph strip starts at the
		// origin of location.
		bounds = a.a.j.d.a(location.a_3.a,
				location.a_3.b, a.a.j.d.getWidth(location), a.a.j.d.g(location));
	}

	@Override
	public void a() {
		super.a();
		for (int i = 0; i < digits.length; i++) {
			// Digits share the parent's z index.
			b(digits[i], getZIndex());
		}
	}

	@Override
	public void b() {
		super.b();
	}

	@Override
	public void c() {
		for (int i = 0; i < digitCount; i++) {
			digits[i] = null;
		}
		texture = null;
		super.c();
	}

	/**
	 * Creates one sprite per digit, laid out from left to right.
	 */
	public void initDigits(a.a.g.c texture, int digitWidth,
			int digitHeight, int digitCount, boolean padZeros) {
		this.texture = texture;
		this.digitCount = digitCount;
		this.digitWidth = digitWidth;
		this.digitHeight = digitHeight;
		this.padZeros = padZeros;
		this.value = 0;
		this.bounds = a.a.j.d.a(0, 0, this.texture.f(),
				this.texture.g());
		this.digits = new SpriteNode[digitCount];
		for (int i = 0; i < this.digitCount; i++) {
			digits[i] = new SpriteNode();
			digits[i].a(this.texture);
			// Until setValue runs, each digit shows the glyph cell at the texture's top-left.
			digits[i].a(a.a.j.d.a(0, 0, digitWidth, digitHeight));
			digits[i].d(i * digitWidth, 0);
			c(digits[i]);
		}
	}

	@Override
	public void setScale(float scaleX, float scaleY) {
		super.setScale(scaleX, scaleY);
		for (int i = 0; i < digits.length; i++) {
			digits[i].setScale(scaleX, scaleY);
		}
	}

	public void setDigitsOpacity(int opacity) {
		for (int i = 0; i < digits.length; i++) {
			digits[i].a_(opacity);
		}
	}

	/**
	 * spread is the distance between digit origins and replaces the digitWidth spacing.
	 */
	public void setDigitSpacing(int spread) {
		for (int i = 0; i < digitCount; i++) {
			digits[i].d((i * spread), 0);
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
			digits[i].a(a.a.j.d.a(bounds.a_3.a
					+ digitWidth * number, bounds.a_3.b, digitWidth,
					digitHeight));
			// Leading zeros stay hidden unless padding is on.
			if ((number == 0) && (newValue <= denom) && !padZeros) {
				digits[i].e_(false);
			}
			else {
				digits[i].e_(true);
			}
			denom = denom * 10;
		}
	}

	public int getDigitsOpacity() {
		// With digitCount 0 this throws, as digits is empty.
		return digits[0].ax();
	}
}

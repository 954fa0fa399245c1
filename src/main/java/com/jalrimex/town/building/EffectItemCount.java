/*
 * Extends the floating number display with a second sprite for an extra mark beside the digits.
 * setModeAndShow stores a mode, sets the icon's region and scale for modes 0 to 2, then calls
 * showNumber. For mode 2 or a negative value, showNumber places the mark against the digit
 * display, using the parent's spacing of 14.4 per digit. While the display is active, each update
 * copies the icon's ax() value into the mark, so the mark follows the icon's fade.
 */
package com.jalrimex.town.building;

import com.jalrimex.town.atlas.IconRegions;
import com.jalrimex.town.ui.SpriteNode;

public class EffectItemCount extends FloatingNumber {

	/**
	 * Set only by setModeAndShow. A value of 2 selects mark region 118; any other value falls back
	 * to the sign check on n.
	 */
	int mode;
	SpriteNode textSprite = null;

	public EffectItemCount(a.a.g.c texture, int digit) {
		super(texture, digit);

		// アイテムアイコン
		iconSprite.a(texture);
		iconSprite.a(IconRegions.getIconRect(110));

		// 独自の付加情報
		textSprite = new SpriteNode();
		textSprite.a(texture);
		c(textSprite);
		textSprite.l(0.8f);
		textSprite.e_(false);
	}

	@Override
	public void a(float dt) {
		super.a(dt);

		if (active) {
			textSprite.a_(iconSprite.ax());
		}
	}

	@Override
	public void showNumber(int n, a.a.j.c position, int extremum) {
		super.showNumber(n, position, extremum);

		// Mode 2 puts the mark half a slot past the last digit slot. With count 3 that is the
		// digit display's x plus 43.2 plus 7.2, or 50.4.
		if (mode == 2) {
			textSprite.a(IconRegions.getIconRect(118));
			textSprite.g(a.a.j.c.c(
					numberSprite.mp().a + (float)count * 14.400001f + 7.2000003f,
					position.b));
			textSprite.e_(true);
			textSprite.a_(255);
		} else if (n < 0) {
			// countDigits ignores the sign. For n = -25 with count 3, extend is 2, so x = (3 - 2)
			// * 14.4 + display x - 16.4 = display x - 2.0.
			int extend = countDigits(n);
			textSprite.a(IconRegions.getIconRect(117));
			textSprite.g(a.a.j.c.c(
					(float)(count - extend) * 14.400001f
						+ numberSprite.mp().a - 16.400002f,
					position.b));
			textSprite.e_(true);
			textSprite.a_(255);
		} else {
			textSprite.e_(false);
		}
	}

	public void setModeAndShow(int n, a.a.j.c position, int mode, int extremum) {

		this.mode = mode;

		// Modes other than 0, 1 and 2 leave the icon's scale and region unchanged.
		switch (mode) {
		case 0:
			iconSprite.l(1.0f);
			iconSprite.a(IconRegions.getIconRect(110));
			break;
		case 1:
			iconSprite.l(0.8f);
			iconSprite.a(IconRegions.getIconRect(111));
			break;
		case 2:
			iconSprite.l(0.8f);
			iconSprite.a(IconRegions.getIconRect(120));
			break;
		}

		showNumber(n, position, extremum);
	}

	@Override
	public void b() {
		super.b();
	}

	@Override
	public void c() {
		textSprite = null;
		super.c();
	}
}

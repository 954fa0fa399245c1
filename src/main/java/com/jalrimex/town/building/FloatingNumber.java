/*
 * Shows an icon beside a multi-digit number, timed with its own clock of 15 ms ticks taken from
 * System.currentTimeMillis. showNumber sets the value, lays out the icon and digits around the
 * given position, records startTime and sets active. While active, each a(dt) call lowers icon and
 * digit opacity during the second half of duration and adds 0.25 to the node's y. After duration
 * ticks it deactivates. Subclasses reuse count, iconSprite and numberSprite to place extra marks.
 */
package com.jalrimex.town.building;

import com.jalrimex.town.atlas.IconRegions;
import com.jalrimex.town.ui.DigitDisplay;
import com.jalrimex.town.ui.SpriteNode;

public class FloatingNumber extends a.a.f.g implements a.a.a.h {

	SpriteNode iconSprite = null;
	DigitDisplay numberSprite = null;
	protected int count;
	/**
	 * 150 ticks of 15 ms each is 2.25 s.
	 */
	protected int duration = 150;  // [ticks]
	protected long startTime;
	protected boolean active;
	protected long lastTime;

	public FloatingNumber(a.a.g.c texture, int digit) {

		int digitEdge = 24;

		// カウント数
		count = digit;

		// アイテムアイコン
		iconSprite = new SpriteNode();
		iconSprite.l(0.8f);
		c(iconSprite);

		// アイテムカウント数ディスプレイ
		numberSprite = new DigitDisplay(
				texture,
				IconRegions.getIconRect(116),
				digitEdge, digitEdge,
				count,
				false);
		numberSprite.setDigitSpacing(digitEdge * 3 / 4);
		numberSprite.l(0.8f);
		c(numberSprite);

		// タイマー
		startTime = 0;
		active = false;
		lastTime = 0;

		// 可視状態
		e_(false);
	}

	@Override
	public void a(float dt) {
		if (active) {
			long currentTime = System.currentTimeMillis() / 15L;

			// 後半はフェードアウト
			if (currentTime > startTime + duration / 2) {
				// Without elapsed ticks, k = 255 / 75 truncates to 3. With 2 ticks elapsed, the
				// integer division 75 / 2 gives 37, so k = 255 / 37, about 6.9, truncated to 6.
				int k = (int) ((float) 255 / (float) (duration / 2));
				if (currentTime - lastTime != 0) {
					k = (int) ((float) 255 / (duration / 2 / (currentTime - lastTime)));
				}
				iconSprite.a_(iconSprite.ax() - k);
				numberSprite.setDigitsOpacity(numberSprite.getDigitsOpacity() - k);
			}

			if (currentTime > startTime + duration) {
				e_(false);
				active = false;
			} else {
				d(mp().a, mp().b + (float) 1 * 0.25f);
			}

			lastTime = currentTime;
		}
	}

	public void setDuration(int frames) {
		duration = frames;
	}

	public void showNumber(int n, a.a.j.c position, int extremum) {

		int ev = (n < 0 ? -n : n);
		int em = (extremum < 0 ? -extremum : extremum);
		int extendedDigits = countDigits(ev);
		// A value of 0 has no digits, so nothing is shown and the timer is not restarted.
		if (extendedDigits == 0) {
			return;
		}
		// A larger extremum widens the layout. For example, n = 5 with extremum 120 lays out 3
		// digits.
		if (em > ev) {
			extendedDigits = countDigits(em);
		}

		// 数値
		numberSprite.setValue(ev);

		// アイテムアイコンと数値の位置を設定
		float width = getWidth();
		// Shifts the digits by the unused slots. With count 4 and 2 digits the shift is 28.8, and
		// 16 more for a negative value or extremum.
		float anchorOffset =
				(float)(count - extendedDigits) * 14.400001f;
		if (n < 0 || extremum < 0) {
			anchorOffset -= 16.0f;
		}
		float leftPadding =
				(float)extendedDigits * 14.400001f / 2.0f;
		// With width 32 and 2 digits, the icon sits at position x - 14.4 - 16.
		iconSprite.g(a.a.j.c.c(
				position.a - leftPadding - width / 2.0f,
				position.b));
		numberSprite.g(a.a.j.c.c(
				position.a - leftPadding + width / 2.0f - anchorOffset,
				position.b));

		// 親の位置設定
		d(0.0f, 0.0f);

		// タイマー
		startTime = System.currentTimeMillis() / 15L;
		lastTime = startTime;

		// 可視状態
		e_(true);
		iconSprite.a_(255);
		numberSprite.setDigitsOpacity(255);

		active = true;
	}

	public int countDigits(int digit) {

		int n = digit;
		if (n < 0) {
			n = -n;
		}

		int count = 0;
		// The loop counts base-10 digits, so 0 yields 0 and 1000 yields 4.
		while (n > 0) {
			n /= 10;
			count += 1;
		}
		return count;
	}

	@Override
	public void b() {
		super.b();
	}

	@Override
	public void c() {
		iconSprite = null;
		numberSprite = null;
		super.c();
	}

	public float getWidth() {
		// This equals 32.
		return 24.0f * 4.0f / 3.0f;
	}

	public boolean isActive() {
		return active;
	}
}

/*
 * Builds a price tag and schedules its motion straight away. Over 3.6 s it moves 36 up in y from
 * the given position, and a second action starts at 1.8 s and runs for 1.8 s.
 */
package com.jalrimex.town.building;

public class PriceTagFloatSprite extends PriceTagSprite {

	public PriceTagFloatSprite(a.a.j.c position, int price) {
		this(position, price, digitCount(price), false);
	}

	public PriceTagFloatSprite(a.a.j.c position, int price, int digitCount, boolean isNegative) {
		super(position, price, digitCount, isNegative);

		// パラメータ
		final int period = 2000;
		final float floatDistance = 48.0f - 12.0f;
		// 2000 * 0.9 / 1000 = 1.8 s.
		final float floatTime = (float) period * 0.9f / 1000.0f;

		l(2.0f);
		reset();

		// パラメータを設定
		scheduleAction(0 * floatTime,
			a.a.a.c.g.a(
			floatTime * 2.0f,
			a.a.j.c.c(position.a, position.b + floatDistance)));

		scheduleAction(floatTime,
			a.a.a.c.c.a(
			floatTime,
			0));
	}
}

package com.jalrimex.town.ui;

/**
 * A plain {@link SceneNode} used to show a single texture region.
 */
public class SpriteNode extends SceneNode {
	/**
	 * We have no state.
	 */
	@Override
	public void a(float delta) {
		// DigitDisplay and SliderNode use this class for their digit, fill and track sprites.
		super.a(delta);
	}

	/**
	 * Tints the region grey by the given level: 1.0 shows it as drawn, 0.0 black (Field's locked
	 * areas).
	 */
	public void setBrightness(float brightness) {
		int level = (int) (255 * brightness);
		c(a.a.j.h.a(level, level, level));
	}
}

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
}

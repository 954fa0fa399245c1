package com.jalrimex.town.menu;

import engine.core.base.UpdatableScene;
import engine.core.graphics.Texture;
import engine.core.scene.Entity;
import engine.core.types.Rect;

import com.jalrimex.town.ui.SpriteNode;

/**
 * Layer A is the base image. Layer B blinks over it while layer A is shown.
 */
public class FlashSprite extends Entity implements UpdatableScene {
	protected SpriteNode layerA;
	protected SpriteNode layerB;
	protected int phase = 0;
	protected long startTime = 0;
	protected int alpha = 255;

	public FlashSprite() {
		initLayers();
	}

	@Override
	public void setVisible(boolean newValue) {
		super.setVisible(newValue);
		// Makes the blink start again from fade-in with a fresh timer.
		if (newValue == true && isShown() == false) {
			phase = 0;
			resetTimer();
		}
	}

	@Override
	public void dispose() {
		layerA = null;
		layerB = null;
		super.dispose();
	}

	public void initLayers() {
		layerA = new SpriteNode();
		layerB = new SpriteNode();
		addChild(layerA);
		addChild(layerB);
	}

	@Override
	public void update(float timelapse) {
		if (layerA.isShown() == true) {
			// Layer B cycles: fade in, hold, fade out, hold hidden
			int localAlpha = (int)(((float)(System.currentTimeMillis() - startTime)) * 0.8f);
			switch (phase) {
			case 0:
				layerB.setAlpha(localAlpha);
				if (localAlpha >= 255) {
					resetTimer();
					phase = 1;
				}
				break;
			case 1:
				layerB.setAlpha(255);
				if (localAlpha >= 255) {
					resetTimer();
					phase = 2;
				}
				break;
			case 2:
				layerB.setAlpha(255 - localAlpha);
				if (localAlpha >= 255) {
					resetTimer();
					phase = 3;
				}
				break;
			case 3:
				layerB.setAlpha(0);
				if (localAlpha >= 255) {
					resetTimer();
					phase = 0;
				}
			}
		}
	}

	/**
	 * Sets layer A only. Layer B alpha is driven by update().
	 */
	public void setAlpha(int newAlpha) {
		alpha = newAlpha;
		layerA.setAlpha(alpha);
	}

	public void setLayerAFrame(Rect newFrame) {
		layerA.setRegion(newFrame);
	}

	public void setLayerAScene(Texture newScene) {
		layerA.setTexture(newScene);
	}

	public void setLayerBFrame(Rect newFrame) {
		layerB.setRegion(newFrame);
	}

	public void setLayerBScene(Texture newScene) {
		layerB.setTexture(newScene);
	}

	private void resetTimer() {
		startTime = System.currentTimeMillis();
	}
}

/*
 * Draws two stacked sprite layers: layer A is set from outside, and layer B is driven each frame
 * through a four-phase timed cycle while layerA.ms() is true. Timing uses the wall clock, and
 * startTime is reset at each phase change and when e_(true) arrives while ms() is false, which
 * also restarts the cycle at phase 0.
 */
package com.jalrimex.town.menu;

import com.jalrimex.town.ui.SpriteNode;

public class FlashSprite extends a.a.f.g implements a.a.a.h {
	protected SpriteNode layerA;
	protected SpriteNode layerB;
	protected int phase = 0;
	protected long startTime = 0;
	protected int alpha = 255;

	public FlashSprite() {
		initLayers();
	}

	@Override
	public void e_(boolean newValue) {
		super.e_(newValue);
		if (newValue == true && ms() == false) {
			phase = 0;
			resetTimer();
		}
	}

	@Override
	public void c() {
		// Must run before super.c(), and afterwards a(float) and every setter would dereference
		// null layers.
		layerA = null;
		layerB = null;
		super.c();
	}

	public void initLayers() {
		layerA = new SpriteNode();
		layerB = new SpriteNode();
		c(layerA);
		c(layerB);
	}

	@Override
	public void a(float timelapse) {
		// While layerA.ms() is false, neither phase nor start time moves. The value below is
		// elapsed ms times 0.8, so each phase ends after about 319 ms (255 / 0.8 = 318.75), making
		// a full cycle about 1.28 s.
		if (layerA.ms() == true) {
			// Layer B cycles: fade in, hold, fade out, hold hidden
			int localAlpha = (int)(((float)(System.currentTimeMillis() - startTime)) * 0.8f);
			switch (phase) {
			case 0:
				layerB.a_(localAlpha);
				if (localAlpha >= 255) {
					resetTimer();
					phase = 1;
				}
				break;
			case 1:
				layerB.a_(255);
				if (localAlpha >= 255) {
					resetTimer();
					phase = 2;
				}
				break;
			case 2:
				layerB.a_(255 - localAlpha);
				if (localAlpha >= 255) {
					resetTimer();
					phase = 3;
				}
				break;
			case 3:
				layerB.a_(0);
				if (localAlpha >= 255) {
					resetTimer();
					phase = 0;
				}
			}
		}
	}

	public void setAlpha(int newAlpha) {
		alpha = newAlpha;
		// Only layer A takes this value, because layer B's value comes from the cycle in a(float).
		layerA.a_(alpha);
	}

	public void setLayerAFrame(a.a.j.d newFrame) {
		layerA.a(newFrame);
	}

	public void setLayerAScene(a.a.g.c newScene) {
		layerA.a(newScene);
	}

	public void setLayerBFrame(a.a.j.d newFrame) {
		layerB.a(newFrame);
	}

	public void setLayerBScene(a.a.g.c newScene) {
		layerB.a(newScene);
	}

	private void resetTimer() {
		startTime = System.currentTimeMillis();
	}
}

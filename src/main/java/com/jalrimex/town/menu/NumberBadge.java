package com.jalrimex.town.menu;

import engine.core.base.UpdatableScene;
import engine.core.graphics.Texture;
import engine.core.scene.AlphaNode;
import engine.core.scene.Entity;
import engine.core.types.Color;
import engine.core.types.Rect;
import engine.core.types.Vector;

import com.jalrimex.town.ui.SceneNode;
import com.jalrimex.town.ui.SpriteNode;
import com.jalrimex.town.ui.TextLabel;

import java.util.Iterator;
import java.util.List;

/**
 * Badge of a background sprite with a centred number label.
 */
public class NumberBadge extends Entity implements UpdatableScene {
	protected SceneNode layer;
	protected TextLabel label;
	protected int value;
	protected int alpha;

	public NumberBadge() {
		initLayers();
	}

	@Override
	public void dispose() {
		layer = null;
		label = null;
		super.dispose();
	}

	public void initLayers() {
		value = 0;
		alpha = 255;
		layer = new SpriteNode();
		label = new TextLabel(60.0f, 24.0f, TextLabel.ALIGN_CENTER, 20.0f);
		label.setText(Integer.toString(value));
		label.setColor(Color.rgb(0xec, 0x49, 0x1e));
		label.setAnchor(0.5f, 0.5f);
		label.setPosition(Vector.of(0, 0));
		addChild(layer);
		addChild(label);
	}

	@Override
	public void update(float timelapse) {
	}

	// Shows the value clamped to 0..99
	public void setValue(int newValue) {
		// 150 and 120 both become 99, so the second one triggers no new setText.
		if (newValue < 0) {
			newValue = 0;
		}
		if (newValue > 99) {
			newValue = 99;
		}
		// The label text is rebuilt only when the shown number changes.
		if (newValue != value) {
			label.setText(Integer.toString(newValue));
		}
		value = newValue;
	}

	public void setFrame(Rect newFrame) {
		layer.setRegion(newFrame);
	}

	public void setScene(Texture newScene) {
		layer.setTexture(newScene);
	}

	/**
	 * The alpha is stored and pushed to every child that is an AlphaNode.
	 */
	public void setAlpha(int newAlpha) {
		alpha = newAlpha;
		for (Iterator<Entity> it = ((List<Entity>) getChildren()).iterator(); it.hasNext();) {
			Entity entity = it.next();
			if (entity instanceof AlphaNode) {
				((AlphaNode)entity).setAlpha(alpha);
			}
		}
	}
}

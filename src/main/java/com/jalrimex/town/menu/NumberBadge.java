/*
 * Shows a number from 0 to 99 in a centred text label over a sprite layer, and setAlpha passes one
 * alpha value to the child entities. Nothing changes per frame.
 */
package com.jalrimex.town.menu;

import com.jalrimex.town.ui.SceneNode;
import com.jalrimex.town.ui.SpriteNode;
import com.jalrimex.town.ui.TextLabel;

import java.util.Iterator;
import java.util.List;

public class NumberBadge extends a.a.f.g implements a.a.a.h {
	protected SceneNode layer;
	protected TextLabel label;
	protected int value;
	protected int alpha;

	public NumberBadge() {
		initLayers();
	}

	@Override
	public void c() {
		layer = null;
		label = null;
		super.c();
	}

	public void initLayers() {
		value = 0;
		alpha = 255;
		layer = new SpriteNode();
		label = new TextLabel(60.0f, 24.0f, TextLabel.ALIGN_CENTER, 20.0f);
		label.a(Integer.toString(value));
		label.c(a.a.j.h.a(0xec, 0x49, 0x1e));
		label.a_(0.5f, 0.5f);
		label.g(a.a.j.c.c(0, 0));
		c(layer);
		c(label);
	}

	@Override
	public void a(float timelapse) {
	}

	// Shows the value clamped to 0..99
	public void setValue(int newValue) {
		if (newValue < 0) {
			newValue = 0;
		}
		if (newValue > 99) {
			newValue = 99;
		}
		// The label text is rewritten only on a change, so 150 shows 99 and a later 120 leaves the
		// label as it is.
		if (newValue != value) {
			label.a(Integer.toString(newValue));
		}
		value = newValue;
	}

	public void setFrame(a.a.j.d newFrame) {
		layer.a(newFrame);
	}

	public void setScene(a.a.g.c newScene) {
		layer.a(newScene);
	}

	public void setAlpha(int newAlpha) {
		alpha = newAlpha;
		// Only children that are a.a.h.b instances receive the value, and the others are skipped.
		for (Iterator<a.a.f.g> it = ((List<a.a.f.g>) mv()).iterator(); it.hasNext();) {
			a.a.f.g entity = it.next();
			if (entity instanceof a.a.h.b) {
				((a.a.h.b)entity).a_(alpha);
			}
		}
	}
}

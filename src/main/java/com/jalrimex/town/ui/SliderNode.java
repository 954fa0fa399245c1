package com.jalrimex.town.ui;

import engine.core.entity.Entity;
import engine.core.geom.Region;
import engine.core.texture.Texture;
import engine.core.update.UpdatableScene;

/**
 * To display a slider element, we need two {@link SpriteNode}s, one for the fill that
 * grows with the value and one for the track behind it.
 */
public class SliderNode extends Entity implements UpdatableScene {

	public SpriteNode fill;
	public SpriteNode track;

	protected float current;
	protected float target;
	protected Region		trackBounds;
	protected Region		fillBounds;

	public SliderNode() {
		super();
		// Builds the two sprites up front so setNodesWithBounds can reuse them.
		setNodes(null, null);
	}

	@Override
	public void onAttached() {
		super.onAttached();
		// The fill draws above the track.
		setChildZIndex(fill, getZIndex() + 1);
		setChildZIndex(track, getZIndex());
	}

	@Override
	public void onUpdate(float delta) {
		// Jumps straight to target. Fill width is trackBounds width times current; 200 wide at
		// 0.25 gives 50.
		if (current != target) {
			current = target;
			fill.setRegion(Region.create(trackBounds.origin.x,
					trackBounds.origin.y,
					Region.getWidth(trackBounds)
							* current, Region.getHeight(trackBounds)));

		}
	}

	public void setNodes(Texture fillTexture, Texture trackTexture) {
		current = 0;
		target = 0;

		fill = new SpriteNode();
		track = new SpriteNode();

		if (fillTexture != null) {
			fill.setTexture(fillTexture);
			// trackBounds comes from the fill texture and gives the fill's full width; fillBounds
			// is the track's region.
			trackBounds = Region.create(0, 0, fillTexture
					.getWidth(), fillTexture.getHeight());
			// The fill starts at zero width until onUpdate sees a nonzero target.
			fill.setRegion(Region.create(0, 0, 0, fillTexture.getHeight()));
		}
		if (trackTexture != null) {
			track.setTexture(trackTexture);
			fillBounds = Region.create(0, 0, trackTexture
					.getWidth(), trackTexture.getHeight());
			track.setRegion(fillBounds);
		}

		attachChild(fill);
		attachChild(track);
	}

	public void setNodesWithBounds(Texture fillTexture, Region fillBounds,
			Texture trackTexture, Region trackBounds) {

		fill.setTexture(fillTexture);
		this.trackBounds = Region.create(fillBounds.origin.x,
				fillBounds.origin.y, Region.getWidth(fillBounds), Region.getHeight(fillBounds));
		fill.setRegion(Region.create(0, 0, 0, Region.getHeight(fillBounds)));
		track.setTexture(trackTexture);
		this.fillBounds = trackBounds;
		track.setRegion(this.fillBounds);
	}

	@Override
	public void setScale(float scaleX, float scaleY) {
		super.setScale(scaleX, scaleY);
		fill.setScale(scaleX, scaleY);
		track.setScale(scaleX, scaleY);
	}

	@Override
	public void onDetached() {
		super.onDetached();
	}

	@Override
	public void dispose() {
		fill = null;
		track = null;
		super.dispose();
	}

	public void setFraction(float fraction) {
		// Clamps to 0..1, e.g. 1.3 becomes 1 and -0.2 becomes 0; the fill changes on the next
		// onUpdate.
		float clamped = (fraction < 0.0f) ? 0.0f : fraction;
		clamped = (clamped > 1.0f) ? 1.0f : clamped;
		this.target = clamped;
	}
}

/*
 * Shows a fraction as a fill sprite over a track sprite. setFraction clamps the value into 0 to 1
 * and stores it as the target. The next frame update copies the target to current and cuts the
 * fill region to that share of the stored width, so a change shows only after an update. The fill
 * is drawn one z level above the track.
 */
package com.jalrimex.town.ui;

/**
 * To display a slider element, we need two {@link SpriteNode}s, one for the fill that
 * grows with the value and one for the track behind it.
 */
public class SliderNode extends a.a.f.g implements a.a.a.h {

	public SpriteNode fill;
	public SpriteNode track;

	protected float current;
	protected float target;
	protected a.a.j.d		trackBounds;
	protected a.a.j.d		fillBounds;

	public SliderNode() {
		super();
		setNodes(null, null);
	}

	@Override
	public void a() {
		super.a();
		b(fill, getZIndex() + 1);
		b(track, getZIndex());
	}

	@Override
	public void a(float delta) {
		// Example: a trackBounds width of 200 and a target of 0.25 give a fill region 50 wide and
		// full height, starting at trackBounds' origin.
		if (current != target) {
			current = target;
			fill.a(a.a.j.d.a(trackBounds.a_3.a,
					trackBounds.a_3.b,
					a.a.j.d.getWidth(trackBounds)
							* current, a.a.j.d.g(trackBounds)));

		}
	}

	public void setNodes(a.a.g.c fillTexture, a.a.g.c trackTexture) {
		current = 0;
		target = 0;

		fill = new SpriteNode();
		track = new SpriteNode();

		if (fillTexture != null) {
			fill.a(fillTexture);
			trackBounds = a.a.j.d.a(0, 0, fillTexture
					.f(), fillTexture.g());
			// The fill starts zero wide, which matches a current value of 0.
			fill.a(a.a.j.d.a(0, 0, 0, fillTexture.g()));
		}
		if (trackTexture != null) {
			track.a(trackTexture);
			fillBounds = a.a.j.d.a(0, 0, trackTexture
					.f(), trackTexture.g());
			track.a(fillBounds);
		}

		c(fill);
		c(track);
	}

	public void setNodesWithBounds(a.a.g.c fillTexture, a.a.j.d fillBounds,
			a.a.g.c trackTexture, a.a.j.d trackBounds) {

		fill.a(fillTexture);
		this.trackBounds = a.a.j.d.a(fillBounds.a_3.a,
				fillBounds.a_3.b, a.a.j.d.getWidth(fillBounds), a.a.j.d.g(fillBounds));
		fill.a(a.a.j.d.a(0, 0, 0, a.a.j.d.g(fillBounds)));
		track.a(trackTexture);
		this.fillBounds = trackBounds;
		track.a(this.fillBounds);
	}

	@Override
	public void setScale(float scaleX, float scaleY) {
		super.setScale(scaleX, scaleY);
		fill.setScale(scaleX, scaleY);
		track.setScale(scaleX, scaleY);
	}

	@Override
	public void b() {
		super.b();
	}

	@Override
	public void c() {
		fill = null;
		track = null;
		super.c();
	}

	public void setFraction(float fraction) {
		// Example: -0.5 is stored as 0 and 1.7 as 1.
		float clamped = (fraction < 0.0f) ? 0.0f : fraction;
		clamped = (clamped > 1.0f) ? 1.0f : clamped;
		this.target = clamped;
	}
}

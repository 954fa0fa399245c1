// Plain stand-in for the 2D engine's layer (CCLayer): receives touches while running and touch-enabled; no rendering.
package a.a.e;

import android.view.MotionEvent;

public class b extends a.a.f.g {
	protected boolean touchEnabled;

	public b() {
		relativeAnchor = false;
		a_(0.5f, 0.5f);
		setContentSize(a.a.f.b.f().winSize());
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
		if (running) {
			if (enabled) {
				a.a.f.b.f().addTouchLayer(this);
			} else {
				a.a.f.b.f().removeTouchLayer(this);
			}
		}
	}

	@Override
	public void a() {
		if (touchEnabled) {
			a.a.f.b.f().addTouchLayer(this);
		}
		super.a();
	}

	@Override
	public void b() {
		a.a.f.b.f().removeTouchLayer(this);
		super.b();
	}

	/** ccTouchesBegan; true when handled */
	public boolean touchesBegan(MotionEvent event) {
		return false;
	}

	public boolean touchesMoved(MotionEvent event) {
		return false;
	}

	public boolean touchesEnded(MotionEvent event) {
		return false;
	}

	public boolean touchesCancelled(MotionEvent event) {
		return false;
	}
}

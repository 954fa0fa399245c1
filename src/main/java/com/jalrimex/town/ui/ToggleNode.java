/*
 * A sprite that switches among up to three textures, each with its own region, as gestures arrive.
 * Gestures reach the listener through SceneNode only while the node is enabled. A tap or fling
 * then shows the first texture, and a drag end shows the second. setEnabled shows the third when
 * disabling and the first when enabling, skipping any texture left null. The set methods store
 * textures and regions and show the first one at once.
 */
package com.jalrimex.town.ui;

import com.jalrimex.town.common.GestureListener;
import com.jalrimex.town.common.Touchable;

/**
 * A node that switches its texture on gestures: the first one normally, the second on a
 * drag end and the third while disabled. Gestures are ignored while disabled.
 */
public class ToggleNode extends SceneNode {
	protected a.a.j.d		firstBounds;
	protected a.a.j.d		secondBounds;
	protected a.a.j.d		thirdBounds;
	protected a.a.g.c	first			= null;
	protected a.a.g.c	second			= null;
	protected a.a.g.c	third			= null;
	protected boolean			enabled			= true;

	public ToggleNode() {
		super();
		// The node starts with no textures and no listener, so it draws nothing until a set method
		// supplies a first texture.
		setNodesAndListener(null, null, null, null);
	}

	public void setEnabled(boolean state) {
		enabled = state;
		// Disabling without a third texture keeps whatever texture is showing.
		if (!enabled) {
			if (third != null) {
				a(third);
				a(thirdBounds);
			}
		}
		else {
			if (first != null) {
				a(first);
				a(firstBounds);
			}
		}
	}

	public void setNodesAndListener(a.a.g.c _first,
			a.a.g.c _second, a.a.g.c _third, GestureListener listener) {
		first = _first;
		second = _second;
		third = _third;
		// Each region starts at 0,0 and takes its size from its own texture.
		if (first != null) {
			firstBounds = a.a.j.d.a(0, 0, first.f(),
					first.g());
		}
		if (second != null) {
			secondBounds = a.a.j.d.a(0, 0, second.f(),
					second.g());
		}
		if (third != null) {
			thirdBounds = a.a.j.d.a(0, 0, third.f(),
					third.g());
		}
		if (first != null) {
			a(first);
			a(firstBounds);
		}
		// A null listener leaves any earlier listener in place.
		if (listener != null) {
			setListener(listener);
		}
	}

	public void setNodes(a.a.g.c _first, a.a.j.d firsBounds, a.a.g.c _second,
			a.a.j.d secondBounds) {
		// The third texture is passed as null, so disabling later leaves the current texture on
		// screen.
		setNodesWithBounds(_first, firsBounds, _second, secondBounds, null, null);
	}

	public void setNodesWithBounds(a.a.g.c _first,
			a.a.j.d firsBounds, a.a.g.c _second, a.a.j.d secondBounds, a.a.g.c _third,
			a.a.j.d thirdBounds) {
		first = _first;
		second = _second;
		third = _third;
		firstBounds = firsBounds;
		this.secondBounds = secondBounds;
		this.thirdBounds = thirdBounds;
		if (first != null) {
			a(first);
			a(firstBounds);
		}
	}

	@Override
	public void b() {
		super.b();
	}

	@Override
	public void c() {
		if (first != null) {
			first = null;
		}
		if (second != null) {
			second = null;
		}
		if (third != null) {
			third = null;
		}
		super.c();
	}

	@Override
	public void onTap(Touchable touchable, a.a.j.c touch) {
		if (enabled) {
			// The listener hears the tap before the texture returns to the first one.
			super.onTap(touchable, touch);
			if (first != null) {
				a(first);
				a(firstBounds);
			}
		}
	}

	@Override
	public void onDoubleTap(Touchable touchable, a.a.j.c touch) {
		if (enabled) {
			super.onDoubleTap(touchable, touch);
		}
	}

	@Override
	public void onDragStart(Touchable touchable, a.a.j.c touch) {
		if (enabled) {
			super.onDragStart(touchable, touch);
		}
	}

	@Override
	public void onDragEnd(Touchable touchable, a.a.j.c touch) {
		if (enabled) {
			super.onDragEnd(touchable, touch);
			// The second texture stays until a tap, a fling, setEnabled or a set method shows
			// another.
			if (second != null) {
				a(second);
				a(secondBounds);
			}
		}
	}

	@Override
	public void onTouchDown2(Touchable touchable, a.a.j.c touch) {
		if (enabled) {
			super.onTouchDown2(touchable, touch);
		}
	}

	@Override
	public void onTouchUp2(Touchable touchable, a.a.j.c touch) {
		if (enabled) {
			super.onTouchUp2(touchable, touch);
		}
	}

	@Override
	public void onPinch(Touchable touchable, a.a.j.c touch1,
			a.a.j.c touch2) {
		if (enabled) {
			super.onPinch(touchable, touch1, touch2);
		}
	}

	@Override
	public void onFling(Touchable touchable, a.a.j.c touch) {
		if (enabled) {
			super.onFling(touchable, touch);
			if (first != null) {
				a(first);
				a(firstBounds);
			}
		}
	}

	@Override
	public void onDragMove(Touchable touchable, a.a.j.c touch) {
		if (enabled) {
			super.onDragMove(touchable, touch);
		}
	}

	@Override
	public void onRotate(Touchable touchable, a.a.j.c touch1,
			a.a.j.c touch2) {
		if (enabled) {
			super.onRotate(touchable, touch1, touch2);
		}
	}

	@Override
	public void onLongPress(Touchable touchable, a.a.j.c touch) {
		if (enabled) {
			super.onLongPress(touchable, touch);
		}
	}

}

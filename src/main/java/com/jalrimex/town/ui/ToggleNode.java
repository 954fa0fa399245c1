package com.jalrimex.town.ui;

import com.jalrimex.town.common.GestureListener;
import com.jalrimex.town.common.Touchable;

import engine.core.geom.Region;
import engine.core.geom.Touch;
import engine.core.texture.Texture;

/**
 * A node that switches its texture on gestures: the first one normally, the second on a
 * drag end and the third while disabled. Gestures are ignored while disabled.
 */
public class ToggleNode extends SceneNode {
	protected Region		firstBounds;
	protected Region		secondBounds;
	protected Region		thirdBounds;
	protected Texture	first			= null;
	protected Texture	second			= null;
	protected Texture	third			= null;
	protected boolean			enabled			= true;

	public ToggleNode() {
		super();
		// All nulls set nothing here; ToggleNode's field initializers have already run at this
		// point.
		setNodesAndListener(null, null, null, null);
	}

	/**
	 * Disabling shows third only if one is set. Enabling always goes back to first, even if second
	 * was showing.
	 */
	public void setEnabled(boolean state) {
		enabled = state;
		if (!enabled) {
			if (third != null) {
				setTexture(third);
				setRegion(thirdBounds);
			}
		}
		else {
			if (first != null) {
				setTexture(first);
				setRegion(firstBounds);
			}
		}
	}

	/**
	 * Bounds are derived only for non-null textures; a null texture keeps its earlier bounds. A
	 * null listener keeps the current one.
	 */
	public void setNodesAndListener(Texture _first,
			Texture _second, Texture _third, GestureListener listener) {
		first = _first;
		second = _second;
		third = _third;
		if (first != null) {
			firstBounds = Region.create(0, 0, first.getWidth(),
					first.getHeight());
		}
		if (second != null) {
			secondBounds = Region.create(0, 0, second.getWidth(),
					second.getHeight());
		}
		if (third != null) {
			thirdBounds = Region.create(0, 0, third.getWidth(),
					third.getHeight());
		}
		if (first != null) {
			// setTexture already sizes the region to the texture; setRegion sets it to the same
			// full bounds.
			setTexture(first);
			setRegion(firstBounds);
		}
		if (listener != null) {
			setListener(listener);
		}
	}

	public void setNodes(Texture _first, Region firsBounds, Texture _second,
			Region secondBounds) {
		setNodesWithBounds(_first, firsBounds, _second, secondBounds, null, null);
	}

	/**
	 * The bounds are used as given, so they may select part of each texture. Unlike
	 * setNodesAndListener, the listener is left unchanged.
	 */
	public void setNodesWithBounds(Texture _first,
			Region firsBounds, Texture _second, Region secondBounds, Texture _third,
			Region thirdBounds) {
		first = _first;
		second = _second;
		third = _third;
		firstBounds = firsBounds;
		this.secondBounds = secondBounds;
		this.thirdBounds = thirdBounds;
		if (first != null) {
			setTexture(first);
			setRegion(firstBounds);
		}
	}

	@Override
	public void onDetached() {
		super.onDetached();
	}

	@Override
	public void dispose() {
		if (first != null) {
			first = null;
		}
		if (second != null) {
			second = null;
		}
		if (third != null) {
			third = null;
		}
		// Only the texture currently set is released, by the base dispose; the others are just
		// dropped.
		super.dispose();
	}

	@Override
	public void onTap(Touchable touchable, Touch touch) {
		if (enabled) {
			// The listener runs before the texture switches back to first.
			super.onTap(touchable, touch);
			if (first != null) {
				setTexture(first);
				setRegion(firstBounds);
			}
		}
	}

	@Override
	public void onDoubleTap(Touchable touchable, Touch touch) {
		if (enabled) {
			super.onDoubleTap(touchable, touch);
		}
	}

	@Override
	public void onDragStart(Touchable touchable, Touch touch) {
		if (enabled) {
			super.onDragStart(touchable, touch);
		}
	}

	@Override
	public void onDragEnd(Touchable touchable, Touch touch) {
		if (enabled) {
			super.onDragEnd(touchable, touch);
			// second stays shown until a tap or fling restores first.
			if (second != null) {
				setTexture(second);
				setRegion(secondBounds);
			}
		}
	}

	@Override
	public void onTouchDown2(Touchable touchable, Touch touch) {
		if (enabled) {
			super.onTouchDown2(touchable, touch);
		}
	}

	@Override
	public void onTouchUp2(Touchable touchable, Touch touch) {
		if (enabled) {
			super.onTouchUp2(touchable, touch);
		}
	}

	@Override
	public void onPinch(Touchable touchable, Touch touch1,
			Touch touch2) {
		if (enabled) {
			super.onPinch(touchable, touch1, touch2);
		}
	}

	@Override
	public void onFling(Touchable touchable, Touch touch) {
		if (enabled) {
			super.onFling(touchable, touch);
			if (first != null) {
				setTexture(first);
				setRegion(firstBounds);
			}
		}
	}

	@Override
	public void onDragMove(Touchable touchable, Touch touch) {
		if (enabled) {
			super.onDragMove(touchable, touch);
		}
	}

	@Override
	public void onRotate(Touchable touchable, Touch touch1,
			Touch touch2) {
		if (enabled) {
			super.onRotate(touchable, touch1, touch2);
		}
	}

	@Override
	public void onLongPress(Touchable touchable, Touch touch) {
		if (enabled) {
			super.onLongPress(touchable, touch);
		}
	}

}

package com.jalrimex.town.ui;

import com.jalrimex.town.common.GestureListener;
import com.jalrimex.town.common.ReferencedTexture;
import com.jalrimex.town.common.Touchable;

import engine.core.entity.Engine;
import engine.core.entity.Sprite;
import engine.core.geom.Region;
import engine.core.geom.Touch;
import engine.core.texture.Texture;
import engine.core.update.UpdatableScene;

import javax.microedition.khronos.opengles.GL10;

/**
 * A sprite that creates {@link Touchable} children and forwards their gestures to a
 * {@link GestureListener}.
 */
public abstract class SceneNode extends Sprite
	implements UpdatableScene, GestureListener {

	protected GestureListener listener = null;

	/**
	 * init() runs from this constructor, so a subclass override runs before that subclass's own
	 * field initializers; any field with an initializer is reset afterwards, undoing what init
	 * set.
	 */
	public SceneNode() {
		super();
		init();
	}

	public void setListener(GestureListener listener) {
		this.listener = listener;
	}

	public Touchable createChild(Region location, int priority) {
		return createChildAt(location, priority, 0);
	}

	/**
	 * The child reports its gestures to this node, which passes them on to listener. A new child
	 * is attached on every call.
	 */
	public Touchable createChildAt(Region location, int priority,
			int flags) {
		Touchable touchable = new Touchable();
		touchable.setPriority(priority);
		touchable.setExtraFlags(flags);
		touchable.setListener(this);
		touchable.setBounds(location.origin);
		touchable.setFlags(location.size);
		attachChild(touchable);
		return touchable;
	}

	/**
	 * Called from the constructor; subclasses set up their state here.
	 */
	public void init() {
	}

	@Override
	public void onAttached() {
		super.onAttached();
	}

	@Override
	public void onDetached() {
		super.onDetached();
	}

	@Override
	public void dispose() {
		// The listener is cleared first so no gesture reaches it while the node is torn down; the
		// texture is released before the base dispose.
		setListener(null);
		detachScene();
		super.dispose();
	}

	/**
	 * Only draws once a texture is set.
	 */
	@Override
	public void onDraw(GL10 gl) {
		// Also covers the state after detachScene or setTexture(null).
		if (getTexture() != null) {
			super.onDraw(gl);
		}
	}

	/**
	 * Replaces the texture, releasing the previous one, and sizes the region to the new
	 * texture.
	 */
	@Override
	public void setTexture(Texture texture) {
		// Passing the current texture again does nothing, so a ReferencedTexture is retained once
		// per switch. Passing null releases the old texture and leaves none set. The region is
		// reset to the whole new texture.
		if (getTexture() != texture) {
			detachScene();
			if (texture != null) {
				super.setTexture(texture);
				setRegion(Region.create(0, 0, texture.getWidth(),
						texture.getHeight()));
				if (texture instanceof ReferencedTexture) {
					((ReferencedTexture)texture).retainReference();
				}
			}
		}
	}

	/**
	 * Uses super.setTexture so this class's setTexture is not re-entered; that path would call
	 * detachScene again before the texture is cleared. A second call does nothing because the
	 * texture is then null.
	 */
	public void detachScene() {
		Texture oldTexture = getTexture();
		if (oldTexture != null) {
			oldTexture.release(Engine.textureManager);
			super.setTexture((Texture) null);
		}
	}

	/**
	 * All of the gesture handlers forward to the listener, if any.
	 */

	@Override
	public void onCancel(Touchable touchable, Touch touch) {
		if (listener != null) {
			listener.onCancel(touchable, touch);
		}
	}

	@Override
	public void onDoubleTap(Touchable touchable, Touch touch) {
		if (listener != null) {
			listener.onDoubleTap(touchable, touch);
		}
	}

	@Override
	public void onDragStart(Touchable touchable, Touch touch) {
		if (listener != null) {
			listener.onDragStart(touchable, touch);
		}
	}

	@Override
	public void onDragEnd(Touchable touchable, Touch touch) {
		if (listener != null) {
			listener.onDragEnd(touchable, touch);
		}
	}

	@Override
	public void onLongPress(Touchable touchable, Touch touch) {
		if (listener != null) {
			listener.onLongPress(touchable, touch);
		}
	}

	@Override
	public void onTap(Touchable touchable, Touch touch) {
		if (listener != null) {
			listener.onTap(touchable, touch);
		}
	}

	@Override
	public void onTouchDown2(Touchable touchable, Touch touch) {
		if (listener != null) {
			listener.onTouchDown2(touchable, touch);
		}
	}

	@Override
	public void onTouchUp2(Touchable touchable, Touch touch) {
		if (listener != null) {
			listener.onTouchUp2(touchable, touch);
		}
	}

	@Override
	public void onPinch(Touchable touchable, Touch touch1,
			Touch touch2) {
		if (listener != null) {
			listener.onPinch(touchable, touch1, touch2);
		}
	}

	@Override
	public void onFling(Touchable touchable, Touch touch) {
		if (listener != null) {
			listener.onFling(touchable, touch);
		}
	}

	@Override
	public void onDragMove(Touchable touchable, Touch touch) {
		if (listener != null) {
			listener.onDragMove(touchable, touch);
		}
	}

	@Override
	public void onRotate(Touchable touchable, Touch touch1,
			Touch touch2) {
		if (listener != null) {
			listener.onRotate(touchable, touch1, touch2);
		}
	}

	/**
	 * Nothing to update by default.
	 */
	@Override
	public void onUpdate(float delta) {

	}
}

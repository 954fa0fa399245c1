/*
 * A sprite base class that holds a texture and passes on gestures. createChildAt builds Touchable
 * children with this node as their listener, so each gesture they report comes through the on*
 * handlers here, which pass it to the listener set by setListener. Setting a texture releases the
 * previous one through detachScene and retains the new one when it is a ReferencedTexture. c
 * clears the listener and releases the texture.
 */
package com.jalrimex.town.ui;

import com.jalrimex.town.common.GestureListener;
import com.jalrimex.town.common.ReferencedTexture;
import com.jalrimex.town.common.Touchable;


import javax.microedition.khronos.opengles.GL10;

/**
 * A sprite that creates {@link Touchable} children and forwards their gestures to a
 * {@link GestureListener}.
 */
public abstract class SceneNode extends a.a.f.h
	implements a.a.a.h, GestureListener {

	protected GestureListener listener = null;

	public SceneNode() {
		super();
		// Subclass overrides of init run here, before the subclass's own constructor body;
		// DelayedScene builds its timer and queue this way.
		init();
	}

	public void setListener(GestureListener listener) {
		this.listener = listener;
	}

	public Touchable createChild(a.a.j.d location, int priority) {
		// createChild is createChildAt with the extra flags set to 0.
		return createChildAt(location, priority, 0);
	}

	public Touchable createChildAt(a.a.j.d location, int priority,
			int flags) {
		Touchable touchable = new Touchable();
		touchable.setPriority(priority);
		touchable.setExtraFlags(flags);
		// The child reports to this node rather than straight to the listener, so subclasses such
		// as ToggleNode can filter gestures by overriding the handlers.
		touchable.setListener(this);
		touchable.g(location.a_3);
		touchable.setContentSize(location.b);
		c(touchable);
		return touchable;
	}

	/**
	 * Called from the constructor; subclasses set up their state here.
	 */
	public void init() {
	}

	@Override
	public void a() {
		super.a();
	}

	@Override
	public void b() {
		super.b();
	}

	@Override
	public void c() {
		// The listener is cleared first, so this node no longer reaches it once teardown starts.
		setListener(null);
		detachScene();
		super.c();
	}

	/**
	 * Only draws once a texture is set.
	 */
	@Override
	public void b(GL10 gl) {
		if (E() != null) {
			super.b(gl);
		}
	}

	/**
	 * Replaces the texture, releasing the previous one, and sizes the region to the new
	 * texture.
	 */
	@Override
	public void a(a.a.g.c texture) {
		// Setting the texture already held does nothing, so retainReference is not called a second
		// time for the same texture.
		if (E() != texture) {
			detachScene();
			// With null, the old texture is only released and the node is left with no texture,
			// which stops drawing.
			if (texture != null) {
				super.a(texture);
				a(a.a.j.d.a(0, 0, texture.f(),
						texture.g()));
				if (texture instanceof ReferencedTexture) {
					((ReferencedTexture)texture).retainReference();
				}
			}
		}
	}

	public void detachScene() {
		a.a.g.c oldTexture = E();
		if (oldTexture != null) {
			oldTexture.a(a.a.f.b.d_2);
			// The null texture goes to the superclass directly, because the override above would
			// see a different texture and call detachScene again.
			super.a((a.a.g.c) null);
		}
	}

	/**
	 * All of the gesture handlers forward to the listener, if any.
	 */

	@Override
	public void onCancel(Touchable touchable, a.a.j.c touch) {
		if (listener != null) {
			listener.onCancel(touchable, touch);
		}
	}

	@Override
	public void onDoubleTap(Touchable touchable, a.a.j.c touch) {
		if (listener != null) {
			listener.onDoubleTap(touchable, touch);
		}
	}

	@Override
	public void onDragStart(Touchable touchable, a.a.j.c touch) {
		if (listener != null) {
			listener.onDragStart(touchable, touch);
		}
	}

	@Override
	public void onDragEnd(Touchable touchable, a.a.j.c touch) {
		if (listener != null) {
			listener.onDragEnd(touchable, touch);
		}
	}

	@Override
	public void onLongPress(Touchable touchable, a.a.j.c touch) {
		if (listener != null) {
			listener.onLongPress(touchable, touch);
		}
	}

	@Override
	public void onTap(Touchable touchable, a.a.j.c touch) {
		if (listener != null) {
			listener.onTap(touchable, touch);
		}
	}

	@Override
	public void onTouchDown2(Touchable touchable, a.a.j.c touch) {
		if (listener != null) {
			listener.onTouchDown2(touchable, touch);
		}
	}

	@Override
	public void onTouchUp2(Touchable touchable, a.a.j.c touch) {
		if (listener != null) {
			listener.onTouchUp2(touchable, touch);
		}
	}

	@Override
	public void onPinch(Touchable touchable, a.a.j.c touch1,
			a.a.j.c touch2) {
		if (listener != null) {
			listener.onPinch(touchable, touch1, touch2);
		}
	}

	@Override
	public void onFling(Touchable touchable, a.a.j.c touch) {
		if (listener != null) {
			listener.onFling(touchable, touch);
		}
	}

	@Override
	public void onDragMove(Touchable touchable, a.a.j.c touch) {
		if (listener != null) {
			listener.onDragMove(touchable, touch);
		}
	}

	@Override
	public void onRotate(Touchable touchable, a.a.j.c touch1,
			a.a.j.c touch2) {
		if (listener != null) {
			listener.onRotate(touchable, touch1, touch2);
		}
	}

	/**
	 * Nothing to update by default.
	 */
	@Override
	public void a(float delta) {

	}
}

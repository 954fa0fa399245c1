// Plain stand-in for the 2D engine's scene-graph node (CCNode); no rendering.
package a.a.f;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class g {
	protected List<g> children;
	protected g parent;
	protected final a.a.j.c position = new a.a.j.c(0, 0);
	protected final a.a.j.c anchor = new a.a.j.c(0, 0);
	protected final a.a.j.e contentSize = new a.a.j.e(0, 0);
	/** When false (scenes, layers) the anchor does not move the node. */
	protected boolean relativeAnchor = true;
	protected float scaleX = 1;
	protected float scaleY = 1;
	protected float rotation;
	protected float vertexZ;
	protected int zOrder;
	protected int tag = -1;
	public boolean visible = true;
	protected boolean running;

	/** node() */
	public static g mx() {
		return new g();
	}

	/** onEnter: enters the children, then starts this node's schedules and actions */
	public void a() {
		if (children != null) {
			for (g child : new ArrayList<g>(children)) {
				child.a();
			}
		}
		running = true;
	}

	/** onExit */
	public void b() {
		running = false;
		if (children != null) {
			for (g child : new ArrayList<g>(children)) {
				child.b();
			}
		}
	}

	/** cleanup: stops this node's actions and schedules, then the children's */
	public void c() {
		b.f().removeTarget(this);
		if (children != null) {
			for (g child : new ArrayList<g>(children)) {
				child.c();
			}
		}
	}

	public boolean isRunning() {
		return running;
	}

	/** visit(gl): nothing is drawn; visits the visible children, so nodes that hook it (a screenshot) run */
	public void b(GL10 gl) {
		if (visible && children != null) {
			for (g child : new ArrayList<g>(children)) {
				child.b(gl);
			}
		}
	}

	/**
	 * Empty here; the engine's node applies its position, anchor, rotation and scale to the GL
	 * matrix.
	 */
	public void transform(GL10 gl) {
	}

	/** getChildren(): the live list, or null when there are none */
	public List mv() {
		return children;
	}

	/** getParent() */
	public g mt() {
		return parent;
	}

	/** getPositionRef(): the node's own position object */
	public a.a.j.c mq() {
		return position;
	}

	/** getPosition(): a copy */
	public a.a.j.c mp() {
		return new a.a.j.c(position.a, position.b);
	}

	/** getAnchorPoint() */
	public a.a.j.c mo() {
		return anchor;
	}

	/** getContentSize() */
	public a.a.j.e mn() {
		return contentSize;
	}

	public void setContentSize(a.a.j.e size) {
		contentSize.a = size.a;
		contentSize.b = size.b;
	}

	/** getScale() */
	public float mk() {
		return scaleX;
	}

	/** getVisible() */
	public boolean ms() {
		return visible;
	}

	/** setVisible */
	public void e_(boolean v) {
		visible = v;
	}

	/** setPosition(x, y) */
	public void d(float x, float y) {
		position.a = x;
		position.b = y;
	}

	/** setPosition(point) */
	public void g(a.a.j.c p) {
		d(p.a, p.b);
	}

	/** setAnchorPoint(point) */
	public void f(a.a.j.c p) {
		a_(p.a, p.b);
	}

	/** setAnchorPoint(x, y) */
	public void a_(float x, float y) {
		anchor.a = x;
		anchor.b = y;
	}

	/** setScaleX */
	public void j(float s) {
		scaleX = s;
	}

	/** setScaleY */
	public void k(float s) {
		scaleY = s;
	}

	/** setScale */
	public void l(float s) {
		scaleX = s;
		scaleY = s;
	}

	public void setScale(float sx, float sy) {
		scaleX = sx;
		scaleY = sy;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	/** setVertexZ */
	public void d(float z) {
		vertexZ = z;
	}

	public int getZIndex() {
		return zOrder;
	}

	public void setTag(int t) {
		tag = t;
	}

	/** addChild(child, z, tag): kept in z order, entered when this node runs */
	public g a(g child, int z, int t) {
		if (children == null) {
			children = new ArrayList<g>();
		}
		int i = 0;
		while (i < children.size() && children.get(i).zOrder <= z) {
			i++;
		}
		children.add(i, child);
		child.zOrder = z;
		child.tag = t;
		child.parent = this;
		if (running) {
			child.a();
		}
		return this;
	}

	/** addChild(child, z) */
	public g a(g child, int z) {
		return a(child, z, child.tag);
	}

	/** addChild(child) */
	public g c(g child) {
		return a(child, child.zOrder, child.tag);
	}

	/** removeChild(child, cleanup) */
	public void a(g child, boolean cleanup) {
		if (children == null || !children.contains(child)) {
			return;
		}
		if (running) {
			child.b();
		}
		if (cleanup) {
			child.c();
		}
		child.parent = null;
		children.remove(child);
	}

	/** removeChildByTag(tag, cleanup) */
	public void b(int t, boolean cleanup) {
		if (children != null) {
			for (g child : new ArrayList<g>(children)) {
				if (child.tag == t) {
					a(child, cleanup);
					return;
				}
			}
		}
	}

	/** removeAllChildren(cleanup) */
	public void a(boolean cleanup) {
		if (children == null) {
			return;
		}
		for (g child : new ArrayList<g>(children)) {
			if (running) {
				child.b();
			}
			if (cleanup) {
				child.c();
			}
			child.parent = null;
		}
		children.clear();
	}

	/** reorderChild(child, z) */
	public void b(g child, int z) {
		if (children != null && children.remove(child)) {
			int i = 0;
			while (i < children.size() && children.get(i).zOrder <= z) {
				i++;
			}
			children.add(i, child);
			child.zOrder = z;
		}
	}

	public void removeFromParentAndCleanup(boolean cleanup) {
		if (parent != null) {
			parent.a(this, cleanup);
		}
	}

	/**
	 * schedule(callback, interval): ticked by the director while this node runs. The callback is
	 * typed Object so that addChild(node, z) stays unambiguous for nodes that are callbacks too.
	 */
	public void a(Object callback, float interval) {
		b.f().schedule((a.a.a.h) callback, this, interval);
	}

	/** unschedule(callback) */
	public void a(a.a.a.h callback) {
		b.f().unschedule(callback);
	}

	public a.a.a.a.a_2 runAction(a.a.a.a.a_2 action) {
		b.f().runAction(action, this);
		return action;
	}

	/** convertToNodeSpace(x, y): world point into this node's space (cocos2d transform) */
	public a.a.j.c e(float x, float y) {
		List<g> chain = new ArrayList<g>();
		for (g n = this; n != null; n = n.parent) {
			chain.add(0, n);
		}
		float px = x;
		float py = y;
		for (g n : chain) {
			float ax = n.anchor.a * n.contentSize.a;
			float ay = n.anchor.b * n.contentSize.b;
			float dx = px - n.position.a - (n.relativeAnchor ? 0 : ax);
			float dy = py - n.position.b - (n.relativeAnchor ? 0 : ay);
			// undo the clockwise rotation, then the scale
			double r = Math.toRadians(n.rotation);
			float rx = (float) (dx * Math.cos(r) - dy * Math.sin(r));
			float ry = (float) (dx * Math.sin(r) + dy * Math.cos(r));
			px = (n.scaleX == 0 ? 0 : rx / n.scaleX) + ax;
			py = (n.scaleY == 0 ? 0 : ry / n.scaleY) + ay;
		}
		return new a.a.j.c(px, py);
	}
}

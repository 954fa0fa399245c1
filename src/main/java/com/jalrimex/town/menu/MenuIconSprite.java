/*
 * A touchable menu icon placed against a screen edge, with normal, pressed and hover frames picked
 * by its IconId, a slide-and-fade animation, and tap reporting to a BaseMenuMediator with its grid
 * coordinates. The constructor fixes the base position, scaled offsets and touch body. fadeIn and
 * fadeOut set the phase that a(float) advances in tick steps, and touch handlers swap frames and
 * scale. A tap goes out through notifyClick only after a press was recorded.
 */
package com.jalrimex.town.menu;

import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.Touchable;
import com.jalrimex.town.atlas.IconRegions;
import com.jalrimex.town.atlas.PieceRegions;
import com.jalrimex.town.mainmenu.BaseMenuMediator;
import com.jalrimex.town.mainmenu.IconId;
import com.jalrimex.town.mainmenu.MenuItemSpec;
import com.jalrimex.town.ui.SceneNode;
import com.jalrimex.town.debug.DebugLog;

public class MenuIconSprite extends SceneNode {
	protected String name;
	protected BaseMenuMediator listener = null;
	protected boolean pressed = false;
	protected a.a.g.c scene = null;
	protected int frameIndex = 0;
	protected int phase = 0;
	protected int subPhase = 0;
	protected float progress = 0.0f;
	protected long startTime = 0;
	protected int gridX;
	protected int gridY;
	protected a.a.j.c position;
	protected a.a.j.c offset;
	protected a.a.j.c hoverOffset;
	protected boolean selected;
	protected boolean active;
	protected a.a.j.d normalFrame;
	protected a.a.j.d pressedFrame;
	protected a.a.j.d hoverFrame;
	protected float scaleX;
	protected float scaleY;
	protected float width;
	protected float height;
	protected Touchable body;
	protected boolean disabled;

	public MenuIconSprite(a.a.g.c scene, BaseMenuMediator listener, int x, int y, MenuItemSpec spec) {
		super();
		this.scene = scene;
		this.listener = listener;
		gridX = x;
		gridY = y;
		position = a.a.j.c.c(0, 0);
		// Layer 2 starts at ScreenSize.getOffsetY() and every other layer at the screen width,
		// while anchor 0 starts at the screen height and any other anchor at getOffsetX(). The
		// checks further down test these same values to pull the icon half its size inward.
		position.a = (spec.getLayer() == 2) ? ScreenSize.getOffsetY() : ScreenSize.getScreenWidthF();
		position.b = (spec.getAnchor() == 0) ? ScreenSize.getScreenHeightF() : ScreenSize.getOffsetX();
		offset = a.a.j.c.c(spec.getPosition().a, spec.getPosition().b);
		hoverOffset = a.a.j.c.c(spec.getSize().a, spec.getSize().b);
		selected = false;
		active = true;
		a(this.scene);

		// These five ids take frames from the piece atlas. EVENT splits the scene image into
		// halves, left for normal and hover and right for pressed, and all others use the icon
		// atlas. hoverFrame stays null when the group is -1.
		if (spec.getId() == IconId.MAINMENU_1 ||
			spec.getId() == IconId.BUILDINGDISPSWITCH ||
			spec.getId() == IconId.SOCIALMENU_1 ||
			spec.getId() == IconId.BUILD_BASE ||
			spec.getId() == IconId.DESIGN_BASE) {
			normalFrame = PieceRegions.getPieceRect(spec.getId().getNormalFrame());
			pressedFrame = PieceRegions.getPieceRect(spec.getId().getPressedFrame());
			if (spec.getId().getGroup() != -1) {
				hoverFrame = PieceRegions.getPieceRect(spec.getId().getGroup());
			}
		} else if (spec.getId() == IconId.EVENT) {
			normalFrame = a.a.j.d.a(0, 0, scene.f() / 2.0f, scene.g());
			pressedFrame = a.a.j.d.a(scene.f() / 2.0f, 0, scene.f() / 2.0f, scene.g());
			hoverFrame = a.a.j.d.a(0, 0, scene.f() / 2.0f, scene.g());
		} else {
			normalFrame = IconRegions.getIconRect(spec.getId().getNormalFrame());
			pressedFrame = IconRegions.getIconRect(spec.getId().getPressedFrame());
			if (spec.getId().getGroup() != -1) {
				hoverFrame = IconRegions.getIconRect(spec.getId().getGroup());
			}
		}
		a(normalFrame);
		scaleX = ScreenSize.computeScaleX(true);
		scaleY = ScreenSize.computeScaleY(true);
		j(scaleX);
		k(scaleY);
		// Scaled size of mn(), used for the edge inset below. Example: screen width 960, mn().a 64
		// and scaleX 1.25 give width 80, so an icon at the right edge gets x = 960 - 40 = 920
		// before its offset.
		width = mn().a * scaleX;
		height = mn().b * scaleY;
		offset.a *= scaleX;
		offset.b *= scaleY;
		hoverOffset.a *= scaleX;
		hoverOffset.b *= scaleY;
		// Keep the icon inside the screen edge it is anchored to
		if (position.a == ScreenSize.getScreenWidthF()) {
			position.a -= width / 2.0f;
		} else if (position.a == ScreenSize.getOffsetY()) {
			position.a += width / 2.0f;
		}
		if (position.b == ScreenSize.getScreenHeightF()) {
			position.b -= height / 2.0f;
		} else if (position.b == ScreenSize.getOffsetX()) {
			position.b += height / 2.0f;
		}
		g(a.a.j.c.c(position.a + offset.a, position.b + offset.b));
		// The touch body is a rectangle at the origin sized by mn() and tagged with the spec code,
		// and enlarge and resetBody resize it later.
		body = createChild(a.a.j.d.of(a.a.j.c.zero(), mn()), spec.getCode());
		disabled = false;
	}

	@Override
	public void c() {
		this.scene = null;
		this.listener = null;
		super.c();
	}

	private String getName() {
		return this.name;
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void a(float timelapse) {
		if (active == false) {
			return;
		}
		switch (phase) {
			case 0:
				break;
			case 1:
				// Slide in from the hover offset while fading in
				switch (subPhase) {
					case 0:
						e_(true);
						a_(0);
						progress = 0;
						startTime = getTick();
						subPhase = 1;
						break;
					case 1:
						// Counts down from 1 to 0 over 10 ticks (140 ms). At 5 ticks progress is
						// 0.5, alpha is 127 and the icon sits halfway between home and home plus
						// hoverOffset.
						progress = (1.0f - (float)(getTick() - startTime) / 10.0f);
						a_((int)(255.0f - progress * 255.0f));
						if (progress <= 0) {
							progress = 0;
							subPhase = 2;
						}
						d(position.a + offset.a + hoverOffset.a * progress, position.b + offset.b + hoverOffset.b * progress);
						break;
					case 2:
						// The touch body is enlarged only once the slide has finished.
						enlarge();
						a_(255);
						setState(0);
						break;
				}
				break;
			case 2:
				// Slide out towards the hover offset while fading out
				switch (subPhase) {
					case 0:
						// The touch body is set to zero size before the slide-out begins.
						resetBody();
						progress = 1.0f;
						startTime = getTick();
						subPhase = 1;
						break;
					case 1:
						// Mirrors phase 1: rises from 0 to 1 over 10 ticks, moving the icon out to
						// home plus hoverOffset as alpha falls to 0.
						progress = (float)(getTick() - startTime) / 10.0f;
						a_((int)(255.0f - progress * 255.0f));
						if (progress >= 1.0f) {
							progress = 1.0f;
							subPhase = 2;
						}
						d(position.a + offset.a + hoverOffset.a * progress, position.b + offset.b + hoverOffset.b * progress);
						break;
					case 2:
						e_(false);
						a_(0);
						setState(0);
						break;
				}
				break;
		}
	}

	void setState(int newState) {
		// Phase 3 is final, so once it is reached no call can change the phase or restart an
		// animation.
		if (phase == 3) {
			return;
		}
		phase = newState;
		subPhase = 0;
	}

	public void setOffset(a.a.j.c newOffset) {
		// The passed vector is stored and scaled in place, so the caller's object changes too, and
		// the icon moves to its new home at once.
		offset = newOffset;
		offset.a *= ScreenSize.computeScaleX(true);
		offset.b *= ScreenSize.computeScaleY(true);
		g(a.a.j.c.c(position.a + offset.a, position.b + offset.b));
	}

	public void setHoverOffset(a.a.j.c newOffset) {
		// Unlike setOffset this does not move the icon, and the new value is first used by the
		// next animation step, deactivate or activate.
		hoverOffset = newOffset;
		hoverOffset.a *= ScreenSize.computeScaleX(true);
		hoverOffset.b *= ScreenSize.computeScaleY(true);
	}

	public void setNormalFrame(int newFrame) {
		// The frame is only stored, and it shows once setFrameIndex, setFrames or a touch handler
		// applies it.
		com.jalrimex.town.atlas.Region region = IconRegions.getIcons()[newFrame];
		normalFrame = a.a.j.d.a(region.x, region.y, region.width, region.height);
	}

	public void setPressedFrame(int newFrame) {
		com.jalrimex.town.atlas.Region region = IconRegions.getIcons()[newFrame];
		pressedFrame = a.a.j.d.a(region.x, region.y, region.width, region.height);
	}

	public void setFrames(a.a.j.d newNormalFrame, a.a.j.d newPressedFrame, a.a.j.d newHoverFrame) {
		normalFrame= newNormalFrame;
		pressedFrame = newPressedFrame;
		hoverFrame = newHoverFrame;
		// Re-applies the current index so the new frames show at once.
		setFrameIndex(frameIndex);
	}

	public void setFrameIndex(int newFrameIndex) {
		// An index outside 0..2 leaves the shown frame unchanged but is still stored, which
		// notifyClick reads.
		switch (newFrameIndex) {
			case 0:
				a(normalFrame);
				break;
			case 1:
				a(pressedFrame);
				break;
			case 2:
				a(hoverFrame);
				break;
			default:
				break;
		}
		frameIndex = newFrameIndex;
	}

	public void setSelectable(boolean selectable) {
		selected = selectable;
	}

	public void setDisabled(boolean newDisabled) {
		disabled = newDisabled;
	}

	@Override
	public void onDragMove(Touchable src, a.a.j.c params) {
		// getName() returns null until setName is called, so these logs then start with "null".
		DebugLog.debug("MenuIconSprite", getName() + ": onTouchIn()");
	}

	@Override
	public void onDragStart(Touchable src, a.a.j.c params) {
		DebugLog.debug("MenuIconSprite", getName() + ": onTouchRepeat()");
	}

	@Override
	public void onTouchUp2(Touchable src, a.a.j.c params) {
		DebugLog.debug("MenuIconSprite", getName() + ": onTouchOut()");
		if (disabled == false) {
			a(normalFrame);
			j(scaleX);
			k(scaleY);
		}
	}

	@Override
	public void onLongPress(Touchable src, a.a.j.c params) {
		DebugLog.debug("MenuIconSprite", getName() + ": onTouchClick()");
		// updateScreen runs before notifyClick, which sends the tap only if onTouchDown2 set
		// pressed earlier.
		listener.updateScreen();
		notifyClick();
	}

	@Override
	public void onTouchDown2(Touchable src, a.a.j.c params) {
		DebugLog.debug("MenuIconSprite", getName() + ": onTouchPush()");
		pressed = true;
		listener.updateScreen();
	}

	@Override
	public void onDoubleTap(Touchable src, a.a.j.c params) {
			DebugLog.debug("MenuIconSprite", getName() + ": onTouchWClick()");
	}

	@Override
	public void onPinch(Touchable src, a.a.j.c params, a.a.j.c offset) {
		DebugLog.debug("MenuIconSprite", getName() + ": onTouchOver(" + offset.a + "," + offset.b + ")");
		listener.updateScreen();
	}

	@Override
	public void onRotate(Touchable src, a.a.j.c params, a.a.j.c offset) {
		DebugLog.debug("MenuIconSprite", getName() + ": onTouchDrag(" + offset.a + "," + offset.b + ")");
		listener.updateScreen();
	}

	@Override
	public void onTap(Touchable src, a.a.j.c params) {
		DebugLog.debug("MenuIconSprite", getName() + ": onTouchPull()");
		// Flag 4 on the touch source keeps the current look
		if ((src.getExtraFlags() & 4) != 0) {
			return;
		}
		if (disabled == false) {
			a(normalFrame);
			j(scaleX);
			k(scaleY);
		}
	}

	@Override
	public void onDragEnd(Touchable src, a.a.j.c params) {
		DebugLog.debug("MenuIconSprite", getName() + ": onTouchDown()");
		if (disabled == false) {
			a(pressedFrame);
			// The press scale is additive: a base of 1.25 becomes 1.30, not 1.3125.
			j(scaleX + 0.05f);
			k(scaleY + 0.05f);
		}
	}

	@Override
	public void onFling(Touchable src, a.a.j.c params) {
		DebugLog.debug("MenuIconSprite", getName() + ": onTouchUp()");
		if (disabled == false) {
			a(normalFrame);
			j(scaleX);
			k(scaleY);
		}
	}

	public void setActive(boolean newActive) {
		active = newActive;
		if (active == false) {
			deactivate();
		} else {
			activate();
		}
		// Returning to phase 0 cancels any running fade, unless phase 3 has been reached.
		setState(0);
	}

	public void deactivate() {
		// Parks the icon at home plus hoverOffset, the point a later fadeIn slides from.
		g(a.a.j.c.c(position.a + offset.a + hoverOffset.a, position.b + offset.b + hoverOffset.b));
		e_(false);
		resetBody();
		a_(0);
	}

	public void activate() {
		g(a.a.j.c.c(position.a + offset.a, position.b + offset.b));
		e_(true);
		enlarge();
		a_(255);
	}

	// Makes the touch area a little larger than the icon
	public void enlarge() {
		// Example: with mn() of 80 by 40 this passes -4 and -2 to body.d, and the body becomes 96
		// by 48.
		body.d(-mn().a * 0.05f, -mn().b * 0.05f);
		body.setContentSize(a.a.j.e.create(mn().a * 1.2f, mn().b * 1.2f));
	}

	public void resetBody() {
		body.setContentSize(a.a.j.e.zero());
	}

	protected void notifyClick() {
		// A tap is sent if a press was recorded and either the frame index is not 2 or the icon is
		// enabled. pressed is cleared either way, so one press gives at most one tap.
		if (pressed == true && (frameIndex != 2 || disabled == false)) {
			this.listener.onTap(gridX, gridY);
		}
		pressed = false;
	}

	// Animation ticks of 14 ms
	protected long getTick() {
		return (System.currentTimeMillis() / 14L);
	}

    public void setName(String name) {
		this.name = name;
	}

	public void fadeIn() {
		this.setState(1);
	}

	public void fadeOut() {
		this.setState(2);
	}
}

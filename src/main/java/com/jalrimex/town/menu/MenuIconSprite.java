package com.jalrimex.town.menu;

import engine.core.graphics.Texture;
import engine.core.types.Rect;
import engine.core.types.Size;
import engine.core.types.Vector;

import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.Touchable;
import com.jalrimex.town.atlas.IconRegions;
import com.jalrimex.town.atlas.PieceRegions;
import com.jalrimex.town.mainmenu.BaseMenuMediator;
import com.jalrimex.town.mainmenu.IconId;
import com.jalrimex.town.mainmenu.MenuItemSpec;
import com.jalrimex.town.ui.SceneNode;
import com.jalrimex.town.debug.DebugLog;

/**
 * Menu icon that fades and slides in and out, swaps frames on touch and reports taps to the
 * listener with its grid position.
 */
public class MenuIconSprite extends SceneNode {
	protected String name;
	protected BaseMenuMediator listener = null;
	protected boolean pressed = false;
	protected Texture scene = null;
	protected int frameIndex = 0;
	protected int phase = 0;
	protected int subPhase = 0;
	protected float progress = 0.0f;
	protected long startTime = 0;
	protected int gridX;
	protected int gridY;
	protected Vector position;
	protected Vector offset;
	protected Vector hoverOffset;
	protected boolean selected;
	protected boolean active;
	protected Rect normalFrame;
	protected Rect pressedFrame;
	protected Rect hoverFrame;
	protected float scaleX;
	protected float scaleY;
	protected float width;
	protected float height;
	protected Touchable body;
	protected boolean disabled;

	public MenuIconSprite(Texture scene, BaseMenuMediator listener, int x, int y, MenuItemSpec spec) {
		super();
		this.scene = scene;
		this.listener = listener;
		gridX = x;
		gridY = y;
		position = Vector.of(0, 0);
		// These exact values are compared by equality below to choose the edge shift, so they must
		// be assigned unchanged before that step.
		position.x = (spec.getLayer() == 2) ? ScreenSize.getOffsetY() : ScreenSize.getScreenWidthF();
		position.y = (spec.getAnchor() == 0) ? ScreenSize.getOffsetX() : ScreenSize.getScreenHeightF();
		offset = Vector.of(spec.getPosition().x, spec.getPosition().y);
		hoverOffset = Vector.of(spec.getSize().x, spec.getSize().y);
		selected = false;
		active = true;
		setTexture(this.scene);

		// These five ids take rects from PieceRegions, EVENT splits the texture, all others use
		// IconRegions. hoverFrame stays null when the group is -1.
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
			// Left half is the normal and hover look, right half the pressed look. For a 200-wide
			// texture, pressed starts at x 100.
			normalFrame = Rect.of(0, 0, scene.getWidth() / 2.0f, scene.getHeight());
			pressedFrame = Rect.of(scene.getWidth() / 2.0f, 0, scene.getWidth() / 2.0f, scene.getHeight());
			hoverFrame = Rect.of(0, 0, scene.getWidth() / 2.0f, scene.getHeight());
		} else {
			normalFrame = IconRegions.getIconRect(spec.getId().getNormalFrame());
			pressedFrame = IconRegions.getIconRect(spec.getId().getPressedFrame());
			if (spec.getId().getGroup() != -1) {
				hoverFrame = IconRegions.getIconRect(spec.getId().getGroup());
			}
		}
		// Set before getSize() is read below, so width and height are taken with the normal frame
		// in place.
		setRegion(normalFrame);
		scaleX = ScreenSize.computeScaleX(true);
		scaleY = ScreenSize.computeScaleY(true);
		setScaleX(scaleX);
		setScaleY(scaleY);
		width = getSize().x * scaleX;
		height = getSize().y * scaleY;
		// Offsets are scaled once here. With offset 10 and scale 1.5 the icon sits 15 from its
		// anchor.
		offset.x *= scaleX;
		offset.y *= scaleY;
		hoverOffset.x *= scaleX;
		hoverOffset.y *= scaleY;
		// Keep the icon inside the screen edge it is anchored to
		if (position.x == ScreenSize.getScreenWidthF()) {
			// For an 80-wide icon the centre moves 40 in from the edge.
			position.x -= width / 2.0f;
		} else if (position.x == ScreenSize.getOffsetY()) {
			position.x += width / 2.0f;
		}
		if (position.y == ScreenSize.getScreenHeightF()) {
			position.y += height / 2.0f;
		} else if (position.y == ScreenSize.getOffsetX()) {
			position.y -= height / 2.0f;
		}
		setPosition(Vector.of(position.x + offset.x, position.y + offset.y));
		// Touch body covers the sprite's local bounds and carries the spec code.
		body = createChild(Rect.of(Vector.zero(), getSize()), spec.getCode());
		disabled = false;
	}

	@Override
	public void dispose() {
		this.scene = null;
		this.listener = null;
		super.dispose();
	}

	private String getName() {
		return this.name;
	}

	@Override
	public void onInit() {
		super.onInit();
	}

	@Override
	public void update(float timelapse) {
		// Inactive icons run no animation.
		if (active == false) {
			return;
		}
		// Phase 0 is idle, 1 fades in, 2 fades out. subPhase 0 starts, 1 runs, 2 finishes and
		// returns to idle.
		switch (phase) {
			case 0:
				break;
			case 1:
				// Slide in from the hover offset while fading in
				switch (subPhase) {
					case 0:
						setVisible(true);
						setAlpha(0);
						progress = 0;
						startTime = getTick();
						subPhase = 1;
						break;
					case 1:
						// Progress falls from 1 to 0 over 10 ticks (140 ms). After 5 ticks it is
						// 0.5 and alpha is 127.
						progress = (1.0f - (float)(getTick() - startTime) / 10.0f);
						setAlpha((int)(255.0f - progress * 255.0f));
						if (progress <= 0) {
							progress = 0;
							subPhase = 2;
						}
						moveTo(position.x + offset.x + hoverOffset.x * progress, position.y + offset.y + hoverOffset.y * progress);
						break;
					case 2:
						// The touch area is restored only once the fade-in has finished.
						enlarge();
						setAlpha(255);
						setState(0);
						break;
				}
				break;
			case 2:
				// Slide out towards the hover offset while fading out
				switch (subPhase) {
					case 0:
						// Zeroed first so the icon takes no touches while it fades out.
						resetBody();
						progress = 1.0f;
						startTime = getTick();
						subPhase = 1;
						break;
					case 1:
						progress = (float)(getTick() - startTime) / 10.0f;
						setAlpha((int)(255.0f - progress * 255.0f));
						if (progress >= 1.0f) {
							progress = 1.0f;
							subPhase = 2;
						}
						moveTo(position.x + offset.x + hoverOffset.x * progress, position.y + offset.y + hoverOffset.y * progress);
						break;
					case 2:
						setVisible(false);
						setAlpha(0);
						setState(0);
						break;
				}
				break;
		}
	}

	/**
	 * While phase is 3, every state change is ignored. subPhase is reset so the new phase starts
	 * from its set-up step.
	 */
	void setState(int newState) {
		if (phase == 3) {
			return;
		}
		phase = newState;
		subPhase = 0;
	}

	/**
	 * The argument itself is scaled in place and kept. Passing the same vector twice scales it
	 * twice.
	 */
	public void setOffset(Vector newOffset) {
		offset = newOffset;
		offset.x *= ScreenSize.computeScaleX(true);
		offset.y *= ScreenSize.computeScaleY(true);
		setPosition(Vector.of(position.x + offset.x, position.y + offset.y));
	}

	public void setHoverOffset(Vector newOffset) {
		hoverOffset = newOffset;
		hoverOffset.x *= ScreenSize.computeScaleX(true);
		hoverOffset.y *= ScreenSize.computeScaleY(true);
	}

	/**
	 * Index into IconRegions.getIcons(). Nothing is drawn differently until setFrameIndex is
	 * called.
	 */
	public void setNormalFrame(int newFrame) {
		com.jalrimex.town.data.atlas.AtlasRegion region = IconRegions.getIcons()[newFrame];
		normalFrame = Rect.of(region.x, region.y, region.width, region.height);
	}

	public void setPressedFrame(int newFrame) {
		com.jalrimex.town.data.atlas.AtlasRegion region = IconRegions.getIcons()[newFrame];
		pressedFrame = Rect.of(region.x, region.y, region.width, region.height);
	}

	public void setFrames(Rect newNormalFrame, Rect newPressedFrame, Rect newHoverFrame) {
		normalFrame= newNormalFrame;
		pressedFrame = newPressedFrame;
		hoverFrame = newHoverFrame;
		// Reapplies the current index so the new rects show at once.
		setFrameIndex(frameIndex);
	}

	public void setFrameIndex(int newFrameIndex) {
		// Unknown indices leave the region as is but are still stored.
		switch (newFrameIndex) {
			case 0:
				setRegion(normalFrame);
				break;
			case 1:
				setRegion(pressedFrame);
				break;
			case 2:
				setRegion(hoverFrame);
				break;
			default:
				break;
		}
		frameIndex = newFrameIndex;
	}

	public void setDisabled(boolean newDisabled) {
		disabled = newDisabled;
	}

	@Override
	public void onDragMove(Touchable src, Vector params) {
		DebugLog.debug("MenuIconSprite", getName() + ": onTouchIn()");
	}

	@Override
	public void onDragStart(Touchable src, Vector params) {
		DebugLog.debug("MenuIconSprite", getName() + ": onTouchRepeat()");
	}

	@Override
	public void onTouchUp2(Touchable src, Vector params) {
		DebugLog.debug("MenuIconSprite", getName() + ": onTouchOut()");
		if (disabled == false) {
			setRegion(normalFrame);
			setScaleX(scaleX);
			setScaleY(scaleY);
		}
	}

	@Override
	public void onLongPress(Touchable src, Vector params) {
		DebugLog.debug("MenuIconSprite", getName() + ": onTouchClick()");
		listener.updateScreen();
		notifyClick();
	}

	@Override
	public void onTouchDown2(Touchable src, Vector params) {
		DebugLog.debug("MenuIconSprite", getName() + ": onTouchPush()");
		// notifyClick needs this flag, so a click without an earlier touch-down is dropped.
		pressed = true;
		listener.updateScreen();
	}

	@Override
	public void onDoubleTap(Touchable src, Vector params) {
			DebugLog.debug("MenuIconSprite", getName() + ": onTouchWClick()");
	}

	@Override
	public void onTouchOver(Touchable src, Vector params, Vector offset) {
		DebugLog.debug("MenuIconSprite", getName() + ": onTouchOver(" + offset.x + "," + offset.y + ")");
		listener.updateScreen();
	}

	@Override
	public void onRotate(Touchable src, Vector params, Vector offset) {
		DebugLog.debug("MenuIconSprite", getName() + ": onTouchDrag(" + offset.x + "," + offset.y + ")");
		listener.updateScreen();
	}

	@Override
	public void onTap(Touchable src, Vector params) {
		DebugLog.debug("MenuIconSprite", getName() + ": onTouchPull()");
		// Flag 4 on the touch source keeps the current look
		if ((src.getExtraFlags() & 4) != 0) {
			return;
		}
		if (disabled == false) {
			setRegion(normalFrame);
			setScaleX(scaleX);
			setScaleY(scaleY);
		}
	}

	@Override
	public void onDragEnd(Touchable src, Vector params) {
		DebugLog.debug("MenuIconSprite", getName() + ": onTouchDown()");
		if (disabled == false) {
			setRegion(pressedFrame);
			// The pressed look grows by 0.05 scale. The release handlers restore the base scaleX
			// and scaleY.
			setScaleX(scaleX + 0.05f);
			setScaleY(scaleY + 0.05f);
		}
	}

	@Override
	public void onFling(Touchable src, Vector params) {
		DebugLog.debug("MenuIconSprite", getName() + ": onTouchUp()");
		if (disabled == false) {
			setRegion(normalFrame);
			setScaleX(scaleX);
			setScaleY(scaleY);
		}
	}

	public void setActive(boolean newActive) {
		active = newActive;
		if (active == false) {
			deactivate();
		} else {
			activate();
		}
		// Any running fade is dropped and the icon goes back to idle.
		setState(0);
	}

	public void deactivate() {
		// Parks the icon where a finished fade-out leaves it.
		setPosition(Vector.of(position.x + offset.x + hoverOffset.x, position.y + offset.y + hoverOffset.y));
		setVisible(false);
		resetBody();
		setAlpha(0);
	}

	public void activate() {
		setPosition(Vector.of(position.x + offset.x, position.y + offset.y));
		setVisible(true);
		enlarge();
		setAlpha(255);
	}

	// Makes the touch area a little larger than the icon
	public void enlarge() {
		// For a 100x100 icon the area runs from -5 to 115 on each axis.
		body.setTouchOffset(-getSize().x * 0.05f, -getSize().y * 0.05f);
		body.setTouchSize(getSize().x * 1.2f, getSize().y * 1.2f);
	}

	public void resetBody() {
		body.setTouchBounds(Size.zero());
	}

	protected void notifyClick() {
		// A tap is forwarded only after a press. With frameIndex 2 the icon must also not be
		// disabled. The press flag is cleared either way.
		if (pressed == true && (frameIndex != 2 || disabled == false)) {
			this.listener.onTap(gridX, gridY);
		}
		pressed = false;
	}

	// Animation ticks of 14 ms
	protected long getTick() {
		// 10 ticks are 140 ms.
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

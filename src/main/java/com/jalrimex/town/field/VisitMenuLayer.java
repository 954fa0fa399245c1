/*
 * Menu layer that builds its buttons, header and panels around a VisitMenuMediator. Each frame it
 * applies two inputs only when they changed since they were last applied. The first is a bit-flag
 * field, which switches buttons on and off. The second is an event id, which drives the main panel
 * and the event marker. Entering the layer builds the controls, and cleanup releases them along
 * with the mediator. setState clears both remembered values so that the next frame applies
 * everything again.
 */
package com.jalrimex.town.field;

import android.content.Context;

import com.jalrimex.town.atlas.IconRegions;
import com.jalrimex.town.atlas.PieceRegions;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.LevelConfig;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.SessionInfo;
import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.mainmenu.BaseMenuMediator;
import com.jalrimex.town.mainmenu.ChoicePanel;
import com.jalrimex.town.mainmenu.MenuLayouts;
import com.jalrimex.town.mainmenu.NamedEntryPanel;
import com.jalrimex.town.mainmenu.ProfileView;
import com.jalrimex.town.mainmenu.TimeRemainingPanel;
import com.jalrimex.town.mainmenu.VisitMenuMediator;
import com.jalrimex.town.menu.FlashSprite;
import com.jalrimex.town.menu.MenuIconSprite;

import com.jalrimex.town.common.Engine;

public class VisitMenuLayer
  extends BaseMenuLayer
{
  /**
   * Sized by the mediator's button count. Indices 2 to 7 and 9 are used directly, so the mediator
   * must report at least ten.
   */
  protected MenuIconSprite[] buttons;
  protected VisitMenuMediator gameContext;
  /**
   * Last flags applied. Because -1 differs from the starting flags of 0, the first frame always
   * applies them.
   */
  protected int lastFlags;
  FlashSprite menuItem;
  protected NamedEntryPanel descriptionText;
  protected ProfileView headerBar;
  protected TimeRemainingPanel mainButton;
  protected ChoicePanel toggleButton;
  /**
   * Bit 1 swaps buttons 4 and 5, bit 2 drives button 3, button 2's position and menuItem, bit 4
   * drives button 7, and bit 8 drives button 6.
   */
  protected int stateFlags = 0;
  FlashSprite eventItem;
  protected String eventId;
  /**
   * Null never equals an event id, so the event display is refreshed on the next frame.
   */
  protected String lastEventId;

  public VisitMenuLayer()
  {
    this(a.a.j.i.a(0, 0, 0, 0));
  }

  public VisitMenuLayer(a.a.j.i paramRect)
  {
    super(paramRect);
    this.lastFlags = -1;
    this.eventId = "default";
    this.lastEventId = null;
    this.gameContext = new VisitMenuMediator();
  }

  /**
   * The controls are built after the base enter step, so they are present for the first frame.
   */
  @Override
  public void a()
  {
    super.a();
    DebugLog.debug("VisitMenuLayer", "onEnter()");
    createControls();
  }

  @Override
  public void a(float paramFloat)
  {
    // Updates the flag and event display, then the header. The header is re-read from session info
    // on every frame, not only when it changes.
    updateDisplay(paramFloat);
    updateHeader();
    super.a(paramFloat);
  }

  @Override
  public void setState(int paramInt)
  {
    super.setState(paramInt);
    // Forgets both applied values, so the next frame re-applies the flags and the event.
    this.lastFlags = -1;
    this.lastEventId = null;
  }

  /**
   * Must not be null, since updateDisplay calls equals on it. Use clearEventId to show no event.
   */
  public void setEventId(String paramString)
  {
    this.eventId = paramString;
  }

  @Override
  public void b()
  {
    super.b();
    DebugLog.debug("VisitMenuLayer", "onExit()");
  }

  protected void updateDisplay(float paramFloat)
  {
    Context localContext = Engine.getInstance().getActivity().getApplicationContext();
    // Button states are refreshed only when the flags changed since the last frame
    if (this.stateFlags != this.lastFlags)
    {
      DebugLog.debug("VisitMenuLayer", "updateFlag - 0x" + Integer.toHexString(this.stateFlags));
      // When bit 1 is set, button 5 is active and button 4 is not; when it is clear, the reverse
      // holds.
      if (hasFlag(1))
      {
        this.buttons[4].deactivate();
        this.buttons[5].activate();
      }
      else
      {
        this.buttons[4].activate();
        this.buttons[5].deactivate();
      }
      if (hasFlag(2))
        this.buttons[3].activate();
      else
        this.buttons[3].deactivate();
      if (hasFlag(2))
        this.menuItem.e_(true);
      else
        this.menuItem.e_(false);
      // Button 2 stays active either way. Only its offset changes, to 272 when bit 2 is set and
      // 184 when it is clear, with 6 in both cases.
      if (hasFlag(2))
      {
        this.buttons[2].setOffset(a.a.j.c.c(272.0F, 6.0F));
        this.buttons[2].activate();
      }
      else
      {
        this.buttons[2].setOffset(a.a.j.c.c(184.0F, 6.0F));
        this.buttons[2].activate();
      }
      if (hasFlag(4))
        this.buttons[7].activate();
      else
        this.buttons[7].deactivate();
      if (hasFlag(8))
        this.buttons[6].activate();
      else
        this.buttons[6].deactivate();
    }
    // Copied every frame, so a given set of flags is applied once.
    this.lastFlags = this.stateFlags;
    // Event display is refreshed only when the event id changed
    if (!this.eventId.equals(this.lastEventId))
    {
      DebugLog.debug("VisitMenuLayer", "m_eventId: " + this.eventId);
      DebugLog.debug("VisitMenuLayer", "m_eventIdLast: " + this.lastEventId);
      // An empty id turns the event off without looking anything up, and the event marker is left
      // as it was.
      if (!this.eventId.equals(""))
      {
        NamedRecord localNamedRecord = GameData.findActivityByKey(this.eventId);
        String str = GameData.getActivityImagePath(this.eventId);
        boolean bool = GameData.isEventNoticeNeeded(localContext, this.eventId);
        DebugLog.debug("VisitMenuLayer", "resource: " + str);
        if (localNamedRecord != null)
        {
          this.gameContext.setEventEnabled(true);
          this.gameContext.setEventImage(str);
          this.mainButton.setFlag1(true);
          // A count of 5 gives the main panel an end time of -2 in place of the record's end time.
          if (localNamedRecord.count == 5)
            this.mainButton.setEndTime(-2L);
          else
            this.mainButton.setEndTime(localNamedRecord.endTime);
        }
        else
        {
          this.gameContext.setEventEnabled(false);
          this.mainButton.setFlag1(false);
        }
        // The value passed to eventItem comes from whether an event notice is still needed for
        // this id.
        if (bool)
          this.eventItem.e_(true);
        else
          this.eventItem.e_(false);
      }
      else
      {
        this.gameContext.setEventEnabled(false);
        this.mainButton.setFlag1(false);
      }
      this.lastEventId = this.eventId;
    }
    this.menuItem.a(paramFloat);
    this.eventItem.a(paramFloat);
  }

  /**
   * Adds bits with OR. For example, flags 0b0001 with addFlags(0b0110) become 0b0111.
   */
  public void addFlags(int paramInt)
  {
    this.stateFlags = (paramInt | this.stateFlags);
  }

  @Override
  public void c()
  {
    // Controls are released and the subclass hook runs before the mediator they were built with is
    // released. The layer then has no controller.
    DebugLog.debug("VisitMenuLayer", "cleanup()");
    releaseControls();
    onCleanup();
    if (this.gameContext != null)
    {
      this.gameContext.release();
      this.gameContext = null;
    }
    super.c();
  }

  public void removeFlags(int paramInt)
  {
    // XOR with all ones is the complement, so this clears only the given bits. For example, flags
    // 0b1011 with removeFlags(0b0010) become 0b1001.
    this.stateFlags = (this.stateFlags & (0xFFFFFFFF ^ paramInt));
  }

  /**
   * True only if every given bit is set. With flags 0b1001, hasFlag(0b0011) is false, and
   * hasFlag(0) is always true.
   */
  public boolean hasFlag(int paramInt)
  {
    if ((paramInt & this.stateFlags) == paramInt)
      return true;
    return false;
  }

  public void setToggleEnabled(boolean paramBoolean)
  {
    this.toggleButton.setSelected(paramBoolean);
  }

  protected void createControls()
  {
    SessionInfo localSessionInfo = GameData.getSessionInfo();
    // The buttons must exist first, because menuItem is attached to button 4 and eventItem to
    // button 9.
    createButtonArray();
    this.headerBar = new ProfileView(this, this.gameContext.getBackground(), this.gameContext, 1);
    this.headerBar.setNickname(localSessionInfo.username);
    this.headerBar.setPhoto(localSessionInfo.image);
    this.mainButton = new TimeRemainingPanel(this, this.gameContext, 30);
    this.mainButton.d(this.mainButton.mp().a, this.mainButton.mp().b + ScreenSize.getFitScaleY() * 80.0F);
    this.mainButton.setFlag2(true);
    this.descriptionText = new NamedEntryPanel(this, this.gameContext, 30);
    this.descriptionText.setText(localSessionInfo.rank);
    // True is passed to descriptionText only when the rank is non-null and non-empty.
    if ((localSessionInfo.rank != null) && (localSessionInfo.rank.length() > 0))
      this.descriptionText.e_(true);
    else
      this.descriptionText.e_(false);
    this.toggleButton = new ChoicePanel(this, this.gameContext, 30);
    this.toggleButton.setSelected(true);
    this.menuItem = new FlashSprite();
    this.menuItem.setLayerAScene(this.gameContext.getBackground());
    this.menuItem.setLayerAFrame(IconRegions.getIconRect(72));
    this.menuItem.setLayerBScene(this.gameContext.getBackgroundAlpha());
    this.menuItem.setLayerBFrame(PieceRegions.getPieceRect(13));
    this.menuItem.g(a.a.j.c.c(80.0F, 80.0F));
    this.menuItem.e_(false);
    this.buttons[4].c(this.menuItem);
    this.eventItem = new FlashSprite();
    this.eventItem.setLayerAScene(this.gameContext.getBackground());
    this.eventItem.setLayerAFrame(IconRegions.getIconRect(72));
    this.eventItem.setLayerBScene(this.gameContext.getBackgroundAlpha());
    this.eventItem.setLayerBFrame(PieceRegions.getPieceRect(13));
    this.eventItem.g(a.a.j.c.c(80.0F, 60.0F));
    this.eventItem.e_(false);
    this.buttons[9].c(this.eventItem);
  }

  protected void createButtonArray()
  {
    // Each button is given its index and its visit-menu layout and name, then registered with the
    // mediator under the same index. Its layer comes from the main-menu item at that index.
    int i = this.gameContext.getButtonCount();
    this.buttons = new MenuIconSprite[i];
    for (int j = 0; j < i; j++)
    {
      this.buttons[j] = new MenuIconSprite(this.gameContext.getBackground(), this.gameContext, 3, j, MenuLayouts.getVisitMenuItems()[j]);
      this.buttons[j].setName(MenuLayouts.getVisitMenuNames()[j]);
      addSprite(this.buttons[j], MenuLayouts.getMainMenuItems()[j].getLayer());
      this.gameContext.setButton(j, this.buttons[j]);
    }
  }

  /**
   * Each part is checked for null, so this can run before the controls are built or run twice.
   */
  protected void releaseControls()
  {
    if (this.buttons != null)
    {
      int i = 0;
      while (i < this.buttons.length)
      {
        this.buttons[i].c();
        this.buttons[i] = null;
        i++;
      }
      this.buttons = null;
    }
    if (this.menuItem != null)
    {
      this.menuItem.c();
      this.menuItem = null;
    }
    if (this.eventItem != null)
    {
      this.eventItem.c();
      this.eventItem = null;
    }
    if (this.headerBar != null)
    {
      this.headerBar.c();
      this.headerBar = null;
    }
    if (this.mainButton != null)
    {
      this.mainButton.c();
      this.mainButton = null;
    }
    if (this.descriptionText != null)
    {
      this.descriptionText.c();
      this.descriptionText = null;
    }
    if (this.toggleButton != null)
    {
      this.toggleButton.c();
      this.toggleButton = null;
    }
  }

  @Override
  public BaseMenuMediator getController()
  {
    return this.gameContext;
  }

  /**
   * Empty hook that subclasses can override. It runs after the controls are released and before
   * the mediator is.
   */
  protected void onCleanup()
  {
  }

  protected void updateHeader()
  {
    // Looks up the level config for points and for points + 1 and takes each one's name, using 0
    // when no config is found.
    SessionInfo localSessionInfo = GameData.getSessionInfo();
    LevelConfig localLevelConfig1 = GameTables.findGoal(localSessionInfo.points);
    LevelConfig localLevelConfig2 = GameTables.findGoal(1 + localSessionInfo.points);
    long l1 = localLevelConfig1 != null ? localLevelConfig1.name : 0L;
    long l2 = localLevelConfig2 != null ? localLevelConfig2.name : 0L;
    this.headerBar.setGender(localSessionInfo.counter);
    this.headerBar.setCoinCount(localSessionInfo.points);
    this.headerBar.setExp(localSessionInfo.gold, l1, l2);
    this.headerBar.setButtonEnabled(localSessionInfo.lastLogin);
  }

  /**
   * The empty id makes the next frame turn the event display off.
   */
  public void clearEventId()
  {
    this.eventId = "";
  }
}

/*
 * Shows a full-screen jewel draw dialog through one shared instance, reached via the static tick,
 * show29, dismiss and getInstance methods. The first show builds the view tree, fills three prize
 * frames from the game's guest list and the clamped coin and ticket counts, and preloads one frame
 * animation picked by the rare_flag argument. A later show on a live dialog only refreshes the
 * counts and the animation. The game loop drives update, which runs a small state machine: 0 idle,
 * 1 a 1.5 second transition, and 2 final. Button taps act only while input is unlocked and the
 * state is 0.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.GachaItem;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;

import java.util.Iterator;
import java.util.List;

public class GachaJewelDialog extends BaseDialog implements
    AppConstants {
  /**
   * Created at class load and not reassigned anywhere in this class, so every static entry point
   * works on this one object. Its views persist between shows until release.
   */
  private static GachaJewelDialog instance = new GachaJewelDialog();

  /**
   * View references bound by resolveContentParent and nulled by release; they are only valid
   * between those two calls.
   */
  public RelativeLayout root;
  public LinearLayout bodyFrame;
  public LinearLayout leftFrame;
  public LinearLayout itemMessageFrame;
  public TextView itemMessage;
  public RelativeLayout itemFrame;
  public LinearLayout rareBonusFrame;
  public LinearLayout uncommonBonusFrame;
  public LinearLayout commonBonusFrame;
  public LinearLayout detailButton;
  public TextView detailText;
  public LinearLayout rightFrame;
  public LinearLayout animFrame;
  public RelativeLayout imageFrame;
  public ImageView image;
  public ImageView imageBorder;
  public LinearLayout buttonFrame;
  public LinearLayout ticketButton;
  public ImageView ticketIcon;
  public TextView ticketText;
  public LinearLayout coinButton;
  public ImageView coinIcon;
  public TextView coinText;
  public RelativeLayout headFrame;
  public RelativeLayout titleFrame;
  public TextView title;
  public ImageView closeButton;
  public RelativeLayout footFrame;
  public ImageView footBar;
  public RelativeLayout creditBase;
  public TextView creditCoin;
  public TextView creditTicket;
  public ImageView coinAddButton;

  /**
   * Current phase: 0 idle, 1 transition, 2 final, as dispatched by update, onClick and onShow.
   * Change it through setState so the timer resets with it.
   */
  protected int state = 0;
  /**
   * Seconds spent in the current state; update adds each tick's delta only when that tick left the
   * state unchanged.
   */
  protected double elapsedTime = 0;
  /**
   * Frame animations loaded for rare_flag by populateResults, refreshAnimation or startAnimation.
   * startAnimation drops the one that does not match the flag, and release detaches their
   * callbacks.
   */
  protected AnimationDrawable normalAnim = null;
  protected AnimationDrawable rareAnim = null;

  /**
   * Builds nothing; the views are created on the first show.
   */
  protected GachaJewelDialog() {
  }

  /**
   * Forwards the game loop's frame time to update, which does nothing while no dialog exists.
   */
  public static void tick(float elapsedSeconds) {
    if (instance != null) {
      instance.update(elapsedSeconds);
    }
  }

  /**
   * Delegates to show, which builds the dialog on the first call and only refreshes it while one
   * already exists.
   */
  public static void show29(Activity activity) {
    if (instance != null) {
      instance.show(activity);
    }
  }

  public static void dismiss() {
    if (instance != null) {
      instance.cancel();
    }
  }

  public static GachaJewelDialog getInstance() {
    return instance;
  }

  /**
   * Inflates the layout, binds every view field, fills in the counts and button captions, and
   * registers this dialog as the click listener for five buttons. Must run before populateResults,
   * which writes into the bonus frames bound here.
   */
  @Override
  protected ViewGroup resolveContentParent(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    root = (RelativeLayout)inflater.inflate(R.layout.dialog_gacha_jewel, null);

    bodyFrame = (LinearLayout)root.findViewById(R.id.dialog_gacha_jewel_body_frame);
    leftFrame = (LinearLayout)root.findViewById(R.id.dialog_gacha_jewel_left_frame);
    itemMessageFrame = (LinearLayout)root.findViewById(R.id.dialog_gacha_jewel_item_message_frame);
    itemMessage = (TextView)root.findViewById(R.id.dialog_gacha_jewel_item_message);
    itemFrame = (RelativeLayout)root.findViewById(R.id.dialog_gacha_jewel_item_frame);
    rareBonusFrame = (LinearLayout)root.findViewById(R.id.dialog_gacha_jewel_bonus_rare_frame);
    uncommonBonusFrame = (LinearLayout)root.findViewById(R.id.dialog_gacha_jewel_bonus_uncommon_frame);
    commonBonusFrame = (LinearLayout)root.findViewById(R.id.dialog_gacha_jewel_bonus_common_frame);
    detailButton = (LinearLayout)root.findViewById(R.id.dialog_gacha_jewel_btn_detail);
    detailText = (TextView)root.findViewById(R.id.dialog_gacha_jewel_btn_detail_text);
    rightFrame = (LinearLayout)root.findViewById(R.id.dialog_gacha_jewel_right_frame);
    animFrame = (LinearLayout)root.findViewById(R.id.dialog_gacha_jewel_anim_frame);
    imageFrame = (RelativeLayout)root.findViewById(R.id.dialog_gacha_jewel_image_frame);
    image = (ImageView)root.findViewById(R.id.dialog_gacha_jewel_image);
    imageBorder = (ImageView)root.findViewById(R.id.dialog_gacha_jewel_image_border);
    buttonFrame = (LinearLayout)root.findViewById(R.id.dialog_gacha_jewel_button_frame);
    ticketButton = (LinearLayout)root.findViewById(R.id.dialog_gacha_jewel_btn_run_ticket);
    ticketIcon = (ImageView)root.findViewById(R.id.dialog_gacha_jewel_btn_run_ticket_icon);
    ticketText = (TextView)root.findViewById(R.id.dialog_gacha_jewel_btn_run_ticket_text);
    coinButton = (LinearLayout)root.findViewById(R.id.dialog_gacha_jewel_btn_run_coin);
    coinIcon = (ImageView)root.findViewById(R.id.dialog_gacha_jewel_btn_run_coin_icon);
    coinText = (TextView)root.findViewById(R.id.dialog_gacha_jewel_btn_run_coin_text);
    headFrame = (RelativeLayout)root.findViewById(R.id.dialog_gacha_jewel_head_frame);
    titleFrame = (RelativeLayout)root.findViewById(R.id.dialog_gacha_jewel_title_frame);
    title = (TextView)root.findViewById(R.id.dialog_gacha_jewel_title);
    closeButton = (ImageView)root.findViewById(R.id.dialog_gacha_jewel_btn_close);
    footFrame = (RelativeLayout)root.findViewById(R.id.dialog_gacha_jewel_foot_frame);
    footBar = (ImageView)root.findViewById(R.id.dialog_gacha_jewel_foot_bar);
    creditBase = (RelativeLayout)root.findViewById(R.id.dialog_gacha_jewel_credit_base);
    creditCoin = (TextView)root.findViewById(R.id.dialog_gacha_jewel_credit_coin);
    creditTicket = (TextView)root.findViewById(R.id.dialog_gacha_jewel_credit_ticket);
    coinAddButton = (ImageView)root.findViewById(R.id.dialog_gacha_jewel_btn_coin_add);

    // Both counts are clamped to 0 through 99999 before formatting, so 123456 shows as 99999 and a
    // negative count shows as 0.
    long coin = Utility.clamp(GameData.getUserInfo().capacity, 0L, 99999L);
    long ticket = Utility.clamp(GameData.getRewardCount(9), 0L, 99999L);

    // The root starts at an 800 by 480 design size. scaleView then applies the fit factors, and
    // the params are afterwards overwritten with the visible screen extent.
    root.setLayoutParams(new ViewGroup.LayoutParams(800,480));
    creditCoin.setText(Utility.formatWithSeparators(coin, 3));
    creditTicket.setText(Utility.formatWithSeparators(ticket, 3));
    // Both run buttons share one format string, filled with 5 for coins and 1 for tickets.
    coinText.setText(context.getString(R.string.text_buttun_52, Integer.valueOf(5)));
    ticketText.setText(context.getString(R.string.text_buttun_52, Integer.valueOf(1)));
    Utility.scaleView(root, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
    root.getLayoutParams().width = ScreenSize.getVisibleRight();
    root.getLayoutParams().height = ScreenSize.getVisibleBottom();
    root.requestLayout();

    // onButtonClick matches these by identity, so a new button must be registered here and matched
    // there.
    detailButton.setOnClickListener(this);
    coinButton.setOnClickListener(this);
    ticketButton.setOnClickListener(this);
    coinAddButton.setOnClickListener(this);
    closeButton.setOnClickListener(this);

    return root;
  }

  /**
   * Builds one rare prize tile at 202 by 222 design pixels. The price checks run y, type, then x,
   * and each positive one overwrites the text and icon, so the last positive field wins: type 100
   * with x 5 shows 5 with the bldlist_exp01_a icon. The money frame becomes visible if any of the
   * three is positive. A level of 0 or more loads the building texture named by findBuilding's
   * descriptionKey into the thumbnail.
   */
  protected ViewGroup createRareItem(Context context, final GachaItem item) {
    LayoutInflater inflater = LayoutInflater.from(context);
    RelativeLayout content = (RelativeLayout)inflater.inflate(R.layout.dialog_gacha_content_rare, null);
    ImageView thumb = (ImageView)content.findViewById(R.id.dialog_gacha_content_rare_thumb);
    LinearLayout moneyFrame = (LinearLayout)content.findViewById(R.id.dialog_gacha_content_rare_money_frame);
    ImageView moneyIcon = (ImageView)content.findViewById(R.id.dialog_gacha_content_rare_money_icon);
    TextView moneyPrice = (TextView)content.findViewById(R.id.dialog_gacha_content_rare_money_price);

    content.setLayoutParams(new RelativeLayout.LayoutParams(202, 222));

    if (item.y > 0) {
      moneyPrice.setText(Utility.formatWithSeparators(item.y, 3));
      moneyIcon.setImageResource(R.drawable.bldlist_coin03);
      moneyFrame.setVisibility(View.VISIBLE);
    }
    if (item.type > 0) {
      moneyPrice.setText(Utility.formatWithSeparators(item.type, 3));
      moneyIcon.setImageResource(R.drawable.bldlist_coin04);
      moneyFrame.setVisibility(View.VISIBLE);
    }
    if (item.x > 0) {
      moneyPrice.setText(Utility.formatWithSeparators(item.x, 3));
      moneyIcon.setImageResource(R.drawable.bldlist_exp01_a);
      moneyFrame.setVisibility(View.VISIBLE);
    }
    if (item.level >= 0) {
      thumb.setImageDrawable(TextureLoader.getDrawable(context, GameTables.findBuilding(item.level).descriptionKey));
      thumb.setVisibility(View.VISIBLE);
    }

    // Scaled once the design size is set, matching the fit scale used for the dialog root.
    Utility.scaleView(content, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
    return content;
  }

  /**
   * Same rules as createRareItem, applied to the uncommon layout at 128 by 142 design pixels.
   */
  protected ViewGroup createUncommonItem(Context context, final GachaItem item) {
    LayoutInflater inflater = LayoutInflater.from(context);
    RelativeLayout content = (RelativeLayout)inflater.inflate(R.layout.dialog_gacha_content_uncommon, null);
    ImageView thumb = (ImageView)content.findViewById(R.id.dialog_gacha_content_uncommon_thumb);
    LinearLayout moneyFrame = (LinearLayout)content.findViewById(R.id.dialog_gacha_content_uncommon_money_frame);
    ImageView moneyIcon = (ImageView)content.findViewById(R.id.dialog_gacha_content_uncommon_money_icon);
    TextView moneyPrice = (TextView)content.findViewById(R.id.dialog_gacha_content_uncommon_money_price);

    content.setLayoutParams(new RelativeLayout.LayoutParams(128, 142));

    if (item.y > 0) {
      moneyPrice.setText(Utility.formatWithSeparators(item.y, 3));
      moneyIcon.setImageResource(R.drawable.bldlist_coin03);
      moneyFrame.setVisibility(View.VISIBLE);
    }
    if (item.type > 0) {
      moneyPrice.setText(Utility.formatWithSeparators(item.type, 3));
      moneyIcon.setImageResource(R.drawable.bldlist_coin04);
      moneyFrame.setVisibility(View.VISIBLE);
    }
    if (item.x > 0) {
      moneyPrice.setText(Utility.formatWithSeparators(item.x, 3));
      moneyIcon.setImageResource(R.drawable.bldlist_exp01_a);
      moneyFrame.setVisibility(View.VISIBLE);
    }
    if (item.level >= 0) {
      thumb.setImageDrawable(TextureLoader.getDrawable(context, GameTables.findBuilding(item.level).descriptionKey));
      thumb.setVisibility(View.VISIBLE);
    }

    Utility.scaleView(content, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
    return content;
  }

  /**
   * Same rules as createRareItem, applied to the common layout at 110 by 114 design pixels.
   */
  protected ViewGroup createCommonItem(Context context, final GachaItem item) {
    LayoutInflater inflater = LayoutInflater.from(context);
    RelativeLayout content = (RelativeLayout)inflater.inflate(R.layout.dialog_gacha_content_common, null);
    ImageView thumb = (ImageView)content.findViewById(R.id.dialog_gacha_content_common_thumb);
    LinearLayout moneyFrame = (LinearLayout)content.findViewById(R.id.dialog_gacha_content_common_money_frame);
    ImageView moneyIcon = (ImageView)content.findViewById(R.id.dialog_gacha_content_common_money_icon);
    TextView moneyPrice = (TextView)content.findViewById(R.id.dialog_gacha_content_common_money_price);

    content.setLayoutParams(new RelativeLayout.LayoutParams(110, 114));

    if (item.y > 0) {
      moneyPrice.setText(Utility.formatWithSeparators(item.y, 3));
      moneyIcon.setImageResource(R.drawable.bldlist_coin03);
      moneyFrame.setVisibility(View.VISIBLE);
    }
    if (item.type > 0) {
      moneyPrice.setText(Utility.formatWithSeparators(item.type, 3));
      moneyIcon.setImageResource(R.drawable.bldlist_coin04);
      moneyFrame.setVisibility(View.VISIBLE);
    }
    if (item.x > 0) {
      moneyPrice.setText(Utility.formatWithSeparators(item.x, 3));
      moneyIcon.setImageResource(R.drawable.bldlist_exp01_a);
      moneyFrame.setVisibility(View.VISIBLE);
    }
    if (item.level >= 0) {
      thumb.setImageDrawable(TextureLoader.getDrawable(context, GameTables.findBuilding(item.level).descriptionKey));
      thumb.setVisibility(View.VISIBLE);
    }

    Utility.scaleView(content, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

    return content;
  }

  /**
   * Nulling the dialog makes the next show rebuild the views and prize tiles instead of taking the
   * refresh path.
   */
  @Override
  public void cancel() {
    if (dialog != null) {
      dialog.cancel();
      dialog = null;
    }
  }

  /**
   * A new dialog stores the application context that startAnimation later uses, then clears the
   * result code and input lock. It builds the views before calling populateResults, because that
   * method fills the frames they create.
   */
  @Override
  public void show(final Activity activity) {
    if (dialog == null) {
      context = activity.getApplicationContext();
      resultCode = 0;
      inputLocked = false;
      contentParent = resolveContentParent(activity);

      populateResults(activity);

      // The dialog takes the root's layout params, which resolveContentParent set to the visible
      // screen size.
      dialog = createDialog(activity, contentParent, contentParent.getLayoutParams());
      dialog.show();

    } else {
      // dialog already exists: refresh credits and animation only
      refreshAnimation(activity);

      // onShow is called directly here because the existing dialog is not shown again; it starts
      // the animation in state 1 or unlocks input in state 0.
      onShow(dialog);
    }
  }

  /**
   * Maps each state-0 tap to a result code: 1 for coin, 2 for ticket and 3 for detail, all leaving
   * the dialog open, and 5 for the coin add button, which also dismisses it. The close button
   * cancels and leaves the code as it is.
   */
  protected void onButtonClick(View v) {
    if (v == coinButton) {
      setResultCode(1);
    } else if (v == ticketButton) {
      setResultCode(2);
    } else if (v == detailButton) {
      setResultCode(3);
    } else if (v == coinAddButton) {
      setResultCode(5);
      dialog.dismiss();
    } else if (v == closeButton) {
      dialog.cancel();
    }
  }

  protected void onSecondaryClick(View v) {
     //! no action.
  }

  /**
   * While inputLocked is set, every tap is dropped, including close. Otherwise the base handler
   * and close logging run first, then the tap is dispatched by state; state 2 ignores taps.
   */
  @Override
  public void onClick(View v) {
    if (!inputLocked) {
      super.onClick(v);
      super.logCloseEvent(v == closeButton);
      switch (getState()) {
      case 0:
        onButtonClick(v);
        break;
      case 1:
        onSecondaryClick(v);
        break;
      default:
        break;
      }
    }
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    super.onDismiss(dialogInterface);
  }

  /**
   * Called by the framework for a fresh dialog and called by show for a reused one.
   */
  @Override
  public void onShow(DialogInterface dialogInterface) {
    super.onShow(dialogInterface);
    switch (getState()) {
    case 0:
      onShowIdle();
      break;
    case 1:
      startAnimation();
      break;
    default:
      break;
    }
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    super.onCancel(dialogInterface);
  }

  /**
   * clearResults must run before the frame fields are nulled, because it reads them to release the
   * prize tiles. Clearing each animation's callback drops the drawable's link to the view that
   * displayed it.
   */
  @Override
  public void release() {
    super.release();

    clearResults();

    root = null;
    bodyFrame = null;
    leftFrame = null;
    itemMessageFrame = null;
    itemMessage = null;
    itemFrame = null;
    rareBonusFrame = null;
    uncommonBonusFrame = null;
    commonBonusFrame = null;
    detailButton = null;
    detailText = null;
    rightFrame = null;
    animFrame = null;
    imageFrame = null;
    image = null;
    imageBorder = null;
    buttonFrame = null;
    ticketButton = null;
    ticketIcon = null;
    ticketText = null;
    coinButton = null;
    coinIcon = null;
    coinText = null;
    headFrame = null;
    titleFrame = null;
    title = null;
    closeButton = null;
    footFrame = null;
    footBar = null;
    creditBase = null;
    creditCoin = null;
    creditTicket = null;
    coinAddButton = null;

    if (normalAnim != null) {
      normalAnim.setCallback(null);
      normalAnim = null;
    }
    if (rareAnim != null) {
      rareAnim.setCallback(null);
      rareAnim = null;
    }

    System.gc();
  }

  /**
   * Advances the state machine once per tick, and only while a dialog exists. The state is
   * captured first so that a handler calling setState keeps a fresh zero timer. With 0.5 second
   * ticks in state 1, elapsedTime goes 0, 0.5, 1.0, 1.5, and the fourth tick switches to state 2
   * and skips the add.
   */
  public void update(float delta) {
    if (dialog != null) {
      int activeState = state;

      switch (activeState) {
      case 0:
        updateIdle(delta);
        break;
      case 1:
        updateTransition(delta);
        break;
      case 2:
        updateFinal(delta);
        break;
      default:
        break;
      }

      // only accumulate time while the state did not change during this tick
      if (state == activeState) {
        elapsedTime += delta;
      }
    }
  }

  /**
   * Always resets the timer together with the state, since updateIdle keys its one-time setup on
   * elapsedTime being zero.
   */
  public void setState(int newState) {
    state = newState;
    elapsedTime = 0.0F;
  }

  /**
   * Rebuilds the prize frames from the guest list. It keeps the first item with endTime 3 as rare,
   * the first with 2 as uncommon, and the first two with 1 as common; other values are skipped.
   * For endTime values 1, 3, 1, 1, 3, the common frame gets items one and three, the fourth item
   * is skipped by the limit, and the rare frame gets item two. Counts refresh only in state 0,
   * then the animation for rare_flag is preloaded.
   */
  protected void populateResults(Context context) {
    int activeState = getState();
    boolean rare = args.getBoolean("rare_flag", false);
    // Clearing first keeps a repeated call from stacking tiles beyond the per-tier limits.
    clearResults();

    int rareCount = 0;
    int uncommonCount = 0;
    int commonCount = 0;

    List<GachaItem> gachaItemList = GameData.getGuestList();
    Iterator<GachaItem> itr = gachaItemList.iterator();
    while (itr.hasNext()) {
      GachaItem gachaItem = itr.next();

      if (gachaItem.endTime == 3 && rareCount < 1) {
        ViewGroup content = createRareItem(context, gachaItem);
        rareBonusFrame.addView(content);
        rareCount++;
      }

      if (gachaItem.endTime == 2 && uncommonCount < 1) {
        ViewGroup content = createUncommonItem(context, gachaItem);
        uncommonBonusFrame.addView(content);
        uncommonCount++;
      }

      if (gachaItem.endTime == 1 && commonCount < 2) {
        ViewGroup content = createCommonItem(context, gachaItem);
        commonBonusFrame.addView(content);
        commonCount++;
      }
    }

    if (activeState == 0) {
      long coin = Utility.clamp(GameData.getUserInfo().capacity, 0L, 99999L);
      long ticket = Utility.clamp(GameData.getRewardCount(9), 0L, 99999L);
      creditCoin.setText(Utility.formatWithSeparators(coin, 3));
      creditTicket.setText(Utility.formatWithSeparators(ticket, 3));
    }

    System.gc();

    if (rare) {
      rareAnim = (AnimationDrawable)context.getResources().getDrawable(R.anim.anim_juelgasya_rare);
    } else {
      normalAnim = (AnimationDrawable)context.getResources().getDrawable(R.anim.anim_juelgasya);
    }
  }

  /**
   * For each of the three frames, releases every tile through Utility.releaseView and then
   * detaches all children. Requires the frames to be bound.
   */
  protected void clearResults() {
    int i;

    ViewGroup rareBonusFrame = this.rareBonusFrame;
    ViewGroup uncommonBonusFrame = this.uncommonBonusFrame;
    ViewGroup commonBonusFrame = this.commonBonusFrame;

    for (i = 0; i < rareBonusFrame.getChildCount(); i++) {
      Utility.releaseView(rareBonusFrame.getChildAt(i));

    }
    rareBonusFrame.removeAllViews();

    for (i = 0; i < uncommonBonusFrame.getChildCount(); i++) {
      Utility.releaseView(uncommonBonusFrame.getChildAt(i));

    }
    uncommonBonusFrame.removeAllViews();

    for (i = 0; i < commonBonusFrame.getChildCount(); i++) {
      Utility.releaseView(commonBonusFrame.getChildAt(i));
    }
    commonBonusFrame.removeAllViews();
  }

  /**
   * Runs when a dialog is shown in state 0, undoing the lock that startAnimation sets.
   */
  protected void onShowIdle() {
    setInputLocked(false);
  }

  /**
   * Reused-dialog counterpart of populateResults. It refreshes the counts in state 0 and reloads
   * the animation for rare_flag, replacing the drawable held in that field, and leaves the prize
   * tiles as built.
   */
  protected void refreshAnimation(Context context) {
    int activeState = getState();
    boolean rare = args.getBoolean("rare_flag", false);

    if (activeState == 0) {
      long coin = Utility.clamp(GameData.getUserInfo().capacity, 0L, 99999L);
      long ticket = Utility.clamp(GameData.getRewardCount(9), 0L, 99999L);
      creditCoin.setText(Utility.formatWithSeparators(coin, 3));
      creditTicket.setText(Utility.formatWithSeparators(ticket, 3));
    }

    System.gc();

    if (rare) {
      rareAnim = (AnimationDrawable)context.getResources().getDrawable(R.anim.anim_juelgasya_rare);
    } else {
      normalAnim = (AnimationDrawable)context.getResources().getDrawable(R.anim.anim_juelgasya);
    }
  }

  /**
   * The reset runs on the first idle tick, while elapsedTime is still 0; later ticks have added
   * delta and skip it, though a zero delta would repeat it.
   */
  protected void updateIdle(float delta) {
    // on entering the idle state, stop any animation and show the still frame
    if (elapsedTime == 0.0) {
      if (normalAnim != null) {
        normalAnim.stop();
        normalAnim = null;
      }
      if (rareAnim != null) {
        rareAnim.stop();
        rareAnim = null;
      }
      image.setImageResource(R.drawable.anim_juelgasya_01);
    }
  }

  /**
   * Holds state 1 for 1.5 seconds of accumulated ticks, then moves to state 2.
   */
  protected void updateTransition(float delta) {
    if (elapsedTime >= 1.5) {
      setState(2);
    }
  }

  protected void updateFinal(float delta) {
     //! no action.
  }

  public int getState() {
    return state;

  }

  /**
   * Input is locked for the draw. The animation for the other flag is dropped, and this one
   * is loaded here if populateResults or refreshAnimation did not already load it.
   */
  protected void startAnimation() {
    boolean rare = args.getBoolean("rare_flag", false);

    System.gc();
    // Input stays locked until onShowIdle unlocks it or show builds a new dialog.
    setInputLocked(true);

    if (rare) {
      normalAnim = null;
      if (rareAnim == null) {
        rareAnim = (AnimationDrawable)context.getResources().getDrawable(R.anim.anim_juelgasya_rare);
      }
      image.setImageDrawable(rareAnim);
      rareAnim.start();
    } else {
      rareAnim = null;
      if (normalAnim == null) {
        normalAnim = (AnimationDrawable)context.getResources().getDrawable(R.anim.anim_juelgasya);
      }
      image.setImageDrawable(normalAnim);
      normalAnim.start();
    }
  }
}

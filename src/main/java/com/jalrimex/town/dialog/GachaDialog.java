/*
 * Shows a single shared reward-draw dialog with two pages of prize cards, page 0 filled from
 * GameData.getPartyList() and page 1 from GameData.getGuestList(). show() inflates the view tree
 * once per platform dialog, then loadPage() clears the card frames, refills them and stores the
 * page number back into args so a later show() reopens the same page. An outside caller drives
 * tick(delta), which runs a small state machine (0 idle, 1 timed, 2 end) keyed on state and
 * stateTime. Clicks and onShow() are routed by that state: state 0 accepts button taps, and state
 * 1 starts the frame animation that the populate methods prepared. release() empties the card
 * frames before dropping every view and animation reference.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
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
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;

import java.util.List;

/**
 * Singleton dialog built on BaseDialog; the fields below are the views found in the inflated
 * layout plus the state-machine and animation state.
 */
public class GachaDialog extends BaseDialog implements AppConstants {

    /**
     * Created eagerly, so tick, open, hide and getInstance all reach this one object, and its
     * views and args carry over from one opening to the next.
     */
    private static GachaDialog instance = new GachaDialog();

    /**
     * Current state: 0 runs updateIdle, 1 runs updateStateOne, 2 runs updateStateTwo, and any
     * other value does nothing in update().
     */
    protected int state = 0;
    /**
     * Time spent in the current state, summed from the delta values passed to update(); setState()
     * resets it to 0.
     */
    protected double stateTime = 0;

    public RelativeLayout		rootView;				//ポップアップ土台

    public LinearLayout		animFrame;
    public ImageView			btnLeft;
    public RelativeLayout 		imageFrame;
    public ImageView 			image;
    public ImageView 			imageBorder;
    public ImageView 			btnRight;

    public LinearLayout		bodyFrame;
    public RelativeLayout 		bonusFrame;
    public LinearLayout		btnBonusList;
    public TextView			btnBonusListText;
    public RelativeLayout     	itemFrame;
    public LinearLayout		bonusRareFrame;
    public LinearLayout		bonusUncommonFrame;
    public LinearLayout		bonusCommonFrame;
    public LinearLayout       	bonusMessageFrame;
    public TextView			bonusMessage;

    public RelativeLayout      machineFrame;
    public RelativeLayout  	btnActivate;
    public LinearLayout    	activatePriceFrame;
    public ImageView       	activatePriceIcon;
    public TextView  	        activatePrice;
    public TextView			activateText;

    public RelativeLayout      headFrame;
    public RelativeLayout      titleFrame;
    public TextView 			title;
    public ImageView 			btnClose;


    public RelativeLayout		footFrame;
    public ImageView			footBar;
    public RelativeLayout      moneyBase;
    public TextView			money;
    public RelativeLayout		coinBase;
    public TextView			coinText;



    /**
     * Frame animations for the main image. The populate methods load one of the two, chosen by
     * rare_flag, and startJuelAnim() keeps only the one it plays.
     */
    protected AnimationDrawable loginAnim = null;
    protected AnimationDrawable rareAnim = null;


    protected GachaDialog() {}

    /**
     * Forwards the outside frame delta to the singleton; update() ignores it while no platform
     * dialog exists.
     */
    public static void tick(float delta) {
        if (instance != null) {
            instance.update(delta);
        }
    }

    public static void open(Activity activity){
        if (instance != null) {
            instance.show(activity);
        }
    }

    /**
     * Goes through the overridden cancel(), which also clears the dialog field so the next open()
     * builds a new dialog.
     */
    public static void hide(){
        if (instance != null) {
            instance.cancel();
        }
    }


    public static GachaDialog getInstance(){
        return instance;
    }

    /**
     * Inflates the whole dialog, binds every view field, fills the footer values, scales the root
     * to the screen and registers the click targets; show() needs this to run before loadPage(),
     * which uses the frames.
     */
    @Override
    protected ViewGroup resolveContentParent(Context context) {
       rootView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.dialog_gacha, null);

        // 主要フレーム抽出
        bodyFrame 				= (LinearLayout) 		rootView.findViewById(R.id.dialog_gacha_body_frame);
        bonusFrame              = (RelativeLayout) 		rootView.findViewById(R.id.dialog_gacha_bonus_frame);
        btnBonusList            = (LinearLayout) 	    rootView.findViewById(R.id.dialog_gacha_btn_bonus_list);
        btnBonusListText        = (TextView) 	        rootView.findViewById(R.id.dialog_gacha_btn_bonus_list_text);
        itemFrame				= (RelativeLayout)   	rootView.findViewById(R.id.dialog_gacha_item_frame);
        bonusRareFrame          = (LinearLayout) 		rootView.findViewById(R.id.dialog_gacha_bonus_rare_frame);
        bonusUncommonFrame      = (LinearLayout) 	    rootView.findViewById(R.id.dialog_gacha_bonus_uncommon_frame);
        bonusCommonFrame        = (LinearLayout) 		rootView.findViewById(R.id.dialog_gacha_bonus_common_frame);
        bonusMessageFrame		= (LinearLayout) 		rootView.findViewById(R.id.dialog_gacha_bonus_message_frame);
        bonusMessage            = (TextView) 		    rootView.findViewById(R.id.dialog_gacha_bonus_message);
        machineFrame			= (RelativeLayout)  	rootView.findViewById(R.id.dialog_gacha_machine_frame);
        animFrame               = (LinearLayout) 		rootView.findViewById(R.id.dialog_gacha_anim_frame);
        btnLeft 				= (ImageView)  	    	rootView.findViewById(R.id.dialog_gacha_btn_left);
        imageFrame              = (RelativeLayout) 		rootView.findViewById(R.id.dialog_gacha_image_frame);
        image 					= (ImageView) 		    rootView.findViewById(R.id.dialog_gacha_image);
        imageBorder 			= (ImageView) 	        rootView.findViewById(R.id.dialog_gacha_image_border);
        btnRight 				= (ImageView)  	        rootView.findViewById(R.id.dialog_gacha_btn_right);
        btnActivate 			= (RelativeLayout)  	rootView.findViewById(R.id.dialog_gacha_btn_activate);
        activatePriceFrame 		= (LinearLayout)  	    rootView.findViewById(R.id.dialog_gacha_btn_activate_price_frame);
        activatePriceIcon		= (ImageView)  	    	rootView.findViewById(R.id.dialog_gacha_btn_activate_price_icon);
        activatePrice			= (TextView)         	rootView.findViewById(R.id.dialog_gacha_btn_activate_price);
        activateText			= (TextView)         	rootView.findViewById(R.id.dialog_gacha_btn_activate_text);
        headFrame   			= (RelativeLayout) 		rootView.findViewById(R.id.dialog_gacha_head_frame);
        titleFrame      		= (RelativeLayout) 		rootView.findViewById(R.id.dialog_gacha_title_frame);
        title           		= (TextView)         	rootView.findViewById(R.id.dialog_gacha_title);
        btnClose        		= (ImageView)  	   		rootView.findViewById(R.id.dialog_gacha_btn_close);
        footFrame       		= (RelativeLayout) 		rootView.findViewById(R.id.dialog_gacha_foot_frame);
        footBar         		= (ImageView) 	    	rootView.findViewById(R.id.dialog_gacha_foot_bar);
        moneyBase       		= (RelativeLayout) 		rootView.findViewById(R.id.dialog_gacha_money_base);
        money           		= (TextView)  	    	rootView.findViewById(R.id.dialog_gacha_money);
        coinBase        		= (RelativeLayout) 		rootView.findViewById(R.id.dialog_gacha_coin_base);
        coinText        		= (TextView)         	rootView.findViewById(R.id.dialog_gacha_coin);



        // Inflating with a null parent leaves the root without layout params, so this fixed
        // 800x480 size lets getLayoutParams() below and in show() return an object; width and
        // height are then replaced by the visible screen size.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(800, 480));

        // Both footer numbers are clamped before display: income -5 shows as 0, and income
        // 1234567890 is capped at 999999999; capacity is capped at 999999.
        TownObject town = GameData.getUserInfo();
        // マネーの表示
        long value = Math.min(Math.max(town.income, 0), 999999999L);
        money.setText(Utility.formatWithSeparators(value, 3));
        // コインの表示
        value = Math.min(Math.max(town.capacity, 0), 999999L);
        coinText.setText(Utility.formatWithSeparators(value, 3));


        // Scales the view tree by the fit factors first, then stretches the root itself to the
        // visible right and bottom extents and asks for a new layout pass.
        Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        rootView.getLayoutParams().width  = ScreenSize.getVisibleRight();
        rootView.getLayoutParams().height = ScreenSize.getVisibleBottom();
        rootView.requestLayout();


        // Every tap lands in onClick(), which drops it while input is locked and otherwise
        // dispatches by state; the populate methods may replace the btnActivate listener later.
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnActivate.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        bonusMessageFrame.setOnClickListener(this);

        return rootView;

    }

    /**
     * Builds one 202x222 card for the rare slot from a GachaItem; the uncommon and common builders
     * repeat the same steps with smaller sizes.
     */
    protected ViewGroup createRareContent(Context context, GachaItem gachaItem) {
        RelativeLayout      for_rare;
        ImageView           for_rare_thumb;
        LinearLayout        for_rare_money_frame;
        ImageView           for_rare_money_icon;
        TextView            for_rare_money_price;

        for_rare = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_gacha_content_rare, null);

        for_rare_thumb = (ImageView)	for_rare.findViewById(R.id.dialog_gacha_content_rare_thumb);
        for_rare_money_frame = (LinearLayout) 	for_rare.findViewById(R.id.dialog_gacha_content_rare_money_frame);
        for_rare_money_icon = (ImageView) for_rare.findViewById(R.id.dialog_gacha_content_rare_money_icon);
        for_rare_money_price = (TextView) for_rare.findViewById(R.id.dialog_gacha_content_rare_money_price);

        for_rare.setLayoutParams(new RelativeLayout.LayoutParams(202, 222));

        //コンテンツの入れ込み
        if(gachaItem.y > 0)
        {
            // The y, type and x branches all write to the same price text and icon, so when
            // several are positive the last one wins: y=100 and x=50 shows 50 with the exp icon.
            for_rare_money_price.setText(Utility.formatWithSeparators(gachaItem.y, 3));
            for_rare_money_icon.setImageResource(R.drawable.bldlist_coin03);
            for_rare_money_frame.setVisibility(View.VISIBLE);
        }
        if(gachaItem.type > 0)
        {
            for_rare_money_price.setText(Utility.formatWithSeparators(gachaItem.type, 3));
            for_rare_money_icon.setImageResource(R.drawable.bldlist_coin04);
            for_rare_money_frame.setVisibility(View.VISIBLE);
        }
        if(gachaItem.x > 0)
        {
            for_rare_money_price.setText(Utility.formatWithSeparators(gachaItem.x, 3));
            for_rare_money_icon.setImageResource(R.drawable.bldlist_exp01_a);
            for_rare_money_frame.setVisibility(View.VISIBLE);
        }

        // A level of 0 or more is looked up with GameTables.findBuilding, and its descriptionKey
        // selects the thumbnail texture; a negative level leaves the thumbnail unset.
        if(gachaItem.level >= 0)
        {
            Drawable editorTiled = TextureLoader.getDrawable(context,
                    GameTables.findBuilding(gachaItem.level).descriptionKey);
            for_rare_thumb.setImageDrawable(editorTiled);
            for_rare_thumb.setVisibility(View.VISIBLE);
        }


        // Scales the card after its fixed size has been set, with the same fit factors used for
        // the root.
        Utility.scaleView(for_rare, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        return for_rare;
    }


    /**
     * Cancels the platform dialog and forgets it, so the next show() takes the full build path
     * again.
     */
    @Override
    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Builds and shows the platform dialog the first time. If one already exists, it only reloads
     * the page and repeats the onShow logic.
     */
    @Override
    public void show(Activity activity) {
        // The page comes from args, where loadPage() stored it last time, so reopening with no new
        // argument returns to the same page; the default is 0.
        int page = args.getInt("page", 0);
        if (dialog == null) {
            // Only the application context is kept in the field; startJuelAnim() later reads
            // animation resources through it.
            context = activity.getApplicationContext();
            resultCode = 0;
            inputLocked = false;
            // The content must exist before loadPage(), because clearBonusFrames() and the
            // populate methods use the frame fields it binds.
            contentParent = resolveContentParent(activity);
            loadPage(activity, page);
            dialog = new Dialog(activity, R.style.Theme_BlankDialog);
            // The root's own layout params, set to the visible screen size in
            // resolveContentParent, become the content size of the dialog window.
            dialog.setContentView(contentParent, contentParent.getLayoutParams());
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
            dialog.setOnShowListener(this);
            dialog.setOnKeyListener(this);
            // Back-key cancels are allowed; they reach onCancel() through the listener set above.
            dialog.setCancelable(true);
            dialog.show();
        } else {
            // The dialog is already showing, so its show listener will not fire again; onShow() is
            // called by hand to rerun the state-based start logic.
            loadPage(activity, page);
            onShow(dialog);
        }
    }

    /**
     * Clears all three card frames, fills them for the given page (0 or 1; any other value leaves
     * them empty), then writes the page back to args.
     */
    protected void loadPage(Context context, int page) {
        // ビューの解放
        clearBonusFrames();

        switch (page) {
            case 0:
                populateLoginBonus(context);	// ログインボーナス
                break;
            case 1:
                populateJuelBonus(context);	    // ジュエルでログインボーナス
                break;
            default:
                break;
        }

        // 再利用のために保持
        args.putInt("page", page);
    }


    /**
     * State-0 click handling: activate sets result code 1, the bonus message frame sets 3, close
     * cancels, and the left and right arrows do nothing here.
     */
    protected void onButtonClick(View v) {

        if (v == btnActivate) {
            setResultCode(1);
        } else if (v == bonusMessageFrame) {
            setResultCode(3);
        }else if (v == btnClose) {
            // Cancels the platform dialog directly, which fires the cancel listener registered in
            // show(), that is, onCancel().
            dialog.cancel();
        }

    }

    /**
     * Uncommon-slot card, 128x142, filled by the same y/type/x and level rules as the rare card,
     * with the same last-positive-wins outcome for the price.
     */
    protected ViewGroup createUncommonContent(Context context, GachaItem gachaItem) {
        RelativeLayout      for_uncommon;
        ImageView           for_uncommon_thumb;
        LinearLayout        for_uncommon_money_frame;
        ImageView           for_uncommon_money_icon;
        TextView            for_uncommon_money_price;

        for_uncommon = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_gacha_content_uncommon, null);

        for_uncommon_thumb = (ImageView)	for_uncommon.findViewById(R.id.dialog_gacha_content_uncommon_thumb);
        for_uncommon_money_frame = (LinearLayout) 	for_uncommon.findViewById(R.id.dialog_gacha_content_uncommon_money_frame);
        for_uncommon_money_icon = (ImageView) for_uncommon.findViewById(R.id.dialog_gacha_content_uncommon_money_icon);
        for_uncommon_money_price = (TextView) for_uncommon.findViewById(R.id.dialog_gacha_content_uncommon_money_price);

        for_uncommon.setLayoutParams(new RelativeLayout.LayoutParams(128, 142));

        //コンテンツの入れ込み
        if(gachaItem.y > 0)
        {
            for_uncommon_money_price.setText(Utility.formatWithSeparators(gachaItem.y, 3));
            for_uncommon_money_icon.setImageResource(R.drawable.bldlist_coin03);
            for_uncommon_money_frame.setVisibility(View.VISIBLE);
        }
        if(gachaItem.type > 0)
        {
            for_uncommon_money_price.setText(Utility.formatWithSeparators(gachaItem.type, 3));
            for_uncommon_money_icon.setImageResource(R.drawable.bldlist_coin04);
            for_uncommon_money_frame.setVisibility(View.VISIBLE);
        }
        if(gachaItem.x > 0)
        {
            for_uncommon_money_price.setText(Utility.formatWithSeparators(gachaItem.x, 3));
            for_uncommon_money_icon.setImageResource(R.drawable.bldlist_exp01_a);
            for_uncommon_money_frame.setVisibility(View.VISIBLE);
        }

        if(gachaItem.level >= 0)
        {
            Drawable editorTiled = TextureLoader.getDrawable(context,
                    GameTables.findBuilding(gachaItem.level).descriptionKey);
            for_uncommon_thumb.setImageDrawable(editorTiled);
            for_uncommon_thumb.setVisibility(View.VISIBLE);
        }


        Utility.scaleView(for_uncommon, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        return for_uncommon;
    }

    protected void onSecondaryClick(View v) {
    }

    /**
     * Tears down the views after the base class has released its own state.
     */
    @Override
    public void release() {
        super.release();

        // Must come before the frame fields are set to null, because clearBonusFrames() reads all
        // three frames.
        this.clearBonusFrames();

        rootView = null;

        bodyFrame = null;
        bonusFrame = null;
        btnBonusList = null;
        btnBonusListText = null;
        itemFrame = null;
        bonusRareFrame = null;
        bonusUncommonFrame = null;
        bonusCommonFrame = null;
        bonusMessageFrame = null;
        bonusMessage = null;
        machineFrame = null;
        animFrame = null;

        btnLeft = null;
        imageFrame = null;
        image = null;
        imageBorder = null;
        btnRight = null;
        btnActivate = null;
        activatePriceFrame = null;
        activatePriceIcon = null;
        activatePrice = null;
        activateText = null;

        headFrame = null;
        titleFrame = null;
        title = null;
        btnClose = null;

        footFrame = null;
        footBar = null;
        moneyBase = null;
        money = null;
        coinBase = null;
        coinText = null;

        // Detaching the drawable callback before dropping the reference stops the animation from
        // holding on to the view it was last drawn in.
        if (loginAnim != null) {
            loginAnim.setCallback(null);
            loginAnim = null;
        }
        if (rareAnim != null) {
            rareAnim.setCallback(null);
            rareAnim = null;
        }
        System.gc();
    }

    /**
     * Advances the state machine by one frame. It does nothing while the platform dialog is null,
     * that is, before show() and after cancel().
     */
    public void update(float delta) {
        if (dialog != null) {
            // The local copy lets the check below tell whether the handler moved to another state
            // during this tick.
            int state = this.state;
            switch (state) {
                case 0: updateIdle(delta);       break;
                case 1: updateStateOne(delta);   break;
                case 2: updateStateTwo(delta);   break;
                default:
                    break;
            }

            // 状態が変わっていなければ経過時間を加算
            if (this.state == state) {
                // Time is added only when the state did not change. If it did, setState() has
                // already set stateTime to 0, and the new state sees exactly 0 on its first tick.
                stateTime += delta;
            }
        }
    }

    /**
     * Changing state always restarts its timer; updateIdle relies on this to run its reset on the
     * first tick after entering state 0.
     */
    public void setState(int state) {
        this.state = state;
        this.stateTime = 0;
    }

    /**
     * Fills page 0 from GameData.getPartyList(). In state 0 it also sets the header, footer and
     * activate button for that page, and it loads one animation chosen by rare_flag.
     */
    protected void populateLoginBonus(Context context) {
        boolean rare_flag = args.getBoolean("rare_flag", false);
        int uncommon_item_index = 0;
        int common_item_index = 0;
        int rare_item_index = 0;
        // endTime serves as the slot tier here: 3 goes to the rare frame (at most 1), 2 to
        // uncommon (at most 1), 1 to common (at most 2); other values are skipped.
        for (GachaItem gachaItem : (List<GachaItem>) GameData.getPartyList()) {

            // Example: items with endTime 1,1,1,3 give two common cards and one rare card; the
            // third common item is dropped because common_item_index has reached 2.
            if (gachaItem.endTime == 3 && rare_item_index < 1) {
                ViewGroup content = createRareContent(context, gachaItem);
                bonusRareFrame.addView(content);
                rare_item_index++;
            }
            if (gachaItem.endTime == 2 && uncommon_item_index < 1) {
                ViewGroup content = createUncommonContent(context, gachaItem);
                bonusUncommonFrame.addView(content);
                uncommon_item_index++;
            }
            if (gachaItem.endTime == 1 && common_item_index < 2) {
                ViewGroup content = createCommonContent(context, gachaItem);
                bonusCommonFrame.addView(content);
                common_item_index++;
            }
        }

       // Only in the idle state are the title, images, footer and button rewritten; in other
       // states just the card frames change.
       if (getState() == 0) {
            TownObject town = GameData.getUserInfo();

            // マネーの表示
            long value = Math.min(Math.max(town.income, 0), 999999999L);
            // コインの表示
            long coin_value = Math.min(Math.max(town.capacity, 0), 999999L);
            // town.state decides whether the activate button is usable: 0 or less gives the active
            // look and label, anything above 0 gives the other look and label.
            int pv = town.state;

            // Page 0 shows the money base and hides the coin base; the activate background set
            // here is replaced below by the pv branch.
            title.setText(R.string.text_screenname_14);
            bodyFrame.setBackgroundResource(R.drawable.gasya_back05_a);
            image.setImageResource(R.drawable.anim_logingasya_01);
            btnActivate.setBackgroundResource(R.drawable.gasya_btn03);
            activatePriceIcon.setImageResource(R.drawable.bldlist_coin01_a);
            moneyBase.setVisibility(View.VISIBLE);
            coinBase.setVisibility(View.GONE);
            money.setText(Utility.formatWithSeparators(value, 3));
            coinText.setText(Utility.formatWithSeparators(coin_value, 3));
            if (pv <= 0) {
                btnActivate.setBackgroundResource(R.drawable.gasya_btn03);
                activatePriceIcon.setVisibility(View.GONE);
                activatePrice.setText(R.string.text_buttun_43A);
            }else {
                btnActivate.setBackgroundResource(R.drawable.gasya_btn05_a);
                activatePriceIcon.setVisibility(View.GONE);
                activatePrice.setText(R.string.text_buttun_44);
            }

            // Removing the listener means taps on btnActivate no longer reach onClick(), so result
            // code 1 cannot be set while pv is above 0.
            if (pv <= 0) {
                btnActivate.setOnClickListener(this);
            } else {
                btnActivate.setOnClickListener(null);
            }
            // When getDeviceLanguage() returns 2, the label size is set in raw pixels from the Y
            // fit factor: with a factor of 1.5, 14 becomes 21px and 18 becomes 27px.
            if (GameData.getDeviceLanguage() == 2)
            {
                if(pv <= 0){
                    activatePrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * ScreenSize.getFitScaleY());
                }else{
                    activatePrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * ScreenSize.getFitScaleY());
                }
            }

        }

        System.gc();

        // Only the field chosen by rare_flag is assigned here; the other one keeps whatever it
        // held before.
        if (rare_flag) {
            rareAnim = (AnimationDrawable) context.getResources().getDrawable(R.anim.anim_logingasya_rare);
        }else {
            loginAnim = (AnimationDrawable) context.getResources().getDrawable(R.anim.anim_logingasya);
        }
    }





    /**
     * Common-slot card, 110x114, filled by the same y/type/x and level rules as the other two card
     * builders.
     */
    protected ViewGroup createCommonContent(Context context, GachaItem gachaItem) {
        RelativeLayout      for_common;
        ImageView           for_common_thumb;
        LinearLayout        for_common_money_frame;
        ImageView           for_common_money_icon;
        TextView            for_common_money_price;

        for_common = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_gacha_content_common, null);

        for_common_thumb = (ImageView)	for_common.findViewById(R.id.dialog_gacha_content_common_thumb);
        for_common_money_frame = (LinearLayout) 	for_common.findViewById(R.id.dialog_gacha_content_common_money_frame);
        for_common_money_icon = (ImageView) for_common.findViewById(R.id.dialog_gacha_content_common_money_icon);
        for_common_money_price = (TextView) for_common.findViewById(R.id.dialog_gacha_content_common_money_price);

        for_common.setLayoutParams(new RelativeLayout.LayoutParams(110, 114));



        //コンテンツの入れ込み
        if(gachaItem.y > 0)
        {
            for_common_money_price.setText(Utility.formatWithSeparators(gachaItem.y, 3));
            for_common_money_icon.setImageResource(R.drawable.bldlist_coin03);
            for_common_money_frame.setVisibility(View.VISIBLE);
        }
        if(gachaItem.type > 0)
        {
            for_common_money_price.setText(Utility.formatWithSeparators(gachaItem.type, 3));
            for_common_money_icon.setImageResource(R.drawable.bldlist_coin04);
            for_common_money_frame.setVisibility(View.VISIBLE);
        }
        if(gachaItem.x > 0)
        {
            for_common_money_price.setText(Utility.formatWithSeparators(gachaItem.x, 3));
            for_common_money_icon.setImageResource(R.drawable.bldlist_exp01_a);
            for_common_money_frame.setVisibility(View.VISIBLE);
        }

        if(gachaItem.level >= 0)
        {
            Drawable editorTiled = TextureLoader.getDrawable(context,
                    GameTables.findBuilding(gachaItem.level).descriptionKey);
            for_common_thumb.setImageDrawable(editorTiled);
            for_common_thumb.setVisibility(View.VISIBLE);
        }


        Utility.scaleView(for_common, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        return for_common;
    }


    /**
     * Idle-state handler. Its body runs only while stateTime is exactly 0, which is the first tick
     * after entering state 0, because update() then adds delta.
     */
    protected void updateIdle(float delta) {
        int page = args.getInt("page", 0);
        // On that first tick both animations are stopped and dropped and the page's first still
        // image is put back; startJuelAnim() reloads a dropped animation if it needs one.
        if (stateTime == 0) {
            // アニメがあれば再生終了
            if (loginAnim != null) {
                loginAnim.stop();
                loginAnim = null;
            }
            if (rareAnim != null) {
                rareAnim.stop();
                rareAnim = null;
            }

            // 初期画像に戻す
            if (page == 0) {
                // ログインボーナス
                image.setImageResource(R.drawable.anim_logingasya_01);
            } else if (page == 1) {
                // ジュエルでログインボーナス
                image.setImageResource(R.drawable.anim_juelgasya_01);
            }
        }
    }


    /**
     * Fills page 1 from GameData.getGuestList() with the same tier caps as page 0. The button is
     * always clickable here, and the coin footer is shown in place of money.
     */
    protected void populateJuelBonus(Context context) {
        boolean rare_flag = args.getBoolean("rare_flag", false);
        int uncommon_item_index = 0;
        int common_item_index = 0;
        int rare_item_index = 0;
        for (GachaItem gachaItem : (List<GachaItem>) GameData.getGuestList()) {

            if (gachaItem.endTime == 3 && rare_item_index < 1) {
                ViewGroup content = createRareContent(context, gachaItem);
                bonusRareFrame.addView(content);
                rare_item_index++;
            }
            if (gachaItem.endTime == 2 && uncommon_item_index < 1) {
                ViewGroup content = createUncommonContent(context, gachaItem);
                bonusUncommonFrame.addView(content);
                uncommon_item_index++;
            }
            if (gachaItem.endTime == 1 && common_item_index < 2) {
                ViewGroup content = createCommonContent(context, gachaItem);
                bonusCommonFrame.addView(content);
                common_item_index++;
            }
        }

        if (getState() == 0) {
            TownObject town = GameData.getUserInfo();

            // マネーの表示
            long value = Math.min(Math.max(town.income, 0), 999999999L);
            // コインの表示
            long coin_value = Math.min(Math.max(town.capacity, 0), 999999L);

            title.setText(R.string.text_screen_42);
            bodyFrame.setBackgroundResource(R.drawable.gasya_back06_a);
            image.setImageResource(R.drawable.anim_juelgasya_01);
            btnActivate.setBackgroundResource(R.drawable.gasya_btn04);
            activatePriceIcon.setImageResource(R.drawable.bldlist_coin02_a);
            // Page 1 reverses the footer: money is hidden and coin is shown, though both texts are
            // still refreshed.
            moneyBase.setVisibility(View.GONE);
            coinBase.setVisibility(View.VISIBLE);
            money.setText(Utility.formatWithSeparators(value, 3));
            coinText.setText(Utility.formatWithSeparators(coin_value, 3));

            btnActivate.setBackgroundResource(R.drawable.gasya_btn04);
            activatePriceIcon.setVisibility(View.VISIBLE);
            // The label is formatted from text_buttun_52 with the argument 5 and shown with the
            // price icon visible.
            activatePrice.setText(context.getString(R.string.text_buttun_52, 5));
            btnActivate.setOnClickListener(this);


        }

        System.gc();


        // As on page 0, only the animation chosen by rare_flag is assigned, here from the page 1
        // resources.
        if (rare_flag) {
            rareAnim = (AnimationDrawable) context.getResources().getDrawable(R.anim.anim_juelgasya_rare);
        }else {
            loginAnim = (AnimationDrawable) context.getResources().getDrawable(R.anim.anim_juelgasya);
        }

    }





    /**
     * State 1 is a timed wait: it moves to state 2 on the first tick whose starting stateTime is
     * 1.5 or more.
     */
    protected void updateStateOne(float delta) {
        // Example with delta 0.2: the tick that starts at 1.4 only adds time (reaching about 1.6),
        // and the next tick sees 1.6 and switches to state 2 with stateTime 0.
        if (stateTime >= 1.5) {
            setState(2);
        }
    }

    protected void updateStateTwo(float delta) {

    }


    public int getState() {
        return state;
    }


    /**
     * Needs all three frame fields bound, so it can only run between resolveContentParent() and
     * the nulling in release().
     */
    protected void clearBonusFrames() {
        ViewGroup rare_frame     = bonusRareFrame;
        ViewGroup uncommon_frame = bonusUncommonFrame;
        ViewGroup common_frame   = bonusCommonFrame;
        // Each child is released while still attached, and removeAllViews() runs after the loop so
        // the indices do not shift during it.
        for (int n = 0; n < rare_frame.getChildCount(); n++) {
            View child = rare_frame.getChildAt(n);
            Utility.releaseView(child);
        }
        rare_frame.removeAllViews();
        for (int n = 0; n < uncommon_frame.getChildCount(); n++) {
            View child = uncommon_frame.getChildAt(n);
            Utility.releaseView(child);
        }
        uncommon_frame.removeAllViews();
        for (int n = 0; n < common_frame.getChildCount(); n++) {
            View child = common_frame.getChildAt(n);
            Utility.releaseView(child);
        }
        common_frame.removeAllViews();
    }


    /**
     * Called from onShow() in state 0; unlike startJuelAnim() it starts no animation and leaves
     * the still image in place.
     */
    protected void startLoginAnim() {
        // In the idle state taps are accepted, so onClick() can route them to onButtonClick().
        setInputLocked(false);
    }

    /**
     * Called from onShow() in state 1 for both pages. It unlocks input, keeps only the animation
     * chosen by rare_flag, and plays it in the main image.
     */
    protected void startJuelAnim() {
        int page = args.getInt("page", 0);
        boolean rare_flag = args.getBoolean("rare_flag", false);
        System.gc();


        setInputLocked(false);
        if (rare_flag) {
            // Dropping the unused animation leaves one animation reference held, which matches the
            // one about to play.
            loginAnim = null;
            // アニメーション
            if (rareAnim == null) {
                // Reloads from the page's resources when the field is empty, for example after
                // updateIdle's first tick has cleared it.
                if (page == 0) {
                    // ベースガチャのアニメ画像
                    rareAnim = (AnimationDrawable) context.getResources().getDrawable(R.anim.anim_logingasya_rare);
                } else if (page == 1) {
                    // ジュエルガチャのアニメ画像
                    rareAnim = (AnimationDrawable) context.getResources().getDrawable(R.anim.anim_juelgasya_rare);
                }
            }
            // The drawable is set on the view before start() so that the running frames are drawn
            // in that view.
            image.setImageDrawable(rareAnim);
            rareAnim.start();
        }else {
            rareAnim = null;
            // アニメーション
            if (loginAnim == null) {
                if (page == 0) {
                    // ベースガチャのアニメ画像
                    loginAnim = (AnimationDrawable) context.getResources().getDrawable(R.anim.anim_logingasya);
                } else if (page == 1) {
                    // ジュエルガチャのアニメ画像
                    loginAnim = (AnimationDrawable) context.getResources().getDrawable(R.anim.anim_juelgasya);
                }
            }
            // Non-rare path: same steps as above, using loginAnim and the ordinary animation
            // resource for the page.
            image.setImageDrawable(loginAnim);
            loginAnim.start();
        }
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Drops every tap while input is locked. Otherwise the base class sees it first, a close event
     * is logged only for the close button, and the current state picks the handler.
     */
    @Override
    public void onClick(View v) {
        if (!inputLocked) {
            super.onClick(v);
            super.logCloseEvent(v == btnClose);
            // State 0 uses onButtonClick(), state 1 uses onSecondaryClick(), and any other state
            // ignores the tap after it has been logged.
            switch (getState()) {
                case 0:     onButtonClick(v);      break;  // 通常通り
                case 1:     onSecondaryClick(v);   break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Called by the show listener on first display, or directly from show() when the dialog is
     * reused; the base-class work runs before the state-based start.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);

        switch (getState()) {
            // State 0 unlocks input. State 1 unlocks it and starts the frame animation on the main
            // image.
            case 0:	                 startLoginAnim();   break;  // 通常通り
            case 1:                  startJuelAnim();    break;
            default:
                break;
        }
    }
}

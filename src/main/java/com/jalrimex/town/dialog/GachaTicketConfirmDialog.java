/*
 * Asks the player to confirm spending points on one list entry, showing the entry's image and
 * quantity, a message, and the points balance before and after. resolveContentParent reads an
 * index from args and looks the entry up through GameData.findSellerById. When the entry is found,
 * the image, count and message are chosen from its fields, and show then wraps that tree in a
 * Dialog on the shared singleton. The decide button stores result code 1 and dismisses, while the
 * cancel and close buttons cancel; cancel() clears the dialog field so the next show re-reads args
 * and rebuilds.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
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
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.GachaListEntry;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;

public class GachaTicketConfirmDialog extends BaseDialog {
    private static GachaTicketConfirmDialog instance = new GachaTicketConfirmDialog();

    public RelativeLayout rootView;
    public RelativeLayout titleFrame;
    public TextView titleText;
    public LinearLayout bodyFrame;
    public LinearLayout mainFrame;
    public RelativeLayout imageFrame;
    public RelativeLayout imageBase;
    public ImageView image;
    public TextView imageCountText;
    public RelativeLayout messageFrame;
    public TextView messageText;
    public LinearLayout bottomFrame;
    public TextView priceText;
    public ImageView decideButton;
    public ImageView cancelButton;
    public ImageView closeButton;

    public static void showDialog(Activity activity) {
        if (instance != null) {
            instance.show(activity);
        }
    }

    public static void hide() {
        if (instance != null) {
            instance.cancel();
        }
    }

    protected GachaTicketConfirmDialog() {
    }

    public static GachaTicketConfirmDialog getInstance() {
        return instance;
    }

    @Override
    protected ViewGroup resolveContentParent(Context context) {
        // args must be filled before show, because the entry is looked up here; a missing "index"
        // key yields -1, and a null result skips all content filling below, leaving the layout's
        // defaults while the buttons still work.
        GachaListEntry gachaListEntry = GameData.findSellerById(args.getInt("index", -1));
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (RelativeLayout) inflater.inflate(R.layout.dialog_gacha_list_ticket_confirm, null);
        titleFrame = rootView.findViewById(R.id.dialog_gacha_list_ticket_confirm_title_frame);
        titleText = rootView.findViewById(R.id.dialog_gacha_list_ticket_confirm_title);
        bodyFrame = rootView.findViewById(R.id.dialog_gacha_list_ticket_confirm_body_frame);
        mainFrame = rootView.findViewById(R.id.dialog_gacha_list_ticket_confirm_main_frame);
        imageFrame = rootView.findViewById(R.id.dialog_gacha_list_ticket_confirm_image_frame);
        imageBase = rootView.findViewById(R.id.dialog_gacha_list_ticket_confirm_image_base);
        image = rootView.findViewById(R.id.dialog_gacha_list_ticket_confirm_image);
        imageCountText = rootView.findViewById(R.id.dialog_gacha_list_ticket_confirm_image_count);
        messageFrame = rootView.findViewById(R.id.dialog_gacha_list_ticket_confirm_message_frame);
        messageText = rootView.findViewById(R.id.dialog_gacha_list_ticket_confirm_message);
        bottomFrame = rootView.findViewById(R.id.dialog_gacha_list_ticket_confirm_bottom_frame);
        priceText = rootView.findViewById(R.id.dialog_gacha_list_ticket_confirm_price);
        decideButton = rootView.findViewById(R.id.dialog_gacha_list_ticket_confirm_btn_decide);
        cancelButton = rootView.findViewById(R.id.dialog_gacha_list_ticket_confirm_btn_cancel);
        closeButton = rootView.findViewById(R.id.dialog_gacha_list_ticket_confirm_btn_close);

        if (gachaListEntry != null) {
            TownObject userInfo = GameData.getUserInfo();
            ItemInfo2 itemInfo = null;
            BuildingInfo findBuilding = null;

            // The building and item records are fetched up front only when level or rank is
            // positive; the image branch below dereferences them only under those same conditions.
            if (gachaListEntry.level > 0) {
                findBuilding = GameTables.findBuilding(gachaListEntry.level);
            }

            if (gachaListEntry.rank > 0) {
                itemInfo = GameTables.getItem(gachaListEntry.rank);
            }

            // The first positive field in the order y, count, x, level, rank decides the image.
            // The first three use fixed drawables, level uses the building's descriptionKey and
            // rank uses the item's description as texture names, and with none positive the whole
            // image base is hidden. For example, y = 0 and count = 3 selects list_coin02_a.
            if (gachaListEntry.y > 0) {
                image.setImageResource(R.drawable.list_coin01_a);
            } else if (gachaListEntry.count > 0) {
                image.setImageResource(R.drawable.list_coin02_a);
            } else if (gachaListEntry.x > 0) {
                image.setImageResource(R.drawable.bldlist_exp01_a);
            } else if (gachaListEntry.level > 0) {
                Drawable _img_d = TextureLoader.getDrawable(context, findBuilding.descriptionKey);
                image.setImageDrawable(_img_d);
            } else if (gachaListEntry.rank > 0) {
                Drawable _img_d = TextureLoader.getDrawable(context, itemInfo.description);
                image.setImageDrawable(_img_d);
            } else {
                imageBase.setVisibility(View.GONE);
            }

            // count follows the same priority order as the image. y, count and x are narrowed to
            // int, while level and rank entries take their cost and bonus fields, and the value
            // stays 0 when no field is positive.
            int count = 0;
            if (gachaListEntry.y > 0) {
                count = (int) gachaListEntry.y;
            } else if (gachaListEntry.count > 0) {
                count = (int) gachaListEntry.count;
            } else if (gachaListEntry.x > 0) {
                count = (int) gachaListEntry.x;
            } else if (gachaListEntry.level > 0) {
                count = gachaListEntry.cost;
            } else if (gachaListEntry.rank > 0) {
                count = gachaListEntry.bonus;
            }
            // The text is always set but shown only for counts above 1, so a single item gets no
            // "× 1" label; with count = 3 it reads "× 3".
            imageCountText.setText(String.format("%s %d", "\u00D7", count));
            if (count > 1) {
                imageCountText.setVisibility(View.VISIBLE);
            } else {
                imageCountText.setVisibility(View.GONE);
            }

            // Shows the balance, the entry's kind as the price and their difference, each
            // formatted with separators; for example, lastUpdate 1200 and kind 300 give 1200pt -
            // 300pt = 900pt before separators are applied.
            priceText.setText(String.format("%1$spt - %2$spt = %3$spt",
                    Utility.formatWithSeparators(userInfo.lastUpdate, 3),
                    Utility.formatWithSeparators(gachaListEntry.kind, 3),
                    Utility.formatWithSeparators(userInfo.lastUpdate - gachaListEntry.kind, 3)));

            // The message string is looked up by resource name at runtime; rank 10 and rank 9 get
            // their own texts, and every other entry, including rank 0, gets the general one.
            if (gachaListEntry.rank == 10) {
                messageText.setText(TextureLoader.getString(context, "text_window_357"));
            } else if (gachaListEntry.rank == 9) {
                messageText.setText(TextureLoader.getString(context, "text_window_358"));
            } else {
                messageText.setText(TextureLoader.getString(context, "text_window_314"));
            }


        }

        // Gives the parentless root a fixed 560 by 400 base size before scaling; unlike the
        // selection window it is not stretched to the visible area afterwards, and show passes
        // these parameters to setContentView.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(560, 400));
        Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        decideButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        return rootView;
    }

    /**
     * Clearing the field after cancelling is what allows the next show to rebuild; calling this
     * with no dialog held does nothing.
     */
    @Override
    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Builds only when no dialog is held, resetting the result code and input lock first; the
     * content is resolved before the Dialog exists because setContentView needs the finished tree
     * and its layout parameters.
     */
    @Override
    public void show(Activity activity) {
        if (dialog == null) {
            context = activity.getApplicationContext();
            resultCode = 0;
            inputLocked = false;

            contentParent = resolveContentParent(activity);

            dialog = new Dialog(activity, R.style.Theme_BlankDialog);
            dialog.setContentView(contentParent, contentParent.getLayoutParams());
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
            dialog.setOnShowListener(this);
            dialog.setOnKeyListener(this);
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    @Override
    public void release() {
        super.release();

        rootView = null;
        titleFrame = null;
        titleText = null;
        bodyFrame = null;
        mainFrame = null;
        imageFrame = null;
        imageBase = null;
        image = null;
        imageCountText = null;
        messageFrame = null;
        messageText = null;
        bottomFrame = null;
        priceText = null;
        decideButton = null;
        cancelButton = null;
        closeButton = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Clicks are dropped while inputLocked is set. Cancel and close both count as a close for
     * logCloseEvent and both cancel, so onCancel runs before onDismiss. Only decide sets a result
     * code, 1, and it leaves by dismiss without onCancel.
     */
    @Override
    public void onClick(View view) {
        if (inputLocked) {
            return;
        }

        super.onClick(view);
        super.logCloseEvent(view == cancelButton || view == closeButton);

        if (view == decideButton) {
            setResultCode(1);
            dialog.dismiss();

            return;
        }

        if (view == cancelButton) {
            dialog.cancel();

            return;
        }

        if (view == closeButton) {
            dialog.cancel();

            return;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }
}

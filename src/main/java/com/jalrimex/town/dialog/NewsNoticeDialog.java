/*
 * Shows one announcement in a single shared dialog, chosen by the "index" value in args through
 * GameData.findEventById. show builds the views when no dialog is open and then runs loadNotice,
 * which hides every optional part with resetViews and binds according to the announcement's
 * channel. Channels 8, 9, 11, 14, 15 and 16 use bindImageNotice, which puts the image in the body;
 * every other channel uses bindNotice, which puts it in the header. Clicks become result codes:
 * the header or body button gives 2 for channel 3, 3 for channels 8 to 10 and 0 otherwise, the
 * link gives 1, and ok and close cancel.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Announcement2;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.Utility;

public class NewsNoticeDialog extends BaseDialog {
    /**
     * One eager instance; showNotice, hideNotice and getInstance all act on it.
     */
    private static NewsNoticeDialog instance = new NewsNoticeDialog();

    public RelativeLayout rootView;
    public RelativeLayout titleFrame;
    public TextView titleText;
    public ScrollView mainScroll;
    public LinearLayout mainTarget;
    public RelativeLayout headFrame;
    public ImageView headImage;
    public ImageView headButton;
    public LinearLayout bodyFrame;
    public TextView bodyText;
    public LinearLayout bodyImageFrame;
    public ImageView bodyImage;
    public TextView bodyLink;
    public LinearLayout bodyButtonFrame;
    public ImageView bodyButton;
    public ImageView okButton;
    public ImageView closeButton;

    /**
     * Bitmap decoded from news.avatar. This dialog owns it and recycles it in resetViews and
     * release, after which the object is unusable.
     */
    public Bitmap bodyBitmap;

    protected NewsNoticeDialog() {
    }

    public static void showNotice(Activity ownerActivity) {
        if (instance != null)
            instance.show(ownerActivity);
    }

    public static void hideNotice() {
        if (instance != null)
            instance.cancel();
    }

    public static NewsNoticeDialog getInstance() {
        return instance;
    }

    @Override
    protected ViewGroup resolveContentParent(Context context) {
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_news_notice, null);
        titleFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_news_notice_title_frame);
        titleText = (TextView) rootView.findViewById(R.id.dialog_news_notice_title);
        mainScroll = (ScrollView) rootView.findViewById(R.id.dialog_news_notice_main_frame);
        mainTarget = (LinearLayout) rootView.findViewById(R.id.dialog_news_notice_main_target);
        headFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_news_notice_head_frame);
        headImage = (ImageView) rootView.findViewById(R.id.dialog_news_notice_head_image);
        headButton = (ImageView) rootView.findViewById(R.id.dialog_news_notice_head_button);
        bodyFrame = (LinearLayout) rootView.findViewById(R.id.dialog_news_notice_body_frame);
        bodyText = (TextView) rootView.findViewById(R.id.dialog_news_notice_body_text);
        bodyImageFrame = (LinearLayout) rootView.findViewById(R.id.dialog_news_notice_body_image_frame);
        bodyImage = (ImageView) rootView.findViewById(R.id.dialog_news_notice_body_image);
        bodyLink = (TextView) rootView.findViewById(R.id.dialog_news_notice_body_link);
        bodyButtonFrame = (LinearLayout) rootView.findViewById(R.id.dialog_news_notice_body_button_frame);
        bodyButton = (ImageView) rootView.findViewById(R.id.dialog_news_notice_body_button);
        okButton = (ImageView) rootView.findViewById(R.id.dialog_news_notice_btn_ok);
        closeButton = (ImageView) rootView.findViewById(R.id.dialog_news_notice_btn_close);
        // Fixed base size of 700 by 450 for the root layout.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(700, 450));

        Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        headButton.setOnClickListener(this);
        bodyButton.setOnClickListener(this);
        bodyLink.setOnClickListener(this);
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    public void show(Activity ownerActivity) {
        // Unlike BlockListDialog, a second show while the dialog is open does nothing, so nothing
        // is reloaded.
        if (dialog == null) {
            context = ownerActivity.getApplicationContext();
            resultCode = 0;
            inputLocked = false;
            contentParent = resolveContentParent(ownerActivity);
            dialog = createDialog(ownerActivity, contentParent, contentParent.getLayoutParams());
            dialog.show();

            loadNotice(ownerActivity);
        }
    }

    protected void bindNotice(Context context, Announcement2 news) {
        titleText.setText(news.text);
        // With no avatar, bodyBitmap keeps the null that resetViews left, and the header stays
        // hidden.
        if (news.avatar != null)
            bodyBitmap = Utility.decodeBase64BitmapPreset(news.avatar);
        if (bodyBitmap != null) {
            headFrame.setVisibility(View.VISIBLE);
            headImage.setImageBitmap(bodyBitmap);
            // Size is the bitmap's pixels times the fit scale, truncated. For example, 200 by 100
            // at scales 1.5 and 1.2 gives 300 by 120.
            headImage.getLayoutParams().width = (int)((float)bodyBitmap.getWidth() * ScreenSize.getFitScaleX());
            headImage.getLayoutParams().height = (int)((float)bodyBitmap.getHeight() * ScreenSize.getFitScaleY());
            headImage.requestLayout();
            headImage.setVisibility(View.VISIBLE);
            // The header button appears only for channel 3, and only when there is an image;
            // clicking it gives result code 2.
            if (news.channel == 3)
                headButton.setVisibility(View.VISIBLE);
        }
        bodyFrame.setVisibility(View.VISIBLE);
        if (news.nickname != null) {
            bodyText.setText(news.nickname);
            bodyText.setVisibility(View.VISIBLE);
        }
        // The link appears only on channel 4 with non-null time text; clicking it gives result
        // code 1.
        if (news.time != null && news.channel == 4) {
            bodyLink.setText(news.time);
            bodyLink.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void release() {
        super.release();

        rootView = null;
        titleFrame = null;
        titleText = null;
        mainScroll = null;
        mainTarget = null;
        headFrame = null;
        headImage = null;
        headButton = null;
        bodyFrame = null;
        bodyText = null;
        bodyImageFrame = null;
        bodyImage = null;
        bodyLink = null;
        bodyButtonFrame = null;
        bodyButton = null;
        okButton = null;
        closeButton = null;

        // The views are dropped before the bitmap they may have shown is recycled.
        Utility.recycleBitmap(bodyBitmap);
        bodyBitmap = null;
    }

    protected void loadNotice(Context context) {
        int index = args.getInt("index");

        // Resetting first hides parts left over from the previous notice and recycles its bitmap.
        resetViews();

        Announcement2 news = GameData.findEventById(index);
        // If no announcement matches, the dialog stays open with a blank title and every optional
        // part hidden.
        if (news == null)
            return;
        // For example, channel 9 goes to bindImageNotice, while channel 10 or an unlisted channel
        // such as 20 goes to bindNotice.
        switch (news.channel) {
        case 0:
            bindNotice(context, news);
            break;
        case 1:
            bindNotice(context, news);
            break;
        case 2:
            bindNotice(context, news);
            break;
        case 3:
            bindNotice(context, news);
            break;
        case 4:
            bindNotice(context, news);
            break;
        case 5:
            bindNotice(context, news);
            break;
        case 6:
            bindNotice(context, news);
            break;
        case 7:
            bindNotice(context, news);
            break;
        case 8:
            bindImageNotice(context, news);
            break;
        case 9:
            bindImageNotice(context, news);
            break;
        case 10:
            bindNotice(context, news);
            break;
        case 11:
            bindImageNotice(context, news);
            break;
        case 12:
            bindNotice(context, news);
            break;
        case 13:
            bindNotice(context, news);
            break;
        case 14:
            bindImageNotice(context, news);
            break;
        case 15:
            bindImageNotice(context, news);
            break;
        case 16:
            bindImageNotice(context, news);
            break;
        default:
            bindNotice(context, news);
            break;
        }
    }

    /**
     * Unlike bindNotice, the image goes in the body. As there, it is shown only when decoding
     * produced a bitmap.
     */
    protected void bindImageNotice(Context context, Announcement2 news) {
        titleText.setText(news.text);
        if (news.avatar != null)
            bodyBitmap = Utility.decodeBase64BitmapPreset(news.avatar);
        bodyFrame.setVisibility(View.VISIBLE);
        if (news.nickname != null) {
            bodyText.setText(news.nickname);
            bodyText.setVisibility(View.VISIBLE);
        }
        if (bodyBitmap != null) {
            bodyImage.setImageBitmap(bodyBitmap);
            bodyImage.getLayoutParams().width = (int)((float)bodyBitmap.getWidth() * ScreenSize.getFitScaleX());
            bodyImage.getLayoutParams().height = (int)((float)bodyBitmap.getHeight() * ScreenSize.getFitScaleY());
            bodyImage.requestLayout();
            bodyImageFrame.setVisibility(View.VISIBLE);
        }
        // The body button is shown only for channels 8 and 9, with a different image for each;
        // every other channel hides it.
        switch (news.channel) {
        case 8:
            bodyButton.setImageResource(R.drawable.txtbtn_move02);
            bodyButtonFrame.setVisibility(View.VISIBLE);
            break;
        case 9:
            bodyButton.setImageResource(R.drawable.txtbtn_rank01);
            bodyButtonFrame.setVisibility(View.VISIBLE);
            break;
        case 11:
            bodyButtonFrame.setVisibility(View.GONE);
            break;
        case 14:
            bodyButtonFrame.setVisibility(View.GONE);
            break;
        case 15:
            bodyButtonFrame.setVisibility(View.GONE);
            break;
        case 16:
            bodyButtonFrame.setVisibility(View.GONE);
            break;
        default:
            bodyButton.setImageResource(R.drawable.txtbtn_move01);
            bodyButtonFrame.setVisibility(View.GONE);
            break;
        }
    }

    protected void resetViews() {
        // The title is set to the blank string resource so no earlier title remains.
        titleText.setText(R.string.blank);
        headFrame.setVisibility(View.GONE);
        headImage.setVisibility(View.GONE);
        headButton.setVisibility(View.GONE);
        bodyFrame.setVisibility(View.GONE);
        bodyText.setVisibility(View.GONE);
        bodyImageFrame.setVisibility(View.GONE);
        bodyLink.setVisibility(View.GONE);
        bodyButtonFrame.setVisibility(View.GONE);
        // The views are released before the bitmap they may show is recycled.
        Utility.releaseView(headImage);
        Utility.releaseView(bodyImage);
        Utility.recycleBitmap(bodyBitmap);
        bodyBitmap = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

    }

    @Override
    public void onClick(View v) {
        if (!inputLocked) {
            super.onClick(v);
            super.logCloseEvent(v == closeButton);

            // The index is read on each click, so the announcement is looked up again rather than
            // kept from loadNotice.
            int index = args.getInt("index");

            if (v == headButton || v == bodyButton) {
                Announcement2 news = GameData.findEventById(index);
                switch (news.channel) {
                case 3:
                    setResultCode(2);
                    break;

                case 8:
                    setResultCode(3);
                    break;

                case 9:
                    setResultCode(3);
                    break;

                case 10:
                    setResultCode(3);
                    break;

                default:
                    setResultCode(0);
                    break;
                }
                // Only a nonzero result closes the dialog, and it uses dismiss rather than cancel,
                // so any cancel listener does not fire. A result of 0 leaves the dialog open.
                if (getResultCode() != 0)
                    dialog.dismiss();
            } else if (v == bodyLink) {
                // The link only sets result code 1; it doesn't close the dialog itself.
                setResultCode(1);
            } else if (v == okButton) {
                dialog.cancel();
            } else if (v == closeButton) {
                dialog.cancel();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}

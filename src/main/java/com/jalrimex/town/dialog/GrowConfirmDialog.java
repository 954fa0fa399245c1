/*
 * Shows a modal confirmation for growing one crop, using a single shared instance created at class
 * load. show first sets cancelability from whether a story is playing, then builds the view
 * through resolveContentParent. That method reads the crop id from args and fills the name, image,
 * price, money, exp, time and level rows from the crop table. It masks those rows when the crop's
 * minLevel is above the player's level. While a story plays, only the single button keeps its
 * listener, and in story 1001 step 2 an arrow overlay points at the dialog. onClick reports 1 for
 * single and 2 for many, and the close button cancels.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.jalrimex.town.data.CropInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;
import com.jalrimex.town.overlay.ArrowOverlay;
import com.jalrimex.town.story.StoryManager;

public class GrowConfirmDialog extends BaseDialog {

    /**
     * The single shared instance behind showDialog, cancelDialog and getInstance.
     */
    private static GrowConfirmDialog instance;

    static
    {
        instance = new GrowConfirmDialog();
    }

    /**	ルートビュー */
    public RelativeLayout rootView;
    /**	名前(フレーム) */
    public RelativeLayout nameFrame;
    /**	名前(テキスト) */
    public TextView nameText;
    /** 項目フレーム */
    public RelativeLayout dataFrame;
    /**	項目文字列フレーム */
    public LinearLayout textFrame;
    /**	価格フレーム */
    public LinearLayout priceFrame;
    /**	価格の項目名 */
    public TextView priceLabel;
    /**	価格アイコン親フレーム */
    public LinearLayout priceBase;
    /**	価格アイコン */
    public ImageView priceIcon;
    /**	価格のテキスト */
    public TextView priceText;
    /**	品物の売却額項目フレーム */
    public LinearLayout moneyFrame;
    /**	品物の売却額項目の項目名 */
    public TextView moneyLabel;
    /**	品物の売却額のテキスト */
    public TextView moneyText;
    /**	経験値項目フレーム */
    public LinearLayout expFrame;
    /**	経験値項目の項目名 */
    public TextView expLabel;
    /**	経験値のテキスト */
    public TextView expText;
    /**	時間項目フレーム */
    public LinearLayout timeFrame;
    /**	時間項目の項目名 */
    public TextView timeLabel;
    /**	時間のテキスト */
    public TextView timeText;
    /**	品物の画像フレーム */
    public RelativeLayout imageFrame;
    /**	品物の画像 */
    public ImageView image;
    /**	レベル表示フレーム */
    public RelativeLayout levelFrame;
    /**	レベルのテキスト */
    public TextView levelText;
    /**	単体ボタン */
    public ImageView singleButton;
    /**	一括ボタン */
    public ImageView manyButton;
    /**	×ボタン */
    public ImageView closeButton;

    protected GrowConfirmDialog()
    {

    }

    public static void showDialog(Activity activitiy)
    {
        if (instance != null) instance.show(activitiy);
    }

    public static void cancelDialog()
    {
        if (instance != null) instance.cancel();
    }

    public static GrowConfirmDialog getInstance()
    {
        return instance;
    }

    @Override
    protected ViewGroup resolveContentParent(Context context)
    {
        // 引数を取得
        int cropID 		= args.getInt("id");
        // The player level is read once and compared with the crop's minLevel below.
        int level = GameData.getUserInfo().level;

        // コンテンツビューを構築
        rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_grow_confirm, null);
        nameFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_grow_confirm_name_frame);
        nameText = (TextView)rootView.findViewById(R.id.dialog_grow_confirm_name);
        dataFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_grow_confirm_data_frame);
        textFrame = (LinearLayout)rootView.findViewById(R.id.dialog_grow_confirm_text_frame);
        priceFrame = (LinearLayout)rootView.findViewById(R.id.dialog_grow_confirm_price_frame);
        priceLabel = (TextView)rootView.findViewById(R.id.dialog_grow_confirm_price_text);
        priceBase = (LinearLayout)rootView.findViewById(R.id.dialog_grow_confirm_price_base);
        priceIcon = (ImageView)rootView.findViewById(R.id.dialog_grow_confirm_price_icon);
        priceText = (TextView)rootView.findViewById(R.id.dialog_grow_confirm_price);
        moneyFrame = (LinearLayout)rootView.findViewById(R.id.dialog_grow_confirm_money_frame);
        moneyLabel = (TextView)rootView.findViewById(R.id.dialog_grow_confirm_money_text);
        moneyText = (TextView)rootView.findViewById(R.id.dialog_grow_confirm_money);
        expFrame = (LinearLayout)rootView.findViewById(R.id.dialog_grow_confirm_exp_frame);
        expLabel = (TextView)rootView.findViewById(R.id.dialog_grow_confirm_exp_text);
        expText = (TextView)rootView.findViewById(R.id.dialog_grow_confirm_exp);
        timeFrame = (LinearLayout)rootView.findViewById(R.id.dialog_grow_confirm_time_frame);
        timeLabel = (TextView)rootView.findViewById(R.id.dialog_grow_confirm_time_text);
        timeText = (TextView)rootView.findViewById(R.id.dialog_grow_confirm_time);
        imageFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_grow_confirm_image_frame);
        image = (ImageView)rootView.findViewById(R.id.dialog_grow_confirm_image);
        levelFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_grow_confirm_level_frame);
        levelText = (TextView)rootView.findViewById(R.id.dialog_grow_confirm_level);
        singleButton = (ImageView)rootView.findViewById(R.id.dialog_grow_confirm_btn_single);
        manyButton = (ImageView)rootView.findViewById(R.id.dialog_grow_confirm_btn_many);
        closeButton = (ImageView)rootView.findViewById(R.id.dialog_grow_confirm_btn_close);

        // A negative id leaves every row as the layout defines it; only the sizing, scaling and
        // listeners below are still applied.
        if(cropID >= 0){
            //データの中から情報取得
            CropInfo info = GameTables.getCrop(cropID);

            // 名前の設定
            nameText.setText(TextureLoader.getString(context,info.name));
            // 画像の設定
            image.setImageDrawable(TextureLoader.getDrawable(context,info.typeName));

            // 価格の設定
            switch(info.kindName){
                // kindName 0 shows the first coin icon with targetCount, and 1 shows the second
                // icon with amount; any other value leaves the icon and price text as inflated.
                case 0:
                    priceIcon.setImageResource(R.drawable.bldlist_coin01_a);
                    priceText.setText(Utility.formatWithSeparators(info.targetCount, 3));
                    break;
                case 1:
                    priceIcon.setImageResource(R.drawable.bldlist_coin02_a);
                    priceText.setText(Utility.formatWithSeparators(info.amount, 3));
                    break;
            }

            // 各項目の表示設定（金・経験値・時間・レベル）
            moneyText.setText(Utility.formatWithSeparators(info.maxLevel, 3));
            // Each row's number comes from the CropInfo field read here: maxLevel fills the money
            // row, requiredCount the exp row and weight the time row.
            expText.setText(Utility.formatWithSeparators(info.requiredCount, 3));
            timeText.setText(Utility.formatDuration(info.weight));
            // For example, a minLevel of 12 gives "Level 12".
            levelText.setText("Level " + Integer.toString(info.minLevel));

            // The level badge is shown only for a locked crop, such as minLevel 12 against player
            // level 10; at equal levels it is hidden.
            if(info.minLevel > level) levelFrame.setVisibility(View.VISIBLE);
            else  levelFrame.setVisibility(View.GONE);

            // ユーザーのレベルに満たない場合は情報を伏せる
            if(info.minLevel > level) {
                // Masking overwrites values set above, so it must stay after them; INVISIBLE
                // rather than GONE keeps the icon's space, so the price row keeps its layout.
                priceIcon.setVisibility(View.INVISIBLE);
                priceText.setText("??????");
                moneyText.setText("????");
                expText.setText("????");

                timeText.setText("??:??:??");
            }

        }

        // コンテンツビューの座標を補正
        rootView.setLayoutParams(new ViewGroup.LayoutParams(575, 420));
        // The view is sized at 575x420 base units and then scaled by the fit factors; show passes
        // these params to createDialog.
        Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        // リスナを登録
        singleButton.setOnClickListener(this);
        manyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // During any story, the many and close buttons lose their listeners so that only the
        // single button can advance the story.
        if (StoryManager.getInstance().isPlaying())
        {
            // チュートリアル処理中
            StoryManager storyman = StoryManager.getInstance();
            ArrowOverlay arrow = ArrowOverlay.getInstance();
            int currentStoryID 	= storyman.getStoryId();
            int currentStep 	= storyman.getGroupIndex();

            manyButton.setOnClickListener(null);
            closeButton.setOnClickListener(null);

            if (currentStoryID == 1001)
            {
                switch (currentStep)
                {
                    // Arrow offsets are base-layout coordinates scaled like the view; for example,
                    // 197 at a fit scale of 1.5 becomes 295 after the int cast.
                    case 2: arrow.setType(0);
                        arrow.setOffsetX((int)(197 * ScreenSize.getFitScaleX()));
                        arrow.setOffsetY((int)(270 * ScreenSize.getFitScaleY()));
                        arrow.show(context, rootView);
                        break;
                }
            }
        }

        return rootView;
    }

    @Override
    public void cancel()
    {
        // Clearing dialog lets the next show rebuild the view; with no open dialog this does
        // nothing.
        if (dialog != null)
        {
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    public void show(Activity activity)
    {
        // A second show while the dialog is open is ignored.
        if (dialog == null)
        {
            context 	 	= activity.getApplicationContext();
            resultCode   	= 0;
            inputLocked		= false;
            // Cancelability is set again on each show, so a dialog opened during a story is not
            // cancelable and one opened afterwards is.
            if(StoryManager.getInstance().isPlaying()) setCancelable(false);
            else setCancelable(true);
            contentParent 	= resolveContentParent(activity);
            dialog 		 	= createDialog(activity, contentParent, contentParent.getLayoutParams());
            dialog.show();
        }
    }

    @Override
    public void release()
    {
        super.release();

        rootView = null;
        nameFrame = null;
        nameText = null;
        dataFrame = null;
        textFrame = null;
        priceFrame = null;
        priceLabel = null;
        priceBase = null;
        priceIcon = null;
        priceText = null;
        moneyFrame = null;
        moneyLabel = null;
        moneyText = null;
        expFrame = null;
        expLabel = null;
        expText = null;
        timeFrame = null;
        timeLabel = null;
        timeText = null;
        imageFrame = null;
        image = null;
        levelFrame = null;
        levelText = null;
        singleButton = null;
        manyButton = null;
        closeButton = null;
    }

    //******************************************************
    // publicメソッド群
    //******************************************************

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v)
    {
        if (inputLocked) return;
        super.onClick(v);
        // ボタンによってクローズする方法を切り替え
        super.logCloseEvent(v == closeButton);

        // Both branches give result 1; during a story the arrow overlay is hidden first so it does
        // not stay on screen after the dialog closes.
        if (v == singleButton)
        {
            if (!StoryManager.getInstance().isPlaying())
            {
                setResultCode(1);
                dialog.dismiss();
            }
            else
            {
                ArrowOverlay.getInstance().hide();
                setResultCode(1);
                dialog.dismiss();
            }
        }
        else if (v == manyButton)
        {
            // Result 2 can only be reached outside a story, because the many button's listener is
            // removed while one plays.
            setResultCode(2);
            dialog.dismiss();
        }
        else if (v == closeButton)
        {
            // Closing cancels without setting a result, so the 0 stored in show remains.
            dialog.cancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
    }

}

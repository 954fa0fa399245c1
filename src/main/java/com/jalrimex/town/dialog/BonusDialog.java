/*
 * Shows a reward dialog with a title, a message, an icon picked by bonus type, a formatted count,
 * a decide button and an optional close button. Setters write each value into the inherited args
 * store. show reads those values back through resolveContentParent, which inflates and fills the
 * layout, scales it and points the buttons at onClick. One static instance, created eagerly, is
 * driven by open and close. show refuses to build a second window while the dialog field is set,
 * so cancel must clear it before the next show.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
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
import com.jalrimex.town.data.Utility;

/**
 * BonusBuildingDialog extends this class but overrides resolveContentParent, show, cancel and
 * onClick, so edits to those methods here do not reach it.
 */
public class BonusDialog extends BaseDialog {

    // 唯一のインスタンス.
    private static BonusDialog instance = new BonusDialog();

    /**
     * Opens the shared instance; a call while it is already showing returns without effect.
     */
    public static void open( Activity activity ) {
        if ( instance != null ) {
            instance.show( activity );
        }
    }

    public static void close() {
        if ( instance != null ) {
            instance.cancel();
        }
    }

    public static BonusDialog getInstance() {
        return instance;
    }

    // レイアウト.
    public RelativeLayout layoutRoot;
    public RelativeLayout titleFrame;
    public TextView title;
    public RelativeLayout bodyFrame;
    public RelativeLayout messageFrame;
    public TextView message;
    public LinearLayout coinBase;
    public LinearLayout coinFrame;
    public ImageView coinIcon;
    public TextView coinText;
    public ImageView decideButton;
    public ImageView closeButton;

    protected BonusDialog() {
        super();
    }

    @Override
    protected ViewGroup resolveContentParent( Context context ) {
        String title = args.getString( "title" );
        int titleId = args.getInt( "title_id", R.string.blank );
        String message = args.getString( "message" );
        int messageId = args.getInt( "message_id", R.string.blank );
        boolean cancelable = args.getBoolean( "cancelable", true );
        // Type 0 and count 0 are used when setBonusType or setBonusCount was never called, which
        // gives the case-0 icon and a count of zero.
        int mBonusType = args.getInt( "bonus_type", 0 );
        long mValue = args.getLong( "bonus_count", 0l );
        // レイアウトを展開.
        LayoutInflater layoutInflater = LayoutInflater.from( context );
        layoutRoot = (RelativeLayout) layoutInflater.inflate( R.layout.dialog_bonus, null );
        {
            // 子要素を検索.
            titleFrame = (RelativeLayout) layoutRoot.findViewById( R.id.dialog_bonus_title_frame );
            this.title = (TextView) layoutRoot.findViewById( R.id.dialog_bonus_title );
            bodyFrame = (RelativeLayout) layoutRoot.findViewById( R.id.dialog_bonus_body_frame );
            messageFrame = (RelativeLayout) layoutRoot.findViewById( R.id.dialog_bonus_message_frame );
            this.message = (TextView) layoutRoot.findViewById( R.id.dialog_bonus_message );

            coinBase = (LinearLayout) layoutRoot.findViewById( R.id.dialog_bonus_coin_base );
            coinFrame = (LinearLayout) layoutRoot.findViewById( R.id.dialog_bonus_coin_frame );
            coinIcon = (ImageView) layoutRoot.findViewById( R.id.dialog_bonus_coin_icon );
            coinText = (TextView) layoutRoot.findViewById( R.id.dialog_bonus_coin );
            decideButton = (ImageView) layoutRoot.findViewById( R.id.dialog_bonus_btn_decide );
            closeButton = (ImageView) layoutRoot.findViewById( R.id.dialog_bonus_btn_close );

        }
        // タイトル.
        if ( title != null ) {
            // A non-null title string wins over title_id; setTitleId stores null in the string
            // slot to hand control back to the id.
            this.title.setText( title );
        } else {
            this.title.setText( titleId );
        }
        // メッセージ.
        if ( message != null ) {
            this.message.setText( message );
        } else {
            this.message.setText( messageId );
        }
        // 閉じるボタン.
        if ( !cancelable ) {
            // Without the close button, decide is the only button left on the dialog.
            layoutRoot.removeView( closeButton );
        }

        // コイン
        switch ( mBonusType ) {
            // Types 0, 1 and 2 pick the silver coin, gold coin and experience icons; any other
            // type keeps whatever icon the inflated layout defines.
            case 0:
                // 銀貨
                coinIcon.setImageResource( R.drawable.bldlist_coin03 );
                break;
            case 1:
                // 金貨
                coinIcon.setImageResource( R.drawable.bldlist_coin04 );
                break;
            case 2:
                // 経験値
                coinIcon.setImageResource( R.drawable.bldlist_exp01_a );
                break;
            default:
                break;

        }
        // The long count is passed to Utility.formatWithSeparators with 3 as its second argument,
        // rather than being shown as raw digits.
        coinText.setText( Utility.formatWithSeparators( mValue, 3 ) );
        // サイズを調整.
        layoutRoot.setLayoutParams( new ViewGroup.LayoutParams( 520, 330 ) );
        // The fixed 520 by 330 size set just above is the base that gets scaled by ScreenSize's
        // fit factors.
        Utility.scaleView( layoutRoot, com.jalrimex.town.common.ScreenSize.getFitScaleX(), com.jalrimex.town.common.ScreenSize.getFitScaleY() );
        // ボタンにリスナーを設定.
        decideButton.setOnClickListener( this );
        closeButton.setOnClickListener( this );
        // 戻り値.
        return layoutRoot;
    }

    /**
     * Clearing dialog after cancelling lets the next show rebuild the layout, including any args
     * changed since.
     */
    @Override
    public void cancel() {
        if ( dialog != null ) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Read only when show builds the layout, so it must be set before opening.
     */
    public void setBonusCount( long bonusCount ) {
        args.putLong( "bonus_count", bonusCount );
    }

    @Override
    public void show( Activity activity ) {
        if ( dialog != null ) {
            return;
        }
        // メンバを初期化.
        context = activity.getApplicationContext();
        // Each show starts with resultCode 0 and input unlocked; only the decide button raises
        // resultCode to 1.
        resultCode = 0;
        inputLocked = false;
        // コンテントビューとダイアログを構築.
        contentParent = resolveContentParent( activity );
        dialog = new Dialog( activity, R.style.Theme_BlankDialog );
        dialog.setContentView( contentParent, contentParent.getLayoutParams() );
        dialog.setOnDismissListener( this );
        dialog.setOnCancelListener( this );
        dialog.setOnShowListener( this );
        dialog.setOnKeyListener( this );
        // Follows the cancelable arg, so setCancelable(false) both removes the close button and
        // makes the Dialog itself non-cancelable.
        dialog.setCancelable( args.getBoolean( "cancelable", true ) );
        // ダイアログを表示.
        dialog.show();
    }

    public void setTitle( String title ) {
        args.putString( "title", title );
        args.putInt( "title_id", -1 );
    }

    /**
     * Nulls every view reference after the base release; each show re-creates them in
     * resolveContentParent.
     */
    @Override
    public void release() {
        super.release();
        layoutRoot = null;
        titleFrame = null;
        title = null;
        bodyFrame = null;
        messageFrame = null;
        message = null;
        coinBase=null;
        coinFrame = null;
        coinIcon = null;
        coinText = null;
        decideButton = null;
        closeButton = null;
    }

    //--------------------------
    // 表示内容の変更.
    //--------------------------

    public void setMessage( String message ) {
        // message_id is set to -1 alongside the string, but it is used only when the stored string
        // is null.
        args.putString( "message", message );
        args.putInt( "message_id", -1 );
    }

    @Override
    public void setCancelable( boolean cancelable ) {
        args.putBoolean( "cancelable", cancelable );
    }

    public void setTitleId( int titleId ) {
        args.putString( "title", null );
        args.putInt( "title_id", titleId );
    }

    public void setMessageId( int messageId ) {
        args.putString( "message", null );
        args.putInt( "message_id", messageId );
    }

    /**
     * Values outside 0 to 2 are stored as given and leave the layout's default icon in place.
     */
    public void setBonusType( int mBonusType ) {
        args.putInt( "bonus_type", mBonusType );
    }

    //--------------------------
    // リスナー.
    //--------------------------

    @Override
    public void onCancel( DialogInterface dialog ) {
        super.onCancel( dialog );
    }

    @Override
    public void onClick( View view ) {
        // Taps are ignored while inputLocked is set, and show resets it to false.
        if ( inputLocked ) {
            return;
        }
        super.onClick( view );
        super.logCloseEvent( view == closeButton );
        if ( view == decideButton ) {
            // resultCode is set before dismiss so it is already 1 when onDismiss runs.
            setResultCode( 1 );
            dialog.dismiss();
        } else if ( view == closeButton ) {
            // Cancelling runs onCancel and then onDismiss, with resultCode still 0.
            dialog.cancel();
        }
    }

    @Override
    public void onDismiss( DialogInterface dialog ) {
        super.onDismiss( dialog );
    }
}

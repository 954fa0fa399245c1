/*
 * Shows a dialog about a single building, with a title, a message, the building's name and image,
 * a decide button and an optional close button. Setters store values in the inherited args store,
 * and show reads them back through resolveContentParent. That method inflates the layout, looks up
 * the building record, scales the root and points both buttons at onClick. A static instance,
 * created eagerly and separate from the one BonusDialog keeps, is driven by openBuilding and
 * closeBuilding. Setters must run before show, because args are read only while the layout is
 * built.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;

/**
 * Inherits from BonusDialog but overrides resolveContentParent, show, cancel and onClick, and its
 * layout code never reads the bonus_type or bonus_count keys.
 */
public class BonusBuildingDialog extends BonusDialog {

    // 唯一のインスタンス.
    private static BonusBuildingDialog buildingInstance = new BonusBuildingDialog();

    /**
     * Returns without effect if this instance already has a dialog open, because show returns
     * early while dialog is non-null.
     */
    public static void openBuilding( Activity activity ) {
        if ( buildingInstance != null ) {
            buildingInstance.show( activity );
        }
    }

    public static void closeBuilding() {
        if ( buildingInstance != null ) {
            buildingInstance.cancel();
        }
    }

    public static BonusBuildingDialog getBuildingInstance() {
        return buildingInstance;
    }

    // レイアウト.
    public RelativeLayout buildingLayoutRoot;
    public RelativeLayout buildingTitleFrame;
    public TextView buildingTitle;
    public RelativeLayout imageFrame;
    public ImageView image;
    public RelativeLayout nameFrame;
    public TextView name;
    public RelativeLayout paramFrame;
    public RelativeLayout buildingMessageFrame;
    public TextView buildingMessage;
    public ImageView buildingDecideButton;
    public ImageView buildingCloseButton;

    protected BonusBuildingDialog() {
        super();
    }

    @Override
    protected ViewGroup resolveContentParent( Context context ) {
        // building_id falls back to -1 when setBuildingId was never called. The id goes to
        // GameTables.findBuilding, and the record's name and descriptionKey become the name text
        // and the image through TextureLoader.
        int buildingId = args.getInt( "building_id", -1 );
        String title = args.getString( "title" );
        int titleId = args.getInt( "title_id", R.string.blank );
        String message = args.getString( "message" );
        int messageId = args.getInt( "message_id", R.string.blank );
        // Here cancelable only decides whether the close button stays in the layout; show always
        // makes the Dialog itself cancelable.
        boolean cancelable = args.getBoolean( "cancelable", true );
        // レイアウトを展開.
        LayoutInflater layoutInflater = LayoutInflater.from( context );
        buildingLayoutRoot = (RelativeLayout) layoutInflater.inflate( R.layout.dialog_bonus_building, null );
        {
            // 子要素を検索.
            buildingTitleFrame = (RelativeLayout) buildingLayoutRoot.findViewById( R.id.dialog_bonus_building_title_frame );
            buildingTitle = (TextView) buildingLayoutRoot.findViewById( R.id.dialog_bonus_building_title );
            imageFrame = (RelativeLayout) buildingLayoutRoot.findViewById( R.id.dialog_bonus_building_image_frame );
            image = (ImageView) buildingLayoutRoot.findViewById( R.id.dialog_bonus_building_image );
            nameFrame = (RelativeLayout) buildingLayoutRoot.findViewById( R.id.dialog_bonus_building_name_frame );
            name = (TextView) buildingLayoutRoot.findViewById( R.id.dialog_bonus_building_name );
            paramFrame = (RelativeLayout) buildingLayoutRoot.findViewById( R.id.dialog_bonus_building_param_frame );
            buildingMessageFrame = (RelativeLayout) buildingLayoutRoot.findViewById( R.id.dialog_bonus_building_message_frame );
            buildingMessage = (TextView) buildingLayoutRoot.findViewById( R.id.dialog_bonus_building_message );
            buildingDecideButton = (ImageView) buildingLayoutRoot.findViewById( R.id.dialog_bonus_building_btn_decide );
            buildingCloseButton = (ImageView) buildingLayoutRoot.findViewById( R.id.dialog_bonus_building_btn_close );
        }

        //find building record
        BuildingInfo info = GameTables.findBuilding( buildingId );

        // タイトル.
        if ( title != null ) {
            // A non-null title string takes priority over title_id, so setTitle wins until
            // setTitleId puts null back in the string slot.
            buildingTitle.setText( title );
        } else {
            buildingTitle.setText( titleId );
        }
        // メッセージ.
        if ( message != null ) {
            buildingMessage.setText( message );
        } else {
            buildingMessage.setText( messageId );
        }
        // 閉じるボタン.
        if ( !cancelable ) {
            // Once removed from the root, the close button still gets a listener below, but it is
            // no longer on screen to be tapped.
            buildingLayoutRoot.removeView( buildingCloseButton );
        }

        // 建物名
        name.setText( TextureLoader.getString( context, info.name ) );

        // 建物画像
        image.setImageDrawable( TextureLoader.getDrawable( context, info.descriptionKey ) );

        // サイズを調整.
        buildingLayoutRoot.setLayoutParams( new ViewGroup.LayoutParams( 520, 370 ) );
        // The fixed 520 by 370 size set just above is the base that Utility.scaleView adjusts with
        // ScreenSize's horizontal and vertical fit factors.
        Utility.scaleView( buildingLayoutRoot, com.jalrimex.town.common.ScreenSize.getFitScaleX(), com.jalrimex.town.common.ScreenSize.getFitScaleY() );
        // ボタンにリスナーを設定.
        buildingDecideButton.setOnClickListener( this );
        buildingCloseButton.setOnClickListener( this );
        // 戻り値.
        return buildingLayoutRoot;
    }

    /**
     * Cancels the open dialog and clears the reference so the next show builds a fresh layout from
     * the current args; with nothing open it does nothing.
     */
    @Override
    public void cancel() {
        if ( dialog != null ) {
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    public void show( Activity activity ) {
        // A second show while a dialog is open is ignored rather than stacking another window.
        if ( dialog != null ) {
            return;
        }
        // メンバを初期化.
        context = activity.getApplicationContext();
        // resultCode restarts at 0 on every show, and only the decide button changes it to 1, so 0
        // after closing means the dialog ended without a decision.
        resultCode = 0;
        inputLocked = false;
        // コンテントビューとダイアログを構築.
        contentParent = resolveContentParent( activity );
        // The activity, not the stored application context, inflates the views and owns the Dialog
        // window.
        dialog = new Dialog( activity, R.style.Theme_BlankDialog );
        dialog.setContentView( contentParent, contentParent.getLayoutParams() );
        dialog.setOnDismissListener( this );
        dialog.setOnCancelListener( this );
        dialog.setOnShowListener( this );
        dialog.setOnKeyListener( this );
        // Always true here, whereas BonusDialog takes this value from the cancelable arg.
        dialog.setCancelable( true );
        // ダイアログを表示.
        dialog.show();
    }

    @Override
    public void setTitle( String title ) {
        args.putString( "title", title );
        args.putInt( "title_id", -1 );
    }

    /**
     * Drops every view reference after the base release; the next resolveContentParent call
     * assigns them again.
     */
    @Override
    public void release() {
        super.release();
        buildingLayoutRoot = null;
        buildingTitleFrame = null;
        buildingTitle = null;
        imageFrame = null;
        image = null;
        nameFrame = null;
        name = null;
        paramFrame = null;
        buildingMessageFrame = null;
        buildingMessage = null;
        buildingDecideButton = null;
        buildingCloseButton = null;
    }

    //--------------------------
    // 表示内容の変更.
    //--------------------------

    public void setBuildingId( int buildingId ) {
        // Read only when show builds the layout, so it has to be set before opening.
        args.putInt( "building_id", buildingId );
    }

    @Override
    public void setMessage( String message ) {
        args.putString( "message", message );
        args.putInt( "message_id", -1 );
    }

    @Override
    public void setCancelable( boolean cancelable ) {
        args.putBoolean( "cancelable", cancelable );
    }

    @Override
    public void setTitleId( int titleId ) {
        args.putString( "title", null );
        args.putInt( "title_id", titleId );
    }

    @Override
    public void setMessageId( int messageId ) {
        args.putString( "message", null );
        args.putInt( "message_id", messageId );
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
        // Taps are ignored while inputLocked is set; show resets it to false.
        if ( inputLocked ) {
            return;
        }
        super.onClick( view );
        super.logCloseEvent( view == buildingCloseButton );
        if ( view == buildingDecideButton ) {
            // resultCode is set before dismiss so it is already 1 when onDismiss runs.
            setResultCode( 1 );
            dialog.dismiss();
        } else if ( view == buildingCloseButton ) {
            // Cancelling the Dialog runs onCancel and then onDismiss, with resultCode still 0.
            dialog.cancel();
        }
    }

    @Override
    public void onDismiss( DialogInterface dialog ) {
        super.onDismiss( dialog );
    }
}

/*
 * Shows a fixed help dialog with four numbered message rows inside a scroll view, two hint texts,
 * a premium button and a close button. resolveContentParent inflates the layout, binds each view
 * to a public field, scales the root and wires only the two buttons to onClick. It writes no text
 * or images, so what appears is what the layout defines unless code holding the public fields
 * changes it. One static instance, created eagerly, is opened and closed through the static
 * methods. The premium button ends with resultCode 1, the close button with 0.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.data.Utility;

/**
 * Extends BaseDialog directly, and nothing in this class reads args, so no setter affects its
 * content.
 */
public class BuildingCompositeDetailDialog extends BaseDialog {

    /**
     * Created once when the class loads; open and close act on this instance only.
     */
    private static BuildingCompositeDetailDialog instance = new BuildingCompositeDetailDialog();

    /**
     * Returns without effect if the dialog is already showing.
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

    public static BuildingCompositeDetailDialog getInstance() {
        return instance;
    }

    public RelativeLayout layoutRoot; // ベースとなるレイアウト.
    /**
     * All view fields are null until the first show and again after release; each show replaces
     * them with the views of a newly inflated layout.
     */
    public RelativeLayout titleFrame;
    public TextView title;
    public LinearLayout bodyFrame;
    public ScrollView scrollView;
    public LinearLayout scrollTarget;

    // 1
    public LinearLayout message1Frame;
    /**
     * Rows 1 to 4 each bind the same six views, so adding a view to one row means adding it to the
     * fields, the lookup and release for every row.
     */
    public RelativeLayout message1LeftFrame;
    public TextView message1Number;
    public LinearLayout message1RightFrame;
    public TextView message1Text;
    public ImageView message1Image;

    // 2
    public LinearLayout message2Frame;
    public RelativeLayout message2LeftFrame;
    public TextView message2Number;
    public LinearLayout message2RightFrame;
    public TextView message2Text;
    public ImageView message2Image;

    // 3
    public LinearLayout message3Frame;
    public RelativeLayout message3LeftFrame;
    public TextView message3Number;
    public LinearLayout message3RightFrame;
    public TextView message3Text;
    public ImageView message3Image;

    // 4
    public LinearLayout message4Frame;
    public RelativeLayout message4LeftFrame;
    public TextView message4Number;
    public LinearLayout message4RightFrame;
    public TextView message4Text;
    public ImageView message4Image;

    /**
     * The bottom group holds two hint texts and the two buttons; only the buttons receive
     * listeners.
     */
    public LinearLayout bottomFrame;
    public TextView hintText1;
    public TextView hintText2;
    public ImageView premiumButton;
    public ImageView closeButton;

    /**
     * Being protected, outside this package only subclasses can construct it, so other callers go
     * through the static instance.
     */
    protected BuildingCompositeDetailDialog() {
        super();
    }

    /**
     * Receives the activity from show. Inflating with a null parent means the root's layout params
     * come only from the setLayoutParams call below, which show then hands to setContentView.
     */
    @Override
    protected ViewGroup resolveContentParent( Context context ) {
        // レイアウトを展開.
        LayoutInflater layoutInflater = LayoutInflater.from( context );
        layoutRoot = (RelativeLayout) layoutInflater.inflate( R.layout.dialog_building_composite_detail, null );
        {
            // 子要素を検索.
            titleFrame = (RelativeLayout) layoutRoot.findViewById( R.id.dialog_building_composite_detail_title_frame );
            // Each lookup casts to the type the layout is expected to have, so a view of another
            // type under this id fails here with a ClassCastException.
            title = (TextView) layoutRoot.findViewById( R.id.dialog_building_composite_detail_title );
            bodyFrame = (LinearLayout) layoutRoot.findViewById( R.id.dialog_building_composite_detail_body_frame );

            scrollView = (ScrollView) layoutRoot.findViewById( R.id.dialog_building_composite_detail_scroll );
            scrollTarget = (LinearLayout) layoutRoot.findViewById( R.id.dialog_building_composite_detail_scroll_target );

            // 1
            message1Frame = (LinearLayout) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message1_frame );
            // findViewById returns null for an id not present in the inflated layout, and the
            // field is then simply null.
            message1LeftFrame = (RelativeLayout) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message1_left_frame );
            message1Number = (TextView) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message1_number );
            message1RightFrame = (LinearLayout) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message1_right_frame );
            message1Text = (TextView) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message1_text );
            message1Image = (ImageView) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message1_image );

            // 2
            message2Frame = (LinearLayout) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message2_frame );
            message2LeftFrame = (RelativeLayout) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message2_left_frame );
            message2Number = (TextView) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message2_number );
            message2RightFrame = (LinearLayout) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message2_right_frame );
            message2Text = (TextView) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message2_text );
            message2Image = (ImageView) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message2_image );

            // 3
            message3Frame = (LinearLayout) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message3_frame );
            message3LeftFrame = (RelativeLayout) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message3_left_frame );
            message3Number = (TextView) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message3_number );
            message3RightFrame = (LinearLayout) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message3_right_frame );
            message3Text = (TextView) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message3_text );
            message3Image = (ImageView) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message3_image );

            // 4
            message4Frame = (LinearLayout) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message4_frame );
            message4LeftFrame = (RelativeLayout) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message4_left_frame );
            message4Number = (TextView) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message4_number );
            message4RightFrame = (LinearLayout) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message4_right_frame );
            message4Text = (TextView) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message4_text );
            message4Image = (ImageView) layoutRoot.findViewById( R.id.dialog_building_composite_detail_message4_image );

            // bottom
            bottomFrame = (LinearLayout) layoutRoot.findViewById( R.id.dialog_building_composite_detail_bottom_frame );
            // The hint texts are bound here but never filled by this class.
            hintText1 = (TextView) layoutRoot.findViewById( R.id.dialog_building_composite_detail_hint_text1 );
            hintText2 = (TextView) layoutRoot.findViewById( R.id.dialog_building_composite_detail_hint_text2 );
            premiumButton = (ImageView) layoutRoot.findViewById( R.id.dialog_building_composite_detail_btn_premium );
            closeButton = (ImageView) layoutRoot.findViewById( R.id.dialog_building_composite_detail_btn_close );
        }

        // サイズを調整.
        layoutRoot.setLayoutParams( new ViewGroup.LayoutParams( 780, 445 ) );
        // The fixed 780 by 445 size set just above is the base that Utility.scaleView adjusts with
        // ScreenSize's fit factors, larger than the 520-wide base of the bonus dialogs.
        Utility.scaleView( layoutRoot, com.jalrimex.town.common.ScreenSize.getFitScaleX(), com.jalrimex.town.common.ScreenSize.getFitScaleY() );

        // ボタンにリスナーを設定.
        premiumButton.setOnClickListener( this );
        // Only these two views get this dialog as click listener, so onClick never sees taps on
        // the message rows.
        closeButton.setOnClickListener( this );

        // 戻り値.
        return layoutRoot;
    }

    /**
     * Clearing dialog after cancelling is what lets a later show build a new window instead of
     * returning early.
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
        // A show while already open is ignored.
        if ( dialog != null ) {
            return;
        }
        // メンバを初期化.
        context = activity.getApplicationContext();
        // The stored context is the application context, while the activity inflates the views and
        // owns the Dialog; resultCode and inputLocked restart at 0 and false each time.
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
        // Always cancelable; this class has no cancelable setting and keeps the close button in
        // every case.
        dialog.setCancelable( true );
        // ダイアログを表示.
        dialog.show();
    }

    /**
     * Clears every view field after the base release, in the same groups as the declarations, so a
     * field added above needs a matching line here.
     */
    @Override
    public void release() {
        super.release();
        layoutRoot = null;
        titleFrame = null;
        title = null;
        bodyFrame = null;
        scrollView = null;
        scrollTarget = null;

        // 1
        message1Frame = null;
        message1LeftFrame = null;
        message1Number = null;
        message1RightFrame = null;
        message1Text = null;
        message1Image = null;

        // 2
        message2Frame = null;
        message2LeftFrame = null;
        message2Number = null;
        message2RightFrame = null;
        message2Text = null;
        message2Image = null;

        // 3
        message3Frame = null;
        message3LeftFrame = null;
        message3Number = null;
        message3RightFrame = null;
        message3Text = null;
        message3Image = null;

        // 4
        message4Frame = null;
        message4LeftFrame = null;
        message4Number = null;
        message4RightFrame = null;
        message4Text = null;
        message4Image = null;


        bottomFrame = null;
        hintText1 = null;
        hintText2 = null;
        premiumButton = null;
        closeButton = null;
    }

    //--------------------------
    // リスナー.
    //--------------------------

    @Override
    public void onCancel( DialogInterface dialog ) {
        // Forwards to BaseDialog unchanged, as onDismiss below does.
        super.onCancel( dialog );
    }

    @Override
    public void onClick( View view ) {
        // Taps are dropped while inputLocked is set.
        if ( inputLocked ) {
            return;
        }
        super.onClick( view );
        // The close-event log receives true only when the close button was the tapped view.
        super.logCloseEvent( view == closeButton );
        if ( view == premiumButton ) {
            // resultCode 1 marks the premium choice and is in place before onDismiss runs.
            setResultCode( 1 );
            dialog.dismiss();
        } else if ( view == closeButton ) {
            // Cancelling runs onCancel and then onDismiss with resultCode still 0.
            dialog.cancel();
        }
    }

    @Override
    public void onDismiss( DialogInterface dialog ) {
        super.onDismiss( dialog );
    }
}

/*
 * Shows the board's terms and, unless "read_only" is set in args, requires the user to tick a
 * check box before the decide button works. Each tap on the check row toggles agreed, swaps the
 * check image, and enables or disables decide. Decide sets result code 1 and dismisses, while
 * cancel and close cancel the dialog. In read-only mode the check box and cancel button are hidden
 * and decide is enabled from the start. A single static instance is shown only when no dialog is
 * open, and cancel clears it for the next show.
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
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Utility;

public class TermsDialog2 extends BaseDialog
{
    private static TermsDialog2 instance = new TermsDialog2();
    
    protected TermsDialog2() {}
    
    public static void showDialog(final Activity activity)
    {
        if (instance != null) {
            instance.show(activity);
        }
    }
    
    public static void dismiss()
    {
        if (instance != null) {
            instance.cancel();
        }
    }
    
    public static TermsDialog2 getInstance()
    {
        return instance;
    }
    
    @Override
    protected ViewGroup resolveContentParent(final Context context)
    {
        // read_only defaults to false, so the check box is required unless the caller asks
        // otherwise.
        boolean read = args.getBoolean("read_only", false);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (RelativeLayout)inflater.inflate(R.layout.dialog_board_terms, null);
        
        titleFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_board_terms_title_frame);
        titleText = (TextView)rootView.findViewById(R.id.dialog_board_terms_title);
        
        bodyFrame = (LinearLayout)rootView.findViewById(R.id.dialog_board_terms_frame_body);
        scrollView = (ScrollView)rootView.findViewById(R.id.dialog_board_terms_target_scroll);
        targetFrame = (LinearLayout)rootView.findViewById(R.id.dialog_board_terms_target);
        targetText = (TextView)rootView.findViewById(R.id.dialog_board_terms_target_text);
        
        checkFrame = (LinearLayout)rootView.findViewById(R.id.dialog_board_terms_check);
        checkImage = (ImageView)rootView.findViewById(R.id.dialog_board_terms_check_image);
        checkText = (TextView)rootView.findViewById(R.id.dialog_board_terms_check_text);
        
        buttonFrame = (LinearLayout)rootView.findViewById(R.id.dialog_board_terms_frame_button);
        decideButton = (ImageView)rootView.findViewById(R.id.dialog_board_terms_btn_decide);
        cancelButton = (ImageView)rootView.findViewById(R.id.dialog_board_terms_btn_cancel);
        closeButton = (ImageView)rootView.findViewById(R.id.dialog_board_terms_btn_close);
        
        // agreed is reset on every build, so a reopened dialog starts unticked whatever the last
        // showing left.
        agreed = false;
        
        checkImage.setImageResource(R.drawable.btn_check_set_off);
        // A disabled view delivers no clicks, so decide cannot fire until the box is ticked or
        // read-only mode enables it.
        decideButton.setEnabled(false);
        if (read == true) {
            checkFrame.setVisibility(View.GONE);
            decideButton.setEnabled(true);
            cancelButton.setVisibility(View.GONE);
        }
        
        // The dialog uses a fixed base size of 680 by 425, scaled by the screen's fit factors.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(680, 425));
        Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        
        // The whole check row is the click target, not only the image.
        checkFrame.setOnClickListener(this);
        decideButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        
        return rootView;
    }
    
    @Override
    public void cancel()
    {
        // Nulling dialog after cancelling lets the next show rebuild the view and reset agreed.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }
    
    @Override
    public void show(final Activity activity)
    {
        // While a dialog is open this does nothing, so repeated calls cannot stack dialogs.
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
    public void release()
    {
        super.release();
        
        rootView = null;
        
        titleFrame = null;
        titleText = null;
        
        bodyFrame = null;
        scrollView = null;
        targetFrame = null;
        targetText = null;
        
        checkFrame = null;
        checkImage = null;
        checkText = null;
        
        buttonFrame = null;
        decideButton = null;
        cancelButton = null;
        closeButton = null;
    }
    
    @Override
    public void onCancel(final DialogInterface dialog)
    {
        super.onCancel(dialog);
        
        return;
    }
    
    @Override
    public void onClick(final View v)
    {
        // Clicks are ignored while input is locked, before the base handling or logging.
        if (inputLocked) {
            return;
        }
        
        super.onClick(v);
        
        // Only cancel and close count as closing clicks for logging; decide does not.
        super.logCloseEvent((v == cancelButton) || (v == closeButton));
        
        if (v == checkFrame) {
            // Each tap flips the state, so two taps return to off with decide disabled again.
            agreed = !agreed;
            if (agreed == true) {
                checkImage.setImageResource(R.drawable.btn_check_set_on);
                decideButton.setEnabled(true);
            } else {
                checkImage.setImageResource(R.drawable.btn_check_set_off);
                decideButton.setEnabled(false);
            }
        }
        
        // These are separate checks, but a view matches at most one of them, so each click takes a
        // single action.
        if (v == decideButton) {
            setResultCode(1);
            dialog.dismiss();
        }
        
        if (v == cancelButton) {
            dialog.cancel();
        } else if (v == closeButton) {
            dialog.cancel();
        }
        
        return;
    }
    
    @Override
    public void onDismiss(final DialogInterface dialog)
    {
        super.onDismiss(dialog);
        
        return;
    }
    
    @Override
    public void onShow(final DialogInterface dialog)
    {
        super.onShow(dialog);
        
        return;
    }
    
    /**
     * Data
     */
    public boolean agreed;
    
    /**
     * Root
     */
    public RelativeLayout rootView;
    
    /**
     * Title
     */
    public RelativeLayout titleFrame;
    public TextView titleText;
    
    /**
     * Body
     */
    public LinearLayout bodyFrame;
    public ScrollView scrollView;
    public LinearLayout targetFrame;
    public TextView targetText;
    
    public LinearLayout checkFrame;
    public ImageView checkImage;
    public TextView checkText;
    
    public LinearLayout buttonFrame;
    public ImageView decideButton;
    public ImageView cancelButton;
    public ImageView closeButton;
}

/*
 * Shows the dialog for typing a board message. show builds the view from args ("user_id", "name",
 * "message") and opens it, and the buttons decide the result. Decide validates the input and, when
 * it passes, sets result code 1 and dismisses; terms only sets result code 2 here; cancel and
 * close cancel the dialog. getClickArgs returns the typed text as "message". One static instance
 * is shared, so show does nothing while a dialog is open, and cancel clears it so the next show
 * builds a fresh view.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;

public class InputDialog extends BaseDialog
{
    /**
     * The instance is created at class load, so every caller shares one instance and its fields.
     */
    private static InputDialog instance = new InputDialog();
    
    protected InputDialog() {}
    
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
    
    public static InputDialog getInstance()
    {
        return instance;
    }
    
    @Override
    protected ViewGroup resolveContentParent(final Context context)
    {
        // args must be filled before show. user_id is compared below, and a missing value throws
        // there.
        String userId = args.getString("user_id");
        String userName = args.getString("name");
        String message = args.getString("message");
        
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (RelativeLayout)inflater.inflate(R.layout.dialog_board_input, null);
        
        titleFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_board_input_title_frame);
        titleText = (TextView)rootView.findViewById(R.id.dialog_board_input_title);
        
        bodyFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_board_input_body_frame);
        inputField = (EditText)rootView.findViewById(R.id.dialog_board_input_input);
        errorText = (TextView)rootView.findViewById(R.id.dialog_board_input_error);
        messageText = (TextView)rootView.findViewById(R.id.dialog_board_input_message);
        termsButton = (ImageView)rootView.findViewById(R.id.dialog_board_input_btn_terms);
        
        decideButton = (ImageView)rootView.findViewById(R.id.dialog_board_input_btn_decide);
        cancelButton = (ImageView)rootView.findViewById(R.id.dialog_board_input_btn_cancel);
        closeButton = (ImageView)rootView.findViewById(R.id.dialog_board_input_btn_close);
        
        TownObject me = GameData.getUserInfo();
        // The user's own board gets a fixed title; another user's board gets a title formatted
        // with that user's name.
        if (userId.equals(me.name) == true) {
            titleText.setText(context.getString(R.string.text_windowname_61));
        } else {
            titleText.setText(context.getString(R.string.text_windowname_63, new Object[] { userName }));
        }
        // The field is pre-filled, so editing starts from the given message text.
        inputField.setText(message);
        errorText.setText(R.string.blank);
        
        errorText.setVisibility(View.INVISIBLE);
        
        // The dialog uses a fixed base size of 700 by 400, which is then scaled by the screen's
        // fit factors.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(700, 400));
        Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        
        termsButton.setOnClickListener(this);
        decideButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        
        return rootView;
    }
    
    @Override
    public void cancel()
    {
        // Clearing dialog after cancelling is what lets the next show rebuild the view.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }
    
    @Override
    public void show(final Activity activity)
    {
        // While a dialog is open, repeated calls do nothing. The fields reset here start each
        // showing fresh.
        if (dialog == null) {
            // The activity is used to build the views and the Dialog; only its application context
            // is kept in the field.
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
        inputField = null;
        errorText = null;
        messageText = null;
        termsButton = null;
        
        decideButton = null;
        cancelButton = null;
        closeButton = null;
    }
    
    @Override
    protected Bundle getClickArgs()
    {
        // This is a new bundle, separate from args, holding only the current text of the field.
        Bundle args = new Bundle();
        
        args.putString("message", inputField.getText().toString());
        
        return args;
    }
    
    /**
     * Input
     */
    protected int validateInput()
    {
        // 0 means the input passes and 1 means the message is empty. onClick maps 1 and 2 to error
        // texts.
        int result = 0;
        
        String message = args.getString("message");
        
        if (message.length() == 0) {
            result = 1;
        }
        
        return result;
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
        // Clicks are ignored while input is locked, before the base handling or any logging.
        if (inputLocked) {
            return;
        }
        
        super.onClick(v);
        
        // The click is logged as closing only for cancel or close; decide and terms count as not
        // closing.
        super.logCloseEvent((v == cancelButton) || (v == closeButton));
        
        if (v == termsButton) {
            setResultCode(2);
        } else if (v == decideButton) {
            // On an error the dialog stays open, and the error line, hidden when built, becomes
            // visible with the matching text.
            int error = validateInput();
            if (error == 0) {
                setResultCode(1);
                dialog.dismiss();
            } else {
                switch (error) {
                case 1:
                    errorText.setText(R.string.text_window_220);
                    break;
                
                case 2:
                    errorText.setText(R.string.text_window_221);
                    break;
                
                default:
                    break;
                }
                
                errorText.setVisibility(View.VISIBLE);
            }
        } else if (v == cancelButton) {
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
    public RelativeLayout bodyFrame;
    public EditText inputField;
    public TextView errorText;
    public TextView messageText;
    public ImageView termsButton;
    
    /**
     * Buttons
     */
    public ImageView decideButton;
    public ImageView cancelButton;
    public ImageView closeButton;
}

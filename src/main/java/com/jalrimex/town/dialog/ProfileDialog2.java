/*
 * Shows a read-only profile built from the current session info in GameData. resolveContentParent
 * looks up a LevelConfig from the session's points, fills the labels, picks a photo or fallback
 * image, a friend icon and a frame background, then sizes the view. show builds the view only when
 * no dialog is open, and cancel clears the dialog so the next show reads the session again. The
 * close button is the only control wired here, and it cancels the dialog; release drops every view
 * reference.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.LevelConfig;
import com.jalrimex.town.data.SessionInfo;
import com.jalrimex.town.data.Utility;

public class ProfileDialog2 extends BaseDialog
{
    /**
     * The instance is created at class load and shared by all the static entry points.
     */
    private static ProfileDialog2 instance = new ProfileDialog2();
    
    protected ProfileDialog2() {}
    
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
    
    public static ProfileDialog2 getInstance()
    {
        return instance;
    }
    
    /**
     * Output
     */
    public TextView nameText;
    /**
     * These labels are filled once per showing from the session, in resolveContentParent.
     */
    public TextView levelText;
    public TextView expText;
    public TextView happinessText;
    public TextView friendText;
    public TextView commentText;
    
    @Override
    protected ViewGroup resolveContentParent(final Context context)
    {
        // The session is used with no null check, so it must exist before the dialog is shown. The
        // level config is looked up by the session's points.
        SessionInfo sessionInfo = GameData.getSessionInfo();
        LevelConfig levelConfig = GameTables.findGoal(sessionInfo.points);
        
        // A null image falls back to a drawable chosen by counter below.
        Bitmap photo = sessionInfo.image;
        
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (RelativeLayout)inflater.inflate(R.layout.dialog_visit_profile, null);
        
        titleFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_visit_profile_title_frame);
        titleText = (TextView)rootView.findViewById(R.id.dialog_visit_profile_title);
        
        dataFrame = (LinearLayout)rootView.findViewById(R.id.dialog_visit_profile_data_frame);
        nameFrame = (LinearLayout)rootView.findViewById(R.id.dialog_visit_profile_name_frame);
        nameLabel = (TextView)rootView.findViewById(R.id.dialog_visit_profile_name_text);
        nameText = (TextView)rootView.findViewById(R.id.dialog_visit_profile_name);
        friendIcon = (ImageView)rootView.findViewById(R.id.dialog_visit_profile_friend_icon);
        
        infoFrame = (LinearLayout)rootView.findViewById(R.id.dialog_visit_profile_info_frame);
        imageFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_visit_profile_image_frame);
        profileImage = (ImageView)rootView.findViewById(R.id.dialog_visit_profile_image);
        imageBorder = (ImageView)rootView.findViewById(R.id.dialog_visit_profile_image_border);
        paramFrame = (LinearLayout)rootView.findViewById(R.id.dialog_visit_profile_param_frame);
        idFrame = (LinearLayout)rootView.findViewById(R.id.dialog_visit_profile_id_frame);
        idLabel = (TextView)rootView.findViewById(R.id.dialog_visit_profile_id_text);
        idText = (TextView)rootView.findViewById(R.id.dialog_visit_profile_id);
        levelFrame = (LinearLayout)rootView.findViewById(R.id.dialog_visit_profile_level_frame);
        levelLabel = (TextView)rootView.findViewById(R.id.dialog_visit_profile_level_text);
        levelText = (TextView)rootView.findViewById(R.id.dialog_visit_profile_level);
        expFrame = (LinearLayout)rootView.findViewById(R.id.dialog_visit_profile_exp_frame);
        expLabel = (TextView)rootView.findViewById(R.id.dialog_visit_profile_exp_text);
        expText = (TextView)rootView.findViewById(R.id.dialog_visit_profile_exp);
        happinessFrame = (LinearLayout)rootView.findViewById(R.id.dialog_visit_profile_happiness_frame);
        happinessLabel = (TextView)rootView.findViewById(R.id.dialog_visit_profile_happiness_text);
        happinessText = (TextView)rootView.findViewById(R.id.dialog_visit_profile_happiness);
        friendFrame = (LinearLayout)rootView.findViewById(R.id.dialog_visit_profile_friend_frame);
        friendLabel = (TextView)rootView.findViewById(R.id.dialog_visit_profile_friend_text);
        friendText = (TextView)rootView.findViewById(R.id.dialog_visit_profile_friend);
        commentFrame = (LinearLayout)rootView.findViewById(R.id.dialog_visit_profile_comment_frame);
        commentText = (TextView)rootView.findViewById(R.id.dialog_visit_profile_comment);
        
        closeButton = (ImageView)rootView.findViewById(R.id.dialog_visit_profile_btn_close);
        
        // Each label shows a session field as stored. Points are written as a plain number, while
        // gold and gems are passed to Utility.formatWithSeparators with 3.
        nameText.setText(sessionInfo.username);
        idText.setText(sessionInfo.sessionId);
        levelText.setText(Long.toString(sessionInfo.points));
        expText.setText(Utility.formatWithSeparators(sessionInfo.gold, 3));
        happinessText.setText(Utility.formatWithSeparators(sessionInfo.gems, 3));
        // Shows xp against the config's z as "xp / z"; for example, xp 12 and z 30 give "12 / 30".
        friendText.setText(Long.toString(sessionInfo.xp) + " / " + Long.toString(levelConfig.z));
        commentText.setText(sessionInfo.rank);
        
        // A photo takes priority. Otherwise counter 1 and 2 pick the two profile drawables, and
        // any other value shows blank.
        if (photo != null) {
            profileImage.setImageBitmap(photo);
        } else {
            if (sessionInfo.counter == 1) {
                profileImage.setImageResource(R.drawable.profile_male_a);
            } else if (sessionInfo.counter == 2) {
                profileImage.setImageResource(R.drawable.profile_female_a);
            } else {
                profileImage.setImageResource(R.drawable.blank);
            }
        }
        
        // Wood 0 hides the icon, 1 and 2 share one icon, and 3 uses another. Any other value
        // leaves the icon as the layout set it.
        if (sessionInfo.wood == 0) {
            friendIcon.setVisibility(View.INVISIBLE);
            friendIcon.setImageResource(R.drawable.blank);
        } else if (sessionInfo.wood == 1) {
            friendIcon.setVisibility(View.VISIBLE);
            friendIcon.setImageResource(R.drawable.social_share01_a);
        } else if (sessionInfo.wood == 2) {
            friendIcon.setVisibility(View.VISIBLE);
            friendIcon.setImageResource(R.drawable.social_share01_a);
        } else if (sessionInfo.wood == 3) {
            friendIcon.setVisibility(View.VISIBLE);
            friendIcon.setImageResource(R.drawable.social_friend01_a);
        }
        
        // Counter 1 and 2 choose between two field backgrounds for all seven frames. Other values
        // keep the layout's backgrounds.
        if (sessionInfo.counter == 1) {
            nameFrame.setBackgroundResource(R.drawable.textfield_default);
            idFrame.setBackgroundResource(R.drawable.textfield_default);
            levelFrame.setBackgroundResource(R.drawable.textfield_default);
            expFrame.setBackgroundResource(R.drawable.textfield_default);
            happinessFrame.setBackgroundResource(R.drawable.textfield_default);
            friendFrame.setBackgroundResource(R.drawable.textfield_default);
            commentFrame.setBackgroundResource(R.drawable.textfield_default);
        } else if (sessionInfo.counter == 2) {
            nameFrame.setBackgroundResource(R.drawable.textfield_default2);
            idFrame.setBackgroundResource(R.drawable.textfield_default2);
            levelFrame.setBackgroundResource(R.drawable.textfield_default2);
            expFrame.setBackgroundResource(R.drawable.textfield_default2);
            happinessFrame.setBackgroundResource(R.drawable.textfield_default2);
            friendFrame.setBackgroundResource(R.drawable.textfield_default2);
            commentFrame.setBackgroundResource(R.drawable.textfield_default2);
        }
        
        // The dialog uses a fixed base size of 560 by 420, scaled by the screen's fit factors.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(560, 420));
        Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        
        // Only the close button gets a listener, so it is the only view that reaches onClick.
        closeButton.setOnClickListener(this);
        
        return rootView;
    }
    
    @Override
    public void cancel()
    {
        // Nulling dialog after cancelling lets the next show rebuild from fresh session data.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }
    
    @Override
    public void show(final Activity activity)
    {
        // While a dialog is open this does nothing, so a second call cannot stack another profile
        // dialog.
        if (dialog == null) {
            // Only the application context is stored; the activity builds the views and the
            // Dialog.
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
        // The base release runs first, then this class's view references are cleared so a later
        // show must rebuild them.
        super.release();
        
        rootView = null;
        
        titleFrame = null;
        titleText = null;
        dataFrame = null;
        nameFrame = null;
        nameLabel = null;
        nameText = null;
        friendIcon = null;
        infoFrame = null;
        imageFrame = null;
        profileImage = null;
        imageBorder = null;
        paramFrame = null;
        idFrame = null;
        idLabel = null;
        idText = null;
        levelFrame = null;
        levelLabel = null;
        levelText = null;
        expFrame = null;
        expLabel = null;
        expText = null;
        happinessFrame = null;
        happinessLabel = null;
        happinessText = null;
        friendFrame = null;
        friendLabel = null;
        friendText = null;
        commentFrame = null;
        commentText = null;
        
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
        
        // Only the close button counts as a closing click for logging.
        super.logCloseEvent(v == closeButton);
        
        if (v == closeButton) {
            dialog.cancel();
            return;
        }
        
        return;
    }
    
    @Override
    public void onDismiss(final DialogInterface dialog)
    {
        super.onDismiss(dialog);
        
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
    public LinearLayout dataFrame;
    
    /**
     * nameFrame and the other frames named in resolveContentParent get their background from
     * counter.
     */
    public LinearLayout nameFrame;
    public TextView nameLabel;
    /**
     * Its visibility and image are set from the session's wood value.
     */
    public ImageView friendIcon;
    
    public LinearLayout infoFrame;
    public RelativeLayout imageFrame;
    /**
     * Shows the session photo, or a drawable chosen by counter when there is none.
     */
    public ImageView profileImage;
    public ImageView imageBorder;
    public LinearLayout paramFrame;
    public LinearLayout idFrame;
    public TextView idLabel;
    public TextView idText;
    public LinearLayout levelFrame;
    public TextView levelLabel;
    public LinearLayout expFrame;
    public TextView expLabel;
    public LinearLayout happinessFrame;
    public TextView happinessLabel;
    public LinearLayout friendFrame;
    public TextView friendLabel;
    public LinearLayout commentFrame;
    
    /**
     * Buttons
     */
    public ImageView closeButton;
}

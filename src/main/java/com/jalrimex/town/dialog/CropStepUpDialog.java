/*
 * Shows one shared dialog with an event step-up result icon, built from the event_id and step_id
 * values in args. showInstance builds the views through resolveContentParent and opens a themed
 * Dialog only when none is open. The decide button sets result code 1 and dismisses; the close
 * button or the back key cancels and leaves the default RESULT_CANCELED. cancel drops the Dialog
 * reference so the next show builds fresh views, and release clears every view field.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.CatalogEntry;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.Utility;

public class CropStepUpDialog extends BaseDialog {
  
  public RelativeLayout rootView;
  public RelativeLayout titleFrame;
  public TextView titleText;
  public RelativeLayout resultFrame;
  public ImageView resultImage;
  public ImageView resultLogo;
  public RelativeLayout messageFrame;
  public TextView messageText;
  public ImageView decideButton;
  public ImageView closeButton;
  
  /**
   * Created once at class load; all the static helpers act on this one object.
   */
  private static CropStepUpDialog instance = new CropStepUpDialog();
  
  protected CropStepUpDialog() {
  }

  public static void showInstance(Activity activity) {
    if (instance != null) {
      instance.show(activity);
    }
  }
  
  public static void dismiss() {
    if (instance != null) {
      instance.cancel();
    }
  }
  
  public static CropStepUpDialog getInstance() {
    return instance;
  }

  @Override
  protected ViewGroup resolveContentParent(Context context) {
    String eventId = this.args.getString("event_id");
    // step_id falls back to -1 when absent and is only used to look up a catalog entry.
    int stepId = this.args.getInt("step_id", -1);
    NamedRecord activity = GameData.findActivityByKey(eventId);
    
    LayoutInflater factory = LayoutInflater.from(context);
    this.rootView = (RelativeLayout)factory.inflate(R.layout.dialog_event_crop_stepup, null);
    this.titleFrame = (RelativeLayout)this.rootView.findViewById(R.id.dialog_event_crop_stepup_title_frame);
    this.titleText = (TextView)this.rootView.findViewById(R.id.dialog_event_crop_stepup_title);
    this.resultFrame = (RelativeLayout)this.rootView.findViewById(R.id.dialog_event_crop_stepup_result_frame);
    this.resultImage = (ImageView)this.rootView.findViewById(R.id.dialog_event_crop_stepup_result_image);
    this.resultLogo = (ImageView)this.rootView.findViewById(R.id.dialog_event_crop_stepup_result_logo);
    this.messageFrame = (RelativeLayout)this.rootView.findViewById(R.id.dialog_event_crop_stepup_message_frame);
    this.messageText = (TextView)this.rootView.findViewById(R.id.dialog_event_crop_stepup_message);
    this.decideButton = (ImageView)this.rootView.findViewById(R.id.dialog_event_crop_stepup_btn_decide);
    this.closeButton = (ImageView)this.rootView.findViewById(R.id.dialog_event_crop_stepup_btn_close);
    
    // Only a record whose count is 4 is cast to MasterData. If that check fails, or no entry
    // matches stepId, resultImage is left unchanged.
    if ((activity != null)&&(activity.count == 4)) {
        MasterData catalog = (MasterData) activity;
        CatalogEntry catalogEntry = catalog.findEntry(stepId);
        if(catalogEntry != null) {
            Drawable drawable = TextureLoader.getDrawable(context,catalogEntry.icon);        
            this.resultImage.setImageDrawable(drawable);
        }   
    }
    
    
    // The fixed 480x400 base size is set before scaleView, so the screen fit factors also scale
    // these dimensions.
    ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(480, 400);
    this.rootView.setLayoutParams(p);
    Utility.scaleView(this.rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
    
    this.decideButton.setOnClickListener(this);
    this.closeButton.setOnClickListener(this);
    return this.rootView;
  }
  
  @Override
  public void cancel() {
    // Nulling the reference after cancelling lets the next show build a new Dialog; calling this
    // when nothing is open does nothing.
    if (this.dialog != null) {
      this.dialog.cancel();
      this.dialog = null;
    }
  }

  @Override
  public void show(Activity activity) {
    // Prevents a second Dialog from opening while one is still referenced.
    if (this.dialog == null) {
      // Keeps the application context, while the Dialog itself is still built on the Activity.
      this.context = activity.getApplicationContext();
      // This is the default result; only the decide button changes it, to 1.
      this.resultCode = Activity.RESULT_CANCELED;
      this.inputLocked = false;
      this.contentParent = this.resolveContentParent(activity);
      this.dialog = new Dialog(activity, R.style.Theme_BlankDialog);
      // Reuses the 480x400 params set in resolveContentParent.
      this.dialog.setContentView(this.contentParent, this.contentParent.getLayoutParams());
      this.dialog.setOnDismissListener(this);
      this.dialog.setOnCancelListener(this);
      this.dialog.setOnShowListener(this);
      this.dialog.setOnKeyListener(this);
      // The back key cancels, taking the same path as the close button.
      this.dialog.setCancelable(true);
      this.dialog.show();
    }
  }

  @Override
  public void release() {
    super.release();
    this.rootView = null;
    this.titleFrame = null;
    this.titleText = null;
    this.resultFrame = null;
    this.resultImage = null;
    this.resultLogo = null;
    this.messageFrame = null;
    this.messageText = null;
    this.decideButton = null;
    this.closeButton = null;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
  }

  @Override
  public void onClick(View view) {
    // While inputLocked is set, taps are ignored entirely, including logging.
    if (!this.inputLocked) {
      super.onClick(view);
      // Logs true only for the close button; the decide button logs false.
      super.logCloseEvent(view == this.closeButton);
      if (view == this.decideButton) {
        // The result code is set before dismiss, so it is already in place when onDismiss runs.
        this.setResultCode(1);
        this.dialog.dismiss();
      } else if (view == this.closeButton) {
        this.dialog.cancel();
      }
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }
  
}

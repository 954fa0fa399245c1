/*
 * Shows one shared invite code popup, created once in a static block and reached through show22,
 * hide and getInstance. show builds a Dialog only when none exists, inflating the layout through
 * resolveContentParent with the code from args filled in. Decide needs non-empty input, then sets
 * result code 1 and dismisses; close cancels. getClickArgs returns the current text under the key
 * "code".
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
import com.jalrimex.town.data.Utility;

//
// 招待コード入力ダイアログ
//

public class InviteCodeDialog extends BaseDialog {
	// インスタンス
	private static InviteCodeDialog instance = null;

	public RelativeLayout rootView;
	public RelativeLayout titleFrame;
	public TextView titleText;
	public RelativeLayout bodyFrame;
	public TextView messageText;
	public EditText codeInput;
	public ImageView decideButton;
	public ImageView closeButton;

	protected InviteCodeDialog() {

	}

	// ポップアップ表示
	public static void show22(Activity parent) {
		// Does nothing if the instance is missing; show itself ignores the call while a dialog
		// already exists.
		if(instance != null)
			instance.show(parent);
	}

	// ポップアップ非表示
	public static void hide() {
		if(instance != null)
			instance.cancel();
	}

	static {
		// インスタンス生成
		instance = new InviteCodeDialog();
	}

	public static InviteCodeDialog getInstance() {
		return instance;
	}


	@Override
	protected ViewGroup resolveContentParent(Context context) {
		String code = args.getString("code");
		rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_friend_invite_input, null);
		titleFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_friend_invite_input_title_frame);
		titleText = (TextView)rootView.findViewById(R.id.dialog_friend_invite_input_title);
		bodyFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_friend_invite_input_body_frame);
		messageText = (TextView)rootView.findViewById(R.id.dialog_friend_invite_input_message);
		codeInput = (EditText)rootView.findViewById(R.id.dialog_friend_invite_input_code);
		decideButton = (ImageView)rootView.findViewById(R.id.dialog_friend_invite_input_btn_decide);
		closeButton =(ImageView)rootView.findViewById(R.id.dialog_friend_invite_input_btn_close);

		// イベント設定
		codeInput.setText(code);
		// Fixed 570 by 340 base size, then scaled by the screen fit factors; these params are the
		// ones show passes to setContentView.
		rootView.setLayoutParams(new ViewGroup.LayoutParams(570, 340));
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		decideButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void cancel() {
		// Clearing dialog lets the next show build a fresh one; with no dialog open this does
		// nothing.
		if(dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	@Override
	public void show(Activity parent) {
		// A second call while a dialog exists changes nothing. Each new dialog resets resultCode
		// to 0 and unlocks input, and stores the application context rather than the activity.
		if(dialog == null) {
			context = parent.getApplicationContext();
			// Dialogオブジェクト作成
			resultCode = 0;
			inputLocked = false;
			contentParent = resolveContentParent(parent);
			dialog = new Dialog(parent, R.style.Theme_BlankDialog);
			// オブジェクトの組み立て
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			// イベントの捕捉
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			// 表示
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	@Override
	public void release() {
		// Drops the view references after the base release; resolveContentParent fills them again
		// on the next show.
		super.release();

		rootView = null;
		titleFrame = null;
		titleText = null;
		bodyFrame = null;
		messageText = null;
		codeInput = null;
		decideButton = null;
		closeButton = null;
	}

	@Override
	protected Bundle getClickArgs() {
		Bundle args = new Bundle();
		// Reads the field when called, so codeInput must still be set, not cleared by release.
		args.putString("code", codeInput.getText().toString());
		return args;
	}

	// 終了時のイベントをフックする
	public void onCancel(DialogInterface content) {
		super.onCancel(content);
	}

	// ボタン押下時の処理
	public void onClick(View v) {
		// 連打を弾く
		if(inputLocked == true)
			return;

        // The base handling and close logging run for every click past the lock, including a
        // decide press with empty input that then does nothing else.
        super.onClick(v);
        super.logCloseEvent(v == closeButton);

		if(v == decideButton) {
			// 入力がある場合のみ決定
			if(codeInput.getText().length() > 0) {
				// Set before dismiss, so the dismiss handling can see 1 for a confirmed entry.
				setResultCode(1);
				dialog.dismiss();
			}
	    }
	    else if(v == closeButton) {
			dialog.cancel();
		}
	}

	// 終了時のイベントをフックする
	public void onDismiss(DialogInterface content) {
		super.onDismiss(content);
	}
}

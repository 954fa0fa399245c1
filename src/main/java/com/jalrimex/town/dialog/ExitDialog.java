/*
 * Shows one shared confirmation built with AlertDialog.Builder, with a title, a message and
 * positive and negative buttons, and records the pressed button as the result code. showDialog and
 * hide forward to the static instance. show builds a new AlertDialog only while none is open, and
 * cancel clears it so the next show builds again. BaseDialog gets the show, key, cancel and
 * dismiss events through this object.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalrimex.town.R;
import com.jalrimex.town.debug.DebugLog;

public class ExitDialog
	extends		BaseDialog
	implements	DialogInterface.OnClickListener
{
	/** 唯一のクラスインスタンス */
	private static ExitDialog	instance = new ExitDialog();


	/*************************************************************************
	 * フィールド変数
	 *************************************************************************/

	public RelativeLayout	layout;	// レイアウトのルート


	/*************************************************************************
	 * コンストラクタ
	 *************************************************************************/

	/** コンストラクタ */
	protected ExitDialog()
	{
	}


	/*************************************************************************
	 * クラスメソッド
	 *************************************************************************/

	/*
	 * ExitDialog を表示します。
	 */
	public static void showDialog(Activity activity)
	{
		if(instance != null)
		{
			instance.show(activity);
		}
	}


	/*
	 * ExitDialog を非表示にします。
	 */
	public static void hide()
	{
		if(instance != null)
		{
			instance.cancel();
		}
	}


	/*
	 * ExitDialog クラスのインスタンスを取得します。
	 */
	public static ExitDialog getInstance()
	{
		return(instance);
	}


	/*************************************************************************
	 * オーバライドメソッド
	 *************************************************************************/

	/*
	 * ダイアログの画面のルートを返します。
	 */
	@Override
	protected ViewGroup resolveContentParent(Context context)
	{
		return(layout);
	}


	/*
	 * ダイアログをキャンセルします。
	 */
	@Override
	public void cancel()
	{
		if(dialog != null)
		{
			dialog.cancel();
			dialog = null;
		}
	}


	/*
	 * メッセージボックスを表示します。
	 */
	@Override
	public void show(Activity activity)
	{
		// The content comes entirely from the builder, not from resolveContentParent, and both
		// buttons report to onClick below.
		if(dialog == null)
		{
			AlertDialog.Builder	builder;

			context     = activity.getApplicationContext();
			// Reset on every show; a cancel never reaches onClick, so this class leaves the code
			// at 0 in that case.
			resultCode  = 0;
			inputLocked = false;

			// ダイアログを表示します。
			builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.text_windowname_01);
			builder.setMessage(R.string.text_window_136);
			builder.setPositiveButton(R.string.text_buttun_00, this);
			builder.setNegativeButton(R.string.text_buttun_01, this);
			builder.setCancelable(true);
			dialog = builder.create();

			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			dialog.setCancelable(true);

			dialog.show();
		}
	}


	/*
	 * ダイアログのリソースを解放します。
	 */
	@Override
	public void release()
	{
		super.release();

		layout        = null;
	}


	/*
	 * ダイアログのキャンセルイベントが発生すると呼び出されます。
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		DebugLog.debug("ExitDialog", "onCancel(dialog)");
		super.onCancel(dialog);
	}


	/*
	 * ダイアログのボタンがクリックされると呼び出されます。
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		DebugLog.debug("ExitDialog", "onClick(dialog, " + which + ")");

		// 入力を受け付けなくなっていたら何もしない。
		if(inputLocked == false)
		{
			// クリックパラメータを引数に追加します。
			addArgs(getClickArgs());

			// Click arguments from BaseDialog are merged into the dialog arguments first, and
			// logCloseEvent gets true only for the negative button. Positive gives 1 and negative
			// -1, while any other button value leaves the code unchanged. AlertDialog closes
			// itself after a button press.
			super.logCloseEvent(which == DialogInterface.BUTTON_NEGATIVE);

			if(which == DialogInterface.BUTTON_POSITIVE)
			{
				setResultCode(1);
			} else
			if(which == DialogInterface.BUTTON_NEGATIVE)
			{
				setResultCode(-1);
			}
		}
	}


	/*
	 * ダイアログが閉じると呼び出されます。
	 */
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		DebugLog.debug("ExitDialog", "onDismiss(dialog)");
		super.onDismiss(dialog);
	}
}

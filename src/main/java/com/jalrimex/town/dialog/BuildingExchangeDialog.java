/*
 * Shows a confirmation dialog for exchanging one placed building, picked by the "index" argument,
 * for the points value of its current level. The shared instance is opened through showDialog,
 * which builds the view tree in resolveContentParent and wraps it in a new Dialog; hide cancels
 * it. The decide button stays disabled until the check image is toggled on. Pressing decide
 * records result code 1 before dismissing, while the cancel and close buttons cancel and leave the
 * 0 that show set. Clicks are ignored while inputLocked is set, and release nulls every view
 * field.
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
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.BuildingInstance;
import com.jalrimex.town.data.BuildingLevelInfo;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;

public class BuildingExchangeDialog extends BaseDialog
{
	/**
	 * Created when the class loads; showDialog, hide and getInstance all go through this one
	 * object, so only one exchange dialog is built at a time.
	 */
	private static BuildingExchangeDialog instance = new BuildingExchangeDialog();

	public RelativeLayout rootView;

	public RelativeLayout titleFrame;
	public TextView titleText;
	public LinearLayout bodyFrame;
	public RelativeLayout imageFrame;
	public ImageView image;
	public RelativeLayout nameFrame;
	public TextView nameText;
	public LinearLayout paramFrame;
	public LinearLayout priceFrame;
	public ImageView priceIcon;
	public TextView priceText;
	public LinearLayout messageFrame;
	public TextView messageText;
	public TextView messageText2;
	public LinearLayout checkFrame;
	public TextView checkText;
	public ImageView checkImage;
	public ImageView decideButton;
	public ImageView cancelButton;
	public ImageView closeButton;

	/**
	 * Mirrors the check image: false pairs with btn_check_set_off and a disabled decide button,
	 * true with btn_check_set_on and an enabled one. It is reset to false each time the view is
	 * built.
	 */
	public boolean checked;

	protected BuildingExchangeDialog()
	{
	}

	/**
	 * Does nothing while a dialog is already open, because show only builds a new one when the
	 * dialog field is null.
	 */
	public static void showDialog(Activity activity)
	{
		if( instance != null )
		{
			instance.show(activity);
		}
	}

	public static void hide()
	{
		if( instance != null )
		{
			instance.cancel();
		}
	}

	public static BuildingExchangeDialog getInstance()
	{
		return instance;
	}

	/**
	 * Called by show with the activity, so inflation uses the activity rather than the stored
	 * application context. The building and both table rows are used without checks, so the index
	 * must resolve to an existing building whose type and level have rows.
	 */
	@Override
	protected ViewGroup resolveContentParent(Context context)
	{
		// The building is looked up by the "index" argument. Its typeId and buildingLevel (not its cropId)
		// pick the level row that supplies the price.
		BuildingInstance building = GameData.findItemById(args.getInt("index", -1));
		BuildingInfo buildingInfo = GameTables.findBuilding(building.typeId);
		BuildingLevelInfo levelInfo = GameTables.findBuildingParam(building.typeId, building.buildingLevel);

		// ビューを読み込み
		rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_building_exchange, null);

		titleFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_building_exchange_title_frame);
		titleText = (TextView)rootView.findViewById(R.id.dialog_building_exchange_title);
		bodyFrame = (LinearLayout)rootView.findViewById(R.id.dialog_building_exchange_body_frame);
		imageFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_building_exchange_image_frame);
		image = (ImageView)rootView.findViewById(R.id.dialog_building_exchange_image);
		nameFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_building_exchange_name_frame);
		nameText = (TextView)rootView.findViewById(R.id.dialog_building_exchange_name);
		paramFrame = (LinearLayout)rootView.findViewById(R.id.dialog_building_exchange_param_frame);
		priceFrame = (LinearLayout)rootView.findViewById(R.id.dialog_building_exchange_price_frame);
		priceIcon = (ImageView)rootView.findViewById(R.id.dialog_building_exchange_price_icon);
		priceText = (TextView)rootView.findViewById(R.id.dialog_building_exchange_price);
		messageFrame = (LinearLayout)rootView.findViewById(R.id.dialog_building_exchange_message_frame);
		messageText = (TextView)rootView.findViewById(R.id.dialog_building_exchange_message);
		messageText2 = (TextView)rootView.findViewById(R.id.dialog_building_exchange_message2);
		checkFrame = (LinearLayout)rootView.findViewById(R.id.dialog_building_exchange_check_frame);
		checkText = (TextView)rootView.findViewById(R.id.dialog_building_exchange_check_text);
		checkImage = (ImageView)rootView.findViewById(R.id.dialog_building_exchange_check_image);
		decideButton = (ImageView)rootView.findViewById(R.id.dialog_building_exchange_btn_decide);
		cancelButton = (ImageView)rootView.findViewById(R.id.dialog_building_exchange_btn_cancel);
		closeButton = (ImageView)rootView.findViewById(R.id.dialog_building_exchange_btn_close);

		// ビューの初期値を入れ込み
		nameText.setText(TextureLoader.getString(context, buildingInfo.name));
		image.setImageDrawable(TextureLoader.getDrawable(context, buildingInfo.descriptionKey));
		// Shows the level row's sellGashaPoint; the sell dialog shows sellMoney instead.
		priceText.setText(Utility.formatWithSeparators(levelInfo.sellGashaPoint, 3));

		// レイアウト設定
		checked = false;
		checkImage.setImageResource(R.drawable.btn_check_set_off);
		// Decide starts disabled, so the exchange cannot be confirmed until the check image has
		// been tapped once.
		decideButton.setEnabled(checked);

		// サイズを確定
		rootView.setLayoutParams(new ViewGroup.LayoutParams(580, 370));

		// 解像度に合わせて拡大縮小処理
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		// イベントリスナーを登録
		checkImage.setOnClickListener(this);
		decideButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// The 580 by 370 layout params set above stay on the returned view; show reads them back
		// through contentParent.getLayoutParams() for setContentView.
		return rootView;
	}

	/**
	 * Android's Dialog.cancel also dismisses, so both the cancel and dismiss listeners fire. The
	 * field is then cleared so the next show builds a fresh dialog.
	 */
	@Override
	public void cancel()
	{
		if( dialog != null )
		{
			dialog.cancel();
			dialog = null;
		}
	}

	/**
	 * resultCode is reset to 0 here, so any close other than the decide button reports 0.
	 * setCancelable(true) lets the back key cancel the dialog too.
	 */
	@Override
	public void show(Activity activity)
	{
		if( dialog == null )
		{
			// The application context is stored, while the activity itself is used for inflation
			// and as the Dialog's owner.
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false;

			// レイアウトを読み込み
			contentParent = resolveContentParent(activity);

			// ダイアログを準備
			dialog = new Dialog(activity, R.style.Theme_BlankDialog);

			// コンテンツをセット
			dialog.setContentView(contentParent, contentParent.getLayoutParams());

			// 各種リスナーを設定
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);

			// ボタンイベントを有効にする
			dialog.setCancelable(true);

			// ダイアログを表示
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
		imageFrame = null;
		image = null;
		nameFrame = null;
		nameText = null;
		paramFrame = null;
		priceFrame = null;
		priceIcon = null;
		priceText = null;
		messageFrame = null;
		messageText = null;
		messageText2 = null;
		checkFrame = null;
		checkText = null;
		checkImage = null;
		decideButton = null;
		cancelButton = null;
		closeButton = null;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
	}

	/**
	 * Base click handling and close logging run before the branch below. logCloseEvent gets true
	 * only for the cancel and close buttons.
	 */
	@Override
	public void onClick(View view)
	{
		if( inputLocked )
			return;

		super.onClick(view);
		super.logCloseEvent(view == cancelButton || view == closeButton);

		if( view == checkImage )
		{
			// The image and decide's enabled state are switched together, so both always match
			// checked.
			checked = !checked;
			if( checked )
			{
				checkImage.setImageResource(R.drawable.btn_check_set_on);
				decideButton.setEnabled(true);
			}
			else
			{
				checkImage.setImageResource(R.drawable.btn_check_set_off);
				decideButton.setEnabled(false);
			}
		}
		else if( view == decideButton )
		{
			// Set before dismiss so the dismiss handler sees 1. Dismissing rather than cancelling
			// keeps onCancel from running for a confirmed exchange.
			setResultCode(1);
			dialog.dismiss();
		}
		else if( view == cancelButton )
			dialog.cancel();
		else if( view == closeButton )
			dialog.cancel();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
	}
}

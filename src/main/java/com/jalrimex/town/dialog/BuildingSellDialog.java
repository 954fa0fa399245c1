/*
 * Shows a confirmation dialog for selling one placed building, picked by the "index" argument,
 * with its name, image and the money value of its current level. The shared instance is opened
 * with showDialog, which builds the views in resolveContentParent and wraps them in a new Dialog,
 * and closed with hide. Decide is usable from the start: it records result code 1 and dismisses,
 * while cancel and close cancel and leave result code 0. Clicks are ignored while inputLocked is
 * set.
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

public class BuildingSellDialog extends BaseDialog
{
	/**
	 * Created when the class loads and shared by showDialog, hide and getInstance.
	 */
	private static BuildingSellDialog instance = new BuildingSellDialog();

	public RelativeLayout rootView;

	public RelativeLayout titleFrame;
	public TextView titleText;
	public RelativeLayout imageFrame;
	public ImageView image;
	public RelativeLayout nameFrame;
	public TextView nameText;
	public RelativeLayout paramFrame;
	public LinearLayout priceFrame;
	public ImageView priceIcon;
	public TextView priceText;
	public RelativeLayout messageFrame;
	public TextView messageText;
	public ImageView decideButton;
	public ImageView cancelButton;
	public ImageView closeButton;

	protected BuildingSellDialog()
	{
	}

	/**
	 * No effect while a dialog is open, since show only builds one when the dialog field is null.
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

	public static BuildingSellDialog getInstance()
	{
		return instance;
	}

	/**
	 * Called from show with the activity. The index must resolve to a building whose type and
	 * level have table rows, because the lookup results are used without checks.
	 */
	@Override
	protected ViewGroup resolveContentParent(Context context)
	{
		// The "index" argument selects the building. Its typeId and buildingLevel select the level row
		// whose sellPrice is shown.
		BuildingInstance building = GameData.findItemById(args.getInt("index", -1));
		BuildingInfo buildingInfo = GameTables.findBuilding(building.typeId);
		BuildingLevelInfo levelInfo = GameTables.findBuildingParam(building.typeId, building.buildingLevel);

		// ビューを読み込み
		rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_building_sell, null);

		titleFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_building_sell_title_frame);
		titleText = (TextView)rootView.findViewById(R.id.dialog_building_sell_title);
		imageFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_building_sell_image_frame);
		image = (ImageView)rootView.findViewById(R.id.dialog_building_sell_image);
		nameFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_building_sell_name_frame);
		nameText = (TextView)rootView.findViewById(R.id.dialog_building_sell_name);
		paramFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_building_sell_param_frame);
		priceFrame = (LinearLayout)rootView.findViewById(R.id.dialog_building_sell_price_frame);
		priceIcon = (ImageView)rootView.findViewById(R.id.dialog_building_sell_price_icon);
		priceText = (TextView)rootView.findViewById(R.id.dialog_building_sell_price);
		messageFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_building_sell_message_frame);
		messageText = (TextView)rootView.findViewById(R.id.dialog_building_sell_message);
		decideButton = (ImageView)rootView.findViewById(R.id.dialog_building_sell_btn_decide);
		cancelButton = (ImageView)rootView.findViewById(R.id.dialog_building_sell_btn_cancel);
		closeButton = (ImageView)rootView.findViewById(R.id.dialog_building_sell_btn_close);

		// ビューの初期値を入れ込み
		nameText.setText(TextureLoader.getString(context, buildingInfo.name));
		image.setImageDrawable(TextureLoader.getDrawable(context, buildingInfo.descriptionKey));
		// Shows the level row's sellMoney; the exchange dialog shows sellGashaPoint instead.
		priceText.setText(Utility.formatWithSeparators(levelInfo.sellMoney, 3));
		// Only buildings of category 3 or 8 with cropId above -1 get text_window_158. Every other
		// building keeps the message from the layout.
		if( (buildingInfo.categoryName == 3 || buildingInfo.categoryName == 8) && building.cropId > -1 )
		{
			messageText.setText(R.string.text_window_158);
		}

		// サイズを確定
		rootView.setLayoutParams(new ViewGroup.LayoutParams(500, 370));

		// 解像度に合わせて拡大縮小処理
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

		// イベントリスナーを登録
		decideButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// The 500 by 370 layout params set on rootView are read back by show and passed to
		// setContentView.
		return rootView;
	}

	/**
	 * Android's Dialog.cancel also dismisses, so the cancel and dismiss listeners both run.
	 * Clearing the field afterwards lets the next show build a new dialog.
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
	 * resultCode starts at 0 on every open, so only decide changes what is reported.
	 * setCancelable(true) lets the back key cancel.
	 */
	@Override
	public void show(Activity activity)
	{
		if( dialog == null )
		{
			// The application context is kept, while the activity is used for inflation and as the
			// Dialog's owner.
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
		decideButton = null;
		cancelButton = null;
		closeButton = null;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
	}

	@Override
	public void onClick(View view)
	{
		if( inputLocked )
			return;

		super.onClick(view);
		// Logged before the branch; the flag is true only for the cancel and close buttons.
		super.logCloseEvent(view == cancelButton || view == closeButton);

		// Nothing gates decide here, so a single tap confirms the sale. The result code is set
		// before dismiss so the dismiss handler reads 1, and dismiss does not fire onCancel.
		if( view == decideButton )
		{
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

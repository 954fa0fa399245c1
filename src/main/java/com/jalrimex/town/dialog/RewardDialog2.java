/*
 * Shows one reward in a shared dialog. setReward and the title and message setters store what to
 * show, and show builds the views from them only while no dialog is open. resolveContentParent
 * picks the reward kind from the first positive BaseStats field, in the order updatedTime,
 * totalTime, createdTime, hp, defense. From that kind it derives the image, the label text and the
 * count badge, and puts the label into any %s in the title or message. Decide sets result code 1
 * and dismisses; close cancels.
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
import com.jalrimex.town.data.BaseStats;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.ItemInfo2;
import com.jalrimex.town.data.Utility;

public class RewardDialog2 extends BaseDialog
{
	private static RewardDialog2 sInstance;
	
	/**
	 * Set by setReward before show; when null, neither the image nor the count badge is shown.
	 */
	BaseStats reward;
	
	public RelativeLayout rootView;
	
	public RelativeLayout titleFrame;
	public TextView titleText;
	
	public LinearLayout bodyFrame;
	
	public RelativeLayout imageFrame;
	public ImageView rewardImage;
	public TextView rewardCountText;
	
	public RelativeLayout messageFrame;
	public TextView messageText;
	
	public ImageView decideButton;
	public ImageView closeButton;
	
	static
	{
		sInstance = new RewardDialog2();
	}
	
	protected RewardDialog2()
	{
		super();
	}
	
	public static void show2(Activity activity)
	{
		if (sInstance != null)
		{
			sInstance.show(activity);
		}
	}
	
	public static void hide()
	{
		if (sInstance != null)
		{
			sInstance.cancel();
		}
	}
	
	public static RewardDialog2 getInstance()
	{
		return sInstance;
	}
	
	@Override
	protected ViewGroup resolveContentParent(Context context)
	{
		BaseStats reward;
		int titleId;
		int messageId;
		String title;
		String message;
		String rewardText;
		String imageName;
		long count;
		
		reward = this.reward;
		title = args.getString("title");
		titleId = args.getInt("title_id", R.string.blank);
		message = args.getString("message");
		messageId = args.getInt("message_id", R.string.blank);
		rewardText = null;
		
		rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_reward, null);
		
		titleFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_reward_title_frame);
		titleText = (TextView)rootView.findViewById(R.id.dialog_reward_title);
		
		bodyFrame = (LinearLayout)rootView.findViewById(R.id.dialog_reward_body_frame);
		
		imageFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_reward_image_frame);
		rewardImage = (ImageView)rootView.findViewById(R.id.dialog_reward_image);
		rewardCountText = (TextView)rootView.findViewById(R.id.dialog_reward_image_num);
		
		messageFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_reward_message_frame);
		messageFrame = (RelativeLayout)rootView.findViewById(R.id.dialog_reward_message_frame);
		messageText = (TextView)rootView.findViewById(R.id.dialog_reward_message);
		
		decideButton = (ImageView)rootView.findViewById(R.id.dialog_reward_btn_decide);
		closeButton = (ImageView)rootView.findViewById(R.id.dialog_reward_btn_close);
		
		if (reward != null)
		{
			BuildingInfo building = null;
			ItemInfo2 item = null;
			
			// hp and defense hold a building id and an item id, looked up only when positive; the
			// branches below use building or item only under the same tests.
			if (reward.hp > 0)
                building = GameTables.findBuilding(reward.hp);
			if (reward.defense > 0)
                item = GameTables.getItem(reward.defense);
			
			// Money, coin and exp use fixed icons; a building or an item uses the texture named by
			// its table entry.
			if (reward.updatedTime > 0)
				imageName = "list_coin01_a";
			else if (reward.totalTime > 0)
				imageName = "list_coin02_a";
			
			else if (reward.createdTime > 0)
				imageName = "bldlist_exp01_a";
			else if (reward.hp > 0)
				imageName = building.descriptionKey;
			else if (reward.defense > 0)
				imageName = item.description;
			
			else
				imageName = null;
			
			// Money, coin and exp amounts are formatted with separators into their currency
			// strings.
			if (reward.updatedTime > 0)
				rewardText = context.getString(R.string.text_currency_money, Utility.formatWithSeparators(reward.updatedTime, 3));
			else if (reward.totalTime > 0)
				rewardText = context.getString(R.string.text_currency_coin, Utility.formatWithSeparators(reward.totalTime, 3));
			else if (reward.createdTime > 0)
				rewardText = context.getString(R.string.text_currency_exp, Utility.formatWithSeparators(reward.createdTime, 3));
			else if (reward.hp > 0)
			{
				// A building label appends ×attack whenever attack is positive, while an item
				// label appends ×speed only above 1, so one building reads "Name×1" but one item
				// reads just its name.
				if (reward.attack > 0)
					rewardText = String.format("%s×%d", TextureLoader.getString(context, building.name), reward.attack);
				else
					rewardText = String.format("%s", TextureLoader.getString(context, building.name));
			}
			else if (reward.defense > 0)
			{
				if (reward.speed > 1)
					rewardText = String.format("%s×%d", TextureLoader.getString(context, item.name), reward.speed);
				else
					rewardText = String.format("%s", TextureLoader.getString(context, item.name));
			}
			else
				rewardText = null;
			
			// count drives the badge, e.g. updatedTime 1500 shows ×1500, while a building with
			// attack 0 or an item with speed 1 shows none.
			if (reward.updatedTime > 0)
				count = reward.updatedTime;
			else if (reward.totalTime > 0)
				count = reward.totalTime;
			else if (reward.createdTime > 0)
				count = reward.createdTime;
			else if (reward.hp > 0)
				count = reward.attack;
			else if (reward.defense > 0)
				count = reward.speed;
			else
				count = 1;
		}
		else
		{
			rewardText = null;
			imageName = null;
			count = 1;
		}
		
		if (imageName != null)
			rewardImage.setImageDrawable(TextureLoader.getDrawable(context, imageName));
		else
			imageFrame.setVisibility(View.GONE);
		
		// The badge appears only for more than one; the long count is cast to int for display.
		if (count > 1)
		{
			rewardCountText.setText(String.format("×%d", (int)count));
			rewardCountText.setVisibility(View.VISIBLE);
		}
		else
		{
			rewardCountText.setVisibility(View.GONE);
		}
		
		// A string set by setTitle takes priority; otherwise title_id is used, which defaults to
		// R.string.blank when never set.
		if (title == null)
			title = context.getString(titleId);
		
		// A "%s" in the title or message is filled with the reward text
		if (title.contains("%s"))
			titleText.setText(String.format(title, rewardText));
		else
			titleText.setText(String.format(title));
		
		// Same rule for the message. Text without %s still goes through String.format, so a
		// literal percent sign must be written %%.
		if (message == null)
			message = context.getString(messageId);
		
		if (message.contains("%s"))
			messageText.setText(String.format(message, rewardText));
		else
			messageText.setText(String.format(message));
		
		// Fixed 560 by 320 size, scaled with the rest of the tree below.
		rootView.setLayoutParams(new ViewGroup.LayoutParams(560, 320));
		
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		
		decideButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		return rootView;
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
		rewardImage = null;
		rewardCountText = null;
		messageFrame = null;
		messageFrame = null;
		messageText = null;
		decideButton = null;
		closeButton = null;
	}
	
	@Override
	public void show(Activity activity)
	{
		// Builds only when no dialog is open, so an open dialog ignores new reward or text
		// settings until it is cancelled.
		if (dialog == null)
		{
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
	public void cancel()
	{
		if (dialog != null)
		{
			// Nulling dialog lets the next show rebuild with the current settings.
			dialog.cancel();
			dialog = null;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// While input is locked, every click is ignored.
		if (inputLocked)
			return;
		
		super.onClick(v);
		super.logCloseEvent(v == closeButton);
		if (v == decideButton)
		{
			setResultCode(1);
			dialog.dismiss();
		}
		else if (v == closeButton)
		{
			dialog.cancel();
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
	}
	
	public void setReward(BaseStats reward)
	{
		this.reward = reward;
	}
	
	public void setTitle(String title)
	{
		// The most recent setter decides: a string puts -1 in title_id, and setTitleId clears the
		// string.
		args.putString("title", title);
		args.putInt("title_id", -1);
	}
	
	public void setTitleId(int titleId)
	{
		args.putString("title", null);
		args.putInt("title_id", titleId);
	}
	
	public void setMessage(String message)
	{
		// Same pairing as the title: the string and message_id are reset together, so only one
		// source is ever active.
		args.putString("message", message);
		args.putInt("message_id", -1);
	}
	
	public void setMessageId(int messageId)
	{
		args.putString("message", null);
		args.putInt("message_id", messageId);
	}
}

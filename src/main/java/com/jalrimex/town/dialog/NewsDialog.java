/*
 * Shows a news dialog with a scrolling strip of four entry icons on one side and the selected
 * entry's details on the other. The entries come from GameData.getEventEntryList. Two values in
 * args hold the shared state: "icon_offset", the index of the first visible icon, and
 * "icon_select", the index of the displayed entry. show builds the layout, fills the icon strip
 * with buildIconBar and then selects entry 0 if the list is not empty. After that, onClick scrolls
 * the strip, switches the entry through selectIcon, or sets a result code from the selected
 * entry's channel. selectIcon passes each entry to bindNews or bindImageNews by channel, and both
 * fill the shared bitmap field.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.Announcement2;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.Utility;

import java.util.List;

public class NewsDialog extends BaseDialog {

	private static NewsDialog instance = new NewsDialog();

	public RelativeLayout rootView;
	public RelativeLayout titleFrame;
	public TextView titleText;
	public LinearLayout baseFrame;
	public LinearLayout iconFrame;
	public ImageView arrowUp;
	public LinearLayout iconTarget;
	public ImageView arrowDown;
	public LinearLayout mainFrame;
	public RelativeLayout headFrame;
	public ImageView headImage;
	public ImageView headButton;
	public ScrollView bodyScroll;
	public LinearLayout bodyTarget;
	public TextView bodyText;
	public LinearLayout bodyImageFrame;
	public ImageView bodyImage;
	public TextView bodyLink;
	public LinearLayout bodyButtonFrame;
	public ImageView bodyButton;
	public ImageView closeButton;

	/**
	 * Holds the one decoded image of the entry now shown; selectIcon recycles it before each new
	 * entry and release recycles it at the end.
	 */
	public Bitmap bitmap;

	protected NewsDialog() {
	}

	public static NewsDialog getInstance() {
		return instance;
	}

	/**
	 * Inflates the layout, hides every detail area until an entry is selected, and wires the
	 * listeners on the fixed buttons. Icon listeners are attached later in buildIconBar.
	 */
	@Override
	protected ViewGroup resolveContentParent(Context context) {
		rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_news, null);
		titleFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_news_title_frame);
		titleText = (TextView) rootView.findViewById(R.id.dialog_news_title);
		baseFrame = (LinearLayout) rootView.findViewById(R.id.dialog_news_base_frame);
		iconFrame = (LinearLayout) rootView.findViewById(R.id.dialog_news_icon_frame);
		arrowUp = (ImageView) rootView.findViewById(R.id.dialog_news_icon_arrow_up);
		iconTarget = (LinearLayout) rootView.findViewById(R.id.dialog_news_icon_target);
		arrowDown = (ImageView) rootView.findViewById(R.id.dialog_news_icon_arrow_down);
		mainFrame = (LinearLayout) rootView.findViewById(R.id.dialog_news_main_frame);
		headFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_news_head_frame);
		headImage = (ImageView) rootView.findViewById(R.id.dialog_news_head_image);
		headButton = (ImageView) rootView.findViewById(R.id.dialog_news_head_button);
		bodyScroll = (ScrollView) rootView.findViewById(R.id.dialog_news_body_frame);
		bodyTarget = (LinearLayout) rootView.findViewById(R.id.dialog_news_body_target);
		bodyText = (TextView) rootView.findViewById(R.id.dialog_news_body_text);
		bodyImageFrame = (LinearLayout) rootView.findViewById(R.id.dialog_news_body_image_frame);
		bodyImage = (ImageView) rootView.findViewById(R.id.dialog_news_body_image);
		bodyLink = (TextView) rootView.findViewById(R.id.dialog_news_body_link);
		bodyButtonFrame = (LinearLayout) rootView.findViewById(R.id.dialog_news_body_button_frame);
		bodyButton = (ImageView) rootView.findViewById(R.id.dialog_news_body_button);
		closeButton = (ImageView) rootView.findViewById(R.id.dialog_news_btn_close);
		// 値を設定
		titleText.setText(R.string.blank);
		headFrame.setVisibility(View.GONE);
		headImage.setVisibility(View.GONE);
		headButton.setVisibility(View.GONE);
		bodyScroll.setVisibility(View.GONE);
		bodyText.setVisibility(View.GONE);
		bodyImageFrame.setVisibility(View.GONE);
		bodyLink.setVisibility(View.GONE);
		bodyButtonFrame.setVisibility(View.GONE);
		Utility.releaseView((View) headImage);
		Utility.releaseView((View) bodyImage);
		// 値を設定
		rootView.setLayoutParams(new ViewGroup.LayoutParams(800, 480));
		Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
		rootView.getLayoutParams().width = ScreenSize.getVisibleRight();
		rootView.getLayoutParams().height = ScreenSize.getVisibleBottom();
		rootView.requestLayout();
		// リスナを設定
		closeButton.setOnClickListener(this);
		arrowUp.setOnClickListener(this);
		arrowDown.setOnClickListener(this);
		headButton.setOnClickListener(this);
		bodyButton.setOnClickListener(this);
		bodyLink.setOnClickListener(this);
		return rootView;
	}

	/**
	 * Reads the entry count, selection and offset before logging or changing anything, so every
	 * branch works from the state as it was when the tap arrived.
	 */
	@Override
	public void onClick(View view) {
		if (inputLocked)
			return;
		super.onClick(view);
		// アイコンバーをスクロールさせたり、アイコンを選択する前に現在の状態を参照
		final int entryCount = GameData.getEventEntryList().size();
		final int selectIcon = args.getInt("icon_select", -1);
		final int offsetIcon = args.getInt("icon_offset", 0);
		super.logCloseEvent(view == closeButton);
		// Icon views carry their entry index as a tag; only icons with a real entry get a
		// listener, so the tag here is never the -1 placeholder.
		if (view.getId() == R.id.dialog_news_icon_root) {
			int icon = (Integer) view.getTag();
			selectIcon(context, icon);
		}
		// アイコンバー上下スクロール
		else if (view == arrowUp) {
			int offset = offsetIcon;
			if (offset > 0) {
				offset--;
			}
			args.putInt("icon_offset", offset);
			buildIconBar(context);
		} else if (view == arrowDown) {
			int offset = offsetIcon;
			// Keeps the offset at most entryCount minus 4 so the last window is still full.
			// Example: with 6 entries, the offset can reach 2 and show entries 2 to 5.
			if (offset < entryCount - 4) {
				offset++;
			}
			args.putInt("icon_offset", offset);
			buildIconBar(context);
		} else if (view == headButton || view == bodyButton) {
			int buttonCode = 0;
			Announcement2 entry = (Announcement2) GameData.getEventEntryList().get(selectIcon);
			switch (entry.channel) {
			case 3:
				buttonCode = 2;
				break;
			case 8:
			case 9:
			case 10:
				buttonCode = 3;
				break;
			}
			setResultCode(buttonCode);
			if (getResultCode() != 0) {
				dialog.dismiss();
			}
		} else if (view == bodyLink) {
			// Sets result 1 but leaves the dialog open; the link shows only for channel 4 entries
			// that have a time value.
			setResultCode(1);
		}
		// 閉じるボタン
		else if (view == closeButton) {
			dialog.cancel();
		}
	}

	@Override
	public void cancel() {
		if (dialog != null) {
			// ダイアログを停止
			dialog.cancel();
			dialog = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	public static void showDialog(Activity activity) {
		if (instance != null) {
			instance.show(activity);
		}
	}

	public static void hide() {
		if (instance != null) {
			instance.cancel();
		}
	}

	/**
	 * The strip is built before the first selection, so selectIcon can then update the icon
	 * filters it finds in iconTarget.
	 */
	@Override
	public void show(Activity activity) {
		if (dialog == null) {
			// メンバ変数を初期化
			context = activity.getApplicationContext();
			resultCode = 0;
			inputLocked = false;
			// 新しいダイアログを作成
			contentParent = resolveContentParent(activity);
			// Uses whatever "icon_offset" is already stored in args; it is not reset here.
			buildIconBar(activity);
			// １つ目のアイコンの詳細を表示
			if (GameData.getEventEntryList().size() > 0) {
				selectIcon(activity, 0);
			}
			dialog = new Dialog(activity, R.style.Theme_BlankDialog);
			dialog.setContentView(contentParent, contentParent.getLayoutParams());
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnKeyListener(this);
			dialog.setCancelable(true);
			// ダイアログを表示
			dialog.show();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void release() {
		super.release();
		// 自分の参照を解除
		rootView = null;
		titleFrame = null;
		titleText = null;
		baseFrame = null;
		iconFrame = null;
		arrowUp = null;
		iconTarget = null;
		arrowDown = null;
		mainFrame = null;
		headFrame = null;
		headImage = null;
		headButton = null;
		bodyScroll = null;
		bodyTarget = null;
		bodyText = null;
		bodyImageFrame = null;
		bodyImage = null;
		bodyLink = null;
		bodyButtonFrame = null;
		bodyButton = null;
		closeButton = null;
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * Rebuilds the four icon slots from the current offset. A slot past the end of the list gets
	 * tag -1, the empty picture and no listener. A real slot gets its entry index as tag and an
	 * image chosen by channel, with channels 16 and unknown values falling back to the first
	 * picture. Its filter is hidden only for the selected entry, and its marker shows when the
	 * entry's read flag is true. Example: with 3 entries at offset 0, slots 0 to 2 are real and
	 * slot 3 is empty.
	 */
	protected ViewGroup buildIconBar(Context context) {
		final int entryCount = GameData.getEventEntryList().size();
		final int selectIcon = args.getInt("icon_select", -1);
		final int offsetIcon = args.getInt("icon_offset", 0);
		// 前のビューを消去
		Utility.releaseView(iconTarget);
		iconTarget.removeAllViews();
		List<Announcement2> vecInfo = GameData.getEventEntryList();
		for (int index = 0; index < 4; index++) {
			ImageView bmpView;
			ImageView filView;
			ImageView newView;
			RelativeLayout icon = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_news_icon,
					null);
			bmpView = (ImageView) icon.findViewById(R.id.dialog_news_icon_image);
			filView = (ImageView) icon.findViewById(R.id.dialog_news_icon_filter);
			newView = (ImageView) icon.findViewById(R.id.dialog_news_icon_new);
			// 値を設定
			icon.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
			int offset = offsetIcon + index;
			if (offset < 0 || offset >= vecInfo.size()) {
				icon.setTag(-1);
				bmpView.setImageResource(R.drawable.announce_kind00_a);
				filView.setVisibility(View.GONE);
				newView.setVisibility(View.GONE);
			} else {
				Announcement2 temp = vecInfo.get(offset);
				int resId;
				icon.setTag(offset);
				switch (temp.channel) {
				case 0:
					resId = R.drawable.announce_kind01;
					break;
				case 1:
					resId = R.drawable.announce_kind03;
					break;
				case 2:
					resId = R.drawable.announce_kind04;
					break;
				case 3:
					resId = R.drawable.announce_kind05;
					break;
				case 4:
					resId = R.drawable.announce_kind08;
					break;
				case 5:
					resId = R.drawable.announce_kind02;
					break;
				case 6:
					resId = R.drawable.announce_kind09;
					break;
				case 7:
					resId = R.drawable.announce_kind06;
					break;
				case 8:
				case 9:
				case 10:
				case 11:
					resId = R.drawable.announce_kind07;
					break;
				case 14:
					resId = R.drawable.announce_kind03;
					break;
				case 15:
					resId = R.drawable.announce_kind05;
					break;
				case 16:
				default:
					resId = R.drawable.announce_kind01;
					break;
				}
				bmpView.setImageResource(resId);
				if (offset == selectIcon) {
					filView.setVisibility(View.GONE);
				} else {
					filView.setVisibility(View.VISIBLE);
				}
				if (temp.read) {
					newView.setVisibility(View.VISIBLE);
				} else {
					newView.setVisibility(View.GONE);
				}
			}
			Utility.scaleView(icon, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
			// リスナを設定
			if (0 <= offset && offset < vecInfo.size()) {
				icon.setOnClickListener(this);
			}
			iconTarget.addView(icon);
		}
		// 上下スクロールボタンの有効・無効化
		if (offsetIcon <= 0) {
			arrowUp.setVisibility(View.INVISIBLE);
		} else {
			arrowUp.setVisibility(View.VISIBLE);
		}
		if (offsetIcon >= entryCount - 4) {
			arrowDown.setVisibility(View.INVISIBLE);
		} else {
			arrowDown.setVisibility(View.VISIBLE);
		}
		return iconTarget;
	}

	/**
	 * Resets the detail area to blank and frees the previous image first. Without that, a bitmap
	 * from the last entry would stay on screen when the new entry has no avatar. Channels 8, 9,
	 * 11, 14, 15 and 16 get the large body image layout and all others get the head image layout.
	 * The icon filters are then refreshed in place instead of rebuilding the strip.
	 */
	protected ViewGroup selectIcon(Context context, int icon) {
		// 画像の削除、本文のクリア
		titleText.setText(R.string.blank);
		headFrame.setVisibility(View.GONE);
		headImage.setVisibility(View.GONE);
		headButton.setVisibility(View.GONE);
		bodyScroll.setVisibility(View.GONE);
		bodyText.setVisibility(View.GONE);
		bodyImageFrame.setVisibility(View.GONE);
		bodyLink.setVisibility(View.GONE);
		bodyButtonFrame.setVisibility(View.GONE);
		Utility.releaseView((View) headImage);
		Utility.releaseView((View) bodyImage);
		// Recycles the previous bitmap and nulls the field so the bind methods start without an
		// image and decode a new one only when the entry has an avatar.
		if (bitmap != null) {
			Utility.recycleBitmap(bitmap);
			bitmap = null;
			System.gc();
		}
		// 本文表示領域を更新
		Announcement2 temp = (Announcement2) GameData.getEventEntryList().get(icon);
		if (temp != null) {
			switch (temp.channel) {
			case 8:
			case 9:
			case 11:
			case 14:
			case 15:
			case 16:
				bindImageNews(context, temp);
				break;
			default:
				bindNews(context, temp);
				break;
			}
		}
		// アイコン状態を更新
		for (int index = 0; index < iconTarget.getChildCount(); index++) {
			RelativeLayout child;
			ImageView image;
			int offset;
			child = (RelativeLayout) iconTarget.getChildAt(index);
			image = (ImageView) child.findViewById(R.id.dialog_news_icon_filter);
			offset = (Integer) child.getTag();
			// Selected icons and empty slots (tag below 0) both show unfiltered; only other real
			// entries get the filter.
			if (offset == icon) {
				image.setVisibility(View.GONE);
			} else if (offset < 0) {
				image.setVisibility(View.GONE);
			} else {
				image.setVisibility(View.VISIBLE);
			}
		}
		// 選択中のアイコンを保存
		args.putInt("icon_select", icon);
		return mainFrame;
	}

	/**
	 * Fills the title from text, the body from nickname and, for channel 4 only, the link from
	 * time. The decoded avatar goes in the header, sized to the bitmap's pixel size times the fit
	 * scale. The header button appears only on channel 3 entries.
	 */
	protected void bindNews(Context context, Announcement2 news) {
		titleText.setText(news.text);
		if (news.avatar != null) {
			bitmap = Utility.decodeBase64BitmapPreset(news.avatar);
		}
		if (bitmap != null) {
			headFrame.setVisibility(View.VISIBLE);
			headImage.setImageBitmap(bitmap);
			headImage.getLayoutParams().width = (int) (bitmap.getWidth() * ScreenSize.getFitScaleX());
			headImage.getLayoutParams().height = (int) (bitmap.getHeight() * ScreenSize.getFitScaleY());
			headImage.requestLayout();
			headImage.setVisibility(View.VISIBLE);
			if (news.channel == 3) {
				headButton.setVisibility(View.VISIBLE);
			}
		}
		bodyScroll.setVisibility(View.VISIBLE);
		if (news.nickname != null) {
			bodyText.setText(news.nickname);
			bodyText.setVisibility(View.VISIBLE);
		}
		if (news.time != null && news.channel == 4) {
			bodyLink.setText(news.time);
			bodyLink.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Like bindNews, but the decoded avatar goes in the body below the text instead of the header.
	 * The body button is shown only for channels 8 and 9, each with its own picture, and both lead
	 * onClick to result 3.
	 */
	protected void bindImageNews(Context context, Announcement2 news) {
		titleText.setText(news.text);
		if (news.avatar != null) {
			bitmap = Utility.decodeBase64BitmapPreset(news.avatar);
		}
		bodyScroll.setVisibility(View.VISIBLE);
		if (news.nickname != null) {
			bodyText.setText(news.nickname);
			bodyText.setVisibility(View.VISIBLE);
		}
		if (bitmap != null) {
			bodyImage.setImageBitmap(bitmap);
			bodyImage.getLayoutParams().width = (int) (bitmap.getWidth() * ScreenSize.getFitScaleX());
			bodyImage.getLayoutParams().height = (int) (bitmap.getHeight() * ScreenSize.getFitScaleY());
			bodyImage.requestLayout();
			bodyImageFrame.setVisibility(View.VISIBLE);
		}
		switch (news.channel) {
		case 8:
			bodyButton.setImageResource(R.drawable.txtbtn_move02);
			bodyButtonFrame.setVisibility(View.VISIBLE);
			break;
		case 9:
			bodyButton.setImageResource(R.drawable.txtbtn_rank01);
			bodyButtonFrame.setVisibility(View.VISIBLE);
			break;
		case 11:
		case 14:
		case 15:
		case 16:
			bodyButtonFrame.setVisibility(View.GONE);
			break;
		default:
			bodyButton.setImageResource(R.drawable.txtbtn_move01);
			bodyButtonFrame.setVisibility(View.GONE);
			break;
		}
	}
}

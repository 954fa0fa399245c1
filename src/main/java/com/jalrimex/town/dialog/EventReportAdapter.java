package com.jalrimex.town.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScalingArrayAdapter2;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.BuildingInfo;
import com.jalrimex.town.data.EventRecord2;
import com.jalrimex.town.data.FriendMessage;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.NamedRecord;
import com.jalrimex.town.data.Utility;

import java.util.List;

/**
 * Renders FriendMessage report rows for the event crop dialog. createView inflates a row through
 * the superclass and tags it with a ReportItemHolder. bindView reads the event id from
 * EventCropDialog's arguments and redraws the text, buttons and icons only when the row now shows
 * a different message. It refreshes the check image on every bind from the dialog's reportChecked
 * map. Row buttons report to this adapter, which forwards the clicks to one listener given through
 * setClickListener.
 */
public class EventReportAdapter extends ScalingArrayAdapter2 implements View.OnClickListener {
	/**
	 * Receives every row button click; while it is null, clicks are dropped.
	 */
	protected View.OnClickListener clickListener = null;

	public EventReportAdapter(Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	protected View createView(int position, View view, ViewGroup parent) {
		// The superclass supplies the view. A new holder is made and stored as the view's tag
		// here, and bindView depends on finding it there.
		view = super.createView(position, view, parent);

		ReportItemHolder holder = new ReportItemHolder();

		// A null item forces the first bind of this view to take the full redraw branch.
		holder.item = null;
		holder.root = (LinearLayout) view;
		holder.bodyFrame = (LinearLayout) view.findViewById(R.id.dialog_event_crop_report_content_body_frame);
		holder.timeText = (TextView) view.findViewById(R.id.dialog_event_crop_report_content_time);
		holder.restText = (TextView) view.findViewById(R.id.dialog_event_crop_report_content_rest);
		holder.messageText = (TextView) view.findViewById(R.id.dialog_event_crop_report_content_message);
		holder.bonusIcon = (ImageView) view.findViewById(R.id.dialog_event_crop_report_content_bonus);
		holder.decideIcon = (ImageView) view.findViewById(R.id.dialog_event_crop_report_content_btn_decide);
		holder.decideIcon2 = (ImageView) view.findViewById(R.id.dialog_event_crop_report_content_btn_decide2);
		holder.checkIcon = (ImageView) view.findViewById(R.id.dialog_event_crop_report_content_btn_check);
		holder.newIcon = (ImageView) view.findViewById(R.id.dialog_event_crop_report_content_new);

		view.setTag(holder);

		return view;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	protected View bindView(int position, View view, ViewGroup parent) {
		final Context context = getContext();
		ReportItemHolder holder = (ReportItemHolder) view.getTag();

		FriendMessage msg = (FriendMessage) super.getItem(position);
		// The event is looked up again on every bind. A null record leaves eventName and questRest
		// empty.
		NamedRecord record = GameData.findActivityByKey(EventCropDialog.getInstance().getArgs().getString("event_id"));

		String itemName = "";
		String eventName = "";
		String questRest = "";
		// Null when the message has no entry in the map; the check image is then left unchanged.
		Boolean checkState = (Boolean) EventCropDialog.getInstance().reportChecked.get(msg.id);
		// -1 means no level is known. fern is the entry count, which defaults to 1.
		int ariadorPowerCount = -1;
		int fern = 1;
		EventRecord2 event2;

		// Rebinding the same message to the same row skips the redraw. The three buttons are
		// tagged with the message so the click listener can tell which message was clicked.
		if (holder.item != msg) {
			holder.decideIcon.setTag(msg);
			holder.decideIcon2.setTag(msg);
			holder.checkIcon.setTag(msg);

			if (record != null) {
				// Only records whose count is 4 are treated as MasterData here.
				if (record.count == 4) {
					BuildingInfo info = GameTables.findBuilding(((MasterData) record).size.left);

					if (info != null) {
						eventName = TextureLoader.getString(context, info.name);
					}
				}
			}

			if (record != null && record.count == 4) {
				MasterData activity = (MasterData) record;

				event2 = (EventRecord2) GameData2.findEventByName(msg.label);

				fern = activity.entries.length;

				if (event2 != null) {
					ariadorPowerCount = event2.getLevel();
				}

				if (event2 != null) {
					// Example: with 5 entries and level 2, text_screen_63 gets 3; at level 5 or
					// higher, text_screen_62 is shown. Without event2, the text stays empty.
					if (ariadorPowerCount < fern) {
						questRest = context.getString(R.string.text_screen_63, ariadorPowerCount + 1);
					}
					else {
						questRest = context.getString(R.string.text_screen_62);
					}
				}
			}

			holder.restText.setText(questRest);
			// The message's level is formatted as a Unix time.
			holder.timeText.setText(Utility.formatUnixTime(msg.level, "yyyy/MM/dd HH:mm:ss"));

			// msg.income picks the row type; cases 8 and 14 share one layout.
			switch (msg.income) {
			case 8:
			case 14:
				// expiresAt and offsetX hold the item id and count as strings. Integer.valueOf
				// throws NumberFormatException on non-numeric text.
				int itemId = msg.expiresAt != null ? Integer.valueOf(msg.expiresAt) : -1;
				int itemCount = msg.offsetX != null ? Integer.valueOf(msg.offsetX) : 0;

				itemName = TextureLoader.getString(context, GameTables.getItem(itemId).name);
				holder.messageText.setText(String.format(TextureLoader.getString(context, "text_screen_48"), msg.icon, itemName, Integer.toString(itemCount)));

				holder.restText.setVisibility(View.VISIBLE);

				// Not yet scaled: a single accept button. Scaled: gift and answer buttons.
				if (!msg.scale) {
					holder.decideIcon.setImageResource(R.drawable.txtbtn_accept01);
					holder.decideIcon.setVisibility(View.VISIBLE);
					holder.decideIcon2.setImageResource(R.drawable.blank);
					holder.decideIcon2.setVisibility(View.GONE);
				}
				else {
					holder.decideIcon.setImageResource(R.drawable.txtbtn_gift01);
					holder.decideIcon.setVisibility(View.VISIBLE);
					holder.decideIcon2.setImageResource(R.drawable.txtbtn_answer01);
					holder.decideIcon2.setVisibility(View.VISIBLE);
				}

				holder.bodyFrame.setBackgroundResource(R.drawable.textfield_default3);
				break;

			case 10:
				// Reuses the itemId and itemCount variables declared in the case above, since a
				// switch shares one scope. The sender is the administrator string rather than
				// msg.icon.
				itemId = msg.expiresAt != null ? Integer.valueOf(msg.expiresAt) : -1;
				itemCount = msg.offsetX != null ? Integer.valueOf(msg.offsetX) : 0;

				itemName = TextureLoader.getString(context, GameTables.getItem(itemId).name);
				holder.messageText.setText(String.format(context.getString(R.string.text_screen_48), context.getString(R.string.text_administrator), itemName, Integer.toString(itemCount)));

				holder.restText.setVisibility(View.GONE);

				if (!msg.scale) {
					holder.decideIcon.setImageResource(R.drawable.txtbtn_accept01);
					holder.decideIcon.setVisibility(View.VISIBLE);
					holder.decideIcon2.setImageResource(R.drawable.blank);
					holder.decideIcon2.setVisibility(View.GONE);
				}
				else {
					holder.decideIcon.setImageResource(R.drawable.blank);
					holder.decideIcon.setVisibility(View.GONE);
					holder.decideIcon2.setImageResource(R.drawable.blank);
					holder.decideIcon2.setVisibility(View.GONE);
				}

				holder.bodyFrame.setBackgroundResource(R.drawable.textfield_default3);
				break;

			case 11:
				holder.messageText.setText(context.getString(R.string.text_screen_94));

				if (!msg.scale) {
					holder.decideIcon.setImageResource(R.drawable.txtbtn_accept01);
					holder.decideIcon.setVisibility(View.VISIBLE);
					holder.decideIcon2.setImageResource(R.drawable.blank);
					holder.decideIcon2.setVisibility(View.GONE);
				}
				else {
					holder.decideIcon.setImageResource(R.drawable.blank);
					holder.decideIcon.setVisibility(View.GONE);
					holder.decideIcon2.setImageResource(R.drawable.blank);
					holder.decideIcon2.setVisibility(View.GONE);
				}

				holder.bodyFrame.setBackgroundResource(R.drawable.textfield_default3);
				break;

			case 12:
				if (msg.expiresAt != null) {
					// Example: expiresAt "3" gives 3. With no expiresAt, fern - 1 is used: 4 when
					// the event has 5 entries, or 0 with the default fern of 1.
					ariadorPowerCount = Integer.valueOf(msg.expiresAt);
				}
				else {
					ariadorPowerCount = fern - 1;
				}

				holder.messageText.setText(String.format(TextureLoader.getString(context, "text_screen_67"), msg.icon, ariadorPowerCount));

				holder.restText.setVisibility(View.GONE);

				holder.decideIcon.setImageResource(R.drawable.txtbtn_visit01);
				holder.decideIcon.setVisibility(View.VISIBLE);
				holder.decideIcon2.setImageResource(R.drawable.txtbtn_answer01);
				holder.decideIcon2.setVisibility(View.VISIBLE);

				holder.bodyFrame.setBackgroundResource(R.drawable.textfield_default);
				break;

			case 13:
				holder.messageText.setText(String.format(TextureLoader.getString(context, "text_screen_68"), msg.icon, eventName));

				holder.restText.setVisibility(View.GONE);

				holder.decideIcon.setImageResource(R.drawable.txtbtn_visit01);
				holder.decideIcon.setVisibility(View.VISIBLE);
				holder.decideIcon2.setImageResource(R.drawable.txtbtn_answer01);
				holder.decideIcon2.setVisibility(View.VISIBLE);

				holder.bodyFrame.setBackgroundResource(R.drawable.textfield_default);
				break;

			default:
				// Hides the buttons without changing their images.
				holder.messageText.setText(R.string.blank);

				holder.restText.setVisibility(View.GONE);
				holder.decideIcon.setVisibility(View.GONE);
				holder.decideIcon2.setVisibility(View.GONE);

				holder.bodyFrame.setBackgroundResource(R.drawable.textfield_default);
				break;
			}

			// A second switch on income picks the bonus icon. The gift icon is visible when
			// storage is set, and the clean icon when rank is above 0.
			switch (msg.income) {
			case 8:
			case 14:
				holder.bonusIcon.setImageResource(R.drawable.social_gift01_a);

				if (msg.storage) {
					holder.bonusIcon.setVisibility(View.VISIBLE);
				}
				else {
					holder.bonusIcon.setVisibility(View.INVISIBLE);
				}
				break;

			case 12:
			case 13:
				holder.bonusIcon.setImageResource(R.drawable.social_clean01_a);

				if (msg.rank > 0) {
					holder.bonusIcon.setVisibility(View.VISIBLE);
				}
				else {
					holder.bonusIcon.setVisibility(View.INVISIBLE);
				}
				break;

			default:
				holder.bonusIcon.setVisibility(View.INVISIBLE);
				break;
			}

			if (msg.price) {
				holder.newIcon.setVisibility(View.VISIBLE);
			}
			else {
				holder.newIcon.setVisibility(View.GONE);
			}

			if (msg.isDeletable()) {
				holder.checkIcon.setVisibility(View.VISIBLE);
			}
			else {
				// INVISIBLE rather than GONE keeps the space the check icon takes in the row.
				holder.checkIcon.setVisibility(View.INVISIBLE);
			}

			// ボタンを設定する
			holder.decideIcon.setOnClickListener(this);
			holder.decideIcon2.setOnClickListener(this);
			holder.checkIcon.setOnClickListener(this);
		}

		// Runs on every bind, so changing a check state only needs a rebind to show.
		if (checkState != null) {
			if (checkState) {
				holder.checkIcon.setImageResource(R.drawable.btn_check_set_on);
			}
			else {
				holder.checkIcon.setImageResource(R.drawable.btn_check_set_off);
			}
		}

		// Remembers the bound message so that the next bind of the same message skips the redraw.
		holder.item = msg;

		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled as a list item; only its buttons respond.
		return false;
	}

	@Override
	public void onClick(View v) {
		if (this.clickListener != null) {
			this.clickListener.onClick(v);
		}
	}
}

/*
 * Adapter for friend rows in a present-sending list. createView inflates a row and stores a
 * PresentViewHolder in its tag. bindView fills in the friend's label, name, level and event
 * progress, and the present count kept in EventCropDialog.presentCounts. It also tags each button
 * with the row's FriendEntry. Rows are never enabled; button clicks are forwarded to the listener
 * set through setClickListener.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScalingArrayAdapter2;
import com.jalrimex.town.data.FriendEntry;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.EventRecord2;
import com.jalrimex.town.data.MasterData;
import com.jalrimex.town.data.NamedRecord;

import java.util.List;

public class PresentListAdapter extends ScalingArrayAdapter2 implements View.OnClickListener {
	/**
	 * Stays null until setClickListener is called; until then, button clicks are dropped.
	 */
	protected View.OnClickListener clickListener = null;
	
	public PresentListAdapter(Context context, int layout, List objects) {
		super(context, layout, objects);
	}
	
	@Override
	protected View createView(int i, View convertView, ViewGroup parent) {
		View v = super.createView(i, convertView, parent);
		PresentViewHolder holder = new PresentViewHolder();
		// setup
		holder.item = null;
		holder.root = (LinearLayout)v;
		holder.bodyFrame = (LinearLayout)v.findViewById(R.id.dialog_event_crop_present_content_body_frame);
		holder.text = (TextView)v.findViewById(R.id.dialog_event_crop_present_content_text);
		holder.downButton = (ImageView)v.findViewById(R.id.dialog_event_crop_present_content_btn_down);
		holder.countText = (TextView)v.findViewById(R.id.dialog_event_crop_present_content_count);
		holder.upButton = (ImageView)v.findViewById(R.id.dialog_event_crop_present_content_btn_up);
		holder.sendButton = (ImageView)v.findViewById(R.id.dialog_event_crop_present_content_btn_send);
		holder.messageButton = (ImageView)v.findViewById(R.id.dialog_event_crop_present_content_btn_message);
		
		v.setTag(holder);
		return v;
	}
	
	public void setClickListener(View.OnClickListener l) {
		clickListener = l;
	}
	
	@Override
	protected View bindView(int i, View convertView, final ViewGroup parent) {
		Context context = getContext();
		// The holder comes from the tag that createView attached to this row.
		PresentViewHolder holder = (PresentViewHolder)convertView.getTag();
		FriendEntry item = (FriendEntry)super.getItem(i);
		
		// The event is looked up on every bind from EventCropDialog's current args.
		NamedRecord act = GameData.findActivityByKey(EventCropDialog.getInstance().getArgs().getString("event_id"));
		String actDesc = "";
		// The cast unboxes the value, so presentCounts must hold an entry for every listed
		// friend's name.
		int count = (Integer)EventCropDialog.getInstance().presentCounts.get(item.name);
		
		// Show the friend's progress in the event, if known
		if(act != null && act.count == 4) {
			MasterData master = (MasterData)act;
			EventRecord2 eventRecord = (EventRecord2)GameData2.findEventByName(item.name);
			int entryCount = master.entries.length;
			// level stays at -1 only when the friend has no event record; actDesc then stays
			// empty.
			int level = -1;
			
			if(eventRecord != null)
				level = eventRecord.getLevel();
			
			if(eventRecord != null) {
				// Text 63 takes the 1-based next level, so a friend at level 2 of 5 shows 3. Text
				// 62 is shown once all levels are cleared.
				if(level < entryCount)
					actDesc = context.getString(R.string.text_screen_63, level + 1);
				else
					actDesc = context.getString(R.string.text_screen_62);
			}
		}

		// Each button carries the FriendEntry, so the outer listener can tell which friend was
		// pressed.
		holder.sendButton.setTag(item);
		holder.messageButton.setTag(item);
		holder.downButton.setTag(item);
		holder.upButton.setTag(item);
		
		holder.text.setText(String.format("%s (%s)\nLv.%d\n%s", item.label, item.name, item.level, actDesc));
		holder.countText.setText(Integer.toString(count));
		
		// Costs other than 1 or 2 keep whatever background the recycled row already had.
		if(item.cost == 1)
			holder.bodyFrame.setBackgroundResource(R.drawable.textfield_default);
		else if(item.cost == 2)
			holder.bodyFrame.setBackgroundResource(R.drawable.textfield_default2);
		
		holder.sendButton.setOnClickListener(this);
		holder.messageButton.setOnClickListener(this);
		holder.downButton.setOnClickListener(this);
		holder.upButton.setOnClickListener(this);
		
		holder.item = item;
		return convertView;
	}
	
	/**
	 * Rows never take clicks or selection; only their buttons react.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public void onClick(View v) {
		if(clickListener != null)
			clickListener.onClick(v);
	}
}

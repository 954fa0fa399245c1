/*
 * Fills friend report rows: createView caches child views in a FriendReportHolder, and bindView
 * turns a FriendMessage into a message, up to two action buttons, a bonus badge, a new marker and
 * a check button. item.income selects the report kind in two switches, one for message and buttons
 * and one for the badge. Full content is rebuilt only when the holder's entry changes by
 * reference, while the checked state is read from FriendDialog's reportChecked map on each bind.
 * Rows are disabled, and button clicks reach a single listener with the FriendMessage in the
 * view's tag.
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
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.FriendMessage;
import com.jalrimex.town.data.Utility;

import java.util.List;

//
// フレンドレポートアダプタ
//
public class FriendReportAdapter extends ScalingArrayAdapter2 implements View.OnClickListener {
	protected View.OnClickListener clickListener = null;
	
	public FriendReportAdapter(Context context, int textViewResourceId, List<FriendMessage> objects) {
		super(context, textViewResourceId, objects);
	}
	
	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		// item starts null so the first bindView on a new view always fills every field.
		convertView = super.createView(position, convertView, parent);

		FriendReportHolder holder = new FriendReportHolder();
		holder.item = null;
		holder.root = (LinearLayout)convertView;
		holder.bodyFrame = (LinearLayout)convertView.findViewById(R.id.dialog_friend_report_content_body_frame);
		holder.time = (TextView)convertView.findViewById(R.id.dialog_friend_report_content_time);
		holder.message = (TextView)convertView.findViewById(R.id.dialog_friend_report_content_message);
		holder.bonus = (ImageView)convertView.findViewById(R.id.dialog_friend_report_content_bonus);
		holder.decideButton = (ImageView)convertView.findViewById(R.id.dialog_friend_report_content_btn_decide);
		holder.decideButton2 = (ImageView)convertView.findViewById(R.id.dialog_friend_report_content_btn_decide2);
		holder.checkButton = (ImageView)convertView.findViewById(R.id.dialog_friend_report_content_btn_check);
		holder.newIcon = (ImageView)convertView.findViewById(R.id.dialog_friend_report_content_new);

		convertView.setTag(holder);
		
		return convertView;
	}

	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}
	
	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		Context context = getContext();
		FriendReportHolder holder = (FriendReportHolder)convertView.getTag();
		FriendMessage item = (FriendMessage)super.getItem(position);
		
		// Looked up by message id on every bind, even when the row is not rebuilt; null means the
		// map has no entry for this id.
		Boolean check = (Boolean)FriendDialog.getInstance().reportChecked.get(item.id);
		
		// Skipped when the same FriendMessage object is already bound, leaving text, buttons and
		// badge as they are.
		if(holder.item != item) {
			holder.decideButton.setTag(item);
			holder.decideButton2.setTag(item);
			holder.checkButton.setTag(item);
			
			// 時間
			holder.time.setText(Utility.formatUnixTime(item.level, "yyyy/MM/dd HH:mm:ss"));
			
	        // Each case sets the message text, both decide buttons and the frame background. Cases
	        // 1, 2, 3 and 7 put item.icon into the format string and show a visit button plus a
	        // second button whose image depends on the kind; case 7 also uses a different
	        // background.
	        switch(item.income) {
	        case 1: {
	        	holder.message.setText(String.format(context.getString(R.string.text_screen_45), item.icon));
				holder.decideButton.setImageResource(R.drawable.txtbtn_visit01);
				holder.decideButton.setVisibility(View.VISIBLE);
				holder.decideButton2.setImageResource(R.drawable.txtbtn_breakoff01);
				holder.decideButton2.setVisibility(View.VISIBLE);
				holder.bodyFrame.setBackgroundResource(R.drawable.textfield_default3);
	        } break;
	        
	        case 2: {
	        	holder.message.setText(String.format(context.getString(R.string.text_screen_17), item.icon));
				holder.decideButton.setImageResource(R.drawable.txtbtn_visit01);
				holder.decideButton.setVisibility(View.VISIBLE);
				holder.decideButton2.setImageResource(R.drawable.txtbtn_refuse01);
				holder.decideButton2.setVisibility(View.VISIBLE);
				holder.bodyFrame.setBackgroundResource(R.drawable.textfield_default3);
	        } break;

	        case 3: {
	        	holder.message.setText(String.format(context.getString(R.string.text_screen_18), item.icon));
				holder.decideButton.setImageResource(R.drawable.txtbtn_visit01);
				holder.decideButton.setVisibility(View.VISIBLE);
				holder.decideButton2.setImageResource(R.drawable.txtbtn_answer01);
				holder.decideButton2.setVisibility(View.VISIBLE);
				holder.bodyFrame.setBackgroundResource(R.drawable.textfield_default3);
	        } break;
	        
	        case 4:
	        case 5:
	        case 6: {
	        	// Kinds 4 to 6 share one layout: kind 6 has its own text, 4 and 5 share another. A
	        	// true scale hides both buttons; a false one shows accept only.
	        	if(item.income == 6) {
		        	holder.message.setText(String.format(context.getString(R.string.text_screen_47)));
		        }
		        else {
		        	holder.message.setText(String.format(context.getString(R.string.text_screen_19)));
		        }

	        	if(item.scale == false) {
					holder.decideButton.setImageResource(R.drawable.txtbtn_accept01);
					holder.decideButton.setVisibility(View.VISIBLE);
					holder.decideButton2.setImageResource(R.drawable.blank);
					holder.decideButton2.setVisibility(View.GONE);
	        	}
	        	else {
					holder.decideButton.setImageResource(R.drawable.blank);
					holder.decideButton.setVisibility(View.GONE);
					holder.decideButton2.setImageResource(R.drawable.blank);
					holder.decideButton2.setVisibility(View.GONE);
	        	}
	        	holder.bodyFrame.setBackgroundResource(R.drawable.textfield_default3);
			} break;

	        case 7: {
	        	holder.message.setText(String.format(context.getString(R.string.text_screen_20), item.icon));
	        	holder.decideButton.setImageResource(R.drawable.txtbtn_visit01);
				holder.decideButton.setVisibility(View.VISIBLE);
				holder.decideButton2.setImageResource(R.drawable.txtbtn_answer01);
				holder.decideButton2.setVisibility(View.VISIBLE);
				holder.bodyFrame.setBackgroundResource(R.drawable.textfield_default);
			} break;

	        // アイテムのプレゼント
	        case 8:
	        case 9: {
	    		// expiresAt and offsetX hold the item kind and count as strings, with null giving
	    		// -1 and 0; for example "3" and "2" look up item 3 and show a count of 2. A
	    		// non-numeric string throws NumberFormatException.
	    		int itemKind = item.expiresAt != null ? Integer.valueOf(item.expiresAt) : -1;
	    		int itemNum = item.offsetX != null ? Integer.valueOf(item.offsetX) : 0;
	    		String itemName = TextureLoader.getString(context, GameTables.getItem(itemKind).name);
	    		holder.message.setText(String.format(context.getString(R.string.text_screen_48),
	    				item.icon, itemName, Integer.toString(itemNum)));

	        	// Unlike kinds 10 and 11, a true scale here keeps both buttons visible, with gift
	        	// and answer images.
	        	if(!item.scale) {
					holder.decideButton.setImageResource(R.drawable.txtbtn_accept01);
					holder.decideButton.setVisibility(View.VISIBLE);
					holder.decideButton2.setImageResource(R.drawable.blank);
					holder.decideButton2.setVisibility(View.GONE);
	        	}
	        	else {
					holder.decideButton.setImageResource(R.drawable.txtbtn_gift01);
					holder.decideButton.setVisibility(View.VISIBLE);
					holder.decideButton2.setImageResource(R.drawable.txtbtn_answer01);
					holder.decideButton2.setVisibility(View.VISIBLE);
	        	}
	        	holder.bodyFrame.setBackgroundResource(R.drawable.textfield_default3);
	        } break;
	        
	        // 運営からのアイテムのプレゼント
	        case 10: {
	    		// Parses the same fields as kinds 8 and 9, but the sender in the text is the
	    		// administrator string instead of item.icon.
	    		int itemKind = item.expiresAt != null ? Integer.valueOf(item.expiresAt) : -1;
	    		int itemNum = item.offsetX != null ? Integer.valueOf(item.offsetX) : 0;
	    		String itemName = TextureLoader.getString(context, GameTables.getItem(itemKind).name);
	    		holder.message.setText(String.format(context.getString(R.string.text_screen_48),
	    				context.getString(R.string.text_administrator), itemName, Integer.toString(itemNum)));

	        	if(!item.scale) {
					holder.decideButton.setImageResource(R.drawable.txtbtn_accept01);
					holder.decideButton.setVisibility(View.VISIBLE);
					holder.decideButton2.setImageResource(R.drawable.blank);
					holder.decideButton2.setVisibility(View.GONE);
	        	}
	        	else {
					holder.decideButton.setImageResource(R.drawable.blank);
					holder.decideButton.setVisibility(View.GONE);
					holder.decideButton2.setImageResource(R.drawable.blank);
					holder.decideButton2.setVisibility(View.GONE);
	        	}
	        	holder.bodyFrame.setBackgroundResource(R.drawable.textfield_default3);
	        } break;
	        
	        case 11: {
	        	holder.message.setText(context.getString(R.string.text_screen_94));

				if(!item.scale) {
					holder.decideButton.setImageResource(R.drawable.txtbtn_accept01);
					holder.decideButton.setVisibility(View.VISIBLE);
					holder.decideButton2.setImageResource(R.drawable.blank);
					holder.decideButton2.setVisibility(View.GONE);
	        	}
	        	else {
					holder.decideButton.setImageResource(R.drawable.blank);
					holder.decideButton.setVisibility(View.GONE);
					holder.decideButton2.setImageResource(R.drawable.blank);
					holder.decideButton2.setVisibility(View.GONE);
	        	}
				holder.bodyFrame.setBackgroundResource(R.drawable.textfield_default3);
			} break;
	        
	        // Unknown kinds get blank text and both decide buttons GONE, so their old images are
	        // not seen.
	        default: {
	        	holder.message.setText(R.string.blank);
				holder.decideButton.setVisibility(View.GONE);
				holder.decideButton2.setVisibility(View.GONE);
				holder.bodyFrame.setBackgroundResource(R.drawable.textfield_default);
	        } break;
	        }
	        
	        // Kinds 1, 2, 3 and 7 use the clean icon, shown when rank is above 0; kinds 8 and 9
	        // use the gift icon, shown when storage is set; any other kind hides the badge but
	        // keeps its space.
	        switch(item.income) {
	        case 1:
	        case 2:
	        case 3:
	        case 7: {
	        	holder.bonus.setImageResource(R.drawable.social_clean01_a);
	        	if(item.rank > 0)
					 holder.bonus.setVisibility(View.VISIBLE);
				else 
					 holder.bonus.setVisibility(View.INVISIBLE);
	        } break;

	        case 8: 
	        case 9: {
	        	holder.bonus.setImageResource(R.drawable.social_gift01_a);
	        	if(item.storage)
					 holder.bonus.setVisibility(View.VISIBLE);
				else 
					 holder.bonus.setVisibility(View.INVISIBLE);
	        } break;

			default: {
				 holder.bonus.setVisibility(View.INVISIBLE);
			} break;
		    }
			
			// The new marker uses GONE so its space closes, while the check button uses INVISIBLE
			// so rows keep their width whether or not the message is deletable.
			if(item.price)
				 holder.newIcon.setVisibility(View.VISIBLE);
			else 
				holder.newIcon.setVisibility(View.GONE);

			if(item.isDeletable())
				 holder.checkButton.setVisibility(View.VISIBLE);
			else 
				holder.checkButton.setVisibility(View.INVISIBLE);

			holder.decideButton.setOnClickListener(this);
			holder.decideButton2.setOnClickListener(this);
			holder.checkButton.setOnClickListener(this);
		}
		
		// With no map entry, the check image is not touched and keeps whatever this view showed
		// last.
		if(check != null) {
			if(check.booleanValue())
				 holder.checkButton.setImageResource(R.drawable.btn_check_set_on);
			else 
				holder.checkButton.setImageResource(R.drawable.btn_check_set_off);
		}
		
		holder.item = item;
		
		return convertView;
	}

	/**
	 * Rows never react to taps; only the buttons inside do.
	 */
	@Override
	public boolean isEnabled(int position) {
		// 常に無効
		return false;
	}
	
	/**
	 * Forwards the click as it is; the view's tag is the FriendMessage, and nothing happens when
	 * no listener is set.
	 */
	public void onClick(View v) {
		if(clickListener != null) clickListener.onClick(v);
	}
}

/*
 * Fills the rows of the message board list. createView builds a BoardViewHolder once for each new
 * row view and stores it as the view's tag, and bindView later reads that tag to write one
 * BoardMessage into the row. The board mode, read from BoardDialog's arguments, together with the
 * current user and session decides which of the visit, reply, delete and notify buttons a row
 * shows. Every button carries its message as a tag and sends clicks through this adapter's onClick
 * to the single listener given to setItemClickListener.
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
import com.jalrimex.town.data.BoardMessage;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.LevelConfig;
import com.jalrimex.town.data.SessionInfo;
import com.jalrimex.town.data.TownObject;
import com.jalrimex.town.data.Utility;

import java.util.List;

public class BoardListAdapter extends ScalingArrayAdapter2 implements View.OnClickListener
{
    public BoardListAdapter(final Context context, int resourceId, List objects)
    {
        super(context, resourceId, objects);
    }
    
    @Override
    protected View createView(int position, View convertView, final ViewGroup parent)
    {
        View rowView = super.createView(position, convertView, parent);
        
        BoardViewHolder holder = new BoardViewHolder();
        // Starting at null means the first bindView on this holder never skips the refill.
        holder.item = null;
        holder.root = (LinearLayout)rowView;
        holder.infoText = (TextView)rowView.findViewById(R.id.dialog_board_content_text_info);
        holder.friendIcon = (ImageView)rowView.findViewById(R.id.dialog_board_content_icon_friend);
        holder.newIcon = (ImageView)rowView.findViewById(R.id.dialog_board_content_icon_new);
        holder.messageText = (TextView)rowView.findViewById(R.id.dialog_board_content_text_message);
        holder.dateText = (TextView)rowView.findViewById(R.id.dialog_board_content_text_date);
        holder.visitButton = (ImageView)rowView.findViewById(R.id.dialog_board_content_btn_visit);
        holder.replyButton = (ImageView)rowView.findViewById(R.id.dialog_board_content_btn_reply);
        holder.deleteButton = (ImageView)rowView.findViewById(R.id.dialog_board_content_btn_delete);
        holder.notifyButton = (ImageView)rowView.findViewById(R.id.dialog_board_content_btn_notify);
        
        rowView.setTag(holder);
        
        return rowView;
    }
    
    public void setItemClickListener(View.OnClickListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    protected View bindView(int position, View itemView, ViewGroup parent)
    {
        Context context = getContext();
        
        // This is the holder set in createView, so every row passed here must have come from
        // createView.
        BoardViewHolder holder = (BoardViewHolder)itemView.getTag();
        BoardMessage item = (BoardMessage)super.getItem(position);
        // This is a reference comparison. When a recycled row already shows this same BoardMessage
        // object, the whole refill is skipped, so a message whose fields change in place keeps its
        // old text until a different object is bound.
        if (holder.item != item) {
            TownObject me = GameData.getUserInfo();
            SessionInfo session = GameData.getSessionInfo();
            LevelConfig goal = GameTables.findGoal(item.level);
            
            // The mode is 0 when the argument is missing. Only modes 0 and 1 set button visibility
            // below; any other value leaves the buttons as the layout or an earlier binding left
            // them.
            int type = BoardDialog.getInstance().getArgs().getInt("type", 0);
            
            // The tag lets the shared listener tell from the view alone which message was tapped.
            holder.visitButton.setTag(item);
            holder.replyButton.setTag(item);
            holder.deleteButton.setTag(item);
            holder.notifyButton.setTag(item);
            
            // Example: "name (id)  Lv.5  " followed by the resource text filled with the friend count and
            // the level's friend cap.
            holder.infoText.setText(String.format("%s (%s)  Lv.%d  %s", item.userName, item.userId, item.level, context.getString(R.string.text_screen_38, item.friendCount, goal.z)));
            holder.messageText.setText(item.data);
            holder.dateText.setText(Utility.formatUnixTime(item.time, "yyyy/MM/dd HH:mm:ss"));
            
            // The new marker shows only in mode 0. INVISIBLE keeps its space, so the text does not
            // shift between rows.
            if ((type == 0) && (item.isNew == true)) {
                holder.newIcon.setVisibility(View.VISIBLE);
            } else {
                holder.newIcon.setVisibility(View.INVISIBLE);
            }
            
            // Statuses 1 and 2 share one icon and 3 uses another. Any other value hides the icon
            // but keeps its space.
            if (item.friendStatus == 1) {
                holder.friendIcon.setVisibility(View.VISIBLE);
                holder.friendIcon.setImageResource(R.drawable.social_share01_a);
            } else if (item.friendStatus == 2) {
                holder.friendIcon.setVisibility(View.VISIBLE);
                holder.friendIcon.setImageResource(R.drawable.social_share01_a);
            } else if (item.friendStatus == 3) {
                holder.friendIcon.setVisibility(View.VISIBLE);
                holder.friendIcon.setImageResource(R.drawable.social_friend01_a);
            } else {
                holder.friendIcon.setVisibility(View.INVISIBLE);
            }
            
            // In mode 0 the user's own message offers only delete, and anyone else's offers all
            // four actions. GONE removes a button from the layout so the rest close up.
            if (type == 0) {
                if (item.userId.equals(me.name)) {
                    holder.visitButton.setVisibility(View.GONE);
                    holder.replyButton.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.notifyButton.setVisibility(View.GONE);
                } else {
                    holder.visitButton.setVisibility(View.VISIBLE);
                    holder.replyButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.notifyButton.setVisibility(View.VISIBLE);
                }
            } else if (type == 1) {
                if (item.userId.equals(me.name)) {
                    holder.visitButton.setVisibility(View.GONE);
                    holder.replyButton.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.notifyButton.setVisibility(View.GONE);
                } else if ((session != null) && item.userId.equals(session.sessionId)) {
                    holder.visitButton.setVisibility(View.GONE);
                    holder.replyButton.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.notifyButton.setVisibility(View.VISIBLE);
                } else {
                    holder.visitButton.setVisibility(View.VISIBLE);
                    holder.replyButton.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.notifyButton.setVisibility(View.VISIBLE);
                }
            }
            
            // The adapter itself is the listener, so every button click passes through onClick
            // below.
            holder.visitButton.setOnClickListener(this);
            holder.replyButton.setOnClickListener(this);
            holder.deleteButton.setOnClickListener(this);
            holder.notifyButton.setOnClickListener(this);
            
            // This is recorded last, so the skip check above matches only after a full bind.
            holder.item = item;
        }
        
        return itemView;
    }
    
    /**
     * No row is selectable or clickable as a list item, which leaves the buttons as the only touch
     * targets.
     */
    @Override
    public boolean isEnabled(int position)
    {
        return false;
    }
    
    @Override
    public void onClick(final View v)
    {
        // Until setItemClickListener is called, button clicks are dropped here.
        if (listener != null) {
            listener.onClick(v);
        }
    }
    
    /**
     * Data
     */
    protected View.OnClickListener listener = null;
}

/*
 * Renders each blocked FriendEntry as a row showing its label, name and level, with a remove
 * button whose clicks reach an outside listener. createView builds a BlockListViewHolder for a new
 * row and stores it as the row's tag, and bindView reads that tag back. bindView rewrites a row
 * only when the entry the holder last showed differs from the current one. Remove-button clicks
 * come to this adapter's onClick, which passes them to the listener given to setClickListener.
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

import java.util.List;

public class BlockListAdapter extends ScalingArrayAdapter2 implements View.OnClickListener {
    /**
     * Stays null until setClickListener is called; until then remove clicks are dropped.
     */
    protected View.OnClickListener clickListener;

    public BlockListAdapter(Context context, int resourceId, List objects) {
        super(context, resourceId, objects);
        clickListener = null;
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        convertView = super.createView(position, convertView, parent);
        BlockListViewHolder blockListViewHolder = new BlockListViewHolder();
        blockListViewHolder.user = null;
        blockListViewHolder.rootView = (LinearLayout)convertView;
        blockListViewHolder.bodyFrame = (LinearLayout)convertView.findViewById(R.id.dialog_ng_list_content_body_frame);
        blockListViewHolder.nameText = (TextView)convertView.findViewById(R.id.dialog_ng_list_content_text);
        blockListViewHolder.removeButton = (ImageView)convertView.findViewById(R.id.dialog_ng_list_content_btn_remove);
        convertView.setTag(blockListViewHolder);

        return convertView;
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        BlockListViewHolder blockListViewHolder = (BlockListViewHolder)convertView.getTag();
        FriendEntry friendEntry = (FriendEntry)super.getItem(position);
        // Reference comparison: a recycled row already showing this same object is left untouched,
        // while a different object with equal fields is rewritten. A fresh holder has user null,
        // so its first real entry is always written.
        if (blockListViewHolder.user != friendEntry) {
            // The tag carries the entry, so whoever handles the click can tell which row was
            // pressed; BlockListDialog.onClick reads it back with getTag.
            blockListViewHolder.removeButton.setTag(friendEntry);
            // For example, label "Lead", name "u42" and level 7 give "Lead (u42)  Lv.7", with two
            // spaces before "Lv.".
            blockListViewHolder.nameText.setText(String.format("%s (%s)  Lv.%d", new Object[] {
                    friendEntry.label, friendEntry.name, Integer.valueOf(friendEntry.level)
            }));
            blockListViewHolder.removeButton.setOnClickListener(this);
            blockListViewHolder.user = friendEntry;
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows can't be selected as list items; only the remove button, which has its own
        // listener, reacts to touches.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null)
            clickListener.onClick(v);
    }
}

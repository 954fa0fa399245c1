/*
 * Draws the 20 login-stamp cells for LoginStampDialog, caching each cell's views in a
 * StampCellHolder. Each cell's look depends on how its number compares with the "stamp_no" arg
 * read from the dialog's shared instance: cells below it show the stamp image, and the matching
 * cell gets the animated frame. Cells are never enabled, so the grid does not respond to clicks.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScalingArrayAdapter2;
import com.jalrimex.town.data.Character3;
import com.jalrimex.town.data.GameData;

import java.util.List;

public class StampCellAdapter extends ScalingArrayAdapter2 {
    public StampCellAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        // The holder is attached once, when the view is made, so bindView can rely on the tag
        // being a StampCellHolder.
        View view = super.createView(position, convertView, parent);
        StampCellHolder holder = new StampCellHolder();
        holder.boundNumber = null;
        holder.root = (RelativeLayout) view;
        holder.base = (LinearLayout) view.findViewById(R.id.dialog_login_stamp_cell_base);
        holder.image = (ImageView) view.findViewById(R.id.dialog_login_stamp_cell_image);
        view.setTag(holder);
        return view;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        StampCellHolder holder = (StampCellHolder) convertView.getTag();
        Integer number = (Integer) super.getItem(position);
        int stamp = LoginStampDialog.getInstance().getArgs().getInt("stamp_no");

        // Compares Integer objects by identity, not value, so a view that is still bound to the
        // same item object is not redrawn.
        if (holder.boundNumber != number) {
            // update display
            Character3 character = GameData.findCharacterByCode(number.intValue());

            // Numbers below the current stamp are already collected and show their stamp. The
            // current one stays hidden until LoginStampDialog animates it in.
            if (number.intValue() < stamp) {
                holder.image.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.INVISIBLE);
            }

            // The current day uses an animation resource as its background, which
            // LoginStampDialog.onShow starts. Other cells get a plain frame that depends on
            // whether a character has that code.
            if (number.intValue() == stamp) {
                holder.base.setBackgroundResource(R.anim.anim_loginbonus_flame03);
            } else if (character != null) {
                holder.base.setBackgroundResource(R.drawable.loginbonus_flame02_a);

            } else {
                holder.base.setBackgroundResource(R.drawable.loginbonus_flame01_a);
            }

            holder.boundNumber = number;
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}

/*
 * Fills the rows of an award list from AwardEntry items. createView inflates or reuses a row
 * through the scaling base adapter, looks up its child views once and stores them in a DialogViews
 * holder set as the row's tag. bindView reads that holder back to show the entry's current level,
 * its progress gauge and up to three trophy slots, taking the level table from GameTables for the
 * entry's kind. Taps on a row's arrow icon go to a listener set through setClickListener, and the
 * entry rides along as the arrow's tag.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScalingArrayAdapter2;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.AwardEntry;
import com.jalrimex.town.data.AwardLevel;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;

import java.util.List;

public class AwardListAdapter extends ScalingArrayAdapter2 implements View.OnClickListener {

	/**
	 * Receives the arrow taps passed on by onClick; while it is null, taps are dropped.
	 */
	protected View.OnClickListener clickListener;

	public AwardListAdapter(Context context, int textViewResourceId,
			List objects ) {
		super(context, textViewResourceId, objects);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		// Every child lookup happens once here, so bindView only has to read the cached holder.
		convertView = super.createView(position, convertView, parent);

		DialogViews views = new DialogViews();

		// host stays null until bindView finishes filling the row with an entry.
		views.host = null;
		views.layout = (LinearLayout) convertView
				.findViewById(R.id.dialog_award_content_root);
		views.icon = (ImageView) convertView
				.findViewById(R.id.dialog_award_content_image);
		views.titleText = (TextView) convertView
				.findViewById(R.id.dialog_award_content_name);
		views.messageText = (TextView) convertView
				.findViewById(R.id.dialog_award_content_text);
		views.buttonIcon = (ImageView) convertView
				.findViewById(R.id.dialog_award_content_gauge);
		views.buttonText = (TextView) convertView
				.findViewById(R.id.dialog_award_content_gauge_text);
		views.buttonFrame = (FrameLayout) convertView
				.findViewById(R.id.dialog_award_content_trophy1_frame);
		views.closeIcon = (ImageView) convertView
				.findViewById(R.id.dialog_award_content_trophy1);
		views.bodyFrame = (FrameLayout) convertView
				.findViewById(R.id.dialog_award_content_trophy2_frame);
		views.bodyIcon = (ImageView) convertView
				.findViewById(R.id.dialog_award_content_trophy2);
		views.footerFrame = (FrameLayout) convertView
				.findViewById(R.id.dialog_award_content_trophy3_frame);
		views.leftIcon = (ImageView) convertView
				.findViewById(R.id.dialog_award_content_trophy3);
		views.rightIcon = (ImageView) convertView
				.findViewById(R.id.dialog_award_content_btn_arrow);
		views.extraIcon = (ImageView) convertView
				.findViewById(R.id.dialog_award_content_new);

		// bindView casts this tag back to DialogViews, so every row must come from createView
		// first.
		convertView.setTag(views);
		return convertView;
	}

	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		Context context = getContext();
		DialogViews views = (DialogViews) convertView.getTag();
		AwardEntry entry = (AwardEntry) super.getItem(position);

		if (entry != null) {
			// The entry's state counts finished levels and is clamped to the last level, so a
			// finished award keeps showing its top level; for example, state 3 with three levels
			// gives index 2. The table must hold at least one level, because levels[index] and
			// levels[0] are read.
			AwardLevel[] levels = GameTables.getMissionsOfType(entry.kind);
			int index = (entry.state < levels.length) ? entry.state : (levels.length - 1);

			// Tagged so that the listener given to setClickListener can get the entry back from
			// the tapped view.
			views.rightIcon.setTag(entry);

			// Progress below the level's cost shows one image key; reaching the cost shows the
			// other.
			if (entry.detail < levels[index].cost)
				views.icon.setImageDrawable(TextureLoader
						.getDrawable(context, levels[index].typeName));
			else
				views.icon.setImageDrawable(TextureLoader
						.getDrawable(context, levels[index].description));

			views.titleText.setText(TextureLoader.getString(context,
					levels[index].sizeType));
			views.messageText.setText(TextureLoader.getString(context,
					levels[index].attrType));
			views.buttonText.setText(String.format("%s/%s",
					Utility.formatWithSeparators(entry.detail, 3),
					Utility.formatWithSeparators(levels[index].cost, 3)));

			// Both branches make the text visible, and only a cost of at most 1 with buildingId
			// 3034 swaps the count for "-/-". After this, the gauge's ClipDrawable level is
			// progress scaled to 0..10000; for example, detail 250 against cost 1000 gives 2500, a
			// quarter fill.
			if (levels[index].cost > 1L || levels[index].buildingId != 3034) {
				views.buttonText.setVisibility(View.VISIBLE);
			} else {
				views.buttonText.setText("-/-");
				views.buttonText.setVisibility(View.VISIBLE);
			}

			((ClipDrawable) views.buttonIcon.getDrawable())
					.setLevel((int) (entry.detail * 10000L / levels[index].cost));

			// A trophy frame shows only when the table has that many levels, and the three frames
			// match the i == 0, 1, 2 cases of the loop below.
			if (levels.length < 1)
				views.buttonFrame.setVisibility(View.GONE);
			else
				views.buttonFrame.setVisibility(View.VISIBLE);

			if (levels.length < 2)
				views.bodyFrame.setVisibility(View.GONE);
			else
				views.bodyFrame.setVisibility(View.VISIBLE);

			if (levels.length < 3)
				views.footerFrame.setVisibility(View.GONE);
			else
				views.footerFrame.setVisibility(View.VISIBLE);

			// Levels past the third have no slot and fall through the i checks.
			for (int i = 0; i < levels.length; i++) {
				// Unfinished levels keep the blank overlay. Finished ones, where i is below state,
				// get a trophy chosen by the level's name value 1, 2 or 3.
				int resourceUnlocked = R.drawable.blank;
				int resourceLocked = R.drawable.award_trophy01_a;

				if (i < entry.state) {
					if (levels[i].name == 1)
						resourceUnlocked = R.drawable.award_trophy02_a;
					else if (levels[i].name == 2)
						resourceUnlocked = R.drawable.award_trophy03_a;
					else if (levels[i].name == 3)
						resourceUnlocked = R.drawable.award_trophy04_a;
				}

				// The frame background depends only on the name value, finished or not; any other
				// value keeps award_trophy01_a.
				if (levels[i].name == 1)
					resourceLocked = R.drawable.award_trophy06_a;
				else if (levels[i].name == 2)
					resourceLocked = R.drawable.award_trophy05_a;
				else if (levels[i].name == 3)
					resourceLocked = R.drawable.award_trophy01_a;

				if (i == 0) {
					views.closeIcon.setImageResource(resourceUnlocked);
					views.buttonFrame.setBackgroundResource(resourceLocked);
				} else if (i == 1) {
					views.bodyIcon.setImageResource(resourceUnlocked);
					views.bodyFrame.setBackgroundResource(resourceLocked);
				} else if (i == 2) {
					views.leftIcon.setImageResource(resourceUnlocked);
					views.footerFrame.setBackgroundResource(resourceLocked);
				}
			}

			// The extra marker shows when the first level is sellable and the award still has
			// unfinished levels.
			if (levels[0].sellable && entry.state < levels.length)
				views.extraIcon.setVisibility(View.VISIBLE);
			else
				views.extraIcon.setVisibility(View.INVISIBLE);

			// Each bound row points its arrow at this adapter, whose onClick passes the tap on.
			views.rightIcon.setOnClickListener(this);
			views.host = entry;
		}

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Null items become rows that can't be selected, and bindView leaves such rows unfilled.
		return (getItem(position) != null);
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}
}

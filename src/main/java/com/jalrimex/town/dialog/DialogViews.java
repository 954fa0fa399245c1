/*
 * Plain holder that groups public references to one dialog's views (a layout, texts, frames and
 * icons) with the AwardEntry they show; it has no behaviour of its own.
 */
package com.jalrimex.town.dialog;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrimex.town.data.AwardEntry;

public class DialogViews {
	public AwardEntry		host;

	public LinearLayout		layout;
	public ImageView		icon;

	public TextView			titleText;
	public TextView			messageText;
	public ImageView		buttonIcon;
	public TextView			buttonText;
	public FrameLayout		buttonFrame;
	public ImageView		closeIcon;

	public FrameLayout		bodyFrame;
	public ImageView		bodyIcon;

	public FrameLayout		footerFrame;
	public ImageView		leftIcon;
	public ImageView		rightIcon;
	public ImageView		extraIcon;
}

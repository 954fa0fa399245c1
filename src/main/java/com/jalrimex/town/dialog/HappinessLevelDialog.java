package com.jalrimex.town.dialog;

import android.content.Context;
import android.view.ViewGroup;

import com.jalrimex.town.R;

/**
 * Shared message dialog that announces the town's new happiness level, read from "level" in args.
 * OK gives result 2; the close button cancels.
 */
public class HappinessLevelDialog extends MessageDialog {
	private static HappinessLevelDialog instance = new HappinessLevelDialog();

	protected HappinessLevelDialog() {
	}

	public static HappinessLevelDialog getInstance() {
		return instance;
	}

	@Override
	protected ViewGroup resolveContentParent(Context context) {
		setTitleId(R.string.text_happiness_levelup_title);
		setMessage(context.getString(R.string.text_happiness_levelup, args.getInt("level")));
		setButtons(1);
		return super.resolveContentParent(context);
	}
}

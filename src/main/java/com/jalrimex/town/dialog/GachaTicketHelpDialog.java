/*
 * Keeps one eagerly built instance that getInstance always returns, so settings made on it persist
 * between showings. Each time the base asks for the content parent, the override first sets the
 * title, message and button choice, then hands back whatever the base returns.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.view.ViewGroup;

import com.jalrimex.town.R;

/**
 * Shared message dialog that explains the gacha tickets, opened from the ticket dialog's help
 * button. OK gives result 2; the close button cancels.
 */
public class GachaTicketHelpDialog extends MessageDialog {
	private static GachaTicketHelpDialog instance = new GachaTicketHelpDialog();

	protected GachaTicketHelpDialog() {
	}

	public static GachaTicketHelpDialog getInstance() {
		return instance;
	}

	@Override
	protected ViewGroup resolveContentParent(Context context) {
		setTitleId(R.string.text_gacha_ticket_help_title);
		setMessageId(R.string.text_gacha_ticket_help);
		setButtons(1);
		return super.resolveContentParent(context);
	}
}

/*
 * Resolves message codes to dialog singletons by class name through reflection, and opens, closes
 * or refreshes them. Each TABLE row is indexed by its first number. handle tries the code, then
 * code minus one, then code minus two, so a row with open code n answers n as open, n+1 as close
 * and n+2 as refresh. The fixed overlay codes are served before any lookup.
 */
package com.jalrimex.town.activity;

import android.os.Message;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.dialog.BaseDialog;
import com.jalrimex.town.overlay.ArrowOverlay;
import com.jalrimex.town.overlay.MessageOverlay;
import com.jalrimex.town.overlay.ProgressOverlay;

/**
 * MainActivity's dialog codes. A scene sets up a dialog singleton and sends its open code; the
 * code after it closes that dialog and the one after that refreshes its list. The director is
 * paused while a dialog is up. 1000 shows the tutorial text, 1002 the tutorial arrow over the
 * given layout and 1003 hides it; 6000 ends the request spinner.
 * The dialogs are named here rather than linked, so the activity runs whichever of them the
 * build holds.
 */
final class DialogCodes
{
	/** "open-code Class [accessor] [static refresh method]"; the accessor defaults to getInstance */
	private static final String[] TABLE = {
		"1 ProgressDialogController", "3 MessageDialog", "5 LargeMessageDialog getInstance3",
		"7 ErrorDialog", "9 LoginConfirmDialog", "11 LoginDialog", "13 RegisterDialog getShared",
		"17 BuildingDialog", "21 BuildingStatusDialog", "23 BuildingUpgradeDialog", "25 BuildingSellDialog",
		"27 BuildingExchangeDialog", "29 SellConfirmDialog", "31 ExchangeConfirmDialog", "33 GrowDialog",
		"35 GrowConfirmDialog", "37 GrowStatusDialog", "39 PremiumFeatureDialog", "41 PremiumConfirmDialog",
		"43 PremiumQuickDialog", "45 PremiumErrorDialog getInstance4", "47 PremiumBuyDialog", "49 ProfileDialog",
		"51 ProfileNameDialog", "53 LevelUpDialog", "55 QuestListDialog2", "57 QuestDetailDialog2",
		"59 QuestClearDialog2", "61 AwardDialog", "63 AwardDetailDialog", "65 AwardClearDialog",
		"67 StorageDialog getInstance refresh", "70 StorageDetailDialog", "72 StorageConfirmDialog",
		"74 StorageSellDialog", "76 StorageExchangeDialog", "78 OptionDialog", "80 AccountOptionDialog",
		"82 EmailChangeDialog", "84 ChangePasswordDialog", "86 SexDialog", "88 CountryOptionDialog",
		"90 HelpDialog", "92 NewsDialog", "94 LoginMonthDialog", "96 LoginBonusDialog", "98 BonusDialog",
		"100 BonusBuildingDialog getBuildingInstance", "102 ScreenshotDialog", "104 ExitDialog",
		"106 TermsDialog", "108 FriendDialog getInstance refreshDialog",
		"114 FriendSearchIdResultDialog getInstance refresh",
		"117 FriendSearchRandomResultDialog getInstance refresh", "120 RankingDialog getInstance refresh",
		"123 InviteCodeDialog", "125 GachaDialog", "127 GachaSelectDialog", "129 GachaGetDialog",
		"131 GachaLoginDialog", "133 GachaJewelDialog2", "137 ProfileDialog2", "139 QuestListDialog",
		"141 QuestDetailDialog", "143 EventQuestBonusDialog", "145 QuestClearDialog",
		"147 BoardDialog getInstance refreshBoard", "150 InputDialog", "152 TermsDialog2", "154 NewMapBuyDialog",
		"167 ItemPresentDialog getInstance refreshDialog", "172 ItemSendDialog",
		"174 BuildingCompositeDetailDialog", "176 GachaTicketDialog", "178 GachaTicketResultDialog",
		"180 GachaTicketDetailDialog", "182 FriendPresentDialog getInstance refreshDialog",
		"185 EventCropDialog getInstance refreshTabs", "188 GrowEventDialog", "190 GrowEventConfirmDialog",
		"192 GrowEventStatusDialog", "194 CropStepUpDialog", "196 CompleteDialog", "198 RankingBonusDialog",
		"200 CropResultDialog getInstance refreshDialog", "203 BuildingStatusDialog2",
		"205 EventCropStorageDialog", "207 RewardDialog2", "209 SupportErrorDialog", "211 BlockListDialog",
		"213 ProfileCommentDialog", "221 GachaTicketConfirmDialog", "223 GachaTicketNoticeDialog",
		"225 FriendSearchRandomDetailDialog", "227 BuildingDetailDialog", "229 PremiumSelectDialog",
		"231 GachaJewelDialog", "233 LoginStampDialog", "235 RewardDialog",
		"237 RegisterConfirmDialog", "239 NewsNoticeDialog", "241 CampaignCodeDialog",
		"243 ReviewConfirmDialog getShared", "245 ItemErrorDialog getInstance2", "247 ContinueDialog",
		"249 ContinueNewIdDialog", "251 ContinueResultDialog", "253 ContinueInfoDialog",
		"255 RegisterResultDialog getShared", "257 GachaConfirmDialog", "259 QuestDailyDialog",
	};
	/** The gacha scene (7) opens its ticket help under the code that the town opens composite buildings with. */
	private static final String GACHA_174 = "174 GachaTicketHelpDialog";

	/**
	 * Open code to its row split at spaces: [0] the code as text, [1] the simple class name, [2]
	 * the accessor, [3] the refresh method. If two rows shared a code, only the last would remain.
	 */
	private static final SparseArray<String[]> entries = new SparseArray<String[]>();
	static
	{
		for (String row : TABLE)
		{
			String[] e = row.split(" ");
			// A row whose first word is not a number throws here and fails the class's static
			// initialization.
			entries.put(Integer.parseInt(e[0]), e);
		}
	}

	private DialogCodes()
	{
	}

	/**
	 * Runs a dialog or overlay code on the UI thread; false when the code is none of them.
	 */
	static boolean handle(MainActivity activity, Message msg)
	{
		int code = msg.what;
		switch (code)
		{
		case 1000:
			MessageOverlay.showOverlay(activity, activity.rootLayout);
			return true;
		case 1002:
			// A ViewGroup in msg.obj gets the arrow; a null or other obj falls back to rootLayout.
			ArrowOverlay.showOverlay(activity, msg.obj instanceof ViewGroup ? (ViewGroup) msg.obj : activity.rootLayout);
			return true;
		case 1003:
			ArrowOverlay.hideOverlay();
			return true;
		case 6000:
			ProgressOverlay.hideOverlay();
			return true;
		}
		String[] e = entry(activity, code);
		if (e != null)
		{
			BaseDialog dialog = instance(e);
			// A null instance means the reflective lookup failed and was logged. The code still
			// counts as handled, so MainActivity does not warn again.
			if (dialog == null) return true;
			// peekData does not create a Bundle, so a message sent without data leaves the
			// dialog's args as they were.
			if (msg.peekData() != null) dialog.addArgs(msg.peekData());
			// a dialog already shown is only brought up to date (a gacha run's animation): the scene goes on
			if (!isWait(e) && !dialog.isShowing()) a.a.f.b.f().m();
			dialog.show(activity);
			return true;
		}
		// Here code minus one is a row, so this is a close code: 68 misses as open and finds 67.
		if ((e = entry(activity, code - 1)) != null)
		{
			BaseDialog dialog = instance(e);
			if (dialog != null) dialog.cancel();
			// Skipped for the wait dialog, as on the open path, so both paths treat the code 1 row
			// alike.
			if (!isWait(e)) a.a.f.b.f().n();
			return true;
		}
		// Code minus two is a row. 69 misses as open (69) and as close (68 is not a row) and finds
		// 67, whose fourth word makes it call StorageDialog.refresh. Rows with only two or three
		// words take the code and do nothing.
		if ((e = entry(activity, code - 2)) != null)
		{
			if (e.length > 3) call(e, e[3]);
			return true;
		}
		return false;
	}

	/** The wait dialog stands over requests whose replies the running scene must still take. */
	private static boolean isWait(String[] e)
	{
		// Only the ProgressDialogController row has code 1; the gacha 174 row never counts as the
		// wait dialog.
		return e[0].equals("1");
	}

	private static String[] entry(MainActivity activity, int code)
	{
		// Only 174 depends on the scene. In scene 7, both 174 and its close code 175 find the help
		// dialog. 176 still opens GachaTicketDialog there, because the exact match is tried first.
		if (code == 174 && activity.getCurrentSceneId() == 7) return GACHA_174.split(" ");
		return entries.get(code);
	}

	private static BaseDialog instance(String[] e)
	{
		// Two-word rows use getInstance, e.g. "7 ErrorDialog" calls ErrorDialog.getInstance().
		return (BaseDialog) call(e, e.length > 2 ? e[2] : "getInstance");
	}

	private static Object call(String[] e, String method)
	{
		try
		{
			// getMethod is given no parameter types, so only a public method without parameters is
			// found. invoke with a null target needs that method to be static.
			return Class.forName("com.jalrimex.town.dialog." + e[1]).getMethod(method).invoke(null);
		}
		catch (Exception ex)
		{
			// a dialog that is not in the build yet
			DebugLog.warn("MainActivity", "dialog code " + e[0] + ": " + e[1] + "." + method + " " + ex);
			// Any failure, in the lookup or inside the invoked method itself, becomes this logged
			// null, which handle treats as nothing to open, close or refresh.
			return null;
		}
	}
}

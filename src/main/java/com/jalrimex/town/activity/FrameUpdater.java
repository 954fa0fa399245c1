/*
 * Per-tick driver: each onTick stores the elapsed time into the shared time info. It then advances
 * requests, the debug overlay, the animated dialogs and the message and arrow overlays, all by the
 * same delta and in a fixed order.
 */
package com.jalrimex.town.activity;

import com.jalrimex.town.common.RequestManager;
import com.jalrimex.town.common.TimerHandler;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.debug.DebugOverlay;
import com.jalrimex.town.dialog.EventCropDialog;
import com.jalrimex.town.dialog.GachaDialog;
import com.jalrimex.town.dialog.GachaJewelDialog;
import com.jalrimex.town.dialog.GachaTicketDialog;
import com.jalrimex.town.dialog.LoginMonthDialog;
import com.jalrimex.town.dialog.LoginStampDialog;
import com.jalrimex.town.overlay.ArrowOverlay;
import com.jalrimex.town.overlay.MessageOverlay;

class FrameUpdater extends TimerHandler
{
	private final MainActivity activity;

	FrameUpdater(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTick(float delta)
	{
		// Written first, as the elapsed value divided by 1000, so it is already updated before any
		// of the calls below run.
		GameData.getTimeInfo().endTime = (getElapsed() / 1000);

		RequestManager.updateAll(delta);

		DebugOverlay.refresh(delta);

		LoginMonthDialog.tick(delta);
		LoginStampDialog.updateAnimation(delta);
		GachaDialog.tick(delta);
		GachaTicketDialog.tick(delta);
		GachaJewelDialog.tick(delta);

		EventCropDialog.onScaleChanged(delta);

		MessageOverlay.advanceOverlay(delta);

		ArrowOverlay.advanceOverlay(delta);
	}
}

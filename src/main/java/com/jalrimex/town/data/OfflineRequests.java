/*
 * Ignores every purchase argument and restores the given state from a parsed empty reply.
 */
package com.jalrimex.town.data;

import com.jalrimex.town.common.StateHolder;

/**
 * Stands in for GameRequests while FeatureFlags.OFFLINE_MODE is on. There is no server to record
 * a purchase, so it fails at once the way a request with no reply does.
 */
public class OfflineRequests {

	public static void finishPurchase(String email_addr, String platform, String password, String application_id, String signed_data, String signature, StateHolder state) {
		// Status 0 and two nulls go through the normal parser, so restoreState takes the same
		// route it takes with a real reply.
		state.restoreState(GameRequests.parseResponse(0, null, null));
	}
}

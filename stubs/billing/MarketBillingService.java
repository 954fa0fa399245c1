/*
 * A plain stand-in for the store's in-app billing service (the one the app binds), not that service.
 * It sells nothing: a purchase request is answered as cancelled by the user, a restore with no
 * orders, and it never reports a purchase on its own. Confirmations are recorded. Only a test's
 * own call to reportPurchase() makes it notify a purchase, which the app then fetches as usual.
 */
package billing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MarketBillingService
{
	/** the store's response codes */
	public static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1;

	/** What the store sends to the app (its broadcasts), on the app's main thread. */
	public interface Receiver
	{
		void onResponseCode(long requestId, int responseCode);

		void onNotify(String notifyId);

		void onPurchaseStateChanged(String signedData, String signature);
	}

	private static MarketBillingService instance;

	private final Handler main = new Handler(Looper.getMainLooper());
	private Receiver receiver;
	private long nextRequestId = 1;
	/** notification id to {signed data, signature}, until confirmed */
	private final Map<String, String[]> notifications = new LinkedHashMap<>();
	private final List<String> confirmed = new ArrayList<>();

	public static MarketBillingService bind(Receiver receiver)
	{
		if (instance == null) instance = new MarketBillingService();
		instance.receiver = receiver;
		return instance;
	}

	public void unbind(Receiver receiver)
	{
		if (this.receiver == receiver) this.receiver = null;
	}

	public int checkBillingSupported()
	{
		// A fixed RESULT_OK: billing always counts as supported here. The store's service answers
		// by whether billing is available and can report it unavailable.
		return RESULT_OK;
	}

	public long requestPurchase(String productId, String developerPayload)
	{
		// The product id and payload are ignored and no checkout is offered. The store's service
		// returns an intent that opens its purchase screen for that product.
		return answer(RESULT_USER_CANCELED);
	}

	public long restoreTransactions()
	{
		return answer(RESULT_OK);
	}

	public long getPurchaseInformation(String[] notifyIds)
	{
		long id = answer(RESULT_OK);
		for (String notifyId : notifyIds)
		{
			final String[] data = notifications.get(notifyId);
			if (data != null) post(() -> receiver.onPurchaseStateChanged(data[0], data[1]));
		}
		return id;
	}

	public long confirmNotifications(String[] notifyIds)
	{
		for (String notifyId : notifyIds)
		{
			confirmed.add(notifyId);
			notifications.remove(notifyId);
		}
		return answer(RESULT_OK);
	}

	/** The notification ids the app has confirmed. */
	public List<String> getConfirmed()
	{
		return confirmed;
	}

	/** A test's call: the store notifies the app of this signed purchase. */
	public void reportPurchase(final String notifyId, String signedData, String signature)
	{
		notifications.put(notifyId, new String[] { signedData, signature });
		post(() -> receiver.onNotify(notifyId));
	}

	private long answer(final int responseCode)
	{
		final long requestId = nextRequestId++;
		post(() -> receiver.onResponseCode(requestId, responseCode));
		return requestId;
	}

	private void post(final Runnable r)
	{
		main.post(() -> { if (receiver != null) r.run(); });
	}
}

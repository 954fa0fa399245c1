/*
 * Waits on a worker thread until RankingDialog's shared cache holds the drawable for one key, then
 * shows it in an ImageView on the UI thread. The view's tag carries the key, so once a recycled
 * list row is rebound to another key, both the polling and the final update leave that view alone.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

public class ImageViewLoadTask extends AsyncTask {
	protected Context context = null;
	protected String key = null;
	protected ImageView imageView = null;
	
	public ImageViewLoadTask(Context c, String k, ImageView iv) {
		context = c;
		key = k;
		imageView = iv;
		imageView.setTag(k);
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return loadDrawable((String[])params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		applyDrawable((Drawable)result);
	}
	
	protected Drawable loadDrawable(String... params) {
		int waitCountLimit = 10, waitCount = waitCountLimit;
		Drawable result = null;
		// poll the shared cache until the image arrives, the task is cancelled or the view is reused
		while (((result = RankingDialog.getDrawable(key)) == null) && !isCancelled() && key.equals((String)imageView.getTag())) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {}
			// Gives up after the eleventh half-second sleep, with the count running 10 down to 0,
			// which is about 5.5 seconds; result then holds the last read taken before that sleep,
			// which was null.
			if (waitCount-- == 0) {
				break;
			}
		}
		return result;
	}
	
	protected void applyDrawable(Drawable result) {
		// On a timeout the result is null, so a view whose tag still matches is cleared and made
		// visible.
		if (key.equals((String)imageView.getTag())) {
			imageView.setImageDrawable(result);
			imageView.setVisibility(View.VISIBLE);
		}
		super.onPostExecute(result);
	}
}

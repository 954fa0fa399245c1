/*
 * Waits on a background thread until BuildingDialog's cache holds the drawable for key, then shows
 * it in the ImageView on the UI thread. The constructor tags the view with key. Polling and
 * display both check that tag, so a view that was rebound to another key is left alone.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

public class ImageViewLoadTask2 extends AsyncTask<String, Void, Drawable> {
	protected Context context;
	protected String key;
	protected ImageView view;

	public ImageViewLoadTask2(Context context, String key, ImageView view) {
		this.context = context;
		this.key = key;
		this.view = view;
		this.view.setTag(key);
	}

	// Polls the cache until the image is there, the task is cancelled or the view was reused
	protected Drawable waitForImage(String... params) {
		Drawable drawable = null;
		// Tested after each 200 ms sleep and ending the wait on the 21st, this caps polling at
		// about 4.2 seconds, after which null is returned.
		int timeout = 20;
		
		while (true) {
			drawable = BuildingDialog.getCachedDrawable(key);
			if (drawable != null || isCancelled() || !key.equals((String) view.getTag())) {
				break;
			}
			
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			if (timeout-- == 0) {
				break;
			}
		}

		return drawable;
	}

	protected void showImage(Drawable result) {
		if (key.equals((String) view.getTag())) {
			view.setImageDrawable(result);
			view.setVisibility(View.VISIBLE);
		}
		
		BuildingDialog.onImageLoadFinished(this);
		super.onPostExecute(result);
	}

	@Override
	protected Drawable doInBackground(String... params) {
		return waitForImage(params);
	}

	@Override
	protected void onPostExecute(Drawable result) {
		showImage(result);
	}

}

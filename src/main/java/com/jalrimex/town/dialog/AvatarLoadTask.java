/*
 * Decodes the image data in imagePath on a background thread and stores the resulting Drawable in
 * EventCropDialog's shared cache under key. doInBackground runs loadIcon on the worker thread,
 * then onPostExecute runs onIconLoaded on the UI thread, which reports this task to
 * EventCropDialog.onLoadFinished.
 */
package com.jalrimex.town.dialog;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.Utility;

public class AvatarLoadTask extends AsyncTask<Void, Void, Void> {
	
	public String key;
	public String imagePath;

	public AvatarLoadTask(String key, String imagePath) {
		this.key = key;
		this.imagePath = imagePath;
	}
	
	// Decodes the image and caches it, unless it is cached already
	protected Void loadIcon(Void... params) {
		// The cache check means a second task queued for the same key does no decoding.
		if(EventCropDialog.getCachedDrawable(key) != null)
			return null;

		Drawable drawable = TextureLoader.getInstance().toDrawable(Utility.decodeBase64BitmapPreset(imagePath));
		EventCropDialog.cacheDrawable(key, drawable);
		return null;
	}
	
	protected void onIconLoaded(Void result) {
		EventCropDialog.onLoadFinished(this);
		super.onPostExecute(result);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return loadIcon(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onIconLoaded(result);
	}
}

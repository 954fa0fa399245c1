/*
 * Loads one drawable by imageName on a background thread and stores it in BuildingDialog's cache
 * under key, skipping the load when key is already cached; afterwards, on the UI thread, it
 * reports itself through BuildingDialog.onDownloadFinished.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.jalrimex.town.common.TextureLoader;

public class ImageLoadTask4 extends AsyncTask<Void, Void, Void> {
	protected Context context;
	public String key;
	public String imageName;

	// コンストラクタ
	public ImageLoadTask4(Context context, String key, String imageName) {
		this.context = context;
		this.key = key;
		this.imageName = imageName;
	}

	protected Void loadInBackground(Void... args) {
		Drawable drawable = null;
		if (BuildingDialog.getCachedDrawable(this.key) == null) {
			drawable = TextureLoader.getDrawable(context, this.imageName);
			BuildingDialog.cacheDrawable(key, drawable);
		}

		return null;
	}

	protected void onLoaded(Void result) {
		// The callback receives the task itself, so key and imageName can be read there.
		BuildingDialog.onDownloadFinished(this);

		super.onPostExecute(result);
	}

	@Override
	protected Void doInBackground(Void... args) {
		return loadInBackground(args);
	}

	@Override
	protected void onPostExecute(Void result) {
		onLoaded(result);
	}
}

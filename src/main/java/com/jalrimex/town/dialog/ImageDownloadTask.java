/*
 * Background task that fills RankingDialog's shared drawable cache for one key: the worker thread
 * turns the url string into a Drawable, then the UI thread passes the finished task to
 * RankingDialog.onLoadFinished.
 */
package com.jalrimex.town.dialog;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.Utility;

public class ImageDownloadTask extends AsyncTask {
	public String key = null;
	public String url = null;
	
	public ImageDownloadTask(String k, String u) {
		key = k;
		url = u;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return download((Void[])params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		finishDownload((Void)result);
	}
	
	protected Void download(Void... params) {
		// The conversion runs only when the key is not cached yet, so a key queued twice is
		// converted once.
		if (RankingDialog.getDrawable(key) == null) {
			Drawable drawable = TextureLoader.getInstance().toDrawable(Utility.decodeBase64BitmapPreset(url));
			RankingDialog.putDrawable(key, drawable);
		}
		return null;
	}
	
	protected void finishDownload(Void result) {
		RankingDialog.onLoadFinished(this);
		super.onPostExecute(result);
	}
}

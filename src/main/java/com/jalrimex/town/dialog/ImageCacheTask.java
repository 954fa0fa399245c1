/*
 * Background task that fills FriendDialog's drawable cache for one key. If nothing is cached yet,
 * it decodes the url string as a Base64 bitmap and stores it as a drawable. When done, it passes
 * itself to FriendDialog.clearFinishedTask.
 */
package com.jalrimex.town.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.Utility;

public class ImageCacheTask
	extends		AsyncTask
{
	public String	key;
	public String	url;

	public ImageCacheTask(String key, String url)
	{
		super();

		this.key = key;
		this.url = url;
	}

	protected Void loadCache(Void... parms)
	{
		Drawable	dr;
		Bitmap		s;

		// Skips decoding when an earlier task already stored this key.
		if(FriendDialog.getCachedDrawable(key) == null)
		{
			s  = Utility.decodeBase64BitmapPreset(url);
			dr = TextureLoader.getInstance().toDrawable(s);
			FriendDialog.cacheDrawable(key, dr);
		}
		return(null);
	}

	protected void onLoaded(Void parms)
	{
		FriendDialog.clearFinishedTask(this);
		super.onPostExecute(parms);
	}


	/***********************************************************************/
	//  オーバーライドメソッド
    /***********************************************************************/

	@Override
	protected Object doInBackground(Object... parms)
	{
		return(loadCache((Void[])parms));
	}

	@Override
	protected void onPostExecute(Object result)
	{
		onLoaded((Void)result);
	}
}

/*
 * Loads one drawable off the UI thread. Unless imageKey already has a drawable in the
 * CropResultDialog cache, it decodes imageUrl as a Base64 bitmap and stores the result under
 * imageKey. It then reports completion to CropResultDialog on the UI thread.
 */
package com.jalrimex.town.dialog;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.Utility;

public class DrawableLoadTask extends AsyncTask<Void, Void, Void> {
  
  public String imageKey;
  public String imageUrl;
  
  public DrawableLoadTask(String key, String url) {
    this.imageKey = key;
    this.imageUrl = url;
  }

  @Override
  protected Void doInBackground(Void... none) {
    return this.loadDrawable(none);
  }

  @Override
  protected void onPostExecute(Void none) {
    this.finishLoading(none);
  }
  
  protected Void loadDrawable(Void... none) {
    // A non-null result here skips decoding and caching.
    Drawable drawable = CropResultDialog.parseErrorData(imageKey);
    if (drawable == null) {
      drawable = TextureLoader.getInstance().toDrawable(Utility.decodeBase64BitmapPreset(imageUrl));
      CropResultDialog.cacheDrawable(imageKey, drawable);
    }
    return null;
  }
  
  protected void finishLoading(Void none) {
    CropResultDialog.onTaskFinished(this);
    super.onPostExecute(none);
  }
  
}

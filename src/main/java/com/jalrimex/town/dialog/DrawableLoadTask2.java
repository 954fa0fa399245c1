/*
 * Fills a shared drawable cache off the UI thread. doInBackground loads the texture at path only
 * when nothing is cached under key, and stores it under key; onPostExecute then reports completion
 * to StorageDialog on the UI thread. The task returns no result, so callers see the drawable only
 * through the cache.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.jalrimex.town.common.TextureLoader;

public class DrawableLoadTask2 extends AsyncTask<Void, Void, Void> {
    protected Context context;
    public String key;
    public String path;
    public DrawableLoadTask2(Context appContext, String textureKey, String textureFile)
    {
        context = appContext;
        key = textureKey;
        path = textureFile;
    }
    protected Void loadInBackground(Void... params)
    {
        // A cache hit skips the load entirely, so an entry already cached under key is never
        // replaced.
        Drawable cached = StorageDialog.getCachedDrawable(key);
        if (cached == null) {
            // Actual load.
            Drawable drawable = TextureLoader.getDrawable(context, path);
            // Actual cache.
            StorageDialog.cacheDrawable(key, drawable);
        }
        return null;
    }
    protected void finishLoad(Void result)
    {
        StorageDialog.onDrawableTaskDone(this);
        super.onPostExecute(result);
    }
    @Override
    protected Void doInBackground(Void... params) {
        return loadInBackground(params);
    }
    @Override
    protected void onPostExecute(Void result) {
        finishLoad(result);
    }
}

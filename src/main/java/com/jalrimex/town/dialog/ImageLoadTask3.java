/*
 * Waits in the background for a drawable to appear in StorageDialog's cache under key, then shows
 * it in the target ImageView on the UI thread. The view's tag links the two steps: the constructor
 * sets it to key, and both the polling loop and applyResult give up on the view once its tag holds
 * another key, so a recycled view is not handed a picture meant for its earlier item. Completion
 * is reported through StorageDialog.onImageTaskDone.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

public class ImageLoadTask3 extends AsyncTask<String, Void, Drawable> {
    protected Context context;
    protected String key;
    protected ImageView imageView;

    public ImageLoadTask3(Context appContext, String textureKey, ImageView view)
    {
        context = appContext;
        key = textureKey;
        imageView = view;
        // Claims the view for key; a later rebind that retags the view makes this task stop
        // polling and skip the view.
        imageView.setTag(key);
    }
    protected Drawable loadWithRetry(String... params)
    {
        Drawable drawable;
        // Loop until got or cancelled.
        // Polls every 200 ms, at most 21 times. If cancelled, early exit.
        int retry = 20;
        while (true) {
            drawable = StorageDialog.getCachedDrawable(key);
            if (drawable != null) {
                break;
            }
            if (isCancelled()) {
                // Cancelled, exiting.
                break;
            }
            String ptag = (String)imageView.getTag();
            if (!key.equals(ptag)) {
                // Invalidated, exiting.
                break;
            }
            // Not get yet. Sleep and retry.
            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
            }
            // Reaching zero after the 21st sleep ends the wait at roughly 4.2 s; the cache is not
            // checked again, so the result is null.
            if (retry == 0) {
                break;
            }
            --retry;
        }
        return drawable;
    }
    /**
     * Runs from onPostExecute, which AsyncTask skips for cancelled tasks, so only tasks that were
     * not cancelled reach onImageTaskDone here.
     */
    protected void applyResult(Drawable drawable)
    {
        String ptag = (String)imageView.getTag();
        if (key.equals(ptag)) {
            // Show to view.
            imageView.setImageDrawable(drawable);
            imageView.setVisibility(View.VISIBLE);
        }
        StorageDialog.onImageTaskDone(this);
        super.onPostExecute(drawable);
    }
    @Override
    protected Drawable doInBackground(String... params) {
        return loadWithRetry(params);
    }
    @Override
    protected void onPostExecute(Drawable result) {
        applyResult(result);
    }
}

/*
 * Waits in the background for a ranking entry's thumbnail to appear in the CropResultDialog cache.
 * It then shows the thumbnail only if the ImageView still carries the tag it had when the task was
 * built, so a reused row never receives another entry's picture.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.jalrimex.town.data.RankingEntry;

public class ThumbnailWaitTask extends AsyncTask<RankingEntry, Void, Drawable> {
  
  protected Context context;
  protected ImageView imageView;
  protected String tagKey;
  
  public ThumbnailWaitTask(Context context, ImageView view) {
    this.context = context;
    this.imageView = view;
    // Captured at construction; comparing it with the view's current tag later shows whether the
    // view was rebound.
    this.tagKey = (String)imageView.getTag();
  }

  @Override
  protected Drawable doInBackground(RankingEntry... params) {
    return this.waitForDrawable(params);
  }

  @Override
  protected void onPostExecute(Drawable result) {
    this.showDrawable(result);
  }
  
  protected Drawable waitForDrawable(RankingEntry... params) {
    CropResultDialog.parseErrorData(params[0].name);
    Drawable drawable;
    int cnt = 10;
    // Poll the cache until the thumbnail is there, the task is cancelled or the view was reused
    for (;;) {
      drawable = CropResultDialog.parseErrorData(params[0].name);
      if (drawable != null
          || this.isCancelled()
          || !tagKey.equals((String)imageView.getTag())) {
        break;
      }
      try {
        Thread.sleep(500);
      } catch (InterruptedException ex) {
      }
      // With cnt starting at 10, the loop makes at most 11 checks with a 500 ms sleep after each,
      // about 5.5 s in total. It then returns the last check's result, which may be null.
      if (cnt-- == 0) {
        break;
      }
    }
    return drawable;
  }
  
  protected void showDrawable(Drawable result) {
    if (tagKey.equals((String)imageView.getTag())) {
      imageView.setImageDrawable(result);
      imageView.setVisibility(View.VISIBLE);
    }
    super.onPostExecute(result);
  }
  
}

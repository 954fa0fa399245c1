/*
 * Waits in the background for a RankingEntry's drawable to appear in EventCropDialog's cache, then
 * shows it in an ImageView. The view's tag is captured when the task is built. Polling stops when
 * the drawable is found, the task is cancelled or the view's tag has changed; otherwise it sleeps
 * 500 ms and retries. onPostExecute sets the image only if the tag still matches.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.jalrimex.town.data.RankingEntry;

public class ImageLoadTask extends AsyncTask {
	protected ImageView imageView;
	protected Context context;
	protected String expectedTag;

	public ImageLoadTask(Context context, ImageView imageView) {
		this.context = context;
		this.imageView = imageView;

		this.expectedTag = (String) imageView.getTag();
	}

	protected Drawable fetchDrawable(RankingEntry... items) {
		EventCropDialog.getCachedDrawable(items[0].name);

		Drawable result = null;
		// Trace: counts 10 down to 0 give at most 11 lookups and 11 sleeps, about 5.5 s, before
		// the loop gives up and returns null.
		int repeatCount = 10;

		while (true) {
			result = EventCropDialog.getCachedDrawable(items[0].name);

			// 対象画像が取得できた場合は解除
			if (result != null) {
				break;
			}

			// キャンセルされたか、イメージビューのタグが違う場合は解除
			if (isCancelled() || !expectedTag.equals((String) imageView.getTag())) {
				break;
			}

			try {
				Thread.sleep(500);
			}
			catch (InterruptedException e) {
			}

			// リトライ回数を使い切った場合は終了
			if (repeatCount == 0) {
				break;
			}

			repeatCount--;
		}

		return result;
	}

	protected void showDrawable(Drawable result) {
		// イメージビューのタグが一致する場合のみ表示する
		if (expectedTag.equals((String) imageView.getTag())) {
			imageView.setImageDrawable(result);
			imageView.setVisibility(View.VISIBLE);
		}

		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		return fetchDrawable((RankingEntry[]) arg0);
	}

	@Override
	protected void onPostExecute(Object result) {
		showDrawable((Drawable) result);
	}
}

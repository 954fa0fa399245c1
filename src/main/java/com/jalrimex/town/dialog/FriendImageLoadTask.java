/*
 * Waits in the background for a friend's thumbnail to appear in FriendDialog's drawable cache,
 * polling rather than downloading, then sets it on an ImageView on the UI thread. The view's tag
 * is captured at construction and compared at each poll and again before display, so a recycled
 * view that now shows another friend is left untouched.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.jalrimex.town.data.FriendEntry;

// 非同期読み込みタスク
public class FriendImageLoadTask extends AsyncTask<FriendEntry,Integer,Drawable> {
	protected Context context;
	protected ImageView imageView;
	protected String tag;

	public FriendImageLoadTask(Context ctx, ImageView imageView) {
		this.context = ctx;
		this.imageView = imageView;
		this.tag = (String)(imageView.getTag());
	}

	protected Drawable loadDrawable(FriendEntry... params) {
		// 取得できるまで一定時間待ち受ける
		Drawable drawable = null;
		// Allows up to 11 cache checks with 500 ms sleeps between them: the do-while tests
		// timeout-- after each pass, so passes run with timeout 10 down to 0, about 5.5 s at most;
		// if nothing arrives, null is returned and shown.
		int timeout = 10;
		do {
			// キャッシュヒット
			drawable = FriendDialog.getCachedDrawable(params[0].name);
			if(drawable != null)
				break;
			
			// キャンセルか
			if(this.isCancelled() == true)
				break;

			// タグ判定
			String tag = (String)(imageView.getTag());
			if(this.tag.equals(tag) == false)
				break;
			
			try { Thread.sleep(500); } catch (InterruptedException e) { }
		} while(timeout-- != 0);
		
		return drawable;
	}

	protected void showDrawable(Drawable drawable) {
		String tag = (String)(imageView.getTag());
		if(this.tag.equals(tag)) {
			// 画像セット
			this.imageView.setImageDrawable(drawable);
			this.imageView.setVisibility(View.VISIBLE);
		}
		super.onPostExecute(drawable);
	}
	
	@Override
	protected Drawable doInBackground(FriendEntry... params) {
		return loadDrawable(params);
	}

	@Override
	protected void onPostExecute(Drawable drawable) {
		showDrawable(drawable);
	}
}

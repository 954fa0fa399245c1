/*
 * Waits in the background for a friend's thumbnail to appear in FriendDialog's cache, then shows
 * it if the view still belongs to the same friend. The key is the view's tag at construction, so
 * callers must set that tag first.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.jalrimex.town.data.FriendEntry;

public class ImageLoadTask2
	extends AsyncTask
{
    protected Context		context;
    protected ImageView		imageView;
    protected String		key;

    public ImageLoadTask2(Context context, ImageView imageView)
    {
        super();

        this.context   = context;
        this.imageView = imageView;
        this.key       = (String)imageView.getTag();
    }

    protected Drawable loadImage(FriendEntry... friends)
    {
    	int			retry;
        Drawable	dr;

        // At most 11 cache checks with a 500 ms sleep after each miss, about 5.5 seconds. It ends
        // early on a hit, a cancellation or a changed view tag; on timeout it returns null.
        retry = 10;
        do
        {
        	// キャッシュを参照
        	dr = FriendDialog.getCachedDrawable(friends[0].name);
        	if(dr != null ||
        	   isCancelled() != false ||
        	   key.equals((String)imageView.getTag()) == false)
        	{
        		break;
        	}

        	// リトライ
            try
            {
                Thread.sleep(500);
            } catch(InterruptedException e)
            {
            }
        } while(retry-- != 0);

        return(dr);
    }

    protected void showImage(Drawable dr) {

       	// A recycled view now tagged for another friend is left untouched.
       	if(key.equals((String)imageView.getTag()) != false)
       	{
       		imageView.setImageDrawable(dr);
       		imageView.setVisibility(View.VISIBLE);
       	}

       	super.onPostExecute(dr);
    }

    @Override
    protected Object doInBackground(Object... params) {

        return loadImage((FriendEntry[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
		showImage((Drawable)result);
    }
}

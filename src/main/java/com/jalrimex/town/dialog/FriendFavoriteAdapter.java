/*
 * Adapter for the favourite-friends list. createView inflates a row through ScalingArrayAdapter2
 * and caches its child views in a FriendFavoriteHolder stored as the row's tag. bindView then
 * fills that holder from the FriendEntry at the position. The four buttons carry the entry as
 * their tag and forward clicks to one listener. Thumbnails come from FriendDialog's drawable
 * cache; on a miss, an ImageLoadTask2 waits for the image while FriendDialog is asked to load it.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScalingArrayAdapter2;
import com.jalrimex.town.data.FriendEntry;
import com.jalrimex.town.data.GameData;

import java.util.List;

public class FriendFavoriteAdapter
	extends		ScalingArrayAdapter2
	implements	View.OnClickListener
{
    /**
     * Null until setClickListener is called; while null, onClick drops button clicks.
     */
    protected View.OnClickListener clickListener = null;


    /*************************************************************************
	 *  コンストラクタ
	 *************************************************************************/

	/**
	 *  コンストラクタ
	 */
	public FriendFavoriteAdapter(Context context,
							int textViewResourceId,
							List objects)
	{
		super(context, textViewResourceId, objects);
	}


	/*************************************************************************
	 *  プロトタイプ定義メソッド
	 *************************************************************************/

	/*
	 * リスト中のデータを表示するために、何かひとつViewの生成をリクエストしたときに呼び出されます。
	 */
	@Override
	protected View createView(int position, View view, ViewGroup parent)
	{
		View				   row;
		FriendFavoriteHolder   holder;


		row    = super.createView(position, view, parent);

		// A new holder per created row, with friend left null so the first bindView fills it for
		// any non-null entry.
		holder = new FriendFavoriteHolder();
		holder.friend           = null;
		holder.root             = (LinearLayout)row;
		holder.lamp             = (ImageView)row.findViewById(R.id.dialog_friend_favorite_content_lamp);
		holder.thumb            = (ImageView)row.findViewById(R.id.dialog_friend_favorite_content_thumb);
		holder.mainFrame        = (LinearLayout)row.findViewById(R.id.dialog_friend_favorite_content_main_frame);
		holder.infoFrame        = (LinearLayout)row.findViewById(R.id.dialog_friend_favorite_content_info_frame);
		holder.text             = (TextView)row.findViewById(R.id.dialog_friend_favorite_content_text);
		holder.bonus            = (ImageView)row.findViewById(R.id.dialog_friend_favorite_content_bonus);
		holder.btnCheck         = (ImageView)row.findViewById(R.id.dialog_friend_favorite_content_btn_check);
		holder.btnVisit         = (ImageView)row.findViewById(R.id.dialog_friend_favorite_content_btn_visit);
		holder.btnGift          = (ImageView)row.findViewById(R.id.dialog_friend_favorite_content_btn_gift);
		holder.btnDelete        = (ImageView)row.findViewById(R.id.dialog_friend_favorite_content_btn_delete);

		row.setTag(holder);
		return(row);
	}


	/*
	 * クリックリスナを指定します。
	 */
	public void setClickListener(View.OnClickListener listener)
	{
		clickListener = listener;
	}


	/*
	 * リスト中の指定された位置にあるデータを表示するViewを取得したい場合に、呼び出されます。
	 */
	@Override
	protected View bindView(int position, View view, ViewGroup list)
	{
		Context                context;
		Drawable               draw;
		int                    res;
		String                 name;
		long                   diff;
		FriendFavoriteHolder   holder;
		FriendEntry            friend;

		context = getContext();

		holder  = (FriendFavoriteHolder)view.getTag();
		friend  = (FriendEntry)super.getItem(position);
		// A full refresh happens only when the row now shows a different entry object. Rebinding
		// the same entry skips it and updates only the check mark below.
		if(holder.friend != friend)
		{
			holder.btnVisit.setTag(friend);
			holder.btnGift.setTag(friend);
			holder.btnDelete.setTag(friend);
			holder.btnCheck.setTag(friend);

			// For label A, name B, level 12 and icon C the text reads "A (B)  Lv.12" with C on a
			// second line.
			name = String.format("%s (%s)  Lv.%d\n%s", friend.label, friend.name, friend.level, friend.icon);
			holder.text.setText(name);

			// ボーナスありフラグ
			if(friend.tag)
			{
				holder.bonus.setVisibility(View.VISIBLE);
			} else
			{
				holder.bonus.setVisibility(View.INVISIBLE);
			}

			// 性別でメインフレームの背景を変えます。
			if(friend.cost == 1)
			{
				// cost 1 and 2 pick the two frame backgrounds; any other value keeps a recycled
				// row's previous background.
				holder.mainFrame.setBackgroundResource(R.drawable.textfield_default);
			} else
			if(friend.cost == 2)
			{
				holder.mainFrame.setBackgroundResource(R.drawable.textfield_default2);
			}


			// 最終ログイン時の経過時間に合わせてインジケータを変えます。
			diff = GameData.getPlayTime() - friend.spriteWidth;
			// The limits are 5 and 15 days counted in seconds, so a diff of 500000 gives the
			// middle lamp and anything from 1296000 up gives the last.
			if(diff < 432000)	// 5日
			{
				holder.lamp.setImageResource(R.drawable.social_heart03_a);
			} else
			if(diff < 1296000)	// 15日
			{
				holder.lamp.setImageResource(R.drawable.social_heart02_a);
			} else
			{
				holder.lamp.setImageResource(R.drawable.social_heart01_a);
			}


			// 画像を読み込みます。
			holder.thumb.setTag(friend.name);
			// The tag is set before any task is made, because ImageLoadTask2 takes its key from it
			// and stops once a recycled row changes it. Without a non-empty income string, a
			// default picture is chosen by cost.
			if(friend.income != null &&
			   friend.income.length() > 0)
			{
				draw = FriendDialog.getCachedDrawable(friend.name);
				if(draw != null)
				{
					holder.thumb.setImageDrawable(draw);
					holder.thumb.setVisibility(View.VISIBLE);
				} else
				{
					// この段階ではデータがありません。
					holder.thumb.setVisibility(View.INVISIBLE);

					// バックグランドで画像をロードします。
					ImageLoadTask2 task = new ImageLoadTask2(context, holder.thumb);
					// The task only polls the cache, so the load must also be queued with
					// FriendDialog and started for the picture to arrive.
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new FriendEntry[]{ friend });

					// 画像の読み込みを要求します。
					FriendDialog.enqueueLoad(friend.name, friend.income);

					// 次の読み込みタスクを実行します。
					FriendDialog.runNextTask();
				}
			} else
			{
				if(friend.cost == 1)
				{
					res = R.drawable.profile_male_a;
				} else
				if(friend.cost == 2)
				{
					res = R.drawable.profile_female_a;
				} else
				{
					res = R.drawable.blank;
				}
				holder.thumb.setImageResource(res);
				holder.thumb.setVisibility(View.VISIBLE);
			}


			// ボタン類のイベントハンドラ
			holder.btnVisit.setOnClickListener(this);
			holder.btnGift.setOnClickListener(this);
			holder.btnDelete.setOnClickListener(this);
			holder.btnCheck.setOnClickListener(this);
		}

		// 選択状態を再現します。
		if(friend.offsetY)
		{
			holder.btnCheck.setImageResource(R.drawable.btn_check_set_on);
		} else
		{
			holder.btnCheck.setImageResource(R.drawable.btn_check_set_off);
		}
		holder.friend = friend;

		return(view);
	}


	/*
	 * 項目が選択可能かどうか尋ねられた際に応答するためのメソッドです。
	 */
	@Override
	public boolean isEnabled(int position)
	{
		// Rows are never enabled, so only the buttons inside react.
		return(false);
	}


	/*************************************************************************
	 *  リスナ
	 *************************************************************************/
    @Override
    public void onClick(View v)
    {
    	if(clickListener != null)
    	{
    		clickListener.onClick(v);
    	}
    }
}

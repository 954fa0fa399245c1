/*
 * Holds one favourite-friend row's child views, looked up once in FriendFavoriteAdapter.createView
 * and reused through the row's tag.
 */
package com.jalrimex.town.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrimex.town.data.FriendEntry;

public class FriendFavoriteHolder
{
	/**
	 * Entry last bound; compared by identity to skip a full rebind.
	 */
	public FriendEntry	friend;
	public LinearLayout	root;			// 行のルート部分
	public ImageView	lamp;			// 経過時間のインジケータ
	public ImageView	thumb;			// サムネ画像
	public LinearLayout	mainFrame;		// メインフレーム
	public LinearLayout	infoFrame;		// 情報フレーム
	public TextView		text;			// 名前とコメントのテキスト
	public ImageView	bonus;			// ボーナス警告アイコン
	public ImageView	btnCheck;		// チェックボタン
	public ImageView	btnVisit;		// 村に行くボタン
	public ImageView	btnGift;		// プレゼントボタン
	public ImageView	btnDelete;		// お気に入り解除ボタン
}

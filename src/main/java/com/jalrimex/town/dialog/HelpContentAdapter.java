/*
 * Binds HelpItem rows for the help list. Each row has a tappable title, a body that shows only
 * when the row is expanded, and an optional web button. createView caches each row's views in a
 * HelpContentHolder stored as the row's tag, and bindView fills that holder for a position. Title
 * and web button clicks come back to this adapter, which passes them on unchanged to the listener
 * set through setClickListener.
 */
package com.jalrimex.town.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScalingArrayAdapter2;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.data.HelpEntry;

import java.util.List;

public class HelpContentAdapter extends ScalingArrayAdapter2 implements
        View.OnClickListener {
    // クリックリスナ
    protected View.OnClickListener clickListener = null;

    /**
     * コンストラクタ
     */
    public HelpContentAdapter(Context context, int textViewResourceId,
                                   List objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * Viewを生成
     */
    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        // 親をコール
        View root = super.createView(position, convertView, parent);

        // ホルダを取得
        HelpContentHolder holder = new HelpContentHolder();

        // 各リソースを取得
        holder.item = null;
        // The row view from the parent's createView must have a LinearLayout root, or this cast
        // fails. item starts as null, so the first bindView on this row always fills its texts.
        holder.root = (LinearLayout) root;
        holder.contentFrame = (LinearLayout) root.findViewById(
                R.id.dialog_help_content_frame);
        holder.titleFrame = (LinearLayout) root.findViewById(
                R.id.dialog_help_content_title_frame);
        holder.titleIcon = (ImageView) root.findViewById(
                R.id.dialog_help_content_title_icon);
        holder.titleText = (TextView) root.findViewById(
                R.id.dialog_help_content_title);
        holder.textFrame = (LinearLayout) root.findViewById(
                R.id.dialog_help_content_text_frame);
        holder.bodyText = (TextView) root.findViewById(
                R.id.dialog_help_content_text);
        holder.webButton = (LinearLayout) root.findViewById(
                R.id.dialog_help_content_btn_web);
        holder.webText = (TextView) root.findViewById(
                R.id.dialog_help_content_btn_web_text);

        // ホルダを設定
        root.setTag(holder);

        return (root);
    }

    /**
     * クリックリスナを設定
     */
    public void setClickListener(View.OnClickListener listener) {
        // リスナを保持
        clickListener = listener;
    }

    /**
     * 各Viewに内容をバインド
     */
    @Override
    protected View bindView(int position, View view, ViewGroup parent) {
        // コンテキストを取得
        Context context = getContext();

        // ホルダを取得
        HelpContentHolder holder = (HelpContentHolder) view.getTag();

        // アイテムを取得
        HelpItem item = (HelpItem) super.getItem(position);

        // ヘルプ情報を取得
        HelpEntry entry = item.entry;

        // アイテムが異なる場合
        if (holder.item != item) {
            // 各文字列を設定
            holder.titleText.setText(
                    TextureLoader.getString(context, entry.title));
            // This block runs only when holder.item differs by reference from the item at this
            // position, so binding the same item again skips the text lookups.
            holder.bodyText.setText(
                    TextureLoader.getString(context, entry.body));

            // リスナを設定
            holder.titleFrame.setOnClickListener(this);
            // Both clickable parts report to this adapter rather than to the outer listener, so a
            // listener set later through setClickListener still receives their clicks.
            holder.webButton.setOnClickListener(this);

            // アイテムを差し替え
            holder.item = item;
        }

        // アイコンの設定
        if (item.expanded == true) {
            // Icon and body visibility are refreshed on every bind, outside the item check,
            // because expanded can flip while the row keeps the same item.
            holder.titleIcon.setImageResource(
                    R.drawable.help_back01_b);
        } else {
            holder.titleIcon.setImageResource(
                    R.drawable.help_back01_a);
        }

        // 文章枠の表示切替
        if (item.expanded == true) {
            holder.textFrame.setVisibility(
                    View.VISIBLE);
        } else {
            holder.textFrame.setVisibility(
                    View.GONE);
        }

        // Web案内ボタンの表示切替
        if (entry.buttonId.length() > 0) {
            // The web button appears only for a non-empty buttonId. buttonId must not be null.
            holder.webButton.setVisibility(
                    View.VISIBLE);
            holder.webText.setText(
                    TextureLoader.getString(context, entry.buttonId));
        } else {
            holder.webButton.setVisibility(
                    View.GONE);
        }

        return(view);
    }

    /**
     * 項目が有効か否かを取得
     */
    @Override
    public boolean isEnabled(int position) {
        // Every position reports disabled, so the list does not treat a row as a clickable item;
        // clicks reach only the title frame and web button listeners.
        return(false);
    }

    /**
     * クリック処理
     */
    @Override
    public void onClick(View v) {
        // リスナをコール
        if (clickListener != null) {
            // The clicked view is passed on unchanged, so the receiver tells title clicks and web
            // clicks apart by view id.
            clickListener.onClick(v);
        }
    }

}

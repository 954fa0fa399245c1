/*
 * Shows a single shared dialog that lists blocked users, with an input for adding one and a remove
 * button on each row. show inflates the views whenever no dialog is open and then calls load,
 * which clears the list, shows progress and asks for the whole list (offset 0, count -1) with a
 * ListRequestCallback. The id returned for that call waits in the static pendingIds list until the
 * callback removes it, or until flushPendingIds hands each id to HttpRequests.setLimit and clears
 * the list. A successful reply is written into GameData and GameData2, and bindList then copies
 * GameData2's items into the adapter's list.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.debug.FeatureFlags;
import com.jalrimex.town.common.ConnectTask;
import com.jalrimex.town.common.HttpResult;
import com.jalrimex.town.common.HttpRequests;
import com.jalrimex.town.common.RequestCallback;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.AppConstants;
import com.jalrimex.town.data.FriendEntry;
import com.jalrimex.town.data.Gift;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameData2;
import com.jalrimex.town.data.GameRequests;
import com.jalrimex.town.data.Utility;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BlockListDialog extends BaseDialog implements AppConstants {
    /**
     * One eager instance; showList, hideList and getInstance all act on it.
     */
    private static BlockListDialog instance = new BlockListDialog();
    /**
     * Ids of block-list requests still outstanding. The list is shared by every caller, and the
     * synchronized wrapper makes each single add, remove or clear atomic.
     */
    protected static List pendingIds = Collections.synchronizedList(new LinkedList());

    public RelativeLayout rootView;
    public RelativeLayout titleFrame;
    public TextView titleText;
    public LinearLayout addFrame;
    public LinearLayout inputFrame;
    public EditText inputEdit;
    public TextView errorText;
    public ImageView addButton;
    public RelativeLayout mainFrame;
    public ListView listView;
    public TextView emptyText;
    public RelativeLayout progressFrame;
    public ProgressBar progressBar;
    public ImageView closeButton;

    protected BlockListAdapter adapter;
    protected List items;

    protected BlockListDialog() {
    }

    public static void addPendingId(int pendingId) {
        // The id is autoboxed and added even if it is already present; removePendingId takes out
        // only the first match.
        pendingIds.add(pendingId);
    }

    public static void showList(Activity ownerActivity) {
        if (instance != null)
            instance.show(ownerActivity);
    }

    public static void removePendingId(int pendingId) {
        // Boxing picks remove(Object), so the id is removed by value. With [7, 3], removing 3
        // drops the 3 rather than the element at index 3.
        pendingIds.remove(Integer.valueOf(pendingId));
    }

    public static void hideList() {
        if (instance != null)
            instance.cancel();
    }

    public static BlockListDialog getInstance() {
        return instance;
    }

    public static void flushPendingIds() {
        // Each pending id goes to setLimit before the list is emptied.
        for (Iterator iterator = pendingIds.iterator(); iterator.hasNext(); )
            HttpRequests.setLimit(((Integer)iterator.next()).intValue());

        pendingIds.clear();
    }

    public static boolean isPendingEmpty() {
        // While the flag is on, this always reports empty, so onNetworkFailure refreshes even with
        // requests outstanding.
        if (FeatureFlags.isEnabled(FeatureFlags.ngListFlag)) {
            return true;
        } else {
            return pendingIds.isEmpty();
        }
    }

    @Override
    protected ViewGroup resolveContentParent(Context context) {
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_ng_list, null);
        titleFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_ng_list_title_frame);
        titleText = (TextView) rootView.findViewById(R.id.dialog_ng_list_title);
        addFrame = (LinearLayout) rootView.findViewById(R.id.dialog_ng_list_add_frame);
        inputFrame = (LinearLayout) rootView.findViewById(R.id.dialog_ng_list_input_frame);
        inputEdit = (EditText) rootView.findViewById(R.id.dialog_ng_list_input);
        errorText = (TextView) rootView.findViewById(R.id.dialog_ng_list_error);
        addButton = (ImageView) rootView.findViewById(R.id.dialog_ng_list_btn_add);
        mainFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_ng_list_main_frame);
        listView = (ListView) rootView.findViewById(R.id.dialog_ng_list_target_list);
        emptyText = (TextView) rootView.findViewById(R.id.dialog_ng_list_text_empty);
        progressFrame = (RelativeLayout) rootView.findViewById(R.id.dialog_ng_list_progress_frame);
        progressBar = (ProgressBar) rootView.findViewById(R.id.dialog_ng_list_progress);
        closeButton = (ImageView) rootView.findViewById(R.id.dialog_ng_list_btn_close);
        // Fixed base size of 650 by 450, which show passes to setContentView through
        // getLayoutParams.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(650, 450));
        inputEdit.setText("");
        errorText.setText("");
        errorText.setVisibility(View.INVISIBLE);
        emptyText.setVisibility(View.GONE);
        progressFrame.setVisibility(View.GONE);
        // Each inflate makes a new list, and the adapter wraps this same object, so later changes
        // to items show after notifyDataSetChanged.
        items = new LinkedList();
        adapter = new BlockListAdapter(context, R.layout.dialog_ng_list_content, items);
        // Rows are scaled by the same fit factors as the dialog itself.
        adapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        // Remove-button clicks from rows are routed to this dialog's onClick.
        adapter.setClickListener(this);

        Utility.scaleView(rootView, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        addButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
            // Clearing the reference makes the next show inflate and build a new dialog.
            dialog = null;
        }
    }

    @Override
    public void show(Activity ownerActivity) {
        // When a dialog is already open, it reloads only if "update" is set in args, and it resets
        // the flag so each request causes one reload.
        if (dialog == null) {
            context = ownerActivity.getApplicationContext();
            resultCode = 0;
            inputLocked = false;
            contentParent = resolveContentParent(ownerActivity);
            dialog = new Dialog(ownerActivity, R.style.Theme_BlankDialog);
            dialog.setContentView(contentParent, contentParent.getLayoutParams());
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
            dialog.setOnShowListener(this);
            dialog.setOnKeyListener(this);
            dialog.setCancelable(true);
            dialog.show();

            // load runs after the views exist, because it changes the progress and empty-text
            // visibility.
            load(ownerActivity);
        } else if (args.getBoolean("update")) {
            args.putBoolean("update", false);
            load(ownerActivity);
        }
    }

    public void onBlockResult(RequestCallback requestCallback) {
        Context context = this.context;
        // Offset 0 and count -1 match what load records in args; the returned id is kept as
        // pending until the callback removes it.
        addPendingId(GameRequests.getNgUserList(GameData.getUserId(context), GameData.getSessionId(context), GameData.getSessionKey(context), 0, -1, requestCallback));
    }

    public void onNetworkFailure(ConnectTask connectTask) {
        // A timeout redraws from GameData2's current items only while the dialog is open and no
        // other requests are pending, or while the flag forces that check to pass.
        if (dialog != null && isPendingEmpty())
            refreshList(context);
    }

    public void onRequestFailure(ConnectTask connectTask, HttpResult httpResult) {
        if (dialog != null) {
            // Every pending id is dropped and result code 2 is reported.
            flushPendingIds();
            setResultCode(2);
        }
    }

    public void onRequestSuccess(ConnectTask connectTask, HttpResult httpResult, Gift gift) {
        if (dialog != null) {
            // Order matters: the save is applied, cached items are cleared, gift.ticket is stored
            // as the time that bindList reads as the total, and then each item is inserted.
            GameData.applyServerSave(gift);
            GameData2.clearItems();
            GameData2.setTime(gift.ticket);
            for (int i = 0; i < gift.items.length; i++)
                GameData2.upsertItem(gift.items[i]);

            bindList(context);
        }
    }

    @Override
    public void release() {
        super.release();
        // Pending requests are flushed and the list emptied. items itself is kept, so a later load
        // still has a list to fill.
        flushPendingIds();
        clearList();
        rootView = null;
        titleFrame = null;
        titleText = null;
        addFrame = null;
        inputFrame = null;
        inputEdit = null;
        errorText = null;
        addButton = null;
        mainFrame = null;
        listView = null;
        progressFrame = null;
        progressBar = null;
        closeButton = null;
    }

    protected void load(Context context) {
        flushPendingIds();
        clearList();
        progressFrame.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        // Recorded in args next to the request; the request itself passes 0 and -1 directly.
        args.putInt("get_offset", 0);
        args.putInt("get_num", -1);
        onBlockResult(new ListRequestCallback(this));
    }

    protected void bindList(Context context) {
        List friends = GameData2.getItems();
        // The total is the gift.ticket value stored by onRequestSuccess. For example, 3 hides the
        // empty text, while 0 or less shows it whatever the item list holds.
        int totalCount = (int)GameData2.getTime();
        clearList();
        progressFrame.setVisibility(View.GONE);
        if (totalCount > 0)
            emptyText.setVisibility(View.GONE);
        else
            emptyText.setVisibility(View.VISIBLE);

        items.clear();
        Iterator iterator = friends.iterator();
        do {
            if (!iterator.hasNext())
                break;
            Object obj = iterator.next();
            // Null entries are skipped so bindView never casts and reads a null entry.
            if (obj != null)
                items.add(obj);
        } while (true);
        // Only this path attaches the adapter to the ListView; refreshList just notifies it.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    protected void refreshList(Context context) {
        // Unlike bindList, this leaves the empty text as it is and doesn't reattach the adapter.
        List friends = GameData2.getItems();
        progressFrame.setVisibility(View.GONE);
        items.clear();
        Iterator iterator = friends.iterator();
        do {
            if (!iterator.hasNext())
                break;
            Object obj = iterator.next();
            if (obj != null)
                items.add(obj);
        } while (true);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected Bundle getClickArgs() {
        Bundle bundle = new Bundle();
        // The current input text is captured under "input", the key validateInput checks.
        bundle.putString("input", inputEdit.getText().toString());
        return bundle;
    }

    protected void clearList() {
        items.clear();
    }

    protected int validateInput() {
        // Only a zero-length input is rejected with code 1; input of only spaces passes as 0.
        if (args.getString("input").length() == 0)
            return 1;
        else
            return 0;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

    }

    @Override
    public void onClick(View v) {
        // While input is locked, every click is ignored.
        if (!inputLocked) {
            super.onClick(v);
            super.logCloseEvent(v == closeButton);

            if (v == closeButton) {
                dialog.cancel();
            } else if (v.getId() == R.id.dialog_ng_list_content_btn_remove) {
                FriendEntry friendEntry = (FriendEntry)v.getTag();
                args.putString("select", friendEntry.name);
                // The chosen entry's name goes into args under "select", and the removal is
                // reported as result code 4.
                setResultCode(4);
            } else if (v == addButton) {
                int errorCode = validateInput();
                if (errorCode == 0) {
                    errorText.setVisibility(View.INVISIBLE);
                    flushPendingIds();
                    // An add with non-empty input drops pending list requests and reports result
                    // code 3.
                    setResultCode(3);
                } else {
                    // Only code 1 has a message; any other nonzero code would show whatever
                    // errorText already holds.
                    switch (errorCode) {
                    case 1:
                        errorText.setText(R.string.text_window_309);
                        break;
                    default:
                        break;
                    }
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);

    }
}

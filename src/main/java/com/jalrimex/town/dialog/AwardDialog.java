/*
 * Shows a singleton award dialog listing AwardEntry rows in a ListView, each with an arrow button.
 * show builds the view tree with resolveContentParent, wraps it in a new Dialog, shows it, then
 * fills the list with loadItems. loadItems keeps only the entries from GameData.getNoticeList that
 * have at least one mission of their kind. Tapping a row or its arrow stores the entry's kind
 * under "select" and sets result code 1. The close button cancels the dialog, and release drops
 * every view reference.
 */
package com.jalrimex.town.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.data.AwardEntry;
import com.jalrimex.town.data.GameData;
import com.jalrimex.town.data.GameTables;
import com.jalrimex.town.data.Utility;

import java.util.LinkedList;
import java.util.List;

public class AwardDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    /**
     * Delegates to the shared instance; a second call while a dialog is open does nothing, because
     * show only acts when dialog is null.
     */
    public static void showDialog(Activity activity) {
        if (instance != null) {
            instance.show(activity);
        }
    }

    public static void hide() {
        if (instance != null) {
            instance.cancel();
        }
    }

    public static AwardDialog getInstance() {
        return instance;
    }

    /**
     * Created eagerly, so showDialog, hide and getInstance work before any other setup; all state
     * lives in this one object and is reused across shows.
     */
    private static AwardDialog instance = new AwardDialog();

    protected AwardListAdapter adapter;
    /**
     * The same list object handed to the adapter in resolveContentParent; loadItems and clearItems
     * change its contents in place and never replace it.
     */
    protected List items;

    protected AwardDialog() {
    }

    @Override
    protected ViewGroup resolveContentParent(Context context) {
        LinearLayout view;
        LayoutInflater inflater;
        inflater = LayoutInflater.from(context);
        view = (LinearLayout) inflater.inflate(R.layout.dialog_award, null);
        this.rootView = view;

        this.topFrame = (RelativeLayout) view.findViewById(R.id.dialog_award_top_frame);

        this.titleFrame = (RelativeLayout) view.findViewById(R.id.dialog_award_title_frame);
        this.titleText = (TextView) view.findViewById(R.id.dialog_award_title);

        this.closeButton = (ImageView) view.findViewById(R.id.dialog_award_btn_close);

        this.bottomFrame = (RelativeLayout) view.findViewById(R.id.dialog_award_bottom_frame);

        this.list = (ListView) view.findViewById(R.id.dialog_award_target_list);

        // The fixed 800×480 base size is set before Utility.scaleView so scaling starts from these
        // design dimensions.
        view.setLayoutParams(new ViewGroup.LayoutParams(800, 480));

        items = new LinkedList();
        adapter = new AwardListAdapter(context, R.layout.dialog_award_content, items);
        adapter.setScale(ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());
        adapter.setClickListener(this);

        Utility.scaleView(view, ScreenSize.getFitScaleX(), ScreenSize.getFitScaleY());

        // After scaling, the root is resized to the visible screen extent, so the dialog fills the
        // screen rather than keeping the scaled base size.
        view.getLayoutParams().width = ScreenSize.getVisibleRight();
        view.getLayoutParams().height = ScreenSize.getVisibleBottom();
        view.requestLayout();

        this.closeButton.setOnClickListener(this);
        // Row taps and arrow taps both end in onItemClick or onClick, and both produce the same
        // "select" result.
        this.list.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
            // Clearing the field lets the next show build a fresh dialog and view tree instead of
            // returning early.
            dialog = null;
        }
    }

    @Override
    public void show(Activity activity) {
        if (dialog == null) {
            // Only the application context is stored; inflation and the Dialog itself use the
            // activity.
            this.context = activity.getApplicationContext();

            resultCode = 0;
            inputLocked = false;

            contentParent = this.resolveContentParent(activity);
            dialog = new Dialog(activity, R.style.Theme_BlankDialog);

            dialog.setContentView(contentParent, contentParent.getLayoutParams());
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
            dialog.setOnShowListener(this);
            dialog.setOnKeyListener(this);
            dialog.setCancelable(true);
            dialog.show();

            // Runs after dialog.show on every new dialog, so the list is filled against the
            // freshly inflated list and adapter.
            loadItems(activity);
        }
    }

    @Override
    public void release() {
        super.release();

        // Must run before list and items are nulled below, since clearItems uses both.
        clearItems();

        rootView = null;

        topFrame = null;

        titleFrame = null;
        titleText = null;

        closeButton = null;

        bottomFrame = null;

        list = null;
        adapter = null;

        if (items != null) {
            items.clear();
            items = null;
        }
    }

    protected void loadItems(Context context) {
        List src = GameData.getNoticeList();
        List dst = items;

        // Detaches the adapter while items is rebuilt; setAdapter at the end attaches it again.
        clearItems();
        dst.clear();
        for (Object obj : src) {
            // Every element of the notice list must be an AwardEntry, or this cast throws.
            AwardEntry entry = (AwardEntry) obj;

            //前提条件を満たさない（=達成するミッション数が0個の）報酬は表示しない
            if (GameTables.getMissionsOfType(entry.kind).length != 0) {
                dst.add(entry);
            }
        }
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    protected void clearItems() {
        items.clear();
        list.setAdapter(null);
        System.gc();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View view) {
        if (!inputLocked) {
            AwardEntry entry;

            super.onClick(view);
            // Logged for every unlocked click before dispatch; the flag is true only for the close
            // button.
            super.logCloseEvent(view == closeButton);
            if (view == closeButton) {
                dialog.cancel();
            } else if (view.getId() == R.id.dialog_award_content_btn_arrow) {
                // The arrow button's tag must hold the AwardEntry of its row, set by the adapter.
                entry = (AwardEntry) view.getTag();
                args.putInt("select", entry.kind);
                setResultCode(1);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        AwardEntry entry;

        if (!inputLocked) {
            // position indexes items directly, so items must match what the adapter shows.
            entry = (AwardEntry) items.get(position);

            if (entry != null) {
                super.logCloseEvent(false);
            }

            if (entry != null) {
                args.putInt("select", entry.kind);
                setResultCode(1);
            }
        }
    }

    /**
     * Public view references, assigned in resolveContentParent and nulled in release.
     */
    public LinearLayout rootView;
    public RelativeLayout topFrame;
    public RelativeLayout titleFrame;
    public TextView titleText;
    public ImageView closeButton;
    public RelativeLayout bottomFrame;
    public ListView list;

}

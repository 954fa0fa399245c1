/*
 * Pairs a HelpEntry with its expanded flag, which title clicks flip and the adapter reads on each
 * bind.
 */
package com.jalrimex.town.dialog;

import com.jalrimex.town.data.HelpEntry;

public class HelpItem {
    // ヘルプ情報
    public HelpEntry entry;

    // 状態
    public boolean expanded;

    /**
     * コンストラクタ
     */
    public HelpItem(HelpEntry entry, boolean expanded) {
        this.entry     = entry;
        this.expanded  = expanded;
    }
}

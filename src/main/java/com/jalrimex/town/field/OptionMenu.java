/*
 * Shows the text for one option as up to four centred lines, each a white label over a black
 * shadow label. getOptionText picks a string resource by option index from one of two tables,
 * chosen by whether StoryManager reports a story playing. selectOption splits that text into lines
 * and places them. selectedIndex remembers the shown option so a repeated selection skips the
 * rebuild. e_(false) and clearSelection reset it to -1 to force the next rebuild.
 */
package com.jalrimex.town.field;

import android.content.Context;

import com.jalrimex.town.R;
import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.story.StoryManager;
import com.jalrimex.town.ui.TextLabel;

import com.jalrimex.town.common.Engine;

class OptionMenu extends a.a.f.g {
    /**
     * The arrays are parallel: index i of each holds the same line of text.
     */
    TextLabel[] frontLabels;
    TextLabel[] shadowLabels;
    /**
     * -1 matches no valid option, so the next selectOption always rebuilds the labels.
     */
    int selectedIndex = -1;
    float textSize = 0.0f;

    public OptionMenu(float x, float y, float textSize) {
        this.frontLabels = new TextLabel[4];
        this.shadowLabels = new TextLabel[4];
        this.textSize = textSize;
        g(a.a.j.c.c(ScreenSize.getScreenWidth() / 2, 0.0f));
        for (int i = 0; i < 4; i++) {
            this.frontLabels[i] = new TextLabel(x, y, TextLabel.ALIGN_LEFT, this.textSize);
            this.shadowLabels[i] = new TextLabel(x, y, TextLabel.ALIGN_LEFT, this.textSize);
            this.frontLabels[i].a_(0.0f, 0.0f);
            this.shadowLabels[i].a_(0.0f, 0.0f);
            this.frontLabels[i].c(a.a.j.h.a(255, 255, 255));
            this.shadowLabels[i].c(a.a.j.h.a(0, 0, 0));
            c(this.shadowLabels[i]);
            c(this.frontLabels[i]);
        }
    }

    protected String getOptionText(int option) {
        String text;
        Context aAllCon = Engine.getInstance().getActivity().getApplicationContext();
        // Both tables hold nine resources and differ only at indices 1, 2 and 7. An option outside
        // 0 to 8 throws ArrayIndexOutOfBoundsException.
        int[] ref = new int[]{R.string.text_screen_22, R.string.text_screen_27, R.string.text_screen_28, R.string.text_screen_29, R.string.text_screen_95, R.string.text_screen_31, R.string.text_screen_30, R.string.text_screen_25, R.string.text_screen_34};
        StoryManager stryMg = StoryManager.getInstance();
        if (stryMg.isPlaying()) {
            int stry = stryMg.getStoryId();
            // Story 1001 with option 7 is the one case that uses text_screen_36 instead of either
            // table.
            if (stry != 1001 || option != 7) {
                text = aAllCon.getString(new int[]{R.string.text_screen_22, R.string.text_screen_26, R.string.text_screen_33, R.string.text_screen_29, R.string.text_screen_95, R.string.text_screen_31, R.string.text_screen_30, R.string.text_screen_35, R.string.text_screen_34}[option]);
            } else {
                text = aAllCon.getString(R.string.text_screen_36);
            }
        } else {
            text = aAllCon.getString(ref[option]);
        }
        return text;
    }

    protected void setLabelText(String text, int index) {
        this.frontLabels[index].a(text);
        this.shadowLabels[index].a(text);
    }

    public void selectOption(int option) {
        // Runs before the same-option check, so even a repeated selection calls e_(true) when ms()
        // is false.
        if (!ms()) {
            e_(true);
        }
        if (option != this.selectedIndex) {
            this.selectedIndex = option;
            // All eight labels are hidden first, so lines left over from a longer earlier text
            // disappear.
            for (int i = 0; i < 4; i++) {
                this.frontLabels[i].e_(false);
                this.shadowLabels[i].e_(false);
            }
            String[] texts = getOptionText(option).split("\n");
            int tlen = texts.length;
            // Text past the fourth line is dropped, because only four label pairs exist.
            if (tlen > 4) {
                tlen = 4;
            }
            // each line is centered; the shadow copy sits 2 pixels right and down
            for (int i2 = 0; i2 < tlen; i2++) {
                setLabelText(texts[i2], i2);
                // Line i sits at y = -i × (textSize + 5). With textSize 20, the third line (i = 2)
                // sits at -50 and its shadow at -52.
                this.frontLabels[i2].g(a.a.j.c.c(-(TextLabel.createTextTexture(texts[i2], this.textSize).a / 2.0f) + 0.0f, 0.0f - (((float) i2) * getLineHeight())));
                this.shadowLabels[i2].g(a.a.j.c.c(-(TextLabel.createTextTexture(texts[i2], this.textSize).a / 2.0f) + 2.0f, -2.0f - (((float) i2) * getLineHeight())));
                this.frontLabels[i2].e_(true);
                this.shadowLabels[i2].e_(true);
            }
        }
    }

    @Override
    public void c() {
        // Labels are released after super.c(), and the null checks make a second call do nothing.
        super.c();
        if (this.frontLabels != null) {
            for (int i = 0; i < this.frontLabels.length; i++) {
                this.frontLabels[i].c();
                this.frontLabels[i] = null;
            }
            this.frontLabels = null;
        }
        if (this.shadowLabels != null) {
            for (int i2 = 0; i2 < this.shadowLabels.length; i2++) {
                this.shadowLabels[i2].c();
                this.shadowLabels[i2] = null;
            }
            this.shadowLabels = null;
        }
    }

    protected float getLineHeight() {
        return this.textSize + 5.0f;
    }

    public void clearSelection() {
        this.selectedIndex = -1;
    }

    @Override
    public void e_(boolean visible) {
        super.e_(visible);
        if (!visible) {
            clearSelection();
        }
    }
}

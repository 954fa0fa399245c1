/*
 * Two text layers with the same text, yellow and orange, where the orange copy sits 1 right and 1
 * down from the yellow one. Both layers always receive the same text and visibility, and
 * setPosition shifts both by textOffsetX, computed in the constructor from the texture created for
 * the yield-up string. setVisible(true) reloads that string resource on each call, and dispose
 * only drops the two references.
 */
package com.jalrimex.town.building;

import android.content.Context;

import com.jalrimex.town.R;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.ui.TextLabel;

class YieldLabel {
    float textOffsetX = 0.0f;
    TextLabel orangeText = null;
    TextLabel yellowText = null;

    public YieldLabel(float width, float height, float fontSize) {
        Context context = Engine.getInstance().getActivity().getApplicationContext();
        this.yellowText = new TextLabel(width, height, TextLabel.ALIGN_LEFT, fontSize);
        this.orangeText = new TextLabel(width, height, TextLabel.ALIGN_LEFT, fontSize);
        this.yellowText.a_(0.0f, 0.0f);
        this.orangeText.a_(0.0f, 0.0f);
        this.yellowText.c(a.a.j.h.a(255, 243, 30));
        this.orangeText.c(a.a.j.h.a(255, 128, 0));
        String text = context.getString(R.string.text_field_yield_up);
        setText(text);
        // Negated half of the created texture's a value, applied to both layers in setPosition.
        this.textOffsetX = -TextLabel.createTextTexture(text, fontSize).a / 2.0f;
    }

    protected void setPosition(a.a.j.c position) {
        this.yellowText.g(a.a.j.c.c(this.textOffsetX + position.a + 0.0f, position.b + 0.0f));
        this.orangeText.g(a.a.j.c.c(this.textOffsetX + position.a + 1.0f, position.b - 1.0f));
    }

    public void setVisible(boolean visible) {
        if (visible) {
            setText(Engine.getInstance().getActivity().getApplicationContext().getString(R.string.text_field_yield_up));
        }
        this.yellowText.e_(visible);
        this.orangeText.e_(visible);
    }

    public void setText(String text) {
        this.yellowText.a(text);
        this.orangeText.a(text);
    }

    public void dispose() {
        this.yellowText = null;
        this.orangeText = null;
    }
}

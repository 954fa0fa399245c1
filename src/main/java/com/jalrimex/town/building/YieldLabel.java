package com.jalrimex.town.building;

import android.content.Context;

import com.jalrimex.town.R;
import com.jalrimex.town.engine.core.scene.Engine;
import com.jalrimex.town.engine.core.types.Color;
import com.jalrimex.town.engine.core.types.Vector2;
import com.jalrimex.town.ui.TextLabel;

/**
 * The same text in two colours. The orange copy is offset by (+1,-1) to act as an outline behind
 * the yellow copy.
 */
class YieldLabel {
    float textOffsetX = 0.0f;
    TextLabel orangeText = null;
    TextLabel yellowText = null;

    public YieldLabel(float width, float height, float fontSize) {
        Context context = Engine.getInstance().getContext().getApplicationContext();
        this.yellowText = new TextLabel(width, height, TextLabel.STYLE_DEFAULT, fontSize);
        this.orangeText = new TextLabel(width, height, TextLabel.STYLE_DEFAULT, fontSize);
        this.yellowText.setAnchor(0.0f, 0.0f);
        this.orangeText.setAnchor(0.0f, 0.0f);
        this.yellowText.setColor(Color.rgb(255, 243, 30));
        this.orangeText.setColor(Color.rgb(255, 128, 0));
        String text = context.getString(R.string.text_field_yield_up);
        setText(text);
        // Minus half the measured width centres the text horizontally on the position passed to
        // setPosition.
        this.textOffsetX = -TextLabel.measureText(text, fontSize).x / 2.0f;
    }

    protected void setPosition(Vector2 position) {
        this.yellowText.setPosition(Vector2.of(this.textOffsetX + position.x + 0.0f, position.y + 0.0f));
        this.orangeText.setPosition(Vector2.of(this.textOffsetX + position.x + 1.0f, position.y - 1.0f));
    }

    public void setVisible(boolean visible) {
        if (visible) {
            // The string resource is reloaded each time the label is shown.
            setText(Engine.getInstance().getContext().getApplicationContext().getString(R.string.text_field_yield_up));
        }
        this.yellowText.setVisible(visible);
        this.orangeText.setVisible(visible);
    }

    public void setText(String text) {
        this.yellowText.setText(text);
        this.orangeText.setText(text);
    }

    public void dispose() {
        // Only drops the references. Any later setText, setPosition or setVisible call throws
        // NullPointerException.
        this.yellowText = null;
        this.orangeText = null;
    }
}

package com.jalrimex.town.building;

import android.content.Context;

import com.jalrimex.town.common.ReferencedTexture;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.engine.core.action.basic.FadeToAction;
import com.jalrimex.town.engine.core.action.basic.MoveToAction;
import com.jalrimex.town.engine.core.scene.Engine;
import com.jalrimex.town.engine.core.types.Rect;
import com.jalrimex.town.engine.core.types.Vector2;
import com.jalrimex.town.atlas.IconRegions;
import com.jalrimex.town.ui.DelayedScene;
import com.jalrimex.town.ui.DigitDisplay;
import com.jalrimex.town.ui.SpriteNode;

public class PriceTagSprite extends DelayedScene {
    protected SpriteNode luckyIcon = null;
    protected SpriteNode coinIcon = null;
    protected DigitDisplay costNumber = null;

    /**
     * Counts decimal digits of |number|, with a minimum of 1: 0 gives 1, 10 gives 2, 999 gives 3.
     */
    protected static int digitCount(int number) {
        int dCount = 0;
        for (int s = 1; s - 1 < Math.abs(number); s *= 10) {
            dCount++;
        }
        return Math.max(1, dCount);
    }

    public PriceTagSprite(Vector2 position, int cost) {
        this(position, cost, digitCount(cost), false);
    }

    public PriceTagSprite(Vector2 position, int cost, int displayDigitCount, boolean showZeroes) {
        Context context = Engine.getInstance().getContext().getApplicationContext();
        ReferencedTexture tex = TextureLoader.getTexture(context, "mainmenu/mainmenu.png", TextureLoader.argb4444Options);
        ReferencedTexture luckyTex = TextureLoader.getTexture(context, "mainmenu/lucky_icon04_a.png", TextureLoader.argb4444Options);
        // Half the digit row width (19.2 per digit) minus 28. 1 digit gives -18.4 and 3 digits
        // give 0.8, so wider numbers shift every part left.
        float dcOffsetX = displayDigitCount * 19.2f / 2.0f - 28.0f;
        this.luckyIcon = new SpriteNode();
        this.luckyIcon.setTexture(luckyTex);
        this.luckyIcon.setPosition(Vector2.of(-32.0f - dcOffsetX, 0.0f));
        this.luckyIcon.setScale(0.7f);
        this.luckyIcon.setVisible(true);
        attach(this.luckyIcon);
        Rect coinRect = IconRegions.getIconRect(117);
        this.coinIcon = new SpriteNode();
        this.coinIcon.setTexture(tex);
        this.coinIcon.setRegion(coinRect);
        this.coinIcon.setPosition(Vector2.of(-dcOffsetX, 0.0f));
        this.coinIcon.setScale(0.8f);
        // The coin shows only for a negative cost. The number then shows the absolute value,
        // shifted 18*0.8 = 14.4 right to clear the coin.
        this.coinIcon.setVisible(cost < 0);
        attach(this.coinIcon);
        Rect digitRect = IconRegions.getIconRect(116);
        this.costNumber = new DigitDisplay(tex, digitRect, 24, 24, displayDigitCount, showZeroes);
        this.costNumber.setDigitSpacing(18);
        this.costNumber.setValue(Math.abs(cost));
        this.costNumber.setPosition(Vector2.of((cost < 0 ? 18 : 0) * 0.8f - dcOffsetX, 0.0f));
        this.costNumber.setScale(0.8f);
        this.costNumber.setVisible(true);
        attach(this.costNumber);
        setPosition(position);
        setAlpha(255);
        reset();
        // Rises 25 over 2.25 s. The fade to 0 starts at 1.125 s and lasts 1.125 s, so both end
        // together.
        scheduleAction(0.0f, MoveToAction.create(2.25f, Vector2.of(position.x, position.y + 25.0f)));
        scheduleAction(1.125f, FadeToAction.create(1.125f, 0));
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        // Copies the tag's alpha to each child every frame while an action runs, so the icons and
        // digits follow the fade.
        if (!isIdle()) {
            this.luckyIcon.setAlpha(getAlpha());
            this.coinIcon.setAlpha(getAlpha());
            this.costNumber.setDigitsColor(getAlpha());
        }
    }

    @Override
    public void release() {
        this.luckyIcon = null;
        this.coinIcon = null;
        this.costNumber = null;
        super.release();
    }
}
